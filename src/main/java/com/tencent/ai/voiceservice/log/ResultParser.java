/*
 * Takes only the first candidate word of each ws slot and skips slots without candidates, so
 * {"ws":[{"cw":[{"w":"a"},{"w":"x"}]},{"cw":[{"w":"b"}]}]} gives "ab".
 */
package com.tencent.ai.voiceservice.log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Joins the words of one dictation result piece ({"ws":[{"cw":[{"w":"..."}]}]}) into its text.
 */
public class ResultParser {

    public static String parse(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words != null) {
                for (int i = 0; i < words.length(); i++) {
                    JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                    if (candidates != null && candidates.length() > 0) {
                        text.append(candidates.getJSONObject(0).optString("w"));
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is logged, and the words joined before the failure are returned, so
            // the result can be empty or partial.
            Logger.logException("ResultParser", e);
        }
        return text.toString();
    }
}
