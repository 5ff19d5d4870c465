/*
 * Turns a recognized voice command that carries a "name" slot into a task for AssistantService.
 * openScene sets TaskState.WX_SEND_RED_PACAET and closeScene sets TaskState.WX_CALL_ON_VEDIO; each
 * adds the name to AssistantService.pendingNames and launches the external app's launcher
 * activity. init must run first, because it registers this object with TVSApi as the scene
 * provider and stores the Context that both scene methods and the accessibility check use. When
 * the service is not enabled, neither method queues a task, and only openScene opens the system
 * accessibility settings.
 */
package com.tencent.voice.service.layer.accessibility;

import DalvaNix.SemanticSlot;
import DalvaNix.SlotEntity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.api.SceneProvider;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.scenes.common.DefaultScene.Choice;
import com.tencent.voice.service.layer.assistants.AssistantService;

import java.util.List;

/**
 * 自定义技能加载者
 */
public class AssistantSkillHandler implements SceneProvider{
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile AssistantSkillHandler instance;
    /**
     * Set by init and used by both scene methods to read the accessibility settings and start
     * activities, so init has to come before them.
     */
    private Context context;
    public static AssistantSkillHandler getInstance() {
        if (instance == null) {
            synchronized (AssistantSkillHandler.class) {
                if (instance == null) {
                    instance = new AssistantSkillHandler();
                }
            }
        }
        return instance;
    }

    private AssistantSkillHandler() {

    }

    public void init(Context c) {
        TVSApi.getInstance().registerSceneProvider(this);
        context = c;
    }
    // 通过辅助服务在微信中发红包
    @Override
    public Choice openScene(ResponseData responseData) {
        // The Choice is returned without setting selected when the data is null or no name is
        // found.
        Choice choice = new Choice();
        if (responseData == null) return choice;
        String strName = "";
        // 获取槽位信息
        List<SemanticSlot> slots = responseData.getSemanticResponse().semantic.slots;
        // Every slot is scanned and a later matching slot overwrites an earlier one, so the last
        // match wins; only slots with slot_struct 1 and at least one value are decoded, and only
        // their first value is used.
        for (SemanticSlot s : slots) {
            if (s.name.equals("name") && s.slot_struct == 1 && s.values.size() >= 1) {
                SlotEntity en = JceCodec.decode(SlotEntity.class, s.values.get(0));
                strName = en.text;
            }
        }
        // An empty strName covers both cases: no matching slot, and a decoded entity whose text is
        // empty.
        if (TextUtils.isEmpty(strName)) return choice;
        // 友好提示
        choice.selected = true;
        if (isAccessibilityEnabled(context) == true) {
            choice.label = "好的";
            // The shared static task and the queued name are set before startActivity, so both are
            // already in place when the launched app comes up.
            AssistantService.currentTask = AssistantService.TaskState.WX_SEND_RED_PACAET;
            AssistantService.pendingNames.add(strName);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            Intent intent = new Intent();
            intent.setComponent(cn);
            // The stored Context may not be an Activity, and starting an activity from such a
            // Context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            choice.label = "辅助模式未打开，请前往辅助设置中打开星语助手辅助操作";
            // Opens the system accessibility settings screen so the user can turn the service on.
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return choice;
    }

    private boolean isAccessibilityEnabled(Context context) {
        // Builds the package/class form used in ENABLED_ACCESSIBILITY_SERVICES; for example,
        // package "a.b" and class "a.b.S" give "a.b/a.b.S".
        String serviceName = context.getPackageName() + "/" + AssistantService.class.getCanonicalName();
        // Stays 0 when the setting is missing, which counts as disabled.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        boolean accessibilityFound = false;
        // The colon-separated list of enabled services is read only when the global switch is 1;
        // each entry is compared case-insensitively with serviceName, and the first match returns
        // true.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(serviceName)) {
                        return true;
                    }
                }
            }
        }
        // Reached only when nothing matched, so this is always false.
        return accessibilityFound;
    }

    // 通过辅助服务在微信中发起视频通话
    @Override
    public Choice closeScene(ResponseData responseData) {
        // Parses slots and checks the name exactly as openScene does; when accessibility is off it
        // only sets the label and starts no activity.
        Choice choice = new Choice();
        if (responseData == null) return choice;
        String strName = "";
        // 获取槽位信息
        List<SemanticSlot> slots = responseData.getSemanticResponse().semantic.slots;
        for (SemanticSlot s : slots) {
            if (s.name.equals("name") && s.slot_struct == 1 && s.values.size() >= 1) {
                SlotEntity en = JceCodec.decode(SlotEntity.class, s.values.get(0));
                strName = en.text;
            }
        }
        if (TextUtils.isEmpty(strName)) return choice;
        // 友好提示
        choice.selected = true;
        if (isAccessibilityEnabled(context) == true) {
            choice.label = "好的";
            AssistantService.currentTask = AssistantService.TaskState.WX_CALL_ON_VEDIO;
            AssistantService.pendingNames.add(strName);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            choice.label = "辅助模式未打开，请前往辅助设置中打开星语助手辅助操作";
        }
        return choice;
    }
}
