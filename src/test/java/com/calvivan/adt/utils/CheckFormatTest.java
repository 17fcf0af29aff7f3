/*
 * Checks the loose email test that separates email accounts from phone accounts, and the strict
 * email format check.
 */
package com.calvivan.adt.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckFormatTest {

    @Test
    public void emailChecks() {
        assertTrue(CheckFormat.checkEmail("a.b@mail.com"));
        assertTrue(CheckFormat.isEmail("a.b+c@mail.example.org"));
        // checkEmail only tells an email account from a phone account; isEmail is the strict form check
        assertTrue(CheckFormat.checkEmail("user@host.c0m"));
        assertFalse(CheckFormat.isEmail("user@host.c0m"));
        assertFalse(CheckFormat.checkEmail("13800138000"));
        // "a@b" has no dot after the @, so even the loose check refuses it; empty and null input
        // are refused without throwing.
        assertFalse(CheckFormat.checkEmail("a@b"));
        assertFalse(CheckFormat.isEmail("a b@mail.com"));
        assertFalse(CheckFormat.checkEmail(""));
        assertFalse(CheckFormat.isEmail(null));
    }
}
