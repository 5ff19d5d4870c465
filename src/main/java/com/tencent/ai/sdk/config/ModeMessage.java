/*
 * Immutable mode, message id and extra text, turned to and from JSON under the keys iMode, rMsgId
 * and extraMsg.
 */
package com.tencent.ai.sdk.config;

import org.json.JSONObject;

public class ModeMessage {
	public final int mode;
	public final int msgId;
	public final String extraMsg;

	public ModeMessage(final int modParam, final int recoMsgId, final String msg) {
		mode = modParam;
		msgId = recoMsgId;
		extraMsg = msg;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("iMode", mode);
			json.put("rMsgId", msgId);
			json.put("extraMsg", extraMsg);
		} catch (Exception e) {
		}
		return json.toString();
	}

	/**
	 * Missing keys become 0 or an empty string; input that cannot be parsed returns null instead
	 * of throwing.
	 */
	public static ModeMessage fromJson(final String jsonStr) {
		ModeMessage mmsg = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			int modeParam = json.optInt("iMode");
			int recoMsgId = json.optInt("rMsgId");
			String msg = json.optString("extraMsg");
			mmsg = new ModeMessage(modeParam, recoMsgId, msg);
		} catch (Exception e) {
		}
		return mmsg;
	}
}
