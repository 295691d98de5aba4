/*
 * Stand-in of the native (C++) engine, which is not part of this repository. The shadows beside
 * this file take the place of the engine's JNI methods: callbacks append a line to one event log
 * (and print it), getters answer from one engine config that a test or a run sets.
 */
package com.torlerio.enginestub;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Engine {

    private static final List<String> events = new ArrayList<String>();
    private static final Map<String, Object> config = new HashMap<String, Object>();

    private Engine() {
    }

    /** Clears the log and the config. Robolectric keeps static state between tests: call it first. */
    public static synchronized void reset() {
        events.clear();
        config.clear();
    }

    /** Sets what the engine answers for a getter (by its method name) or a config key. */
    public static synchronized void set(String key, Object value) {
        config.put(key, value);
    }

    public static synchronized List<String> events() {
        return new ArrayList<String>(events);
    }

    /** True when some logged line starts with the given text. */
    public static synchronized boolean heard(String prefix) {
        for (String event : events)
            if (event.startsWith(prefix))
                return true;
        return false;
    }

    public static synchronized void log(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0)
                line.append(", ");
            write(line, args[i]);
        }
        String event = line.append(')').toString();
        events.add(event);
        System.out.println("[engine] " + event);
    }

    public static synchronized Object get(String key, Object unset) {
        Object value = config.get(key);
        return value != null ? value : unset;
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value.getClass().isArray()) {
            out.append('[');
            for (int i = 0; i < Array.getLength(value); i++) {
                if (i > 0)
                    out.append(", ");
                write(out, Array.get(value, i));
            }
            out.append(']');
        } else if (value.getClass().getName().startsWith("com.torlerio.")) {
            out.append(value.getClass().getSimpleName()).append('{');
            boolean first = true;
            for (Field field : value.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                if (!first)
                    out.append(", ");
                first = false;
                out.append(field.getName()).append('=');
                try {
                    write(out, field.get(value));
                } catch (IllegalAccessException e) {
                    out.append('?');
                }
            }
            out.append('}');
        } else {
            out.append(value);
        }
    }
}
