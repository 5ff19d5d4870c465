/*
 * Holds one semantic-understanding result: a service, an operation, the query text, a
 * session-complete flag, and a list of slots whose values are stored as encoded byte arrays.
 * Instances come from plain fields, from a Semantic, or from the music factory, which encodes a
 * song id as an entity slot. toJson turns the result into readable JSON. It decodes each slot
 * value according to the slot's slot_struct code and passes it to the parse helper for that type,
 * and each helper flattens its fields.
 */
package com.tencent.ai.sdk.recognition;

import DalvaNix.Datetime;
import DalvaNix.IntervalDatetime;
import DalvaNix.Semantic;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotDatetime;
import DalvaNix.SlotEntity;
import DalvaNix.SlotLocation;
import DalvaNix.SlotNumber;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语义理解后的结果处理对象
 */

public class TrSemantic {
	/**
	 * 对应关系为：domain
	 */
	public String service;

	/**
	 * 对应关系为：query
	 */
	public String query;

	/**
	 * 对应关系为：slots
	 */
	public ArrayList<SemanticSlot> slots;

	/**
	 * 对应关系为：intent
	 */
	public String operation;
	/**
	 * 多轮语音交互结束标识
	 */
	public boolean session_complete = false;

	public TrSemantic() {

	}

	public TrSemantic(String service, String operation, String query, ArrayList<SemanticSlot> slots,boolean session_finish) {
		this.service = service;
		this.operation = operation;
		this.query = query;
		this.slots = slots;
		this.session_complete = session_finish;
	}
	/**
	 * Copies the list reference, not its contents, so later changes to the list show through both
	 * objects. A null semantic throws NullPointerException.
	 */
	public TrSemantic(Semantic semantic){
		this.service = semantic.domain;
		this.query = semantic.query;
		this.slots = semantic.slots;
		this.operation = semantic.intent;
		this.session_complete = semantic.session_complete;
	}
	/**
	 * session_complete keeps its default of false.
	 */
	public TrSemantic(String service, String operation, String query, ArrayList<SemanticSlot> slots) {
		this.service = service;
		this.operation = operation;
		this.query = query;
		this.slots = slots;
	}


	/**
	 * Example: ("play", "42") gives service "music", an empty query, and one slot named "songid"
	 * with slot_struct 1 whose single value is an encoded SlotEntity built with "42" for both
	 * arguments. A null or empty songid gives an empty slot list.
	 */
	public static TrSemantic buildMusicSemantic(String operation,String songid){
		TrSemantic semantic = new TrSemantic();
		semantic.operation = operation;
		semantic.query = "";
		semantic.service = "music";
		semantic.slots = new ArrayList<SemanticSlot>();

		if (!TextUtils.isEmpty(songid)) {
			SemanticSlot slot = new SemanticSlot();
			slot.name = "songid";
			slot.slot_struct = 1;
			slot.values = new ArrayList<byte[]>();
			SlotEntity entity = new SlotEntity(songid,songid);
			slot.values.add(TrJceUtil.encode(entity));
			semantic.slots.add(slot);
		}
		return semantic;
	}

