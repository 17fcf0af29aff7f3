/*
 * A HashMap for request parameters in which a null value removes the key instead of storing it.
 */
package com.calvivan.adt.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数Map：值为null的参数不放入（Retrofit的@FieldMap/@QueryMap不接受null值）。
 */
public class CustomHashMap<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (value == null) {
            // Removing the key also drops any earlier non-null value, and the old value is
            // returned as put would return it.
            return remove(key);
        }
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // HashMap.putAll does not route through put, so it is overridden to apply the null filter
        // to bulk inserts too.
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
