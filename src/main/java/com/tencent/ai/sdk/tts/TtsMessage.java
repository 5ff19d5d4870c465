/*
 * Holds one text message with two ids and an end flag, and converts it to and from JSON keyed
 * sMsgId, sTaskId, sTextstr and bEnd.
 */
package com.tencent.ai.sdk.tts;

import org.json.JSONObject;

public class TtsMessage {
    public int msgId = -1;
    public int taskId = -1;
    public String text = "";
    public boolean end = false;

    public TtsMessage(int msgId, int taskId, String text, boolean end) {
        this.msgId = msgId;
        this.taskId = taskId;
        this.text = text;
        this.end = end;
    }

    /**
     * Keys are read in order and any failure is swallowed, so a missing key leaves that field and
     * all later ones at their defaults; JSON lacking only bEnd still fills the other three fields.
     */
    public TtsMessage(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            msgId = obj.getInt("sMsgId");
            taskId = obj.getInt("sTaskId");
            text = obj.getString("sTextstr");
            end = obj.getBoolean("bEnd");
        } catch (Exception e) {
        }
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sMsgId", msgId);
            obj.put("sTaskId", taskId);
            obj.put("sTextstr", text);
            obj.put("bEnd", end);
        } catch (Exception e) {
        }

        return obj.toString();
    }
}
