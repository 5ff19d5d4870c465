/*
 * Handles phone-call voice scenes: looking up a contact's number, calling by name or number,
 * redialing the last call, and reporting call-state changes. Each spoken reply is a TVSEvent built
 * in speakTextAndDoCall, whose extras may hold speech text, on-screen tips and a number to call.
 * Names are resolved with ContactDialer.matchContacts, and the call log is checked through
 * CallLogHelper when several numbers fit. Cases that remain ambiguous are sent to AIRecordManager
 * as a contacts semantic. start must run before the other methods: it stores the Context they use
 * for SIM checks and audio focus, and registers this object and the call-state listener.
 */
package com.tencent.voice.service.layer.phone;

import DalvaNix.Semantic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.SceneRegistry;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;
import com.tencent.ai.voiceservice.scenes.contact.QueryInfo;
import com.tencent.ai.voiceservice.text.TextFormatter;
import com.tencent.voice.service.layer.error.ErrorHandler;
import com.tencent.voice.service.layer.error.TVSErrorService;
import com.tencent.voice.service.layer.phone.calllog.CallLogHelper;
import com.tencent.voice.service.layer.phone.calllog.model.CallLogEntry;
import com.tencent.voice.service.layer.phone.contact.ContactDialer;
import com.tencent.voice.service.layer.phone.contact.SemanticBuilder;
import com.tencent.voice.service.layer.utils.AudioUtils;
import com.tencent.voice.service.layer.utils.PhoneCallTools;

import java.util.ArrayList;

/**
 * One object serves as both the SceneRegistry and the ErrorHandler; start registers it in both
 * roles.
 */
public class PhoneCallManager implements SceneRegistry, ErrorHandler {

    /**
     * 单例相关
     */
    private static volatile PhoneCallManager instance = null;

