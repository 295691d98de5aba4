/*
 * Stores settings for the whole process in static maps, one for strings and one for integers, so
 * the same name can hold one value of each type. get returns null for an absent name, and
 * hasString/hasInt tell an absent name from one stored with a null value.
 */
package com.torlerio.engine.settings;

import java.util.HashMap;
import java.util.Map;

public class AWSettings {
    public static final String TAG = "AWSettings";

    private static final Map<String, String> strings = new HashMap<String, String>();
    private static final Map<String, Integer> integers = new HashMap<String, Integer>();

    private AWSettings() {
    }

    public static void putString(String name, String val) {
        strings.put(name, val);
    }

    public static String getString(String name) {
        return strings.get(name);
    }

    public static boolean hasString(String name) {
        return strings.containsKey(name);
    }

    public static void putInt(String name, Integer val) {
        integers.put(name, val);
    }

    public static Integer getInt(String name) {
        return integers.get(name);
    }

    public static boolean hasInt(String name) {
        return integers.containsKey(name);
    }
}
