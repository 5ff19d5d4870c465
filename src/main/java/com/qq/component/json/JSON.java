package com.qq.component.json;

import com.google.gson.Gson;

/**
 * JSON text to and from a struct, field by field name (nested structs, lists and maps by their
 * declared types); the mapping is done by gson.
 */
public final class JSON {
    /**
     * One shared Gson; Gson instances are thread-safe, so concurrent calls can share it.
     */
    private static final Gson GSON = new Gson();

    private JSON() {
    }

    /** The object the text describes; null for null or empty text. */
    public static <T> T parseObject(String text, Class<T> clazz) {
        // Empty text returns null without reaching gson.
        if (text == null || text.length() == 0) {
            return null;
        }
        return GSON.fromJson(text, clazz);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }
}
