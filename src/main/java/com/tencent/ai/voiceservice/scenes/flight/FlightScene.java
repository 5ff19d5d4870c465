/*
 * Drives flight queries from parsed JCE responses. processFallback speaks the tips and sends the
 * semantic frame with type code 204, with extras filled by parseFlightParams. processService
 * handles search_ticket by sending the flight list with code 203, or the no-screen answer when the
 * list is empty. Every other action gets a common card with code 202. parseFlightParams relies on
 * getSlotName to pick slot names for the intent, and on getDatetimeText and formatDatetime to turn
 * date slots into text.
 */
package com.tencent.ai.voiceservice.scenes.flight;

import DalvaNix.Datetime;
import DalvaNix.Semantic;
import DalvaNix.SemanticResponse;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotDatetime;
import DalvaNix.SlotLocation;
import DalvaNix.SlotNumber;

import SmartService4Flight.QueryTicketRsp;

import android.text.TextUtils;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flight scene controller.
 *
 */
public class FlightScene extends BaseScene {

	@Override
    public boolean processFallback(SceneRequest request, List<Command> commands) {
		String resultText = request.rawJson;
		ResponseData responseData = Json2JceHelper.parseJce(resultText);

		Logger.log("FlightScene", "aiResponse:" + resultText);
		if (responseData == null) {
			return false;
		}

		String tts = responseData.getTips();
		replyWithTts(tts, commands);

		// response and response.semantic are read directly, so a parsed fallback result is
		// expected to carry a semantic response.
		SemanticResponse response = responseData.getSemanticResponse();

        // The extracted slot values ride along as extras on the same scene data that carries the
        // whole semantic frame.
        Map<String, Object> params = parseFlightParams(response.semantic);

        SceneData sceneData = createData(204,
                response.semantic);
        sceneData.result.extras = params;

        Logger.log("FlightScene", "addUICommandToListIfNeeded");
        addData(sceneData, commands);

		return true;
	}

