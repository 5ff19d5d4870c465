/*
 * Stores reminders as rows of the SQLite table scene_calender_reminders, schedules and cancels
 * them with AlarmCenter under handler key 134, and on triggerAlarm plays music plus speech through
 * AlarmPlayer. Progress is reported as service-3 TVSApi events (3000 add, 3001 delete, 3004 fired,
 * 3005 playing, 3006 stopped). One instance is shared through double-checked locking, and its
 * constructor registers it with AlarmCenter and creates the AlarmPlayer. ResultItem fields carry
 * the columns: updateTime is the reminder id, size the start time, end the alarm time, name the
 * broadcast text and tag the note. currentReminder is shared by handleAlarm, playAlarmMusic and
 * stopAlarmMusic.
 */
package com.tencent.voice.service.layer.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.scenes.result.model.ResultItem;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.ResourceIds;
import com.tencent.voice.service.layer.utils.DateTimeUtils;
import com.tencent.voice.service.layer.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Desc: Reminder Manager
 */

public class ReminderManager implements AlarmListener {

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully constructed
     * instance.
     */
    private volatile static ReminderManager instance = null;
    private static final String reminderDir = "reminder" + File.separator;

    private Context context = null;
    private ResultItem currentReminder = null;
    private AlarmPlayer alarmPlayer = null;

    public ReminderManager(Context context) {
        // The constructor registers this object with AlarmCenter for key 134 and builds an
        // AlarmPlayer, which subscribes itself to the music player proxy.
        this.context = context;
        AlarmCenter.getInstance(context).registerHandler(134, this);
        alarmPlayer = new AlarmPlayer(context);
    }

    public static ReminderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    // Only the context of the first call is kept; contexts passed to later calls
                    // are ignored.
                    instance = new ReminderManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String getGroupKey(long t, long alarmTime) {
        // The first argument is unused. Example: an alarm time of 10:15:42.300 becomes
        // 10:15:00.300 plus "_134", so alarms within the same minute share a group key.
        return this.truncateToMinute(alarmTime) + "_" + 134;
    }

    @Override
    public void onAlarmFired(long id, long atTimeMillis) {
        // A fired alarm only produces event 3004 here; playback starts only when triggerAlarm is
        // called.
        Logger.debug("ReminderManager", "ReminderManager onAlarm alarmId:" + id + ", atTimeMillis:" + DateTimeUtils.formatFullDateTime(atTimeMillis));
        notifyAlarmTriggered(id, atTimeMillis);
    }

    private void notifyAlarmTriggered(long id, long atTimeMillis) {
        TVSEvent event = new TVSEvent();
        event.serviceId = 3;
        event.eventType = 3004;
        Bundle data = new Bundle();
        data.putLong("EXTRA_KEY_ID", id);
        data.putInt("EXTRA_KEY_TYPE", 2);
        event.extra = data;
        TVSApi.getInstance().sendEvent(event);
    }