	/**
	 * 以json的形式返回可读信息
	 */
	public String toJson(){
		// On any exception, the stack trace is printed and the partly filled object is still
		// returned. In org.json, putting a null value removes the key, so null fields are left out
		// of the output.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("service",service);
			jsonObject.put("operation",operation);
			jsonObject.put("query",query);
			jsonObject.put("session_complete",session_complete);
			jsonObject.put("slots",parseSlots(slots));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * A null list returns null, so toJson leaves out "slots". Codes map 0 to datetime, 1 to
	 * entity, 2 to location and 3 to number. Any other code skips every value and leaves the
	 * "values" array empty. A null slot.values throws, and the exception ends up in toJson's
	 * catch.
	 */
	private JSONArray parseSlots(ArrayList<SemanticSlot> slots) throws JSONException {
		if (slots == null) {
			return null;
		}
		JSONArray ret = new JSONArray();
		for (SemanticSlot slot:slots) {
			JSONObject jObj = new JSONObject();
			jObj.put("name",slot.name);
			jObj.put("type",slot.type);
			jObj.put("slot_struct",slot.slot_struct);
			JSONArray jValues = new JSONArray();
			// The array is added before it is filled, which works because jObj holds the same
			// array reference.
			jObj.put("values",jValues);
			for (byte[] value:slot.values) {
				switch (slot.slot_struct) {
				case 0:
					jValues.put(parseSlotDatetime(TrJceUtil.decode(SlotDatetime.class,value)));
					break;
				case 1:
					jValues.put(parseSlotEntity(TrJceUtil.decode(SlotEntity.class,value)));
					break;
				case 2:
					jValues.put(parseSlotLocation(TrJceUtil.decode(SlotLocation.class,value)));
					break;
				case 3:
					jValues.put(parseSlotNumber(TrJceUtil.decode(SlotNumber.class,value)));
					break;
				default:
					break;
				}
			}
			ret.put(jObj);
		}
		return ret;
	}

	private JSONObject parseSlotEntity(SlotEntity entity) throws JSONException {
		if (null == entity) {
			return null;
		}
		JSONObject ret = new JSONObject();
		ret.put("original_text",entity.original_text);
		ret.put("text",entity.text);
		return ret;
	}

	private  JSONObject parseSlotNumber(SlotNumber number) throws JSONException {
		if (null == number) {
			return null;
		}
		JSONObject ret = new JSONObject();
		ret.put("decimal",number.decimal);
		ret.put("original_text",number.original_text);
		ret.put("fraction",number.fraction);
		ret.put("integer",number.integer);
		ret.put("number_type",number.number_type);
		ret.put("ordinal",number.ordinal);
		return ret;
	}

	private JSONObject parseDatetime(Datetime datetime) throws JSONException {
		if (null == datetime) {
			return null;
		}
		JSONObject ret = new JSONObject();
		ret.put("calendar_type_of_text",datetime.calendar_type_of_text);
		ret.put("date",datetime.date);
		ret.put("day",datetime.day);
		ret.put("express_type",datetime.express_type);
		ret.put("hour",datetime.hour);
		ret.put("min",datetime.min);
		ret.put("mon",datetime.mon);
		ret.put("original_text",datetime.original_text);
		ret.put("period_of_day",datetime.period_of_day);
		ret.put("sec",datetime.sec);
		ret.put("time",datetime.time);
		ret.put("week",datetime.week);
		ret.put("year",datetime.year);
		return ret;
	}

	private JSONObject parseIntervalDatetime(IntervalDatetime datetime) throws JSONException {
		if (null == datetime) {
			return null;
		}
		JSONObject ret = new JSONObject();
		ret.put("start",datetime.start);
		ret.put("end",datetime.end);
		return ret;
	}

	/**
	 * "datetime" and "interval" are dropped when null, but "repeat" is always present and is an
	 * empty object when datetime.repeat is null.
	 */
	private JSONObject parseSlotDatetime(SlotDatetime datetime) throws JSONException {
		if (null == datetime) {
			return null;
		}
		JSONObject ret = new JSONObject();
		ret.put("is_valid",datetime.is_valid);
		ret.put("old_json",datetime.old_json);
		ret.put("original_text",datetime.original_text);
		ret.put("type",datetime.type);
		ret.put("datetime",parseDatetime(datetime.datetime));
		ret.put("interval",parseIntervalDatetime(datetime.interval));
		JSONObject repeat = new JSONObject();
		if (null != datetime.repeat) {
			repeat.put("repeat_datetime_type",datetime.repeat.repeat_datetime_type);
			repeat.put("interval",parseIntervalDatetime(datetime.repeat.interval));
		}
		ret.put("repeat",repeat);
		return ret;
	}

	/**
	 * Each location field is copied unchanged, and null fields are dropped by put.
	 */
	private JSONObject parseSlotLocation(SlotLocation location) throws JSONException {
		if (null == location) {
			return null;
		}
		JSONObject ret = new JSONObject();
		ret.put("city",location.city);
		ret.put("country",location.country);
		ret.put("district",location.district);
		ret.put("latitude",location.latitude);
		ret.put("longitude",location.longitude);
		ret.put("original_text",location.original_text);
		ret.put("province",location.province);
		ret.put("street",location.street);
		ret.put("title",location.title);
		ret.put("town",location.town);
		ret.put("vLBSKeyData",location.vLBSKeyData);
		return ret;
	}
}
