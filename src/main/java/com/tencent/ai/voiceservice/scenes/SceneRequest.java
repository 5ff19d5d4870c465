package com.tencent.ai.voiceservice.scenes;

import com.tencent.ai.voiceservice.session.SessionContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's semantic answer as SceneController.parseResponse reads it (JSON key in each
 * comment), with the voice session it belongs to.
 */
public class SceneRequest {

    /** The whole JSON text, for Json2JceHelper.parseJce. */
    public String rawJson;
    /** Replayed from the conversation store rather than just answered. */
    public boolean fromCache;
    /** "rc": 0 when the server understood; 100 when the JSON could not be read. */
    public int resultCode;
    /** "error.code" and "error.message" when resultCode is not 0. */
    public String errorCode;
    public String errorMessage;
    /** "service": the domain that names the scene. */
    public String service;
    /** "operation": the intent within the domain. */
    public String action;
    /** "text": what the user said. */
    public String userInput;
    /** "answer": the text shown. */
    public String answer;
    /** "noscreen_answer": the text spoken. */
    public String noScreenAnswer;
    /** "tips" and "speak_tips". */
    public String tips;
    public String speakTips;
    /** "session": whether the server's session is over. */
    public boolean session;
    /** "content_type". */
    public int contentType;
    /** "data": the domain's result. */
    public JSONObject data;
    /** "template": display items for scenes built from the template. */
    public JSONArray template;
    /** "semantic" as JSON text. */
    public String semantic;
    /** "common_card". */
    public JSONObject commonCard;
    /** Extra JSON of the request, carrying the answer's "uuid". */
    public String extraJson;
    /** The voice session that asked (wake-up source, translate mode). */
    public SessionContext sessionContext;

    @Override
    public String toString() {
        // Only the routing fields and the user's words; answer, data and the JSON text are left
        // out of the log line.
        return "SceneRequest{service=" + service + ", action=" + action + ", rc=" + resultCode
                + ", session=" + session + ", text=" + userInput + "}";
    }
}
