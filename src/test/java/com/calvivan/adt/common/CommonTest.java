/*
 * Checks request signing: Common.getSigin turns a parameter map into a query string, and
 * Md5Algorithm.sign hashes that string together with a key.
 */
package com.calvivan.adt.common;

import static org.junit.Assert.assertEquals;

import com.calvivan.adt.utils.Md5Algorithm;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void requestSignature() {
        // A HashMap keeps no order, so the order in the expected string can only come from
        // getSigin's sort by name.
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", "1700000000000");
        params.put("nonceStr", "abc");
        params.put("lang", "en");
        params.put("memo", "");
        params.put("sign", "old");
        // sorted by name; empty values and sign itself are left out
        String content = Common.getSigin(params);
        assertEquals("lang=en&nonceStr=abc&timestamp=1700000000000", content);
        // upper-case MD5 of content + "&key=" + key
        assertEquals("9212B2AFE864A3EC49508FD67EDACD69", new Md5Algorithm().sign(content, "test-key"));
    }
}
