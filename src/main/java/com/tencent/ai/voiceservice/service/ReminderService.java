/*
 * Queues due reminder ids, drives their ringing through a registered ConfigListener, and
 * reconciles reminder lists delivered in commands against the last known list, reporting each item
 * as new, refreshed or cancelled. ReminderCommands enter through handleCommand and TVSEvents
 * through handleEvent; events carrying another positive messageId are dropped. A due-reminder
 * event calls enqueueRing, which emits a UI command chained to ring action 6; that action reaches
 * tryRing, which hands the head of ringQueue to the callback; the ring-finished event calls
 * finishReminder, which clears ringingId and chains a ring for the next queued id. Ringing state
 * lives in ringQueue, ringingId, messageId, pendingText and the numeric status set through
 * setStatus, and a main-looper Handler replays finished type-2 reminders after ten minutes.
 * Recurring items get their next fire time from per-interval helpers.
 */
package com.tencent.ai.voiceservice.service;

import DalvaNix.Semantic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.recognition.TrSemantic;
import com.tencent.ai.voiceservice.api.ConfigListener;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ReminderCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.core.command.UICommand;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.scenes.result.model.ResultBundle;
import com.tencent.ai.voiceservice.scenes.result.model.ResultItem;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.CalendarUtil;
import com.tencent.ai.voiceservice.log.GroupIdGenerator;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.log.TimeFormatter;
import com.tencent.tms.remote.net.RemoteUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements Handler.Callback so that handleMessage receives the delayed replay message posted on
 * the main looper.
 */
public class ReminderService extends ControlledService implements Handler.Callback {


    private final static String TAG = "rm_service";

    /**
     * Reminder id currently handed to the callback, or -1 when nothing rings; tryRing refuses to
     * start while it is set and finishReminder clears it.
     */
    private long ringingId = -1;
    /**
     * Id of the current exchange with the callback; handleEvent drops events whose positive
     * messageId differs. It is replaced by the command id in handleCommand and by GroupIdGenerator
     * in tryRing and handleAlarmAction.
     */
    private long messageId = 0;

    /**
     * Text to speak once notification text playback ends; taken from a command's repeatRule and
     * consumed by action 7 or the speak-finished events, which both null it.
     */
    private String pendingText = null;

    private ConfigListener callback;
    /**
     * FIFO of due reminder ids. tryRing only peeks and polls after the callback takes the id, so
     * an id deferred while in the background stays at the head.
     */
    private ConcurrentLinkedQueue<Long> ringQueue = new ConcurrentLinkedQueue<Long>();
    /**
     * Set when a ring was requested in the background; onForeground retries the ring and clears
     * it.
     */
    private boolean ringDeferred = false;
    /**
     * True from action 4 until a speak-finished event or resetPriority; while true, tryRing with
     * an empty queue keeps priority.
     */
    boolean speaking = false;


    //  播放三次
    private int alarmPlayCount = 2;
    /**
     * Posts on the main looper, so handleMessage runs on the main thread whichever thread
     * scheduled the replay.
     */
    private Handler handler;
    /**
     * Set to -1 by action 5 so a replay cannot reuse a stopped id.
     */
    private long delayedAlarmId = 0; // 需要二次播放的alarm

    /**
     * Used as the Message.what code of the replay message, not as its delay; the delay passed in
     * handleEvent is 10 * 60 * 1000 ms.
     */
    private static final int PLAY_ALARM_MUSIC_DELAY = 10000;
    /**
     * Set when action 5 arrives while busy; the next ring-finished event then requests a sync
     * instead of scheduling a replay, and clears the flag.
     */
    private boolean stopRemind = false;

    /**
     * Baseline for syncAlarmLists; handleCommand action 8 replaces it with currentAlarmList after
     * reconciling, and event 3012 can replace it with a non-empty list.
     */
    private List<ResultItem> alarmList = null;  //提醒列表
    private List<ResultItem> currentAlarmList = null;  //最新下发的提醒列表

    /**
     * Starts in status -1, which parseGlobalStatus reports as IDLE.
     */
    public ReminderService() {
        super(3, 200);
        setStatus(-1);
        handler = new Handler(Looper.getMainLooper(),this);
    }

    @Override
    public void setForeground(boolean isForeground) {
        super.setForeground(isForeground);
        Logger.info(TAG, "onEnter");
    }

    @Override
    public List<Command> onForeground() {
        super.onForeground();
        Logger.info(TAG, "onForeground");
        // Resumes a ring deferred while in the background, but only if nothing is ringing already.
        if (ringingId == -1 && ringDeferred) {
            tryRing();
            ringDeferred = false;
        }
        return null;
    }


    @Override
    public List<Command> onBackground() {
        super.onBackground();
        Logger.info(TAG, "onBackground");
        // Leaving the foreground drops queued and deferred rings; see interruptRinging.
        interruptRinging();
        return null;
    }

