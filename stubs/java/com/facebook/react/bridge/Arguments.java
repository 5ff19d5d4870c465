package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's Arguments: makes maps and arrays held in Java collections.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaMap();
    }

    public static WritableArray createArray() {
        return new JavaArray();
    }

    private static class JavaMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        @Override
        public boolean hasKey(String name) {
            return values.containsKey(name);
        }

        @Override
        public String getString(String name) {
            return (String) values.get(name);
        }

        /**
         * A missing key throws NullPointerException here, from unboxing null, where React Native's
         * native map throws NoSuchKeyException.
         */
        @Override
        public int getInt(String name) {
            return (Integer) values.get(name);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putArray(String key, WritableArray value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    private static class JavaArray implements WritableArray {
        private final List<Object> values = new ArrayList<Object>();

        @Override
        public void pushString(String value) {
            values.add(value);
        }

        @Override
        public int size() {
            return values.size();
        }

        @Override
        public Object get(int index) {
            return values.get(index);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
