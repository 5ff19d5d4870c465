/*
 * Turns the JSON config file into a ConfigData. A fresh ConfigData starts at the SDK defaults, and
 * each key is read with the field's current value as fallback, so absent or unconvertible keys
 * keep their default. Domain lists are appended from JSON arrays, and any parse failure discards
 * the whole result.
 */
package com.tencent.ai.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the recognition config file tsr_conf.cfg, a JSON object; keys it lacks keep the SDK's
 * defaults.
 */
public class ConfigUtils {

    public static class ConfigData {
        public int silenceTime = 500;
        public int silenceTimeout = 10000;
        public int extraMode = 0;
        public boolean saveSpeech = false;
        public boolean speakVersion2 = false;
        public boolean consoleEnabled = true;
        public boolean fileEnabled = false;
        public double maxConfidence = 0.7;
        public double minConfidence = 0.3;
        /**
         * Both lists start empty and are filled only by readList, so a config without the key
         * leaves them empty.
         */
        public final ArrayList<String> cloudDomains = new ArrayList<String>();
        public final ArrayList<String> localDomains = new ArrayList<String>();
    }

    /**
     * Returns null when the file is missing or is not valid JSON.
     */
    public static ConfigData loadConfigData(String path) {
        String text = FileUtils.readFile(path);
        if (text == null) {
            return null;
        }
        try {
            // Throws when the text is not a JSON object, such as a blank file or a top-level
            // array; the catch below turns that into null.
            JSONObject json = new JSONObject(text);
            ConfigData data = new ConfigData();
            data.silenceTime = json.optInt("silenceTime", data.silenceTime);
            data.silenceTimeout = json.optInt("silenceTimeout", data.silenceTimeout);
            data.extraMode = json.optInt("extraMode", data.extraMode);
            data.saveSpeech = json.optBoolean("saveSpeech", data.saveSpeech);
            data.speakVersion2 = json.optBoolean("speakVersion2", data.speakVersion2);
            data.consoleEnabled = json.optBoolean("consoleEnabled", data.consoleEnabled);
            data.fileEnabled = json.optBoolean("fileEnabled", data.fileEnabled);
            data.maxConfidence = json.optDouble("maxConfidence", data.maxConfidence);
            data.minConfidence = json.optDouble("minConfidence", data.minConfidence);
            // optJSONArray gives null when the key is missing or holds no array, and readList then
            // adds nothing.
            readList(json.optJSONArray("cloudDomains"), data.cloudDomains);
            readList(json.optJSONArray("localDomains"), data.localDomains);
            return data;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ConfigUtils", "bad config " + path, e);
            return null;
        }
    }

    private static void readList(JSONArray array, ArrayList<String> into) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns other element types into text, so a number 5 is added as "5".
                into.add(array.optString(i));
            }
        }
    }
}