    /**
     * Inserts the reminder row and, only when the insert succeeds, schedules an AlarmCenter alarm
     * keyed by the reminder id (updateTime) at the alarm time (end).
     */
    public void addReminder(long messageId, ResultItem resultItem){
        Logger.debug("ReminderManager", "addReminder messageId : " + messageId + " id :" + resultItem.updateTime + " AT_TIME :" +
                DateTimeUtils.formatFullDateTime(resultItem.size));

        SQLiteDatabase database = DobbyDatabaseHelper.getInstance(context).getWritableDatabase();
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("id", resultItem.updateTime);
            values.put("lStart", resultItem.size);
            values.put("lEnd", resultItem.offset);
            values.put("lUpdate", resultItem.begin);
            values.put("lAttime", resultItem.end);
            values.put("eRepeatType", resultItem.rank);
            values.put("sbroaddata", resultItem.name);
            values.put("sNote", resultItem.tag);
            long rowId = database.insert("scene_calender_reminders", null, values);
            // SQLiteDatabase.insert returns -1 on failure; in that case the method returns before
            // notifyAddEvent, so no add event is sent.
            if (rowId <= 0L) {
                Logger.debug("ReminderManager", "addCalenderReminder add failed!");
                return;
            } else {
                Logger.debug("ReminderManager", "addCalenderReminder success, alarmId : " + rowId);
                // set alarm
                AlarmCenter.getInstance(context).setAlarm(134, resultItem.updateTime, resultItem.end);
            }
        }
        // Also reached when the database is null, in which case the add event is sent although
        // nothing was stored or scheduled.
        notifyAddEvent(messageId);
    }

    public void removeReminder(long messageId, ResultItem result){
        Logger.debug("ReminderManager", "removeReminder messageId : " + messageId + " id :" + result.updateTime + " AT_TIME :" +
                DateTimeUtils.formatFullDateTime(result.size));

        SQLiteDatabase database = DobbyDatabaseHelper.getInstance(context).getWritableDatabase();
        if (database != null) {
            // The id is concatenated into the where clause; rows may be 0 when no row matches.
            int rows = database.delete("scene_calender_reminders", "id in (" + result.updateTime + ")", null);
            Logger.debug("ReminderManager", "removeReminder, rows : " + rows);
            // cancel alarm
            AlarmCenter.getInstance(context).cancelAlarm(134, result.updateTime, result.end);
            notifyDeleteEvent(messageId);
        }
    }

    /**
     * Returns the first matching row, or null when nothing matches or the query throws, since the
     * exception is only printed.
     */
    private ResultItem getReminderById(long id){
        Logger.debug("ReminderManager", "getRemindersById id: " + id);

        ResultItem item = null;
        SQLiteDatabase database = DobbyDatabaseHelper.getInstance(context).getWritableDatabase();
        if (database != null) {
            Cursor cursor = null;

            try {
                String selection = "id=" + id;
                cursor = database.query("scene_calender_reminders", null, selection, null, null, null, "lStart ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    Logger.debug("ReminderManager", "getRemindersById match reminders size: " + cursor.getCount());
                    item = cursorToReminder(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return item;
    }

    /**
     * Reads back the same column-to-field mapping that addReminder writes, so a stored ResultItem
     * round-trips unchanged; the caller must have moved the cursor onto a row.
     */
    private ResultItem cursorToReminder(Cursor cursor) {
        ResultItem item = null;
        if (cursor != null) {
            item = new ResultItem();
            item.updateTime = cursor.getLong(cursor.getColumnIndex("id"));
            item.size = cursor.getLong(cursor.getColumnIndex("lStart"));
            // reminder end time for reminder
            item.offset = cursor.getLong(cursor.getColumnIndex("lEnd"));
            item.begin = cursor.getLong(cursor.getColumnIndex("lUpdate"));
            // reminder alarm time
            item.end = cursor.getLong(cursor.getColumnIndex("lAttime"));
            item.rank = cursor.getInt(cursor.getColumnIndex("eRepeatType"));
            // tts
            item.name = cursor.getString(cursor.getColumnIndex("sbroaddata"));
            item.tag = cursor.getString(cursor.getColumnIndex("sNote"));
        }
        return item;
    }

    public List<ResultItem> getAllReminders(){
        // The result is never null: an empty list comes back when there are no rows, no database
        // or an exception.
        List<ResultItem> reminders = new ArrayList();
        SQLiteDatabase database = DobbyDatabaseHelper.getInstance(context).getWritableDatabase();
        if (database != null) {
            Cursor cursor = null;
            try {
                String selection = null;
                cursor = database.query("scene_calender_reminders", null, selection, null, null, null, "lStart ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    Logger.debug("ReminderManager", "getAllReminders match reminders size: " + cursor.getCount());

                    do {
                        long updateTime = cursor.getLong(cursor.getColumnIndex("id"));
                        long begin = cursor.getLong(cursor.getColumnIndex("lStart"));
                        // reminder end time for reminder
                        long end1 = cursor.getLong(cursor.getColumnIndex("lEnd"));
                        long update = cursor.getLong(cursor.getColumnIndex("lUpdate"));
                        // reminder alarm time
                        long end2 = cursor.getLong(cursor.getColumnIndex("lAttime"));
                        int eRepeatType = cursor.getInt(cursor.getColumnIndex("eRepeatType"));
                        // Despite the local names, sNote still goes to tag and sbroaddata to name,
                        // the same mapping as addReminder and cursorToReminder.
                        String speakText = cursor.getString(cursor.getColumnIndex("sNote"));
                        String showText = cursor.getString(cursor.getColumnIndex("sbroaddata"));

                        ResultItem resultItem = new ResultItem();
                        resultItem.updateTime = updateTime;
                        resultItem.size = begin;
                        resultItem.offset = end1;
                        resultItem.begin = update;
                        resultItem.end = end2;
                        resultItem.rank = eRepeatType;
                        resultItem.tag = speakText;
                        resultItem.name = showText;
                        reminders.add(resultItem);
                        Logger.debug("ReminderManager", "getAllReminders:" + resultItem.toString());
                    } while (cursor.moveToNext());
                } else {
                    Logger.info("ReminderManager", "getAllReminders no match reminders found!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return reminders;
    }

    /**
     * Public entry point that starts playback for a stored reminder id.
     */
    public void triggerAlarm(long alarmId){
        Logger.debug("ReminderManager", "onAlarm alarmId: " + alarmId);
        handleAlarm(alarmId);
    }

    private void handleAlarm(long alarmId){
        // currentReminder is overwritten even with null, so after an unknown id a later
        // stopAlarmMusic does nothing.
        currentReminder = getReminderById(alarmId);
        if (currentReminder == null) {
            notifyAlarmStopped(alarmId);
        } else {
            String showText = currentReminder.name;
            String remindTime = DateTimeUtils.formatHourMinute(currentReminder.size);
            // Example: a broadcast text of "Meeting at time##" with remindTime "10:30" gives
            // "Meeting at 10:30"; an empty text falls back to the rm_reminder_ringing format
            // string filled with the time.
            String speakText = (!TextUtils.isEmpty(showText)) ? showText.replaceAll("time##", remindTime) :
                    String.format(context.getString(ResourceIds.StringIds.rm_reminder_ringing), remindTime);
            // A false result means no music URL, which is reported as a stopped alarm (3006).
            if (!playAlarmMusic(getAlarmMusicUrl(), speakText)) {
                notifyAlarmStopped(alarmId);
            }
        }
    }

    private boolean playAlarmMusic(String alarmUrl, String speakText) {
        Logger.debug("ReminderManager", "playAlarmMusic");
        Logger.debug("ReminderManager", "playAlarmMusic->alarmUrl : " + alarmUrl);
        if (TextUtils.isEmpty(alarmUrl)) {
            Logger.debug("ReminderManager", "playAlarmMusic->url is empty, return");
            return false;
        }else {
            Logger.debug("ReminderManager", "playReminder");
            // 播放
            alarmPlayer.start(currentReminder.updateTime, alarmUrl, speakText);
            TVSEvent event = new TVSEvent();
            event.serviceId = 3;
            // Unlike the other reminder events, this 3005 event carries only the id and no
            // EXTRA_KEY_TYPE.
            event.eventType = 3005;
            Bundle data = new Bundle();
            data.putLong("EXTRA_KEY_ID", currentReminder.updateTime);
            event.extra = data;
            TVSApi.getInstance().sendEvent(event);

            return true;
        }
    }

    /**
     * Stops the player and sends 3006 without a type; currentReminder is not cleared, so repeated
     * calls repeat the stop and the event.
     */
    public void stopAlarmMusic(){
        Logger.debug("ReminderManager", "stopAlaramMusic");
        if (currentReminder != null) {
            alarmPlayer.stop();
            sendReminderEvent(currentReminder.updateTime, 2, null, false);
        }
    }

    private void notifyDeleteEvent(long messageId){
        TVSEvent event = new TVSEvent();
        event.serviceId = 3;
        event.messageId = messageId;
        event.eventType = 3001;
        TVSApi.getInstance().sendEvent(event);
    }

    private void notifyAddEvent(long messageId){
        TVSEvent event = new TVSEvent();
        event.serviceId = 3;
        event.messageId = messageId;
        event.eventType = 3000;
        TVSApi.getInstance().sendEvent(event);
    }

    private String getAlarmMusicUrl() {
        // A URL saved under key_alarm_music_url wins; an empty or missing value falls back to the
        // bundled default file.
        String alarmMusicUrl = SharedPrefs.getString(context, "key_alarm_music_url");
        if (TextUtils.isEmpty(alarmMusicUrl)) {
            alarmMusicUrl = this.getDefaultMusicPath(2);
        }
        Logger.debug("ReminderManager", "getAlarmMusicUrl->alarmMusicUrl : " + alarmMusicUrl);
        return alarmMusicUrl;
    }

    private String getDefaultMusicPath(int type) {
        Logger.debug("ReminderManager", "getDefaultMusicPath : " + type);
        // Type 2 selects alarm_default.mp3, anything else reminder_default.mp3; getAlarmMusicUrl
        // always passes 2.
        String defaultMusicName = reminderDir + ((type == 2) ?
                "alarm_default.mp3" : "reminder_default.mp3");
        Logger.debug("ReminderManager", "getDefaultMusicPath-> defaultMusicName : " + defaultMusicName);
        File file = FileUtil.getExternalFile(defaultMusicName);
        // On first use, the default file is copied from the app assets to external storage; the
        // same external path is returned whether or not the file was already there.
        if (!file.exists()) {
            Logger.debug("ReminderManager", "getDefaultMusicPath-> file is not exit, copy from assets");
            FileUtil.copyAssetToFile(context, defaultMusicName, file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    private String getTypeLabel(int type){
        // Type 2 gives the alarm label; every other value, including the -1 used when no data
        // Bundle is given, gives the reminder label.
        return (type == 2) ?
                context.getString(ResourceIds.StringIds.rm_alarm) :
                context.getString(ResourceIds.StringIds.rm_reminder);
    }

    public String getErrorMessage(int errorType, String errorText, Bundle data){
        // type stays -1 without a Bundle and becomes 1 when the Bundle lacks EXTRA_KEY_TYPE; both
        // produce the reminder label.
        int type = -1;
        long reminderStartTime = 0;
        if (data != null) {
            type = data.getInt("EXTRA_KEY_TYPE", 1);
            reminderStartTime = data.getLong("EXTRA_KEY_FROM_TIME", 0);
        }
        // Generic message kept for any errorType not listed in the switch.
        String errorTips = context.getString(ResourceIds.StringIds.rm_error_occurred);
        switch (errorType) {
            case 0:
                // Case 0 prefers the caller's errorText when it is non-empty, otherwise formats
                // rm_no_database with the type label.
                errorTips = (errorText != null && !errorText.isEmpty()) ?
                        errorText : String.format(context.getString(ResourceIds.StringIds.rm_no_database),
                        getTypeLabel(type));
                break;
            case 1:
                // reminderStartTime is 0 when the Bundle or its EXTRA_KEY_FROM_TIME entry is
                // missing, and is formatted as given.
                errorTips = String.format(context.getString(ResourceIds.StringIds.rm_update_no_database),
                        DateTimeUtils.formatDateTimeDisplay(reminderStartTime), getTypeLabel(type));
                break;
            case 2:
                errorTips = String.format(context.getString(ResourceIds.StringIds.rm_update_to_time_past),
                        getTypeLabel(type));
                break;
            case 3006:
                errorTips = context.getString(ResourceIds.StringIds.rm_update_several_unavailable);
                break;
            case 3000:
                errorTips = String.format(context.getString(ResourceIds.StringIds.rm_set_time_unavailable),
                        getTypeLabel(type));
                break;
            case 3005:
                errorTips = String.format(context.getString(ResourceIds.StringIds.rm_user_finish_set_time),
                        getTypeLabel(type));
                break;
            case 3002:
                errorTips = String.format(context.getString(ResourceIds.StringIds.rm_update_time_unavailable),
                        getTypeLabel(type));
                break;
            case 3003:
                errorTips = String.format(context.getString(ResourceIds.StringIds.rm_check_date_unavailable),
                        getTypeLabel(type));
                break;
            case 3001:
                errorTips = String.format(context.getString(ResourceIds.StringIds.rm_delete_error),
                        getTypeLabel(type));
                break;
            default:
                break;
        }
        return errorTips;
    }

    /**
     * Truncates timeInMillis to the whole minute (seconds are set to zero, millis left as is).
     * @param timeInMillis time in ms
     * @return truncated ms
     */
    private long truncateToMinute(long timeInMillis) {
        // Calendar.getInstance uses the default time zone, which does not change the result here
        // because only the seconds field is cleared.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Sends a 3006 event; the note is stored even when null, and the type is added only when
     * needErrorTips is true.
     */
    private void sendReminderEvent(long alarmId, int type, String errorTips, boolean needErrorTips){
        TVSEvent event = new TVSEvent();
        event.serviceId = 3;
        event.eventType = 3006;
        Bundle data = new Bundle();
        data.putLong("EXTRA_KEY_ID", alarmId);
        data.putString("EXTRA_KEY_NOTE", errorTips);
        if (needErrorTips) {
            data.putInt("EXTRA_KEY_TYPE", type);
        }
        event.extra = data;
        TVSApi.getInstance().sendEvent(event);
    }

    private void notifyAlarmStopped(long alarmId) {
        // Reports a stopped alarm with neither a note nor a type in the extra.
        sendReminderEvent(alarmId, 0, null, false);
    }
}
