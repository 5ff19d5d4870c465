/*
 * A singleton that answers parsed voice requests on behalf of TVSApi, to which init registers it
 * as the SceneFactory. Each create method reads named semantic slots from a ResponseData, decodes
 * slot values with JceCodec, and acts. Those actions are launching an app, dialing or texting a
 * contact, starting map navigation, opening an Android settings page, dismissing a media view, or
 * closing the conversation through the listener. Most methods return an AnswerScene.Result with a
 * reply text, success flag and payload. Call getInstance then init first, since init supplies the
 * context the navigation and settings methods use and queues loading of app data and contacts on a
 * background thread.
 */
package com.tencent.voice.service.layer.app;

import DalvaNix.SemanticSlot;
import DalvaNix.SlotDatetime;
import DalvaNix.SlotEntity;
import DalvaNix.SlotLocation;
import DalvaNix.SlotNumber;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.api.SceneFactory;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.log.MapNavigator;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.scenes.answer.AnswerScene;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;
import com.tencent.voice.service.layer.app.contact.ContactManager;
import com.tencent.voice.service.layer.app.contact.ContactNameCorrector;
import com.tencent.voice.service.layer.app.contact.PatternNameExtractor;
import com.tencent.voice.service.layer.command.ConversationCloseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own Handler.Callback, so messages sent to its private handler come back to
 * handleMessage on the background thread.
 */
public class AppSceneFactory implements Handler.Callback, SceneFactory {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built instance.
     */
    private static volatile AppSceneFactory instance = null;

    /**
     * Application context stored by init; it stays null until init runs.
     */
    private Context context;
    /**
     * Bound to the looper of the APP_DATA_HANDLER thread, so handleMessage runs there rather than
     * on the caller's thread.
     */
    private Handler handler;

    /**
     * Optional target for createHelpScene; it is null until setListener is called.
     */
    private ConversationCloseListener listener;

