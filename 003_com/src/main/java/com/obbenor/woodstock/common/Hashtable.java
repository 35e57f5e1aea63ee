package com.obbenor.woodstock.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of values under two keys, such as a form field and one of the values of another field.
 */
public class Hashtable<K1, K2, V> {

    private final Map<K1, Map<K2, V>> table = new HashMap<K1, Map<K2, V>>();

    public V put(K1 key1, K2 key2, V value) {
        return table.computeIfAbsent(key1, k -> new HashMap<K2, V>()).put(key2, value);
    }

    /** The value under both keys; null when there is none. */
    public V get(K1 key1, K2 key2) {
        Map<K2, V> row = table.get(key1);
        return row == null ? null : row.get(key2);
    }

    /** The values under the first key, by second key; null when there are none. */
    public Map<K2, V> get(K1 key1) {
        return table.get(key1);
    }

    public Iterable<K1> keys() {
        return table.keySet();
    }
}
