/*
 * Turns the base card's JSON array into weather fields for display. Each element overwrites all
 * seven fields in turn. An empty array leaves every field null rather than empty. Data that fails
 * to parse is logged, and the fields also stay null.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather card parsed from the base card's JSON array; fields come from the last element, and
 * optString gives an empty string for absent keys.
 */
public class WeatherCardData extends CardInfo {
	private String weatherStatus;
	private String temperature;
	private String location;
	private String district;
	private String temperatureBound;
	private String airQuality;
	private String url;

	public WeatherCardData(CardInfo cardInfo) {
		super(cardInfo);
		try {
			JSONArray weathers = new JSONArray(cardInfo.getJsonData());
			// With two elements, the first one's values are written and then replaced by the
			// second one's.
			for (int i = 0; i < weathers.length(); i++) {
				JSONObject weather = weathers.optJSONObject(i);
				weatherStatus = weather.optString("weatherStatus");
				temperature = weather.optString("temperature");
				// Field names differ from the JSON keys: location reads city, temperatureBound
				// reads weatherText, and url reads detailUrl.
				location = weather.optString("city");
				district = weather.optString("district");
				temperatureBound = weather.optString("weatherText");
				airQuality = weather.optString("airQuality");
				url = weather.optString("detailUrl");
			}
		} catch (JSONException e) {
			// The super constructor has already run, so the card is still built with its base
			// info, only without weather values.
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "WeatherCardData{" +
				"weatherStatus='" + weatherStatus + '\'' +
				", temperature='" + temperature + '\'' +
				", location='" + location + '\'' +
				", district='" + district + '\'' +
				", temperatureBound='" + temperatureBound + '\'' +
				", airQuality='" + airQuality + '\'' +
				", url='" + url + '\'' +
				'}';
	}

	public String getWeatherStatus() {
		return weatherStatus;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getLocation() {
		return location;
	}

	public String getDistrict() {
		return district;
	}

	public String getTemperatureBound() {
		return temperatureBound;
	}

	public String getAirQuality() {
		return airQuality;
	}

	public String getUrl() {
		return url;
	}
}