    @Override
    public boolean processService(SceneRequest request, List<Command> commands) {
        // Work continues only when the base handler declines; if it accepts, the method returns
        // true at the end.
        if (!super.processService(request, commands)) {
            String responseTxt = request.rawJson;
            ResponseData responseData = Json2JceHelper.parseJce(responseTxt);
            Logger.log("FlightScene", "processService aiResponse:" + responseTxt);
            if (responseData == null) {
                return false;
            }

            String action = request.action;
            // TextUtils.equals treats two nulls as equal only to each other, so a null action goes
            // to the else branch.
            if (TextUtils.equals(action, "search_ticket")) {
                String tips = responseData.getTips();
                replyWithTts(tips, commands);

                QueryTicketRsp ticketRsp = (QueryTicketRsp) responseData.getData();
                // The flight list is sent only when it is non-empty; otherwise the no-screen
                // answer is spoken after the tips and false is returned.
                if (ticketRsp != null &&
                        ticketRsp.vFlightList != null &&
                        !ticketRsp.vFlightList.isEmpty()) {
                    addData(createData(203, ticketRsp), commands);
                    return true;
                } else {
                    String noScreenAnswer = responseData.getNoScreenAnswer();
                    replyWithTts(noScreenAnswer, commands);
                }
            } else {
                String tips = responseData.getTips();
                replyWithTts(tips, commands);

                ResponseData.CommonCard commonCard = responseData.getCommonCard();

                // Non-ticket actions always return true, whether or not a card with items was
                // added.
                if (commonCard != null && commonCard.items != null && !commonCard.items.isEmpty()) {
                    addData(createData(202, commonCard), commands);
                }
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Builds a map from slot name to text for one semantic frame; a null frame or a null slot list
     * yields an empty map.
     */
    private Map<String, Object> parseFlightParams(Semantic semantic) {
        Map<String, Object> params = new HashMap<>();

        if (semantic == null) {
            return params;
        }

        if (semantic.slots == null) {
            return params;
        }

        // For search_ticket the slots are from, to and datetime; any other intent uses dep_city,
        // arr_city and dep_time and may also fill airline.
        boolean isTicketSearch = TextUtils.equals(semantic.intent, "search_ticket");
        String fromSlot = getSlotName(semantic.intent, 0);
        String toSlot = getSlotName(semantic.intent, 1);
        String datetimeSlot = getSlotName(semantic.intent, 2);

        // Slots are matched by name in this branch order; a later slot with the same name
        // overwrites the earlier entry in params.
        for (SemanticSlot slot : semantic.slots) {
            if (slot.name.equals(fromSlot)) {
                // Only the first encoded value is decoded, and its original_text is stored as
                // spoken rather than a normalized place.
                if (slot.values.size() >= 1) {
                    SlotLocation fromLocation = JceCodec.decode(SlotLocation.class,
                            slot.values.get(0));
                    if (fromLocation != null) {
                        Logger.log("FlightScene", "parseFlightParam()...from = "
                                + fromLocation.original_text);
                        params.put(fromSlot, fromLocation.original_text);
                    }
                }
            } else if (slot.name.equals(toSlot)) {
                if (slot.values.size() >= 1) {
                    SlotLocation toLocation = JceCodec.decode(SlotLocation.class, slot.values.get(0));
                    if (toLocation != null) {
                        Logger.log("FlightScene", "parseFlightParam()...to = "
                                + toLocation.original_text);
                        params.put(toSlot, toLocation.original_text);
                    }
                }
            } else if (slot.name.equals(datetimeSlot)) {

                ArrayList<byte[]> slotValues = slot.values;
                int size = slotValues.size();
                // Every value is decoded in turn and each non-empty text overwrites the last, so
                // the final readable datetime wins.
                for (int i=0 ; i <size; i ++) {
                    SlotDatetime slotDatetime = JceCodec.decode(SlotDatetime.class, slot.values.get(i));
                    if (slotDatetime != null) {
                        String datetimeValue = getDatetimeText(slotDatetime);
                        if (!TextUtils.isEmpty(datetimeValue)) {
                            params.put(datetimeSlot, datetimeValue);
                        }
                    }
                }
            } else if (!isTicketSearch) {
                if (TextUtils.equals(slot.name, "airline")) {

                    ArrayList<byte[]> slotValues = slot.values;
                    int size = slotValues.size();
                    for (int i=0 ; i <size; i ++) {
                        SlotNumber slotNumber = JceCodec.decode(SlotNumber.class, slot.values.get(i));
                        // Only values with number_type 1 are kept under the key airline; when
                        // several qualify, the last one wins.
                        if (slotNumber != null && slotNumber.number_type == 1) {
                            params.put("airline", slotNumber.original_text);
                        }
                    }
                }
                if (TextUtils.equals(slot.name, "flight_num")) {

                    ArrayList<byte[]> slotValues = slot.values;
                }
            }
        }

        return params;
    }

    /**
     * Maps an index to a slot name for the intent: 0 is departure, 1 is arrival, 2 is time, and
     * any other index gives null. For example, search_ticket with 2 gives datetime, while any
     * other intent with 2 gives dep_time.
     */
    public static String getSlotName(String intent, int param) {
        String slot = null;
        boolean isTicketSearch = TextUtils.equals(intent, "search_ticket");
        switch (param) {
            case 0:
                slot = isTicketSearch ? "from" : "dep_city";
                break;
            case 1:
                slot = isTicketSearch ? "to" : "arr_city";
                break;
            case 2:
                slot = isTicketSearch ? "datetime" : "dep_time";
            default:
        }
        return slot;
    }

    public static String getDatetimeText(SlotDatetime slotDatetime) {
        // Type 1 formats the single datetime and type 2 the start of the interval; other types, a
        // missing datetime or a year of 0 or less return null.
        String datetimeValue = null;
        if (slotDatetime.type == 1) {
            Datetime datetime = slotDatetime.datetime;
            if (datetime != null && datetime.year > 0) {
                datetimeValue = formatDatetime(datetime);
            }
        } else if (slotDatetime.type == 2 && slotDatetime.interval != null) {
            Datetime datetime = slotDatetime.interval.start;
            if (datetime != null && datetime.year > 0) {
                datetimeValue = formatDatetime(datetime);
            }
        }
        return datetimeValue;
    }


    private static String formatDatetime(Datetime time) {
        // Negative month or day becomes 1 and negative hour or minute becomes 0; these defaults
        // are written back into the passed Datetime, so the caller's object changes.
        StringBuffer buffer = new StringBuffer();
        buffer.append(time.year).append("年");
        time.mon = time.mon < 0 ? 1 : time.mon;
        // Month, hour and minute are padded to two digits but day is not: year Y, month 3, day 5,
        // hour 9, minute 7 gives Y年03月5日 09点07分.
        buffer.append(time.mon < 10 ? "0" + time.mon : time.mon).append("月");
        time.day = time.day < 0 ? 1 : time.day;
        buffer.append(time.day).append("日").append(" ");
        time.hour = time.hour < 0 ? 0 : time.hour;
        buffer.append(time.hour < 10 ? "0" + time.hour : time.hour).append("点");
        time.min = time.min < 0 ? 0 : time.min;
        buffer.append(time.min < 10 ? "0" + time.min : time.min).append("分");
        return buffer.toString();
    }

}