    private PhoneCallManager() {
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to threads
     * that skip the lock, and the second null check stops two threads that both saw null from each
     * creating an instance.
     */
    public static PhoneCallManager getInstance() {
        if (instance == null) {
            synchronized (PhoneCallManager.class) {
                if (instance == null) {
                    instance = new PhoneCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * 变量相关
     */
    private Context context = null;

    /**
     * Each call replaces the stored context and registers again. The listener is kept from the
     * first call, and listenPhoneState is called again with that same listener.
     */
    public void start(Context context) {
        this.context = context;
        // Hands this object to TVSApi as its scene registry and to TVSErrorService as the handler
        // for error code 12.
        TVSApi.getInstance().setSceneRegistry(this);
        TVSErrorService.getInstance(this.context).addErrorHandler(12, this);

        // The listener is created only once, so calling start again does not build another
        // listener.
        if (phoneStateListener == null) {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    Logger.debug(TAG, "onCallStateChanged() called with: state = [" + state + "], incomingNumber = [" + incomingNumber + "]");
                    // IDLE stops listening and releases audio focus. OFFHOOK has no break, so it
                    // runs the RINGING branch too: both cancel all speech and request audio focus.
                    // Unknown states do neither. The context read here is the field's value when
                    // the callback runs, so it follows the latest start call.
                    switch (state) {
                        // incomingNumber: 来电号码
                        case TelephonyManager.CALL_STATE_IDLE:
                            TVSApi.getInstance().stopListening();
                            // 释放音频焦点
                            AudioUtils.muteAudioFocus(PhoneCallManager.this.context, false);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            // 电话接通
                        case TelephonyManager.CALL_STATE_RINGING:
                            // 电话拨入
                            // 停止TTS
                            TVSApi.getInstance().cancelAll();
                            // 请求音频焦点
                            AudioUtils.muteAudioFocus(PhoneCallManager.this.context, true);
                            break;
                        default:
                            break;
                    }
                    // Runs after the switch for every state, including unknown ones, so each
                    // change is reported with its incoming number.
                    sendCallStateChangedEvent(state, incomingNumber);
                }
            };
        }

        // 监听电话状态
        PhoneCallTools.listenPhoneState(AppContext.getContext(), phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private static final String TAG = "PhoneCallManager";
    private Handler handler = null;
    private static final String[] autonomousRegions = new String[]{"内蒙古", "新疆", "广西", "宁夏", "西藏"};
    private static final String[] municipalities = new String[]{"北京市", "北京", "上海市", "上海", "重庆市", "重庆", "天津市", "天津"};
    private PhoneStateListener phoneStateListener;

    /**
     * Ignores wakeupSource and speaks a prompt asking for a specific contact name, such as calling
     * China Mobile. It returns true.
     */
    @Override
    public boolean isRunning(int wakeupSource) {
        speak("你需要告诉我具体的联系人，比如对我说“打电话给中国移动”");
        return true;
    }

    /**
     * Redials the most recent call-log entry. With no entry it says there is no call history, and
     * without a SIM card it speaks the insert-SIM tip. Otherwise it speaks and dials the entry's
     * number. Every branch returns true.
     */
    @Override
    public boolean isSupported(int wakeupSource) {
        // 重拨
        Logger.debug(TAG, "onReCall() called");
        CallLogEntry callLogEntry = CallLogHelper.queryLastCallLog();
        if (callLogEntry == null) {
            speak("没有通话记录，请你再确认一下");
        } else {
            // 判断是否有 sim 卡
            if (PhoneCallTools.hasSim(context)) {
                String number = callLogEntry.getNumber();
                speakAndCall("好的，正在重拨" + number, number);
            } else {
                speakInsertSimCardTip();
            }
        }
        return true;
    }

    /**
     * Returns null for every error code and bundle.
     */
    @Override
    public String handleError(int error, String errorMessage, Bundle bundle) {
        return null;
    }

    /**
     * 查号
     */
    @Override
    public boolean registerScene(int wakeupSource, QueryInfo contactSlotData) {
        // Number lookup, which never dials. With no match, a non-empty speakText from the query is
        // spoken with its tips; failing that, the not-found message is spoken. With one or more
        // matches, handleLookupContactData reads the numbers out.
        Logger.info(TAG, "onHandleLookUpNumber mContactData.name = " + contactSlotData.name);

        ArrayList<ContactInfo> contactInfos = ContactDialer.matchContacts(contactSlotData.name, true);
        Logger.debug(TAG, "onHandleLookUpNumber() called with: contactInfos = [" + contactInfos + "]");
        if (contactInfos == null || contactInfos.isEmpty()) {
            String speakText = contactSlotData.speakText;
            if (!TextUtils.isEmpty(speakText)) {
                speakWithTips(speakText, contactSlotData.showTipsText);
            } else {
                handleContactNotFound(contactSlotData.name);
            }
        } else {
            handleLookupContactData(contactInfos);
        }

        return true;
    }

    @Override
    public boolean updateScene(int wakeupSource, QueryInfo queryInfo) {
        // Forwards the query's speech, tips and number in one event. Empty fields are left out, so
        // with no number the event only speaks.
        String speakText = queryInfo.speakText;
        String showTips = queryInfo.showTipsText;
        String phoneNumber = queryInfo.number;

        speakTextAndDoCall(speakText, showTips, phoneNumber);
        return true;
    }

    @Override
    public boolean removeScene(int wakeupSource, QueryInfo queryInfo) {
        // Only speakText is used; if it is empty, the event carries no speech extra.
        speak(queryInfo.speakText);
        return true;
    }

    /**
     * 单轮拨打电话
     */
    @Override
    public boolean unregisterScene(int wakeupSource, QueryInfo contactSlotData) {
        // 判断 sim 卡
        if (!PhoneCallTools.hasSim(context)) {
            // The SIM check comes first, so without a SIM no lookup happens even when a number was
            // recognized.
            speakInsertSimCardTip();
            return true;
        }

        Logger.debug(TAG, "onHandleMakeCallSearch() called with: wakeupSource = [" + wakeupSource + "], contactSlotData = [" + contactSlotData + "]");
        // Stays null when no name was given, which sends control to the number check below.
        ArrayList<ContactInfo> contactInfos = null;
        if (!TextUtils.isEmpty(contactSlotData.name)) {
            // name 有值，根据 name 查询
            contactInfos = ContactDialer.matchContacts(contactSlotData.name, true);
        }
        Logger.debug(TAG, "onHandleMakeCallSearch() called with: contactInfos = [" + contactInfos + "]");

        String personName = contactSlotData.name;
        String phoneNumber = contactSlotData.number;
        // name 为空或查询结果为空，则判断 number
        if ((contactInfos == null || contactInfos.isEmpty())) {
            // A recognized number is used when the name gave no match. The query's own speech and
            // tips are spoken and the number is dialed.
            if (!TextUtils.isEmpty(phoneNumber)) {
                // 有号码，播报号码，并且拨打电话
                speakTextAndDoCall(contactSlotData.speakText, contactSlotData.showTipsText, contactSlotData.number);
                return true;
            }
            if (!TextUtils.isEmpty(personName)) {
                // name 不为空，查询结果为空，说明查询失败，重新说一下话让用户知道拨打失败
                handleContactNotFound(personName);
                return true;
            }
            // With no matches, no number and no name, nothing is spoken or sent, yet the method
            // still reports true.
            return true;
        }

        // Reached only with a non-empty list.
        handleMakeCallContacts(contactSlotData.query, contactInfos, wakeupSource);
        return true;
    }

    /******************************************************  逻辑处理方法  ********************************************************************/


    /**
     * 处理单轮拨打电话联系人数据
     */
    private void handleMakeCallContacts(String query, ArrayList<ContactInfo> contactInfos, int wakeupSource) {
        // The list is non-empty here. One match takes the single-contact path; two or more take
        // the multi-contact path.
        int size = contactInfos.size();
        for (int i = 0; i < size; i++) {
            Logger.info(TAG, "handleMakeCallContactData size: [" + i + "], contactInfos: " + contactInfos.get(i));
        }
        // 只有一个匹配的联系人，直接跳转
        if (size == 1) {
            handleMakeCallSingleContactName(query, contactInfos.get(0), wakeupSource);
        } else {
            // 多个联系人,根据最近通话记录进行筛选，没有则交给产品处理
            handleMakeCallMultiContactName(query, 0, contactInfos, wakeupSource);
        }
    }

    /**
     * 发送联系人语义给 sdk
     */
    private void sendContactSemantic(String query, ArrayList<ContactInfo> contactInfos, int wakeupSource) {
        // A null or empty list logs a warning and sends nothing. Otherwise the whole list becomes
        // one contacts semantic, and the caller's wakeupSource goes into the SessionContext.
        if (contactInfos == null || contactInfos.isEmpty()) {
            Logger.warn(TAG, "sendSemanticToServer() contactInfos is NULL or EMPTY. contactInfos: " + contactInfos);
            return;
        }
        Logger.debug(TAG, "sendSemanticToServer() called with: contactInfos = [" + contactInfos + "]");
        Semantic semantic = SemanticBuilder.buildContactsSemantic(query, contactInfos);
        AIRecordManager.getInstance().sendSemanticToServer(semantic, new SessionContext(wakeupSource, 0));
    }

    /**
     * 向服务器发送语意
     */
    private void sendSingleContactSemantic(String query, ContactInfo info, int wakeupSource) {
        // Requires a contact with at least one number. The one contact is wrapped in a list so it
        // can use the same SemanticBuilder call as the multi-contact case.
        if (info == null || info.phoneNumbers == null || info.phoneNumbers.size() < 1) {
            Logger.warn(TAG, "sendSemanticToServer() info = " + info);
            return;
        }
        ArrayList<ContactInfo> infos = new ArrayList<>();
        infos.add(info);
        Semantic semantic = SemanticBuilder.buildContactsSemantic(query, infos);
        AIRecordManager.getInstance().sendSemanticToServer(semantic, new SessionContext(wakeupSource, 0));
    }

    /**
     * 处理单轮拨打电话单个联系人姓名数据
     */
    private void handleMakeCallSingleContactName(String query, ContactInfo contactInfo, int wakeupSource) {
        Logger.debug(TAG, "handleMakeCallSingleContactName() called with: contactInfo = [" + contactInfo + "]");
        // A matched contact with no numbers is spoken as not found instead of being sent to the
        // server.
        if (contactInfo.phoneNumbers == null || contactInfo.phoneNumbers.isEmpty()) {
            // 没有号码，播报没有找到该人的号码
            handleContactNotFound(contactInfo.name);
            return;
        }
        // 获取电话个数
        int phoneNumberCount = contactInfo.phoneNumbers.size();
        Logger.debug(TAG, "handleMakeCallSingleContactName() called with: phoneNumberCount = [" + phoneNumberCount + "]");
        // Exactly one number is dialed right away, with no call-log check.
        if (phoneNumberCount == 1) {
            speakAndCall("好的，正在呼叫" + contactInfo.name, contactInfo.phoneNumbers.get(0));
            return;
        }
        // 电话个数大于 1 的处理
        // 根据最近的电话记录筛选，如果有最近记录则直接拨号，没有则交给产品处理
        String numberFromCallLog = CallLogHelper.getNumberByName(contactInfo.name);
        Logger.debug(TAG, "handleMakeCallSingleContactName() called with: numberFromCallLog = [" + numberFromCallLog + "]");
        // With several numbers, the call log's number for this name is dialed only if it exactly
        // equals one of this contact's numbers. For example, a log number "123" and contact
        // numbers ["123", "456"] dial "123", while a log number "789" falls through to the server
        // semantic.
        if (!TextUtils.isEmpty(numberFromCallLog) && containsPhoneNumber(numberFromCallLog, contactInfo)) {
            speakAndCall("好的，正在呼叫" + contactInfo.name, numberFromCallLog);
            return;
        }
        // 单个人多个号码
        handleMakeCallSingleContactMultiPhoneNumber(query, contactInfo, wakeupSource);
    }

    /**
     * 处理单轮拨打电话单个人名拥有多个号码的情况
     */
    private void handleMakeCallSingleContactMultiPhoneNumber(String query, ContactInfo contactInfo, int wakeupSource) {
        Logger.debug(TAG, "handleMakeCallSingleContactMultiPhoneNumber() called with: contactInfo = [" + contactInfo + "]");
        sendSingleContactSemantic(query, contactInfo, wakeupSource);
    }

    /**
     * 处理单轮拨打电话多个联系人姓名数据
     */
    private void handleMakeCallMultiContactName(String query, int count, ArrayList<ContactInfo> contactInfos, int wakeupSource) {
        int size = contactInfos.size();
        for (int i = 0; i < size; i++) {
            Logger.info(TAG, "handleMakeCallMultiContactName size: [" + i + "], contactInfos: " + contactInfos.get(i));
        }

        // 先找到最近的通话记录，判断是否有重复的号码，有则直接拨打电话
        ContactInfo contactInfo = contactInfos.get(0);
        // 根据最近的电话记录筛选，如果有最近记录则直接拨号，没有则交给产品处理
        String numberFromCallLog = CallLogHelper.getNumberByName(contactInfo.name);
        Logger.debug(TAG, "handleMakeCallMultiContactName() called with: personName = [" + contactInfo.name + "], numberFromCallLog = [" + numberFromCallLog + "]");

        // Only the first match's name is looked up in the call log. The found number may belong to
        // any contact in the list, which containsNumber checks, and the spoken reply uses the
        // first contact's name. With no usable log number, the whole list goes to the server.
        if (!TextUtils.isEmpty(numberFromCallLog)) {
            if (containsNumber(numberFromCallLog, contactInfos)) {
                speakAndCall("好的，正在呼叫" + contactInfo.name, numberFromCallLog);
                return;
            }
        }

        // 请求语义服务器
        sendContactSemantic(query, contactInfos, wakeupSource);
    }

    /**
     * Linear scan that stops at the first contact holding the number by exact string equality.
     */
    private boolean containsNumber(String number, ArrayList<ContactInfo> contactInfos) {
        final int size = contactInfos.size();
        for (int i = 0; i < size; i++) {
            if (containsPhoneNumber(number, contactInfos.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 播报号码成功，立即拨打电话
     */
    @Override
    public boolean setSceneOption(int wakeupSource, String sNumber) {
        // Dials directly, with no speech and no SIM check; a null or empty number is ignored. It
        // returns false in every case.
        Logger.info(TAG, "onHandleDoCall sNumber = " + sNumber);
        if (!TextUtils.isEmpty(sNumber)) {
            ContactDialer.dialNumber(sNumber);
        }
        return false;
    }

    /*********************************************************播报通用处理************************************************************/

    private void speak(String text) {
        // speak, speakWithTips and speakAndCall are short forms of speakTextAndDoCall with the
        // omitted arguments set to null.
        speakAndCall(text, null);
    }

    private void speakWithTips(String text, String tips) {
        speakTextAndDoCall(text, tips, null);
    }

    private void speakAndCall(String text, String phoneNumber) {
        speakTextAndDoCall(text, null, phoneNumber);
    }

    private void speakTextAndDoCall(String speakText, String showTipsText, String phoneNumber) {
        Logger.debug(TAG, "speakTextAndDoCall() called with: speakText = [" + speakText + "], showTipsText = [" + showTipsText + "], phoneNumber = [" + phoneNumber + "]");
        // Every spoken reply uses service 12, event type 12000. Each extra is added only when
        // non-empty, so a null phoneNumber gives an event that speaks and carries no number.
        TVSEvent event = new TVSEvent();
        event.serviceId = 12;
        event.eventType = 12000;
        event.extra = new Bundle();
        if (!TextUtils.isEmpty(speakText)) {
            event.extra.putString("EXTRA_KEY_SPEAK_TEXT", speakText);
        }
        if (!TextUtils.isEmpty(showTipsText)) {
            event.extra.putString("key_show_tips_text", showTipsText);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            event.extra.putString("key_call_phone_number", phoneNumber);
        }
        TVSApi.getInstance().sendEvent(event);
    }

    private void sendCallStateChangedEvent(int state, String incomingNumber) {
        Logger.debug(TAG, "sendCallStateChangedEvent() called with: state = [" + state + "], incomingNumber = [" + incomingNumber + "]");
        TVSEvent event = new TVSEvent();
        event.serviceId = 12;
        // Type 12001 separates call-state reports from speech events. Both extras are always put,
        // even when incomingNumber is null or empty.
        event.eventType = 12001;
        event.extra = new Bundle();
        event.extra.putInt("key_call_state", state);
        event.extra.putString("key_call_state_phone_number", incomingNumber);
        TVSApi.getInstance().sendEvent(event);
    }

    /**
     * 当没找到联系人时候
     */
    private void handleContactNotFound(String name) {
        Logger.debug(TAG, "handleContactNotFound() called with: name = [" + name + "]");
        // A null name is rendered as the text "null" by string concatenation.
        speak("好像没有找到" + name + "的号码，请你再确认一下");
    }

    /**
     * 检测联系人是否拥有该号码
     */
    private boolean containsPhoneNumber(String callNumber, ContactInfo contactInfo) {
        // Exact string comparison, so the same number written with spaces or a country prefix does
        // not match. phoneNumbers must be non-null.
        for (String phoneNumber : contactInfo.phoneNumbers) {
            if (phoneNumber.equals(callNumber)) {
                return true;
            }
        }
        return false;
    }

    private int countSameName(ArrayList<ContactInfo> contactInfos) {
        int count = 0;
        // Counts the entries whose name equals the first entry's, counting the first itself; for
        // example, names [A, B, A] give 2. The list must be non-empty, because get(0) is read
        // every time.
        ContactInfo info = contactInfos.get(0);
        count++;
        for (int i = 1; i < contactInfos.size(); i++) {
            if (info.name.equals(contactInfos.get(i).name)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 处理查号联系人姓名数据
     */
    private void handleLookupContactData(ArrayList<ContactInfo> contactInfos) {
        int size = contactInfos.size();
        for (int i = 0; i < size; i++) {
            Logger.info(TAG, "handleLookupContactData size: [" + i + "], contactInfos: " + contactInfos.get(i));
        }
        // 只有一个匹配的联系人，直接跳转到拨打电话界面
        if (size == 1) {
            handleLookupSingleContactName(contactInfos.get(0));
            return;
        }
        // 重名的情况下计数
        int sameNameCount = countSameName(contactInfos);
        Logger.debug(TAG, "handleLookupContactData() called with: sameNameCount = [" + sameNameCount + "]");
        // If the first name appears more than once, all entries with that name are read out
        // together. Otherwise only the first entry is spoken, and matches with other names are not
        // mentioned.
        if (sameNameCount > 1) {
            // 多个联系人拥有相同的姓名，播报多个联系人的号码
            handleLookupMultiContactName(sameNameCount, contactInfos);
        } else {
            // 只有一个唯一的姓名
            handleLookupSingleContactName(contactInfos.get(0));
        }
    }

    /**
     * 处理查号拨打电话多个联系人姓名数据
     */
    private void handleLookupMultiContactName(int sameNameCount, ArrayList<ContactInfo> contactInfos) {
        Logger.debug(TAG, "handleLookupMultiContactName() called with: sameNameCount = [" + sameNameCount + "], contactInfos = [" + contactInfos + "]");
        ArrayList<String> phoneNumbers = new ArrayList<>();
        // This takes every entry named like the first one, wherever it sits in the list. It
        // assumes each one's phoneNumbers is non-null.
        for (int i = 0; i < contactInfos.size(); i++) {
            ContactInfo contactInfo = contactInfos.get(i);
            if (!contactInfos.get(0).name.equals(contactInfo.name)) {
                continue;
            }
            for (int j = 0; j < contactInfo.phoneNumbers.size(); j++) {
                phoneNumbers.add(contactInfo.phoneNumbers.get(j));
            }
        }
        // 报出所有同名联系人的号码
        String personName = contactInfos.get(0).name;
        // The text is built twice: the version with TextFormatter-formatted count and numbers is
        // spoken, and the raw-digit version is shown as tips.
        speakWithTips(buildFoundContactsText(sameNameCount, personName, phoneNumbers, true), buildFoundContactsText(sameNameCount, personName, phoneNumbers, false));
    }

    private String buildFoundContactsText(int sameNameCount, String personName, ArrayList<String> phoneNumbers, boolean ttsText) {
        // 大于 1 个联系人，遍历联系人并获取号码
        StringBuilder stringBuilder = new StringBuilder()
                .append("已找到")
                // 查询几个联系人
                .append(ttsText ? TextFormatter.format(String.valueOf(sameNameCount), (byte) 3) : sameNameCount)
                .append("个叫")
                .append(personName)
                .append("的联系人，")
                // 号码，，，，和，，，，和，，，，和，，，
                .append("号码分别是");
        String seg = "";
        final int size = phoneNumbers.size();
        for (int i = 0; i < size; i++) {
            stringBuilder.append(seg)
                    .append(ttsText ? TextFormatter.format(phoneNumbers.get(i), (byte) 2) : phoneNumbers.get(i));
            // seg is empty before the first number, then "和" before the last number and "、"
            // between the others. Three numbers give n1、n2和n3, two give n1和n2, and one gives just
            // n1.
            seg = ((i == size - 2) ? "和" : "、");
        }
        return stringBuilder.toString();
    }

    /**
     * 处理当联系人姓名数据唯一
     */
    private void handleLookupSingleContactName(ContactInfo contactInfo) {
        Logger.debug(TAG, "handleLookupSingleContactName() called with: contactInfo = [" + contactInfo + "]");
        // 查号
        if (contactInfo.phoneNumbers == null || contactInfo.phoneNumbers.isEmpty()) {
            // 联系人没有号码
            handleContactNotFound(contactInfo.name);
            return;
        }

        // One number is spoken with TextFormatter formatting and shown raw in the tips. More than
        // one goes to handleLookupMultiNumber.
        if (contactInfo.phoneNumbers.size() == 1) {
            // 只有一个号码，播报其号码
            String prefix = contactInfo.name + "的电话是";
            String phoneNumber = contactInfo.phoneNumbers.get(0);
            speakWithTips(prefix + TextFormatter.format(phoneNumber, (byte) 2), prefix + phoneNumber);
            return;
        }

        // 有多个号码，播报多个号码
        handleLookupMultiNumber(contactInfo);
    }

    /**
     * 当联系人拥有多个号码时处理
     */
    private void handleLookupMultiNumber(ContactInfo contactInfo) {
        Logger.debug(TAG, "handleLookupMultiNumber() called with: contactInfo = [" + contactInfo + "]");
        // As with the same-name case, the text is built once formatted for speech and once raw for
        // display.
        speakWithTips(buildPhoneNumbersText(contactInfo, true), buildPhoneNumbersText(contactInfo, false));
    }

    /**
     * Reached only when the contact has at least two numbers. It uses the same separator scheme as
     * buildFoundContactsText; for example, two numbers give "...分别是n1和n2".
     */
    private String buildPhoneNumbersText(ContactInfo contactInfo, boolean ttsText) {
        // 保存号码
        int size = contactInfo.phoneNumbers.size();
        StringBuilder stringBuilder = new StringBuilder()
                // 张三有几个号码
                .append(contactInfo.name)
                .append("有")
                .append(ttsText ? TextFormatter.format(String.valueOf(size), (byte) 3) : size)
                .append("个号码，")
                // 号码，，，，和，，，，和，，，，和，，，
                .append("分别是");
        // 构造需要播报的字符串
        String seg = "";
        for (int i = 0; i < size; i++) {
            stringBuilder.append(seg)
                    .append(ttsText ? TextFormatter.format(contactInfo.phoneNumbers.get(i), (byte) 2) : contactInfo.phoneNumbers.get(i));
            seg = (i == size - 2) ? "和" : "、";
        }
        return stringBuilder.toString();
    }

    private void speakInsertSimCardTip() {
        // Spoken by the redial and single-round call paths when hasSim reports no SIM.
        speak("请插入手机卡后再拨打电话");
    }
}