    @Override
    public List<Command> onInterrupt(int priority) {
        super.onInterrupt(priority);
        Logger.info(TAG, "onInterrupt");
        interruptRinging();
        return null;
    }

    @Override
    public int getCommandPriority(Command cmd) {
        // Ring commands (action 6) rank 100, every other command or null ranks 0.
        return cmd != null && cmd.action == 6 ?
                100 : 0;
    }

    @Override
    public void onAttach(Command cmd) {
        Logger.info(TAG, "onPrepare");
        // Attaching for a ring raises the service priority to 500; any other action uses 200.
        switch (cmd.action) {
            case 6:
                priority = 500;
                break;
            default:
                priority = 200;
                break;
        }
    }

    @Override
    public List<Command> handleCommand(Command cmd) {
        List<Command> cmds = new ArrayList<Command>();

        // Commands of other types are ignored and an empty list is returned.
        if (!(cmd instanceof ReminderCommand)) {
            Logger.warn(TAG, "handleCommand command unmatch!");
            return cmds;
        }

        Logger.info(TAG, "handleCommand : " + cmd);
        // With no callback registered nothing can ring or speak, so the service goes idle and
        // gives up its priority.
        if (callback == null) {
            Logger.warn(TAG, "handleCommand callback is NULL!");

            setStatus(-1, true);
            resetPriority();
            return cmds;
        }

        ReminderCommand rCmd = (ReminderCommand) cmd;
        messageId = rCmd.id;
        // For action 4 pendingText is always replaced, even with null; other actions change it
        // only when they carry a repeatRule.
        if (rCmd.action == 4 || rCmd.repeatRule != null) {
            pendingText = rCmd.repeatRule;
        }

        switch (rCmd.action) {
            // 通知文本开始播放
            case 4:
                setStatus(4);
                speaking = true;
                callback.onMessage(rCmd.id, rCmd.title, rCmd.musicUrl);
                break;
            // 停止响铃
            case 5:
                Logger.warn(TAG, "ACTION_STOP_RINGING .");
                // Stopping cancels any scheduled ten-minute replay, both the queued message and
                // its remembered id.
                delayedAlarmId = -1;
                handler.removeMessages(PLAY_ALARM_MUSIC_DELAY);
                // When idle there is nothing to stop, so only priority is released; otherwise
                // stopRemind blocks the replay at the coming finish event and the callback gets
                // the command id and the ringing id.
                if (getState()==-1){
                    Logger.warn(TAG, "STATE_IDLE .");
                    resetPriority();
                }else{
                    stopRemind =true;
                    callback.onProgress(rCmd.id,ringingId);
                }

                break;
            // 开始响铃
            case 6:
                tryRing();
                break;
            // 通知文本播放完，或者通知文本播放被打断，或者通知文本播放出错
            case 7:
                // Text playback is over, so the service goes idle and the remembered follow-up
                // text, if any, is returned to be spoken.
                setStatus(-1);

                if (!TextUtils.isEmpty(pendingText)) {
                    addTextCommand(pendingText, cmds);
                }
                pendingText = null;
                break;
            case 8:
                // Status 4 shows as THINKING. The title is spoken first, then names are merged and
                // the list reconciled; when nothing changed the service returns to idle. The
                // baseline is replaced in either case, and a first list with no baseline counts as
                // changed.
                setStatus(4);
                ResultBundle bundle = rCmd.scene;
                if (bundle != null){
                    String title = bundle.title;
                    if (!TextUtils.isEmpty(title)) {
                        addTextCommand(title, cmds);
                    }
                    mergeAlarmBroadData(bundle);
                    if (!applyAlarmData(bundle)){
                        setStatus(-1, true);
                        resetPriority();
                    }
                    alarmList = currentAlarmList;
                }
                break;
            default:
                break;
        }

        return cmds;
    }


    /**
     * 每次都更新最新的提醒数据
     */
    public static void syncAlarmData(){
        try {
            new Thread() {
                public void run() {
                    if (RemoteUtil.isNetworkAvailable(AppContext.get())) {//判断网络
                        Logger.debug(TAG, "syncAlarmData");
                        Semantic semantic = new Semantic();
                        semantic.domain = "reminder";
                        semantic.intent = "sync_alarm_data";
                        TrSemantic semanticResult = new TrSemantic(semantic);
                        AIRecordManager.trSession.reqWithComplexSemantic(semanticResult,true, null);
                    }
                }
            }.start();
        } catch (Exception e) {
            Logger.debug(TAG, "syncAlarmData error");
            e.printStackTrace();
        }
    }

