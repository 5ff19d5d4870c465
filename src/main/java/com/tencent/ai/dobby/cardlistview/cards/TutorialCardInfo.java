/*
 * Builds a tutorial card from a generic CardInfo by parsing its JSON data as an array of objects
 * and keeping the welcome text, extra message and button URL, all readable through getters.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialCardInfo extends CardInfo {
	private String welcomeText;
	private String extraMsg;
	private String buttonUrl;
	
	/**
	 * The last element of the array wins, because each pass of the loop overwrites all three
	 * fields. An empty array or a JSONException leaves them null, and the exception is only
	 * printed.
	 */
	public TutorialCardInfo(CardInfo cardInfo) {
		super(cardInfo);
		JSONArray tutorials;
		try {
			tutorials = new JSONArray(cardInfo.getJsonData());
			for(int i = 0; i < tutorials.length(); i++) {
				JSONObject tutorial = tutorials.optJSONObject(i);
				welcomeText = tutorial.optString("welcomeText");
				extraMsg = tutorial.optString("extraMsg");
				buttonUrl = tutorial.optString("buttonUrl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return "TutorialCardInfo{" +
				"welcomeText='" + welcomeText + '\'' +
				", extraMsg='" + extraMsg + '\'' +
				", buttonUrl='" + buttonUrl + '\'' +
				'}';
	}

	public String getWelcomeText() {
		return welcomeText;
	}
	public String getExtraMsg() {
		return extraMsg;
	}
	public String getButtonUrl() {
		return buttonUrl;
	}
}
