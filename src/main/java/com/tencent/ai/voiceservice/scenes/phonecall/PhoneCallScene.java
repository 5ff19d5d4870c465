/*
 * Turns phone-call intents into ActionCommands that carry a QueryInfo with contact name, number,
 * number type and spoken texts. Each request goes to the base class first and then to
 * handlePhoneCallData, which picks one of two paths. When the service data holds a non-empty
 * "data" array, its first entry is read as a yellow-pages listing, with the contact name taken
 * from the semantic slots if present. Otherwise the semantic slots alone fill the contact. Both
 * paths map the action to a numeric code and copy the request's content type into the command's
 * count.
 */
package com.tencent.ai.voiceservice.scenes.phonecall;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.ActionCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.contact.QueryInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCallScene extends BaseScene {

	public PhoneCallScene() {
		sceneName = "phone_call";
	}

	@Override
	public boolean processFallback(SceneRequest request, List<Command> sessionCommandList) {
		Logger.debug("PhoneCallScene", "processSemantic()...");
		// The request is reported as handled whether the base class or handlePhoneCallData dealt
		// with it.
		if (!super.processFallback(request, sessionCommandList)){
			handlePhoneCallData(request, sessionCommandList);
		}
		return true;
	}

	@Override
	public boolean processService(SceneRequest request, List<Command> sessionCommandList) {
		Logger.debug("PhoneCallScene", "processService()...");
		if (!super.processService(request, sessionCommandList)){
			handlePhoneCallData(request, sessionCommandList);
		}
		return true;
	}

	private void handlePhoneCallData(SceneRequest request, List<Command> sessionCommandList) {
		try {
			JSONObject jasonData = request.data;

			// Without service data the semantic path runs with no slots, so the contact is empty
			// and only the action chooses a command.
			if (null == jasonData) {
				Logger.warn("PhoneCallScene", "handlePhoneCallData: mJasonData is NULL");
				handleRspSemanticData(request.action, null, sessionCommandList, request.contentType, request.userInput);

			} else {
				// optJSONArray gives null when "data" is absent or is not an array.
				JSONArray dataArray = jasonData.optJSONArray("data");
				// service data is handled as a yellow-pages entry, otherwise the semantic slots are used
				JSONObject jsonObj = (!TextUtils.isEmpty(request.semantic) && !request.semantic.equals("null")) ? new JSONObject(request.semantic) : null;
				// When there is neither semantic JSON nor a non-empty data array, no command is
				// added.
				if (null != jsonObj || (null != dataArray && dataArray.length() > 0)) {
					if (null != dataArray && dataArray.length() > 0) {
						JSONObject item = (JSONObject) dataArray.get(0);
						if (null != item) {
							String nameBySemantic = parseNameBySemantic(jsonObj);
							handleYellowPagesData(request.action, item, request.noScreenAnswer, request.answer, sessionCommandList, nameBySemantic,
									request.contentType, request.userInput);
						} else {
							handleRspSemanticData(request.action, jsonObj, sessionCommandList, request.contentType, request.userInput);
						}
					} else {
						handleRspSemanticData(request.action, jsonObj, sessionCommandList, request.contentType, request.userInput);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * speakText receives the request's noScreenAnswer and showTipsText its answer; a null listing
	 * or an empty action adds nothing.
	 */
	private void handleYellowPagesData(String inAction, JSONObject inJasonObj, String speakText, String showTipsText,
	                                   List<Command> sessionCommandList, String name, int feedbackType, String query) {
		if (null == inJasonObj) {
			Logger.warn("PhoneCallScene", "handleYellowPagesData inJasonObj null");
		} else if (TextUtils.isEmpty(inAction)) {
			Logger.warn("PhoneCallScene", "handleYellowPagesData in data null");
		} else {
			Logger.info("PhoneCallScene", "handleYellowPagesData inAction=" + inAction + " inJasonObj" + inJasonObj);
			QueryInfo contactData = new QueryInfo();
			// A name from the semantic slots overrides the listing's title; optString gives an
			// empty string when phone or department is missing.
			contactData.name = TextUtils.isEmpty(name) ? inJasonObj.optString("title") : name;
			contactData.number = inJasonObj.optString("phone");
			contactData.numType = inJasonObj.optString("department");
			contactData.speakText = speakText;
			contactData.showTipsText = showTipsText;
			contactData.query = query;
			// Only index, make_a_phone_call and lookup_phone_num add a command, with codes 5, 0
			// and 1; any other action is ignored.
			switch (inAction) {
				case "index": {
					ActionCommand apCommand = new ActionCommand();
					apCommand.action2 = contactData;
					apCommand.action = 5;
					apCommand.count = feedbackType;
					sessionCommandList.add(apCommand);
					break;
				}

				case "make_a_phone_call": {
					ActionCommand apCommand = new ActionCommand();
					apCommand.action2 = contactData;
					apCommand.action = 0;
					apCommand.count = feedbackType;
					sessionCommandList.add(apCommand);
					break;
				}

				case "lookup_phone_num": {
					ActionCommand apCommand = new ActionCommand();
					apCommand.action2 = contactData;
					apCommand.action = 1;
					apCommand.count = feedbackType;
					sessionCommandList.add(apCommand);
					break;
				}
				default:
					// do nothing
					break;
			}

		}
	}

	private void handleRspSemanticData(String inAction, JSONObject inJasonObj, List<Command> sessionCommandList, int feedbackType, String query) {

		// This check only logs; the method carries on, and parseContactBySemantic returns an empty
		// QueryInfo for a null object.
		if (TextUtils.isEmpty(inAction) || null == inJasonObj) {
			Logger.info("PhoneCallScene", "handleRspSemanticData in data null");
		}

		Logger.info("PhoneCallScene", "handleRspSemanticData inAction=" + inAction + " inJasonObj" + inJasonObj);

		QueryInfo contactData = parseContactBySemantic(inJasonObj);
		// The user's query is attached to the contact for every action.
		contactData.query = query;
		// Some listed actions add nothing; cancel speaks "好的" with code 3, recall uses 4 and howto
		// uses 5 with no contact data.
		switch (inAction) {
			case "make_a_phone_call": {
				ActionCommand apCommand = new ActionCommand();
				apCommand.action2 = contactData;
				apCommand.action = 0;
				apCommand.count = feedbackType;
				sessionCommandList.add(apCommand);
				break;
			}

			case "lookup_phone_num": {
				ActionCommand apCommand = new ActionCommand();
				apCommand.action2 = contactData;
				apCommand.action = 1;
				apCommand.count = feedbackType;
				sessionCommandList.add(apCommand);
				break;
			}

			case "recall": {
				ActionCommand apCommand = new ActionCommand();
				apCommand.action2 = contactData;
				apCommand.action = 4;
				apCommand.count = feedbackType;
				sessionCommandList.add(apCommand);
				break;
			}

			case "sync_up_contacts": {
				break;
			}

			case "open_address_book": {
				break;
			}

			case "cancel": {
				ActionCommand apCommand = new ActionCommand();
				contactData.speakText = "好的";
				apCommand.action2 = contactData;
				apCommand.action = 3;
				apCommand.count = feedbackType;
				sessionCommandList.add(apCommand);
				break;
			}

			case "hang_up": {
				break;
			}

			case "answer_the_phone": {
				break;
			}

			case "open_call_log": {
				break;
			}

			case "howto": {
				ActionCommand apCommand = new ActionCommand();
				apCommand.action = 5;
				apCommand.count = feedbackType;
				sessionCommandList.add(apCommand);
				break;
			}

		}
	}

	/**
	 * Fills name, number and number type from matching slots; if a slot name appears twice, the
	 * later value wins, and unknown slot names are skipped.
	 */
	private QueryInfo parseContactBySemantic(JSONObject inJasonObj) {
		QueryInfo contactData = new QueryInfo();
		if (inJasonObj != null) {
			Logger.info("PhoneCallScene", "parseContactBySemantic inJasonObj=" + inJasonObj);
			JSONArray slots = inJasonObj.optJSONArray("slots");
			if (null != slots) {
				for (int i = 0; i < slots.length(); i++) {
					try {
						JSONObject slot = (JSONObject) slots.get(i);
						if (null == slot) {
							continue;
						}
						String name = slot.optString("name");
						switch (name) {
							case "contact_name": {
								contactData.name = parseSlotValue(slot);
								break;
							}
							case "phone_num": {
								contactData.number = parseSlotValue(slot);
								break;
							}
							case "call_num_type": {
								contactData.numType = parseSlotValue(slot);
								break;
							}
							default:
								// do nothing
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return contactData;
	}


	/**
	 * Returns the value of the first contact_name slot, or null when the object, its slots or such
	 * a slot is missing.
	 */
	private String parseNameBySemantic(JSONObject inJasonObj) {
		Logger.info("PhoneCallScene", "parseNameBySemantic inJasonObj=" + inJasonObj);
		if (null == inJasonObj) {
			return null;
		}
		JSONArray slots = inJasonObj.optJSONArray("slots");
		if (null == slots) {
			return null;
		}
		try {
			for (int i = 0; i < slots.length(); i++) {
				JSONObject slot = (JSONObject) slots.get(i);
				if (null == slot) {
					continue;
				}
				String name = slot.optString("name");
				if ("contact_name".equals(name)) {
					return parseSlotValue(slot);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only structured slots (slot_struct 1) give a value: the first entry's original_text, or its
	 * text when that is empty. For {"slot_struct":1,"values":[{"original_text":"","text":"mom"}]}
	 * the result is mom. Any other slot, or an empty values array whose get(0) throws, yields
	 * null.
	 */
	private String parseSlotValue(JSONObject slot) {
		String value = null;
		if (slot.optInt("slot_struct") == 1) {
			try {
				JSONArray jsonArray = slot.getJSONArray("values");
				JSONObject item = (JSONObject) jsonArray.get(0);
				value = item.optString("original_text");
				if (TextUtils.isEmpty(value)) {
					value = item.optString("text");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