    /**
     * 用当地时间重新合并播报
     */
    private void mergeAlarmBroadData(ResultBundle currentBundle) {
        // Looks up each item's begin time in milliseconds divided by 1000 in meta.entries and,
        // when a non-empty string is found, stores it as the item's name. Example: begin 90500
        // gives key 90L; the key is a boxed Long, so entries keyed by another type do not match.
        // Any exception, such as a null meta, leaves the remaining names unchanged.
        try {
           if (currentBundle != null){
               List<ResultItem> items = currentBundle.items;
               Map bigDataMap = currentBundle.meta.entries;
               if (items != null && items.size() > 0) {
                   for (int j = 0; j < items.size(); j++) {
                       ResultItem item = items.get(j);
                       if (item != null) {
                           Long begin = item.begin/1000;
                           String sBroad = (String) bigDataMap.get(begin);
                           if (!TextUtils.isEmpty(sBroad)) {
                               Logger.debug(TAG, "mergeAlarmBroadData sBroad=" + sBroad);
                               item.name = sBroad;
                           }
                       }
                   }
               }
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 翻译对账后的数据并显示UI层
     */
    private boolean applyAlarmData(ResultBundle currentBundle) {
        // With no baseline every item is reported as new and true is returned; with a baseline the
        // result is whether reconciliation found any change. A null bundle returns false.
        if (currentBundle != null){
            currentAlarmList = currentBundle.items;
            if (alarmList ==null){
                handleAlarmAction(currentAlarmList,1);
            }else{
                return syncAlarmLists();
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * 直接用最新的数据更新UI
     * @param flag 1 新增, 2 刷新, 3 取消
     */
    private void handleAlarmAction(List<ResultItem> dataList,int flag){
        // Each non-null item gets a fresh messageId before its callback: flag 1 calls onResponse,
        // 3 calls onRequest, 2 calls both, any other flag does nothing. Because messageId moves
        // on, later events must carry the last id or a non-positive one to pass handleEvent.
        if (dataList != null && dataList.size() > 0) {
            for (int j = 0; j < dataList.size(); j++) {
                ResultItem item = dataList.get(j);
                if (item != null && callback != null) {
                    Logger.debug(TAG, "handleAlarmAction ACTION=" + flag + " id=" + item.updateTime + " mCurrentMessageId=" + messageId + " time=" + TimeFormatter.format(item.begin));
                    messageId = GroupIdGenerator.nextId();
                    if (flag == 1) {
                        callback.onResponse(messageId,item);
                    } else if (flag == 3) {
                        callback.onRequest(messageId,item);
                    } else if (flag == 2) {
                        callback.onRequest(messageId,item);
                        callback.onResponse(messageId,item);
                    }
                }
            }
        }
    }


    /**
     * 数据比较
     *
     * @return 是否有数据变化
     */
    private boolean syncAlarmLists() {
        // Items are matched by updateTime. Example: old [A(u=1), B(u=2)] and new [A'(u=1,
        // renamed), C(u=3)] give refresh A', add C and cancel B, sent in that order, and return
        // true. The caller only runs this with a non-null alarmList.
        boolean dataChange = false;
        List<ResultItem> refreshList = new ArrayList<>();// 需要更新数据的提醒
        List<ResultItem> updateList = new ArrayList<>();// 新提醒的列表与旧的数据一致
        List<ResultItem> unActionList = new ArrayList<>();// 新提醒的列表与旧的数据不一致的，即该删除的
        List<ResultItem> actionList = new ArrayList<>();// 新提醒的列表与旧的数据不一致的，即该增加的
        if (currentAlarmList != null && currentAlarmList.size() > 0) {
            for (int i = 0; i < currentAlarmList.size(); i++) {//遍历新的提醒列表
                ResultItem item = currentAlarmList.get(i);
                if (item != null) {
                    // 遍历旧的提醒列表，判断
                    boolean bChange = false;
                    // Only the first old item with the same updateTime counts; an unchanged match
                    // lands in updateList but not in refreshList.
                    for (int j = 0; j < alarmList.size(); j++) {
                        ResultItem existAlarmItem = alarmList.get(j);
                        if (existAlarmItem != null
                                && existAlarmItem.updateTime == item.updateTime) {
                            if (!isSameAlarm(item, existAlarmItem)) {
                                refreshList.add(item);
                            }
                            updateList.add(item);
                            bChange = true;
                            break;
                        }
                    }
                    if (!bChange) {
                        actionList.add(item);
                    }
                }
            }
        }

        // Old items whose updateTime matches nothing in updateList are absent from the new list
        // and are cancelled.
        if (alarmList != null && alarmList.size() > 0) {
            for (int i = 0; i < alarmList.size(); i++) {
                ResultItem localItem = alarmList.get(i);
                if (localItem != null) {
                    boolean bExist = false;
                    if (updateList != null && updateList.size() > 0) {
                        for (int j = 0; j < updateList.size(); j++) {
                            ResultItem existAlarmItem = updateList.get(j);
                            if (existAlarmItem != null
                                    && existAlarmItem.updateTime == localItem.updateTime) {
                                bExist = true;
                                break;
                            }
                        }
                    }
                    if (!bExist) {
                        unActionList.add(localItem);
                    }
                }
            }
        }

        handleAlarmAction(actionList,1);
        handleAlarmAction(refreshList,2);
        handleAlarmAction(unActionList,3);

        // Matches that are identical do not count as a change.
        if (actionList.size() > 0 || refreshList.size() > 0 || unActionList.size() > 0) {
            dataChange = true;
        }
        return dataChange;
    }

    /**
     * 判断提闹是否一致
     */
    private boolean isSameAlarm(ResultItem item, ResultItem copyItem) {
        // A null on either side counts as the same, so it never causes a refresh.
        if (item == null || copyItem == null) {
            return true;
        }
        if (item.updateTime == copyItem.updateTime
                && item.begin == copyItem.begin
                && item.begin == copyItem.begin
                && item.end == copyItem.end
                && item.offset == copyItem.offset
                && item.rank == copyItem.rank
                && item.tag.equals(copyItem.tag)
                && item.name.equals(copyItem.name)) {
            return true;
        }
        return false;
    }


    /**
     * Only repeating items (rank not 0) are touched: the name is cleared and the item is pushed as
     * a refresh.
     */
    private void refreshAlarmBroadcast(long reminderId){
        //刷新next broadcast text
        ResultItem item = findAlarmById(reminderId);
        if (item != null && item.rank != 0) {
            item.name = "";
            List<ResultItem> alarmSyncList = new ArrayList<>();
            alarmSyncList.add(item);
            handleAlarmAction(alarmSyncList,2);
        }
    }

    /**
     * 更新日历提醒
     */
    private void updateAlarmNextTime(long reminderId) {
        // Treats item.end as the last fire time and item.rank as the interval type; only a next
        // time that isNextTimeValid accepts is stored and pushed.
        ResultItem item = findAlarmById(reminderId);
        if (item != null && isNextTimeValid(item.end, item)) {
            long nextAtTime = computeNextTime(item.end, item.rank);
            updateCalendarReminder(reminderId,item, item.end,nextAtTime);
        }
    }

    /**
     * 更新日历
     */
    public void updateCalendarReminder(long reminderId,ResultItem item,  long from, long to) {
        // Only to is stored, as the item's end; from is only logged. The item is changed in place,
        // so the entry in currentAlarmList changes too.
        Logger.debug(TAG, "updateCalenderRemindersById id: " + reminderId + ", from: " + TimeFormatter.format(from)
                + ", to: " + TimeFormatter.format(to));
        List<ResultItem> alarmSyncList = new ArrayList<>();
        // 刷新时间
        item.end = to;
        alarmSyncList.add(item);
        handleAlarmAction(alarmSyncList,2);
    }

    /**
     * 根据ID找到Item
     */
    private ResultItem findAlarmById(long reminderId) {
        // Searches currentAlarmList by updateTime, and only once a baseline list exists; otherwise
        // null is returned.
        ResultItem item = null;
        if (alarmList != null && currentAlarmList != null && currentAlarmList.size() > 0) {
            for (int i = 0; i < currentAlarmList.size(); i++) {
                item = currentAlarmList.get(i);
                if (item != null && item.updateTime == reminderId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 判断下次提醒时间是否有效
     * 下一次提醒时间在beginTime 和endTime 之间，则合法
     *
     * @return true, valid
     * false, invalid
     */
    private boolean isNextTimeValid(long atTimeMillis,ResultItem item) {
        // Rank 0 is never valid. The next time must lie inclusively between item.begin and
        // item.offset. Example: atTimeMillis 1000 with rank 7 gives 3601000, valid when begin <=
        // 3601000 <= offset.
        boolean valid = false;
        if (item.rank != 0
                && computeNextTime(
                atTimeMillis, item.rank) >= item.begin
                && computeNextTime(
                atTimeMillis, item.rank) <= item.offset) {
            valid = true;
            Logger.debug(
                    TAG,
                    "isNextTimeMillisValid return true" + " atTimeMillis:"
                            + atTimeMillis + ", intervalType:"
                            + item.rank + ", beginDateMillis:"
                            + item.begin + ", endDateMillis:"
                            + item.offset);
        } else {
            Logger.debug(
                    TAG,
                    "isNextTimeMillisValid return false" + " atTimeMillis:"
                            + atTimeMillis + ", intervalType:"
                            + item.rank + ", beginDateMillis:"
                            + item.begin + ", endDateMillis:"
                            + item.offset);
        }
        return valid;
    }

    //获取下一个工作日的时间
    private long getNextWorkDayTime(long atTimeMillis) {
        Logger.debug(TAG, "getNextWorkDayTime:"
                + TimeFormatter.format(atTimeMillis));
        // Checks the weekday of the following day in the calendar from CalendarUtil.fromMillis:
        // Saturday adds three days and Sunday two, landing on Monday; any other day adds one.
        // Example: a Friday time sees Saturday and moves three days to Monday. Days are fixed
        // 24-hour steps in milliseconds.
        long offset = 24 * 60 * 60 * 1000l;
        long atTimeMillis2 = atTimeMillis + offset;
        Calendar calendar = CalendarUtil.fromMillis(atTimeMillis2);
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            long atTimeMillis3 = atTimeMillis + offset * 3;

            return atTimeMillis3;
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            long atTimeMillis3 = atTimeMillis + offset * 2;
            return atTimeMillis3;
        }
        return atTimeMillis + offset;
    }

    //获取下一个周休息日的时间
    private long getNextWeekendTime(long atTimeMillis) {
        Logger.debug(TAG, "getNextWeekendayTime:"
                + TimeFormatter.format(atTimeMillis));
        // Checks the weekday of the following day and jumps to the coming Saturday: a Monday next
        // day (today Sunday) adds six days, down to a Friday next day (today Thursday) adding two.
        // A Saturday or Sunday next day adds one, so Friday moves to Saturday and Saturday to
        // Sunday.
        long offset = 24 * 60 * 60 * 1000l;
        long atTimeMillis2 = atTimeMillis + offset;
        Calendar calendar = CalendarUtil.fromMillis(atTimeMillis2);
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            long atTimeMillis3 = atTimeMillis + offset * 6;

            return atTimeMillis3;
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            long atTimeMillis3 = atTimeMillis + offset * 5;
            return atTimeMillis3;
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            long atTimeMillis3 = atTimeMillis + offset * 4;
            return atTimeMillis3;
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            long atTimeMillis3 = atTimeMillis + offset * 3;
            return atTimeMillis3;
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            long atTimeMillis3 = atTimeMillis + offset * 2;
            return atTimeMillis3;
        }
        return atTimeMillis + offset;
    }

    /**
     * 计算下次提醒时间
     */
    private long computeNextTime(long atTimeMillis, int intervalType) {
        // Interval types other than the listed ones, including 0 and 6, return the input
        // unchanged.
        long nextTimeMillis = atTimeMillis;
        switch (intervalType) {
            case 1: // 每天
                nextTimeMillis = atTimeMillis
                        + (24 * 60 * 60 * 1000l);
                break;
            case 2: // 每周
                nextTimeMillis = atTimeMillis + (7 * 24 * 60 * 60 * 1000l);
                break;
            case 3: // 每月
                nextTimeMillis = getRepeatMonthNextTime(atTimeMillis);
                break;
            case 4: // 工作日
                nextTimeMillis = getNextWorkDayTime(atTimeMillis);
                break;
            case 5: // 周末
                nextTimeMillis = getNextWeekendTime(atTimeMillis);
                break;
            case 7: // 每小时
                nextTimeMillis = atTimeMillis
                        + (60 * 60 * 1000l);
                break;
        }
        return nextTimeMillis;
    }

    /**
     * 获取下次的提闹时间
     */
    private long getRepeatMonthNextTime(long atTimeMillis) {
        // Keeps day of month and time of day in the default time zone and changes only year and
        // month. Days up to 28 go to the next month; day 29 in January goes to February in a leap
        // year, else March; day 30 in January goes to March; day 31 goes to the next month with 31
        // days. Example: January 31 gives getMonthMaxDay(1) = 3, so March 31; December 31 gives
        // 13, so January of the next year.
        long NextTimeMillis = 0;
        Calendar atTime=Calendar.getInstance();
        atTime.setTimeInMillis(atTimeMillis);
        int nYear = atTime.get(Calendar.YEAR);
        int nMonth = atTime.get(Calendar.MONTH) + 1;
        int nDate = atTime.get(Calendar.DAY_OF_MONTH);
        Logger.debug(TAG, "getRepeatMonthNextTimeMillis"
                + " nYear=" + nYear
                + " nMonth=" + nMonth
                + " nDate=" + nDate);
        if (nDate <= 28) {
            if (nMonth == 12) {
                nYear += 1;
                nMonth = 1;
            } else {
                nMonth += 1;
            }
        } else if (nDate == 29) {
            if ((nMonth == 1) && !isLeapYear(nYear)) {
                // 非闰年没有2月29日，跳到3月
                nMonth = 3;
            } else if ((nMonth == 1) && isLeapYear(nYear)) {
                nMonth = 2;
            } else if (nMonth == 12) {
                nYear += 1;
                nMonth = 1;
            } else {
                nMonth += 1;
            }
        } else if (nDate == 30) {
            if (nMonth == 1) {
                nMonth = 3;
            } else if (nMonth == 12) {
                nYear += 1;
                nMonth = 1;
            } else {
                nMonth += 1;
            }
        } else if (nDate == 31) {
            int nNewMonth = getMonthMaxDay(nMonth);
            if (nNewMonth <= 12) {
                nMonth = nNewMonth;
            } else {
                nNewMonth = nNewMonth - 12;
                nYear += 1;
                nMonth = nNewMonth;
            }
        }

        atTime.set(Calendar.YEAR, nYear);
        atTime.set(Calendar.MONTH, nMonth-1);
        NextTimeMillis = atTime.getTimeInMillis();
        Logger.debug(TAG, "getRepeatMonthNextTimeMillis return"
                + " nYear=" + nYear
                + " nMonth=" + nMonth
                + " nDate=" + nDate);

        return NextTimeMillis;
    }

    /**
     * 判断闰年
     */
    private boolean isLeapYear(int nYear) {
        // Gregorian rule inside a do-while(false) used as a block that break can leave: divisible
        // by 4 and not by 100 unless also by 400. Example: year 100 is not leap, year 400 is.
        boolean isLeapYear = false;

        do {
            if ((nYear % 4) != 0) {
                break;
            }

            if (((nYear % 100) == 0) && ((nYear % 400) != 0)) {
                break;
            }

            isLeapYear = true;
        } while (false);

        return isLeapYear;
    }

    /**
     * 获得下一个有31日的月份（1-12为月份，13表示次年1月）
     */
    private int getMonthMaxDay(int nMonth) {
        // Returns the next month that has a 31st day, with 13 meaning January of the next year.
        // Example: 7 gives 8 and 12 gives 13; a month outside 1..12 gives 1.
        int nMaxDay = 1;
        switch (nMonth) {
            case 1:
            case 2:
                nMaxDay = 3;
                break;
            case 3:
            case 4:
                nMaxDay = 5;
                break;
            case 5:
            case 6:
                nMaxDay = 7;
                break;
            case 7:
                nMaxDay = 8;
                break;
            case 8:
            case 9:
                nMaxDay = 10;
                break;
            case 10:
            case 11:
                nMaxDay = 12;
                break;
            case 12:
                nMaxDay = 13;
                break;
        }
        return nMaxDay;
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        List<Command> commands = new ArrayList<Command>();


        // 只有message相符合的情况下，才进行事件的处理
        if (event.messageId > 0 && messageId != event.messageId) {
            Logger.warn(TAG, "handleEvent message DOESNT MATCH! cur: " + messageId + ", event: "
                    + event.messageId);
            return commands;
        }

        Logger.info(TAG, "handleEvent : " + event);

        switch (event.eventType) {

            case 0:
            // Status 2 shows as RINGING.
            case 3010: {
                setStatus(2);
                break;
            }

            case 3000:
            case 3001:
            // The speak text from the event, or else pendingText, is returned to be spoken; a
            // service in status 4 then goes idle and drops its priority.
            case 3009: {
                String text = null;
                speaking = false;
                if (event.extra != null) {
                    text = event.extra.getString("EXTRA_KEY_SPEAK_TEXT");
                }

                if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(pendingText)) {
                    text = pendingText;
                }

                if (!TextUtils.isEmpty(text)) {
                    addTextCommand(text, commands);
                }

                if(getState() == 4){
                    setStatus(-1, true);
                    resetPriority();
                }

                pendingText = null;
                break;
            }

            // A type-2 reminder restores the replay budget of two before its next fire time is
            // computed.
            case 3004: { // 提醒到点，加入响铃队列
                if (event.extra != null) {
                    if (event.extra.getInt("EXTRA_KEY_TYPE") == 2) {
                        alarmPlayCount = 2;
                        Logger.info(TAG, "reset AlarmPlayCount 2");
                    }
                    long reminderId = event.extra.getLong("EXTRA_KEY_ID");
                    // The recurrence is advanced before the id is queued, and the passed list lets
                    // enqueueRing return the ring command to the caller instead of dispatching it.
                    updateAlarmNextTime(reminderId);
                    enqueueRing(reminderId, commands);
                }
                break;
            }

            case 3005: { // 闹钟响铃

                if (event.extra != null) {
                    long reminderId = event.extra.getLong("EXTRA_KEY_ID");
                    // An id of -1 matches any ringing reminder; other ids must match ringingId or
                    // the event changes nothing.
                    if (reminderId != -1 && ringingId != reminderId) {
                        // 若响铃的提醒不一致的情况下，不应该修改状态
                        Logger.warn(TAG, "handleEvent EVENT_RM_ALARM_STARTED ringing ID is not MATCH!");
                        break;
                    }
                    setStatus(2);
                    // A missing id of -1 finds no list item unless one has updateTime -1, so
                    // nothing is refreshed then.
                    notifyStarted();

                    refreshAlarmBroadcast(reminderId);

                }
                break;
            }
            case 3006: { // 闹钟响铃结束
                if (event.extra != null) {
                    long reminderId = event.extra.getLong("EXTRA_KEY_ID");
                    Logger.warn(TAG, "EVENT_RM_ALARM_FINISHED, reminderId : " + reminderId
                            + ", mRingingId : " + ringingId);
                    if (reminderId != -1 && ringingId != reminderId) {
                        // 若响铃的提醒不一致的情况下，不应该修改状态
                        Logger.warn(TAG, "handleEvent EVENT_RM_ALARM_FINISHED ringing ID is not MATCH!");
                        break;
                    }
                    Integer reminderType = event.extra.getInt("EXTRA_KEY_TYPE");
                    Logger.warn(TAG,
                            "isStopRemind : " + stopRemind + ", reminderType : " + reminderType + ", mAlarmPlayCount : "
                                    + alarmPlayCount);
                    // Replay needs no stop request, type 2 and budget left. handleMessage
                    // decrements after checking, so from 2 a reminder is replayed at most twice;
                    // the finish with budget 0 requests a sync instead.
                    if (!stopRemind
                            && reminderType != null
                            && reminderType == 2
                            && alarmPlayCount > 0) {
                        //10分钟后再播放一次
                        handler.removeMessages(PLAY_ALARM_MUSIC_DELAY);
                        handler.sendEmptyMessageDelayed(PLAY_ALARM_MUSIC_DELAY, 10*60*1000);
                        delayedAlarmId = reminderId;
                        Logger.warn(TAG, "PLAY_ALARM_MUSIC_DELAY .");
                    }else{
                        syncAlarmData();
                    }
                    // stopRemind covers one finish only.
                    stopRemind = false;
                    finishReminder(event.extra.getString("EXTRA_KEY_NOTE"), commands);
                    notifyStopped();
                    // 结束当前的状态，判断是否有下一个闹钟提醒，若有，则进行下一个提醒，否则的化finish掉所有状态，优先级恢复
                }
                break;
            }

            case 3011:{
                setStatus(3);
                break;
            }
            case 3012:{
                if (event.extra != null) {
                    List items = (List) event.extra
                            .getSerializable("EXTRA_KEY_ALARM_LIST");
                    if (items != null && items.size() > 0) {
                        // An empty or missing list keeps the current baseline; the list is used
                        // without element type checks.
                        alarmList = items;
                    }
                }
                break;
            }
            default:
                break;
        }

        return commands;
    }

    @Override
    public boolean isInactive() {
        // Statuses -1 and 0 count as inactive.
        return getState() == -1 || getState() == 0;
    }

    /**
     * Wraps the ring action as the nextCommand of an ALARM_RING UI command.
     */
    private Command buildRingCommand() {
        ReminderCommand rCmd = new ReminderCommand();
        rCmd.action = 6;

        UICommand uCmd = new UICommand();
        uCmd.action = 1;
        uCmd.uiEvent = UIEventType.ALARM_RING;
        uCmd.nextCommand = rCmd;

        return uCmd;
    }

    @Override
    public String getServiceName() {
        return "RMService";
    }

    @Override
    public UIEventType parseGlobalStatus() {
        // Statuses 0, 1 and 4 show as THINKING; unknown values fall back to IDLE.
        int status = getState();
        if (status == -1) {
            return UIEventType.IDLE;
        } else if (status == 2) {
            return UIEventType.RINGING;
        } else if (status == 3) {
            return UIEventType.RINGING_SPEAK;
        } else if(status == 0 || status == 4 || status == 1){
            return UIEventType.THINKING;
        }
        return UIEventType.IDLE;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // The budget is checked before decrement, so values 2 and 1 replay and 0 does not. A null
        // list makes enqueueRing dispatch the ring itself. Every message is reported as handled.
        if(msg.what == PLAY_ALARM_MUSIC_DELAY){
            if(alarmPlayCount-- > 0){
                Logger.debug(TAG, "handleMessage mAlarmPlayCount:" + alarmPlayCount);
                //延迟播放闹钟
                enqueueRing(delayedAlarmId,(List<Command>)null);
            }
        }
        return true;
    }

    private void enqueueRing(long reminderId, List<Command> cmdlist) {
        // Ids of 0 or below are ignored. A ring command is built only when the service is idle and
        // this id is the only one queued; otherwise the id waits for finishReminder to chain the
        // next ring.
        if (reminderId > 0) {
            ringQueue.add(reminderId);

            if (getState() != -1) {
                Logger.debug(TAG, "status : " + getState());
            } else if (ringQueue.size() == 1) {
                setStatus(0);

                Command cmd = buildRingCommand();
                if (cmdlist != null) {
                    // 若传入了cmdlist，则添加到列表中返回
                    cmdlist.add(cmd);
                } else {
                    // 直接进行转发
                    BatchCommand bCmd = new BatchCommand(null, null);
                    bCmd.addCommand(cmd);
                    dispatchCommand(bCmd);
                }
                // Priority is reset after the ring command is handed on.
                resetPriority();
            }
        }
    }

    private void finishReminder(String note, List<Command> cmdlist) {
        // ringingId is cleared first so that the following ring action can start the next queued
        // id.
        ringingId = -1;

        TextCommand tCmd = null;
        if (!TextUtils.isEmpty(note)) {
            tCmd = new TextCommand();
            tCmd.text = note;
        }

        Command cmd = null;
        // 如果还有音频要唱，可继续了
        if (ringQueue.size() != 0) {
            cmd = buildRingCommand();
        }

        if (tCmd != null) {
            tCmd.nextCommand = cmd;
            cmdlist.add(tCmd);
        } else {
            cmdlist.add(cmd);
        }

        // Status 0 marks a queued next ring; unless the status is 4, the service then goes idle
        // and releases priority while the chained ring command still travels in cmdlist.
        if (cmd != null) {
            setStatus(0);
        }

        //判断当前状态，若不为finish,则释放
        if(getState() != 4){
            setStatus(-1, true);
            resetPriority();
        }

    }

    private void tryRing() {
        // Only one reminder rings at a time; the request is dropped while ringingId is set.
        if (ringingId != -1) {
            // 当前正在唱reminder，忽略该次响铃请求
            Logger.info(TAG, "doRing current ringing: " + ringingId + ", return.");
            return;
        }

        // Peeks rather than polls, so the id stays queued if there is no callback or the service
        // is in the background.
        Long queuedId = ringQueue.peek();
        long reminderId = queuedId != null ? queuedId : -1;
        if (reminderId != -1) {
            if (callback != null) {
                // Status 1 shows as THINKING.
                setStatus(1);

                // In the foreground a fresh messageId is taken so that events of this ring pass
                // handleEvent. When a listener is ready the calling thread sleeps 200 ms first,
                // then the callback gets the ring and the id leaves the queue.
                if (foreground) {
                    ringingId = reminderId;
                    messageId = GroupIdGenerator.nextId();

                    if (isListenerReady()) {
                        try {
                            Thread.sleep(200);
                            Logger.info(TAG, "通知任务打断媒体任务，通知任务间隔200ms入场");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onFinish(messageId, ringingId, foreground);

                    ringQueue.poll();
                    Logger.info(TAG, "doRing start ringing: " + ringingId);
                } else {
                    // In the background the ring waits for onForeground.
                    ringDeferred = true;
                }
            } else {
                Logger.warn(TAG, "doRing callback is NULL!");
            }
        } else {
            /* 请求闹钟响铃，但队列中无闹钟 */
            // 等播报完再退出
            if(!speaking){
                Logger.info(TAG, "doRing no Reminder is going to ring, exit RMService.");
                resetPriority();
            }
        }
    }

    private void addTextCommand(String text, List<Command> cmdlist) {
        TextCommand tCmd = new TextCommand();
        tCmd.text = text;

        // A null list drops the text command.
        if (cmdlist != null) {
            cmdlist.add(tCmd);
        }
    }

    /**
     * Must be called before commands arrive; without it handleCommand only returns the service to
     * idle.
     */
    public void registerCallback(ConfigListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean isPlaying() {
        // Any status except -1 counts as playing.
        return getState() != -1;
    }

    @Override
    public Command createPauseCommand(boolean isForeground) {
        // Returns null when the service is idle.
        ReminderCommand rCmd = null;

        // On pause a busy service stops the ring (action 5).
        if (isPlaying()) {
            rCmd = new ReminderCommand();
            rCmd.action = 5;
        }

        return rCmd;
    }

    @Override
    public Command createResumeCommand() {
        // Nothing resumes after a pause.
        return null;
    }

    private void interruptRinging() {
        Logger.debug(TAG, "interruptRinging getStatus=" + getState());
        // Acts only in statuses other than -1 and 0, dropping every queued and deferred ring. With
        // nothing ringing the service goes idle at once; otherwise the callback gets
        // onProgress(-1, -1) and the ring-finished event completes the exit.
        if (getState() != -1 && getState() != 0) {
            ringQueue.clear();
            ringDeferred = false;

            if (ringingId == -1) {
                setStatus(-1, true);
                resetPriority();
            } else if (callback != null) {
                callback.onProgress(-1, -1);
            }
        }
    }

    @Override
    protected void resetPriority() {
        // Clears speaking as well, so tryRing with an empty queue can release the service
        // afterwards.
        super.resetPriority();
        speaking = false;
    }
}
