/*
 * A static string map that all threads share. put overwrites any earlier value, and get returns
 * null for a key never put.
 */
package base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide values that modules share.
 */
public class ValueStore {
    private static final ConcurrentHashMap<String, String> sValues = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        sValues.put(key, value);
    }

    public static String get(String key) {
        return sValues.get(key);
    }
}