    /**
     * Starts the background thread before creating the handler, because getLooper needs a started
     * thread to return its looper.
     */
    private AppSceneFactory() {
        HandlerThread thread = new HandlerThread("APP_DATA_HANDLER");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * The first null check skips the lock once the instance exists, and the second inside the lock
     * stops two racing threads from both constructing one.
     */
    public static AppSceneFactory getInstance() {
        if (instance == null) {
            synchronized (AppSceneFactory.class) {
                if (instance == null) {
                    instance = new AppSceneFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * does not hold on to the caller's own context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();

        // Registration happens before loading finishes, so a scene call arriving right after init
        // may run before handleMessage has loaded app data and contacts.
        TVSApi.getInstance().registerSceneFactory(this);

        // Message code 1 is the only code handleMessage handles; it triggers the asynchronous load
        // of app data and then contacts.
        handler.sendEmptyMessage(1);
    }

    /**
     * Launches an app named in the request. It takes the app_name slot when present and otherwise
     * falls back to the whole recognized text. A null input gives a failed result with no text.
     */
    @Override
    public AnswerScene.Result createWakeUpScene(ResponseData input) {
        boolean ret;
        AnswerScene.Result result = new AnswerScene.Result();
        if (input != null) {
            String textResponse = input.getText();
            String appName = null;
            // The loop stops at the first app_name slot even if it cannot be decoded, so a later
            // app_name slot is never consulted.
            for (SemanticSlot slot : input.getSemanticResponse().semantic.slots) {
                if (slot.name.equals("app_name")) {
                    // Slot_struct 1 is paired here with a SlotEntity decode, and only the first
                    // value of the slot is read.
                    if (slot.slot_struct == 1 && slot.values.size() >= 1) {
                        SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                        appName = slotEntity.text;
                    }
                    // only the first app_name slot is used
                    break;
                }
            }

            // True when the slot gave no usable name, for example no app_name slot at all or one
            // with empty text; the flag is also passed on to findApps.
            boolean showInputText = TextUtils.isEmpty(appName);
            if (showInputText) {
                Logger.d("AppOperationApi", "openApp()... appName is null, input =" + textResponse);
                appName = textResponse;
            }

            ArrayList<AppInfo> apps = AppDataManager.getInstance().findApps(appName, showInputText);
            // Success depends only on whether launchFirstOf reports a launch, not on how many apps
            // findApps returned.
            ret = AppDataManager.getInstance().launchFirstOf(apps);
            // On failure the reply says the app was not found and the payload stays unset; on
            // success the matched list becomes the payload.
            if (!ret) {
                result.text = "你好像没有这个应用";
            } else {
                result.payload = apps;
            }
        } else {
            ret = false;
        }
        result.success = ret;

        return result;
    }

    /**
     * Places a phone call. It gathers candidate contacts from the recognized text, the
     * contact_name slot and the phone_num slot, then either dials a single number or returns the
     * candidates with a question asking which one.
     */
    @Override
    public AnswerScene.Result createAsrScene(ResponseData input) {
        boolean ret = false;
        String message = null;
        List<ContactInfo> contactInfos = null;
        ContactManager manager = ContactManager.getInstance();
        AnswerScene.Result result = new AnswerScene.Result();
        if (input != null) {
            String inputContent = input.getText();
            String contactName = null;
            String phoneNum = null;
            // Unlike the app-name loop this one does not break, so a later contact_name or
            // phone_num slot overwrites the value taken from an earlier one.
            for (SemanticSlot slot : input.getSemanticResponse().semantic.slots) {
                //打电话
                if (slot.name.equals("contact_name")) {
                    if (slot.slot_struct == 1 && slot.values.size() >= 1) {
                        SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                        contactName = slotEntity.text;
                    }
                } else if (slot.name.equals("phone_num")) {
                    if (slot.slot_struct == 1 && slot.values.size() >= 1) {
                        SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                        phoneNum = slotEntity.text;
                    }
                }
            }
            // Both branches first search with the whole utterance and the flag false; only when
            // the slot gave a name does an empty result trigger a second search with that name and
            // the flag true. An empty but non-null contactName still takes the else branch.
            if (contactName == null) {
                Logger.i("AppOperationApi", "openPhone()...contactName is null");
                contactInfos = manager.findContacts(inputContent, false);
            } else {
                contactInfos = manager.findContacts(inputContent, false);
                if (contactInfos.size() == 0) {
                    contactInfos = manager.findContacts(contactName, true);
                }
            }

            //从语义中获取电话号码
            if (phoneNum != null && manager.isNumeric(phoneNum)) {
                // A spoken number becomes its own candidate, named by reverse lookup with
                // getNameByNumber and holding just that number.
                ContactInfo info = new ContactInfo();
                info.name = manager.getNameByNumber(phoneNum);
                ArrayList<String> list = new ArrayList<>();
                list.add(phoneNum);
                info.phoneNumbers = list;

                // Starts as true and becomes false when some candidate has the same name and holds
                // the same number. For example, with a candidate named A holding numbers N1 and N2
                // and a spoken N2 that looks up to A, nothing is added. If the lookup name is
                // null, equals never matches and the number is appended as a separate entry.
                boolean isContainsInfo = true;

                for (ContactInfo temp : contactInfos) {
                    if (temp.name.equals(info.name)) {
                        for (String numTemp : temp.phoneNumbers) {
                            if (numTemp.equals(phoneNum)) {
                                isContainsInfo = false;
                            }
                        }
                    }
                }
                if (isContainsInfo) {
                    contactInfos.add(info);
                }
            }

            // A last attempt when nothing matched: the raw utterance goes through correctName,
            // then extractName, and the extracted name is searched with the flag true.
            if (contactInfos.size() == 0) {
                contactName = PatternNameExtractor.extractName(ContactNameCorrector.getInstance().correctName(inputContent));
                contactInfos = manager.findContacts(contactName, true);
            }

            int contactInfoNum = contactInfos != null ? contactInfos.size() : 0;//无匹配联系人
            // With no candidates the reply reports that the contact was not found, and success
            // stays false.
            if (contactInfoNum == 0) {
                message = "抱歉,没有找到这个联系人！";
            } else {
                int personsNum = contactInfos.size();
                // One contact with several numbers means asking which number; several contacts
                // means asking which person. In both cases nothing is dialed yet.
                if (personsNum == 1 && contactInfos.get(0).phoneNumbers.size() > 1) {
                    message = "您要拨打\"" + contactInfos.get(0).name + "\"的哪个号码?";
                    ret = true;
                } else if (personsNum > 1) {
                    message = "您要打电话给哪位？";
                } else {
                    // Reached with exactly one contact holding zero or one numbers; it dials only
                    // when there is exactly one number and containsMultiByte reports false for it.
                    // In that case message stays null, so the result carries no reply text.
                    if (personsNum == 1 && contactInfos.get(0).phoneNumbers.size() == 1 && !manager.containsMultiByte(contactInfos.get(0).phoneNumbers.get(0))) {
                        manager.dialPhone(contactInfos.get(0).phoneNumbers.get(0));
                    }
                }
                // Any non-empty candidate list counts as success, whether a call was placed or a
                // follow-up question was asked, and the full list goes out as the payload.
                ret = true;
                result.payload = contactInfos;
            }
        }

        result.success = ret;
        result.text = message;

        return result;
    }

    /**
     * Sends a text message, resolving the recipient the same way the call flow does: whole
     * utterance, then contact_name slot, then phone_num slot, then a corrected-name fallback. It
     * differs from the call flow in some empty-string checks and in calling sendSms instead of
     * dialing.
     */
    @Override
    public AnswerScene.Result createNluScene(ResponseData input) {
        boolean ret = false;
        String message = null;
        AnswerScene.Result result = new AnswerScene.Result();
        if (input != null) {
            List<ContactInfo> contactInfos = null;
            ContactManager manager = ContactManager.getInstance();
            String inputContent = input.getText();
            String contactName = null;
            String phoneNum = null;
            // Later contact_name or phone_num slots overwrite earlier ones, as in the call flow.
            for (SemanticSlot slot : input.getSemanticResponse().semantic.slots) {
                //发短信
                if (slot.name.equals("contact_name")) {
                    if (slot.slot_struct == 1 && slot.values.size() >= 1) {
                        SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                        contactName = slotEntity.text;
                    }
                } else if (slot.name.equals("phone_num")) {
                    if (slot.slot_struct == 1 && slot.values.size() >= 1) {
                        SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                        phoneNum = slotEntity.text;
                    }
                }
            }
            Logger.i("AppOperationApi", "openSMS()...inputContent：" + inputContent);
            Logger.i("AppOperationApi", "contactName：" + contactName);
            // TextUtils.isEmpty treats an empty name like a missing one, whereas the call flow
            // checks only for null, so here an empty contact_name never triggers the retry by
            // name.
            if (TextUtils.isEmpty(contactName)) {
                Logger.i("AppOperationApi", "openSMS()...contact_name is null");
                contactInfos = manager.findContacts(inputContent, false);
            } else {
                contactInfos = manager.findContacts(inputContent, false);
                Logger.i("AppOperationApi", "contactInfos：" + contactInfos.size());
                if (contactInfos.size() == 0) {
                    contactInfos = manager.findContacts(contactName, true);
                    Logger.i("AppOperationApi", "contactInfos：" + contactInfos.size());
                }
            }

            //从语义中获取电话号码
            if (!TextUtils.isEmpty(phoneNum)) {
                // An empty phone_num is skipped before isNumeric is asked; the duplicate check
                // below then works exactly as in the call flow.
                if (manager.isNumeric(phoneNum)) {
                    ContactInfo info = new ContactInfo();
                    info.name = manager.getNameByNumber(phoneNum);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(phoneNum);
                    info.phoneNumbers = list;

                    boolean isContainsInfo = true;

                    for (ContactInfo temp : contactInfos) {
                        if (temp.name.equals(info.name)) {
                            for (String numTemp : temp.phoneNumbers) {
                                if (numTemp.equals(phoneNum)) {
                                    isContainsInfo = false;
                                }
                            }
                        }
                    }
                    if (isContainsInfo) {
                        contactInfos.add(info);
                    }
                }
            }

            // Reuses the same correctName and extractName chain as the call flow, logging the
            // corrected text before the search.
            if (contactInfos.size() == 0) {
                // Here the fallback corrects the raw utterance, as the call flow does, since on
                // this path contactName is empty or matched nobody.
                String temp1 = ContactNameCorrector.getInstance().correctName(inputContent);
                Logger.i("AppOperationApi", "contactName：" + temp1);
                contactInfos = manager.findContacts(PatternNameExtractor.extractName(temp1), true);
            }

            int contactInfoNum = contactInfos != null ? contactInfos.size() : 0;//无匹配联系人
            if (contactInfoNum == 0) {
                message = "抱歉,没有找到这个联系人！";
            } else {
                int personsNum = contactInfos.size();
                // The questions for several numbers or several people mirror the call flow, and
                // each branch sets success itself.
                if (personsNum == 1 && contactInfos.get(0).phoneNumbers.size() > 1) {
                    message = "您要给\"" + contactInfos.get(0).name + "\"的哪个号码发短信?";
                    ret = true;
                } else if (personsNum > 1) {
                    message = "您要发短信给哪位？";
                    ret = true;
                } else {
                    // With one contact and one number free of multibyte characters, sendSms is
                    // called with that number and null as its second argument, and the reply text
                    // stays null.
                    if (personsNum == 1 && contactInfos.get(0).phoneNumbers.size() == 1 && !manager.containsMultiByte(contactInfos.get(0).phoneNumbers.get(0))) {
                        manager.sendSms(contactInfos.get(0).phoneNumbers.get(0), null);
                    }
                    ret = true;
                }
                result.payload = contactInfos;
            }
        }

        result.success = ret;
        result.text = message;

        return result;
    }

    /**
     * Starts map navigation to the destination slot's text and always reports success, returning
     * the destination as the payload. The input must not be null here, since its slots are read
     * without a check.
     */
    @Override
    public AnswerScene.Result createTtsScene(ResponseData input) {
        AnswerScene.Result result = new AnswerScene.Result();
        String desPlace = "";
        // The loop stops at the first destination slot. With no decodable destination, desPlace
        // stays as its empty initial value.
        for (SemanticSlot slot : input.getSemanticResponse().semantic.slots) {
            if (slot.name.equals("destination")) {
                if (slot.slot_struct == 1 && slot.values.size() >= 1) {
                    SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                    desPlace = slotEntity.text;
                }
                // only the first destination slot is used
                break;
            }
        }
        // Uses the context stored by init, so this scene depends on init having run.
        MapNavigator.navigateTo(context, desPlace);
        result.success = true;
        result.text = "好的，正在为你规划路线";
        result.payload = desPlace;

        return result;
    }

    /**
     * Copies slot data into result fields without performing any action: the location slot's
     * original text goes into name, the label text into type, the number slot's number_type into
     * code, and the datetime slot's date into extra.
     */
    @Override
    public AnswerScene.Result createMusicScene(ResponseData input) {
        ArrayList<SemanticSlot> slots = input.getSemanticResponse().semantic.slots;
        AnswerScene.Result result = new AnswerScene.Result();
        // Every slot is examined and nothing breaks out, so a later slot with the same name
        // overwrites the field set by an earlier one.
        for (SemanticSlot slot : slots) {
            if (slot.name.equals("location")) {
                if (slot.slot_struct == 2 && slot.values.size() >= 1) {
                    SlotLocation slotLoc = JceCodec.decode(SlotLocation.class, slot.values.get(0));
                    result.name = slotLoc.original_text;
                }
            }
            if(slot.name.equals("label")){
                if (slot.slot_struct == 1 && slot.values.size() >= 1) {
                    SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                    result.type =  slotEntity.text;
                }
            }
            // This log runs once per slot, so it shows the label value as it stands after each
            // slot is processed.
            Log.d("AppOperationApi", "result.label:" + result.type);

            // Slot_struct 3 is paired with a SlotNumber decode here, and slot_struct 0 with a
            // SlotDatetime decode below; a slot with a different struct is ignored.
            if (slot.name.equals("number")) {
                if (slot.slot_struct == 3 && slot.values.size() >= 1) {
                    SlotNumber slotNumber = JceCodec.decode(SlotNumber.class, slot.values.get(0));
                    result.code = slotNumber.number_type;
                }
            }

            if (slot.name.equals("datetime")) {
                if (slot.slot_struct == 0 && slot.values.size() >= 1) {
                    SlotDatetime slotDatetime = JceCodec.decode(SlotDatetime.class, slot.values.get(0));
                    result.extra = slotDatetime.datetime.date;
                }
            }
        }

        return result;
    }

    /**
     * Opens the Android settings screen named by the sys_setting_pages slot and replies that it is
     * being opened.
     */
    @Override
    public AnswerScene.Result createTranslateScene(ResponseData input) {
        ArrayList<SemanticSlot> slots = input.getSemanticResponse().semantic.slots;

        AnswerScene.Result result = new AnswerScene.Result();
        // With several sys_setting_pages slots the last decodable one wins, since type is
        // overwritten on each match.
        for (SemanticSlot slot : slots) {
            //打开系统设置
            if (slot.name.equals("sys_setting_pages")) {
                if (slot.slot_struct == 1 && slot.values.size() >= 1) {
                    SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                    result.type = slotEntity.text;
                }
            }
        }
        // No page name means no activity is started and the result has no text.
        if(!TextUtils.isEmpty(result.type)){
            Intent wifiIntent;
            // Each case maps one exact page label to a Settings action. A label matching no case
            // starts nothing, yet the reply below is still built from it.
            switch (result.type) {
                case "Wifi列表设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // context comes from init; calling before init fails here. Starting an
                    // activity from the application context outside an activity needs
                    // FLAG_ACTIVITY_NEW_TASK, which each intent here sets.
                    context.startActivity(wifiIntent);
                    break;
                case "IP设定" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_IP_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "显示设置选择网络运营商" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_NETWORK_OPERATOR_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "显示NFC共享设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_NFCSHARING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "显示NFC设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "APN设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_APN_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "快速启动设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_QUICK_LAUNCH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "账户同步" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "备份和重置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_PRIVACY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "日期时间设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "搜索设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_SEARCH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "用户字典" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_USER_DICTIONARY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "移动网络设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "所有应用程序" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "添加帐户" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "安全设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "已安装的应用程序列表" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "应用程序列表" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "开发人员选项" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "存储设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "系统的蓝牙设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "语言和输入设备" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "语言选择" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "手机显示" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "位置服务" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "声音设置" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                case "手机状态" :
                    wifiIntent = new Intent(android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                    break;
                default:
                    break;
            }
            // The reply is set for every non-empty label, recognized or not; success is never
            // assigned in this method.
            result.text = "好的，正在打开" + result.type;
        }

        return result;
    }

    /**
     * Schedules a single dismissal of the media detail view and returns null instead of a Result.
     */
    @Override
    public AnswerScene.Result createChatScene(ResponseData input) {
        // A new Timer is created on each call. Its task runs once, about 200 ms later, on the
        // timer's own thread rather than the caller's.
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MediaNavigator.dismissMediaDetail();
            }
        }, 200);
        return null;
    }

    /**
     * Asks the listener to close the conversation and returns null instead of a Result.
     */
    @Override
    public AnswerScene.Result createHelpScene(ResponseData input) {
        // Skipped when setListener was never called, so the call then has no effect.
        if (listener != null) {
            listener.closeConversationByMedia();
        }
        return null;
    }

    /**
     * Runs on the APP_DATA_HANDLER thread, so the loading below does not block the caller of init.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // App data is loaded before contacts, and both finish before the handler thread
                // takes its next message.
                AppDataManager.getInstance().loadAppData();
                ContactManager.getInstance().loadContacts();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which on a plain
        // Handler does nothing.
        return false;
    }

    /**
     * Replaces any earlier listener; passing null turns createHelpScene into a no-op.
     */
    public void setListener(ConversationCloseListener listener) {
        this.listener = listener;
    }
}
