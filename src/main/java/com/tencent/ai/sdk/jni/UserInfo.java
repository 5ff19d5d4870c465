package com.tencent.ai.sdk.jni;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * User word lists (contacts, music, keywords) handed to the offline engine's dictionary, each list
 * kept as its JSON array text under its type.
 */
public class UserInfo {
    public final HashMap<String, String> userInfos = new HashMap<String, String>();

    public void setUserInfo(String type, JSONArray values) {
        // A null list is stored as "[]"; setting a type again replaces its earlier list.
        userInfos.put(type, values == null ? "[]" : values.toString());
    }
}
