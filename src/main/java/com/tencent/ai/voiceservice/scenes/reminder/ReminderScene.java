/*
 * Handles alarm and reminder requests. processFallback turns the parsed response's semantic slots
 * into a map and attaches it to a card. processService, once the base class declines, asks for the
 * alarm permission; on grant it acts on the intent, where "new" sets an alarm from the JSON slots
 * and delete, check, modify and disable open the alarm list. Both slot parsers follow one scheme:
 * collect date and time parts, with -1 meaning absent, overlay them on the current time, and emit
 * date, time, starttime_unix and repeat_type entries. Requests flagged fromCache still reply and
 * add a card but trigger no device action.
 */
package com.tencent.ai.voiceservice.scenes.reminder;

import DalvaNix.Datetime;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotDatetime;
import DalvaNix.SlotEntity;

import android.Manifest;
import android.text.TextUtils;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.result.model.ResultBundle;
import com.tencent.ai.voiceservice.log.AlarmNavigator;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.util.permission.DialogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程提醒 场景
 */
public class ReminderScene extends BaseScene {

    /**
     * Card built by the latest processFallback call, with its result extras replaced by the parsed
     * slot map; each call overwrites it.
     */
    private SceneData reminderResult;
    private ResultBundle reminderData = null;

    public ReminderScene() {
        sceneName = "reminder";
    }

    /**
     * Speaks the no-screen answer and adds a card holding the semantic result, with the slot map
     * as extras. It returns false even after adding the card, and when the raw JSON cannot be
     * parsed it adds nothing and returns false.
     */
    @Override
    public boolean processFallback(SceneRequest sceneCommon, List<Command> replies) {
        Logger.d("ReminderScene", "processSemantic()...");
        ResponseData responseData = Json2JceHelper.parseJce(sceneCommon.rawJson);
        if (null != responseData) {

            // parseSlots returns null for missing or empty slots, so the extras set below can be
            // null.
            Map<String, Object> slotMap = parseSlots(responseData.getSemanticResponse().semantic.slots);
            replyWithTts(responseData.getNoScreenAnswer(),replies);
            reminderResult = createData(135, responseData.getSemanticResponse().semantic);
            reminderResult.result.extras = slotMap;
            addData(reminderResult, replies);
        }
        return false;
    }

