/*
 * Builds a taxi card from a generic CardInfo by parsing its JSON data as an array of objects and
 * copying ten string fields from them. Only detail and description have getters; the other eight
 * fields appear only in toString.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiCardInfo extends CardInfo {
	private String detail;
	private String taxiNumber;
	private String driverName;
	private String driverPhone;
	private String description;
	private String status;
	private String countDown;
	private String buttonText;
	private String buttonUrl;
	private String availableTime;

	/**
	 * The base card state is copied first, then every element of the array overwrites all ten
	 * fields, so with two objects the second one's values remain. An empty array leaves every
	 * field null, and absent keys become empty strings through optString. A parse failure is
	 * printed and swallowed.
	 */
	public TaxiCardInfo(CardInfo cardInfo) {
		super(cardInfo);
		JSONArray taxis;
		try {
			taxis = new JSONArray(cardInfo.getJsonData());
			for(int i = 0; i < taxis.length(); i++) {
				JSONObject taxi = taxis.optJSONObject(i);
				detail = taxi.optString("detail");
				taxiNumber = taxi.optString("taxiNumber");
				driverName = taxi.optString("driverName");
				driverPhone = taxi.optString("driverPhone");
				description = taxi.optString("description");
				status = taxi.optString("status");
				countDown = taxi.optString("countDown");
				buttonText = taxi.optString("buttonText");
				buttonUrl = taxi.optString("buttonUrl");
				availableTime = taxi.optString("availableTime");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "TaxiCardInfo{" +
				"detail='" + detail + '\'' +
				", taxiNumber='" + taxiNumber + '\'' +
				", driverName='" + driverName + '\'' +
				", driverPhone='" + driverPhone + '\'' +
				", description='" + description + '\'' +
				", status='" + status + '\'' +
				", countDown='" + countDown + '\'' +
				", buttonText='" + buttonText + '\'' +
				", buttonUrl='" + buttonUrl + '\'' +
				", availableTime='" + availableTime + '\'' +
				'}';
	}

	public String getDetail() {
		return detail;
	}
	public String getDescription() {
		return description;
	}
}
