/*
 * Checks how RegularUtils grades password strength by recording which callback verify calls.
 */
package com.calvivan.adt.net.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RegularUtilsTest {

    private String grade(String password) {
        // Every callback appends its own name, so a single call yields one word and two calls
        // would run together into a string that no assertion below accepts.
        final StringBuilder result = new StringBuilder();
        RegularUtils.getInstance().setCallback(new RegularUtils.RegularCallback() {
            public void weak() { result.append("weak"); }
            public void center() { result.append("center"); }
            public void high() { result.append("high"); }
            public void others() { result.append("others"); }
        }).verify(password);
        return result.toString();
    }

    @Test
    public void passwordStrengthGrades() {
        assertEquals("weak", grade("123456"));
        assertEquals("weak", grade("abcdefgh"));
        assertEquals("center", grade("1234Abcd"));
        assertEquals("center", grade("1212...."));
        assertEquals("high", grade("Aasdf...12"));
        // Lengths 5 and 13 get others, while the graded passwords above run from 6 to 10
        // characters.
        assertEquals("others", grade("12345"));
        assertEquals("others", grade("1234567890123"));
    }
}
