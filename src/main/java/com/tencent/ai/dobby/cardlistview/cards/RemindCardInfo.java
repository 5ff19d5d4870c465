/*
 * Builds a reminder card from a generic CardInfo. It parses the card's JSON data as an array of
 * objects and copies four string fields from them, which the getters and toString then expose.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindCardInfo extends CardInfo {
	private String eventId;
	private String eventName;
	private String alarmTime;
	private String from;
	
	/**
	 * The base card state is copied first, then each array element overwrites the same fields, so
	 * the last object supplies the values. An empty array leaves every field null, and a missing
	 * key yields optString's empty string. A JSONException is only printed, which leaves the
	 * fields null.
	 */
	public RemindCardInfo(CardInfo cardInfo) {
		super(cardInfo);
		JSONArray reminds;
		try {
			reminds = new JSONArray(cardInfo.getJsonData());
			for(int i = 0; i < reminds.length(); i++) {
				JSONObject remind = reminds.optJSONObject(i);
				eventId = remind.optString("eventId");
				eventName = remind.optString("eventName");
				alarmTime = remind.optString("alarmTime");
				from = remind.optString("from");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return "RemindCardInfo{" +
				"eventId='" + eventId + '\'' +
				", eventName='" + eventName + '\'' +
				", alarmTime='" + alarmTime + '\'' +
				", from='" + from + '\'' +
				'}';
	}

	public String getEventName() {
		return eventName;
	}
	public String getAlarmTime() {
		return alarmTime;
	}
	public String getFrom() {
		return from;
	}
}