    /**
     * Returns true when the base class handles the request or the raw JSON parses, and false only
     * when parsing fails. res is fixed before the permission callback runs, so the result depends
     * neither on the grant nor on the intent.
     */
    @Override
    public boolean processService(SceneRequest sceneCommon, List<Command> replies) {
        Logger.d("ReminderScene", "processService()...");
        boolean res = true;
        if (super.processService(sceneCommon, replies)) {
            res = true;
        } else {
            final ResponseData responseData = Json2JceHelper.parseJce(sceneCommon.rawJson);
            if (null != responseData) {
                // 先申请闹钟权限，获得权限后再处理闹钟意图
                DialogManager.getInstance().requestPermission(Manifest.permission.SET_ALARM, "设置闹钟", new DialogManager.ActionCallback() {
                    @Override
                    public void onGranted() {
                        if (null != responseData) {
                            String intent = responseData.getIntent();
                            // Only the five intents tested here produce a reply. The "new" intent
                            // reads its slots from sceneCommon.data rather than from the parsed
                            // response, and without data it replies nothing.
                            if (TextUtils.equals(intent, "new")) {
                                if (sceneCommon.data != null) {
                                    try {
                                        JSONObject jsonObject1 = sceneCommon.data.getJSONObject("semantic");
                                        JSONArray slots = jsonObject1.getJSONArray("slots");

                                        Logger.d("ReminderScene", "sceneCommon.data:" + sceneCommon.data.getJSONObject("semantic"));
                                        Logger.d("ReminderScene", "sceneCommon.data:" + slots.length());
                                        // parseJsonSlots returns null for an empty slots array,
                                        // and that null is what reaches setAlarm below.
                                        Map<String, Object> map = parseJsonSlots(slots);

                                        String replyText = responseData.getNoScreenAnswer();
                                        replyWithTts(replyText, replies);
                                        addData(createData(134, responseData), replies);

                                        // With fromCache set, the spoken reply and the card are
                                        // still produced, but no alarm is set.
                                        if(!sceneCommon.fromCache){
                                            AlarmNavigator.setAlarm(map);
                                        }

                                    } catch (JSONException e) {
                                        // A JSON error in semantic or slots skips the reply, the
                                        // card and the alarm, because all three come after the
                                        // parse.
                                        e.printStackTrace();
                                    }
                                }
                            } else if (TextUtils.equals(intent, "delete")) {
                                // Delete, check, modify and disable all speak a fixed prompt, add
                                // the same card as "new" and, unless fromCache is set, open the
                                // alarm list.
                                String replyText = "好的，你可以点击闹钟卡片去删除";
                                replyWithTts(replyText, replies);
                                addData(createData(134, responseData), replies);
                                if(!sceneCommon.fromCache){
                                    AlarmNavigator.showAlarms(AppContext.get());
                                }
                            } else if (TextUtils.equals(intent, "check")) {
                                String replyText = "好的，你可以点击闹钟卡片去查看";
                                replyWithTts(replyText, replies);
                                addData(createData(134, responseData), replies);
                                if(!sceneCommon.fromCache){
                                    AlarmNavigator.showAlarms(AppContext.get());
                                }

                            } else if (TextUtils.equals(intent, "modify")
                                    || TextUtils.equals(intent, "disable")) {
                                String replyText = "好的，你可以点击闹钟卡片去修改";
                                replyWithTts(replyText, replies);
                                addData(createData(134, responseData), replies);
                                if(!sceneCommon.fromCache){
                                    AlarmNavigator.showAlarms(AppContext.get());
                                }

                            }

                        }// end if
                    }

                    @Override
                    public void onDenied() {
                        // On denial only the fixed refusal is spoken; no card is added.
                        String replyText = "叮当没有闹钟设置权限";
                        replyWithTts(replyText, replies);
                    }
                });

            } else {
                res = false;
            }
        }//if
        return res;
    }

