/*
 * Builds read-only maps of one or three entries; callers cannot change them afterwards.
 */
package com.tencent.common.imagecache.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Small unmodifiable maps for the producers' listener extras.
 */
public final class MapUtil {
    private MapUtil() {
    }

    public static <K, V> Map<K, V> of(K key, V value) {
        return Collections.singletonMap(key, value);
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3) {
        // With equal keys the later value wins, leaving fewer than three entries.
        Map<K, V> map = new HashMap<K, V>(4);
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return Collections.unmodifiableMap(map);
    }
}
