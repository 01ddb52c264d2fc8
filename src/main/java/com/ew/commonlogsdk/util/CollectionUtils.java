/*
 * Map and collection helpers that treat null and empty alike. put can skip null values and
 * zero-length texts, and putAll applies the same rule entry by entry, so with ignoreEmpty an empty
 * string in from never overwrites a value already in to.
 */
package com.ew.commonlogsdk.util;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * With ignoreEmpty, a null value or an empty text is not put.
     */
    public static <V> void put(Map<String, V> map, String key, V value, boolean ignoreEmpty) {
        // Only CharSequence values are checked for length, so an empty List or a 0 is still put.
        // For example, with ignoreEmpty ("k","") is skipped but ("k",0) is put.
        if (ignoreEmpty && (value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0))) {
            return;
        }
        map.put(key, value);
    }

    /**
     * Puts every entry of from into to, each as put does.
     */
    public static <V> void putAll(Map<String, V> from, Map<String, V> to, boolean ignoreEmpty) {
        for (Map.Entry<String, V> entry : from.entrySet()) {
            put(to, entry.getKey(), entry.getValue(), ignoreEmpty);
        }
    }

    /**
     * null and an empty collection both count as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