    /**
     * Builds the alarm map from JSON slots. Entity slots (slot_struct 1) map their name to the
     * entity text, datetime slots (slot_struct 0) supply date and time parts, and other
     * slot_struct values are ignored. A null or empty array yields null.
     */
    private Map<String, Object> parseJsonSlots(JSONArray slots) {
        if (slots == null || slots.length() == 0) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        // -1 marks a part as not given; only values above -1 override the current time later.
        int repeatType = -1;
        int year = -1, month = -1, day = -1, hour = -1, minute = -1, second = -1;


        for (int i = 0; i < slots.length(); i++) {
            // Each slot has its own try block, so a JSON error drops the rest of that slot and the
            // loop moves on to the next slot.
            try {
                Logger.d("ReminderScene", "slots.getJSONObject(i):" + slots.getJSONObject(i).toString());
                int slotStruct = slots.getJSONObject(i).getInt("slot_struct");
                String name = slots.getJSONObject(i).getString("name");
                if (slotStruct == 1) {
                    SlotEntity slotEntity = new SlotEntity();
                    String slot_string = slots.getJSONObject(i).getString("slot_string");

                    // original_text is parsed but not stored; only text goes into the map.
                    slotEntity.original_text = new JSONObject(slot_string).getString("original_text");
                    slotEntity.text = new JSONObject(slot_string).getString("text");
                    map.put(name, slotEntity.text);
                } else if (slotStruct == 0) {
                    String slot_string = slots.getJSONObject(i).getString("slot_string");
                    Datetime slotDatetime = new Datetime();

                    JSONObject jsonObject1 = new JSONObject(slot_string);
                    JSONObject datetime = jsonObject1.getJSONObject("datetime");

                    // Every one of these keys is required, so a missing key throws and none of
                    // this slot's parts are kept.
                    slotDatetime.week = datetime.getInt("week");
                    slotDatetime.mon = datetime.getInt("mon");
                    slotDatetime.year = datetime.getInt("year");
                    slotDatetime.calendar_type_of_text = datetime.getInt("calendar_type_of_text");
                    slotDatetime.date = datetime.getString("date");
                    slotDatetime.day = datetime.getInt("day");
                    slotDatetime.express_type = datetime.getInt("express_type");
                    slotDatetime.hour = datetime.getInt("hour");
                    slotDatetime.min = datetime.getInt("min");
                    slotDatetime.original_text = datetime.getString("original_text");
                    slotDatetime.period_of_day = datetime.getInt("period_of_day");

                    // The repeat type is read only when year, month and week are all negative. If
                    // several slots qualify, the last one wins.
                    if (slotDatetime.year < 0 && slotDatetime.mon < 0 && slotDatetime.week < 0) {
                        JSONObject repeat = jsonObject1.getJSONObject("repeat");
                        repeatType = repeat.getInt("repeat_datetime_type");
                        Logger.d("ReminderScene", "slotDatetime.repeat.repeat_datetime_type" + repeatType);
                    }

                    // Year counts only when positive, while month and day count from 0 up.
                    if (slotDatetime.year > 0) {
                        year = slotDatetime.year;
                    }
                    if (slotDatetime.mon > -1) {
                        month = slotDatetime.mon;
                    }
                    if (slotDatetime.day > -1) {
                        day = slotDatetime.day;
                    }
                    // Time of day is taken only from slots without a year, so a slot carrying a
                    // full year contributes no hour, minute or second.
                    if (slotDatetime.year < 0 && slotDatetime.hour > -1) {
                        hour = slotDatetime.hour;
                    }
                    if (slotDatetime.year < 0 && slotDatetime.min > -1) {
                        minute = slotDatetime.min;
                    }
                    if (slotDatetime.year < 0 && slotDatetime.sec > -1) {
                        second = slotDatetime.sec;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 把时间补全
        Calendar now = Calendar.getInstance();
        // Parts not given keep the current value. Example: with only hour 7 and minute 30 given,
        // the result is today at 7:30 with the current seconds and milliseconds.
        now.setTime(new Date());
        if (year > -1) {
            now.set(Calendar.YEAR, year);
        }
        if (month > -1) {
            // Slot months are 1-based and Calendar months 0-based, so month 3 becomes 2 here and
            // prints back as 03.
            now.set(Calendar.MONTH, month - 1);
        }
        if (day > -1) {
            // The default Calendar is lenient, so an out-of-range day rolls over; for example, day
            // 31 in a 30-day month lands on the 1st of the next month.
            now.set(Calendar.DAY_OF_MONTH, day);
        }
        if (hour > -1) {
            now.set(Calendar.HOUR_OF_DAY, hour);
        }
        if (minute > -1) {
            now.set(Calendar.MINUTE, minute);
        }
        if (second > -1) {
            now.set(Calendar.SECOND, second);
        }

        // date is yyyy-MM-dd with zero-padded month and day. time pads minute and second but not
        // hour, e.g. 7:30:05. starttime_unix is epoch milliseconds, and repeat_type stays -1 when
        // no repeat was found.
        map.put("date", now.get(Calendar.YEAR) + "-" + String.format("%02d",(now.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", now.get(Calendar.DAY_OF_MONTH)));
        map.put("time", now.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", now.get(Calendar.MINUTE)) + ":" + String.format("%02d", now.get(Calendar.SECOND)));
        map.put("starttime_unix", now.getTimeInMillis());
        map.put("repeat_type", repeatType);
        return map;
    }

    /**
     * 解析闹钟/日历的slots
     *
     * @param slots 闹钟/日历的slots
     * @return 闹钟/日历中的存储的信息
     */
    private Map<String, Object> parseSlots(ArrayList<SemanticSlot> slots) {
        // Follows the same scheme as parseJsonSlots but over decoded SemanticSlot objects. Only
        // the first value of each slot is decoded, slots without values are skipped, and a null or
        // empty list yields null.
        if (slots == null || slots.size() == 0) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        int year = -1, month = -1, day = -1, hour = -1, minute = -1, second = -1;
        int repeatType = -1;
        for (SemanticSlot slot : slots) {
            if (slot.slot_struct == 1) {
                if (slot.values == null || slot.values.size() == 0) {
                    continue;
                }
                SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                // An entity value that fails to decode is skipped without adding a key.
                if (null != slotEntity) {
                    map.put(slot.name, slotEntity.text);
                }
            } else if (slot.slot_struct == 0) {
                if (slot.values == null || slot.values.size() == 0) {
                    continue;
                }

                ArrayList sDatetime = slot.values;
                SlotDatetime slotDatetime = JceCodec.decode(SlotDatetime.class, slot.values.get(0));
                // A datetime value that fails to decode ends parsing at once, returning a map
                // without the date, time, starttime_unix and repeat_type keys.
                if (null == slotDatetime) {
                    return map;
                }

                // Here the repeat type comes from slotDatetime.type whenever the repeat interval's
                // start has a positive year, month or week.
                if (slotDatetime.repeat.interval.start.year > 0 ||
                        slotDatetime.repeat.interval.start.mon > 0 ||
                        slotDatetime.repeat.interval.start.week  > 0) {
                    Logger.d("ReminderScene", "slotDatetime.repeat.repeat_datetime_type" + slotDatetime.type);
                    repeatType = slotDatetime.type;
                }

                // Date parts come only from the slot named date and time parts only from the slot
                // named time. Other datetime slots can only set the repeat type, and unlike the
                // JSON path, time parts are taken regardless of year.
                if (slot.name.equals("date")) {
                    Datetime datetime = slotDatetime.datetime;
                    if (datetime != null) {
                        if (datetime.year > 0) {
                            year = datetime.year;
                        }
                        if (datetime.mon > -1) {
                            month = datetime.mon;
                        }
                        if (datetime.day > -1) {
                            day = datetime.day;
                        }
                    }
                } else if (slot.name.equals("time")) {
                    Datetime datetime = slotDatetime.datetime;
                    if (datetime != null) {
                        if (datetime.hour > -1) {
                            hour = datetime.hour;
                        }
                        if (datetime.min > -1) {
                            minute = datetime.min;
                        }
                        if (datetime.sec > -1) {
                            second = datetime.sec;
                        }
                    }
                }

            }
        }

        // 把时间补全
        Calendar now = Calendar.getInstance();
        // Completion and output format match parseJsonSlots: missing parts keep the current time,
        // and the month is shifted to 0-based.
        now.setTime(new Date());
        if (year > -1) {
            now.set(Calendar.YEAR, year);
        }
        if (month > -1) {
            now.set(Calendar.MONTH, month - 1);
        }
        if (day > -1) {
            now.set(Calendar.DAY_OF_MONTH, day);
        }
        if (hour > -1) {
            now.set(Calendar.HOUR_OF_DAY, hour);
        }
        if (minute > -1) {
            now.set(Calendar.MINUTE, minute);
        }
        if (second > -1) {
            now.set(Calendar.SECOND, second);
        }

        map.put("date", now.get(Calendar.YEAR) + "-" + String.format("%02d",(now.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", now.get(Calendar.DAY_OF_MONTH)));
        map.put("time", now.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", now.get(Calendar.MINUTE)) + ":" + String.format("%02d", now.get(Calendar.SECOND)));
        map.put("starttime_unix", now.getTimeInMillis());
        map.put("repeat_type", repeatType);
        return map;
    }

    /**
     * Formats as yyyy-MM-dd in the default time zone, building a new formatter on every call so
     * callers share no formatter state.
     */
    public static String formatDate(Date date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Formats as 24-hour HH:mm:ss with a zero-padded hour, e.g. 07:30:05, unlike the unpadded hour
     * in the slot map's time entry.
     */
    public static String formatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }
}
