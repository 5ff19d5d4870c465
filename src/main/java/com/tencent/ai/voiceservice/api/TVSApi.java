/*
 * Acts as the entry point into the voice service: a lazily created singleton that, on its first
 * init, stores the context and app key in AppContext and builds a table of service modules keyed
 * by small integers. It wraps that table in one ServiceController and points every module and the
 * scenes.SceneController at it. Commands, events and speech then go to that controller, while each
 * register or set method looks a module up by its fixed key and hands the caller's listener to it.
 * Before init, calls that need a module or the controller only log, do nothing, or return null or
 * 0.
 */
package com.tencent.ai.voiceservice.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.FlagCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.core.control.ServiceController;
import com.tencent.ai.voiceservice.service.ApService;
import com.tencent.ai.voiceservice.service.BreakService;
import com.tencent.ai.voiceservice.service.CCService;
import com.tencent.ai.voiceservice.service.DSService;
import com.tencent.ai.voiceservice.service.DefaultService;
import com.tencent.ai.voiceservice.service.HeadsetControlService;
import com.tencent.ai.voiceservice.service.IdleService;
import com.tencent.ai.voiceservice.service.OpenAppService;
import com.tencent.ai.voiceservice.service.PhoneCallService;
import com.tencent.ai.voiceservice.service.QQMusicService;
import com.tencent.ai.voiceservice.service.ReminderService;
import com.tencent.ai.voiceservice.service.ServiceBase;
import com.tencent.ai.voiceservice.service.SrService;
import com.tencent.ai.voiceservice.service.TextInputService;
import com.tencent.ai.voiceservice.service.TranslateService;
import com.tencent.ai.voiceservice.service.UIService;
import com.tencent.ai.voiceservice.service.VpService;
import com.tencent.ai.voiceservice.service.WechatService;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.ui.event.UIEventConfig;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.ui.event.VoiceUIService;
import com.tencent.ai.voiceservice.tts.ErrorReporter;
import com.tencent.ai.voiceservice.tts.UICallbackManager;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.List;
import java.util.Map;

/**
 * TVS外层接口类，定义TVS对外提供的功能接口
 * com.tencent.ai.voiceservice.api.TVSApi.java
 */

public class TVSApi {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile TVSApi sInstance = null;
    /**
     * The register methods and findEntries depend on the exact key each module gets in init; for
     * example, key 4 must hold ApService or findEntries returns null. The table stays empty until
     * init.
     */
    private SparseArray<ServiceBase> modules = new SparseArray<>();
    /**
     * Set only after modules and controller are built, so any later init call is skipped.
     */
    private boolean initialized = false;
    /**
     * Assigned only inside init, so it is null before init; each routing method checks it and
     * otherwise drops the call.
     */
    private ServiceController serviceController;

    private TVSApi() {
        Logger.debug("TVSApi", "constructor");
    }

    /**
     * The outer check skips locking once the instance exists; the inner check, under the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static TVSApi getInstance() {
        if (sInstance == null) {
            synchronized (TVSApi.class) {
                if (sInstance == null) {
                    sInstance = new TVSApi();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String appKey) {
        // Runs once: later calls, even with another context or app key, leave AppContext and the
        // modules unchanged.
        if (!initialized) {
            Logger.debug("TVSApi", "init.");
            AppContext.setContext(context);
            AppContext.setAppKey(appKey);
            // init modules
            modules.put(4, new ApService());
            // Keys 7 and 8 stay empty, so get on them returns null. CCService is added last under
            // 18, but SparseArray keeps its keys sorted, so iteration order does not depend on
            // insertion order.
            modules.put(3, new ReminderService());
            modules.put(1, new SrService());
            modules.put(2, new VpService());
            modules.put(5, new DSService());
            modules.put(6, new UIService());
            modules.put(13, new QQMusicService());
            modules.put(10, new VoiceUIService());
            modules.put(9, new IdleService());
            modules.put(11, new BreakService());
            modules.put(12, new PhoneCallService());
            modules.put(14, new TextInputService());
            modules.put(15, new OpenAppService());
            modules.put(16, new HeadsetControlService());
            modules.put(17, new TranslateService());
            modules.put(19, new WechatService());
            modules.put(20, new DefaultService());
            modules.put(18, new CCService());

            // init engine
            serviceController = new ServiceController(modules);
            // register listener
            for (int i = 0; i < modules.size(); i++) {
                // The controller is built from the complete table before this loop, then set as
                // each module's listener; keyAt walks keys in ascending order: 1, 2, 3, 4, 5, 6,
                // 9, 10 and so on up to 20.
                int key = modules.keyAt(i);
                modules.get(key).setListener(serviceController);
            }
            // The scene controller gets the same engine, so scenes and modules share one
            // ServiceController.
            com.tencent.ai.voiceservice.scenes.SceneController.getInstance().setEngine(serviceController);
            // Set only after every step above, so sendCommandChecked accepts commands only once
            // modules, controller and listeners are wired.
            initialized = true;
            Logger.debug("TVSApi", "init finished.");
        }
    }

    /**
     * 事件通道，上层模块通过此接口向下层通知事件
     *
     * @param event
     */
    public void sendEvent(TVSEvent event) {
        // Does not return: it logs, then forwarding still depends on serviceController, which is
        // null before init, so an early event is logged and dropped.
        if (!initialized) {
            Logger.error("TVSApi", "sendEvent TVS is not initialized!");
        }
        if (serviceController != null) {
            serviceController.sendEvent(event);
        }
    }

    /**
     * 命令通道，上层模块通过此接口向下层发送命令
     */
    public void sendCommand(Command command) {
        if (serviceController == null) {
            Logger.warn("TVSApi", "sendCommand() mServiceController is NULL");
        } else {
            // A null command is dropped without a log; otherwise it is wrapped in a one-item
            // BatchCommand with both constructor arguments null and sent through
            // addExecutiveCommand, like sendCommands.
            if (command != null) {
                BatchCommand batchCommand = new BatchCommand(null, null);
                batchCommand.addCommand(command);
                serviceController.addExecutiveCommand(batchCommand);
            }
        }
    }

    /**
     * 批量命令通道，上层模块通过此接口向下层发送命令
     */
    public void sendCommands(List<Command> commandBaseList) {
        if (serviceController == null) {
            Logger.warn("TVSApi", "sendCommands() mServiceController is NULL");
        } else {
            // Null or empty lists are dropped silently, so no empty batch is sent from here; all
            // commands of one list share a single BatchCommand.
            if (commandBaseList != null && !commandBaseList.isEmpty()) {
                BatchCommand batchCommand = new BatchCommand(null, null);
                batchCommand.addCommands(commandBaseList);
                serviceController.addExecutiveCommand(batchCommand);
            }
        }
    }

    /**
     * 命令通道，上层模块通过此接口向下层发送命令
     */
    public void sendCommandChecked(Command command) {
        // Unlike sendCommand, this logs the not-initialized and null cases as errors and passes
        // the command straight to executeCommand without a BatchCommand.
        if (!initialized) {
            Logger.error("TVSApi", "sendCommand TVS is not initialized!");
        } else if (command == null) {
            Logger.error("TVSApi", "sendCommand command is NULL!");
        } else if (serviceController != null) {
            serviceController.executeCommand(command);
        }
    }

    /**
     * 包装好的说命令通道
     *
     * @param text 说的内容
     */
    public void speak(String text) {
        // Null or empty text, or a call before init, is dropped without a log.
        if (!TextUtils.isEmpty(text) && serviceController != null) {
            TextCommand command = new TextCommand();
            command.text = text;
            // The second argument is UIEventType.SPEAKING, where sendCommand and sendCommands pass
            // null.
            BatchCommand batchCommand = new BatchCommand(null, UIEventType.SPEAKING);
            batchCommand.addCommand(command);
            serviceController.addExecutiveCommand(batchCommand);
        }
    }

    /**
     * 注册激活状态回调接口
     */
    public void registerToggleListener(ToggleListener listener) {
        // Key 1 holds SrService after init, so the cast holds; before init get returns null and
        // nothing is registered, without a log.
        ServiceBase srService = modules.get(1);
        if (srService != null) {
            Logger.info("TVSApi", "register:" + listener);
            ((SrService) srService).registerCallback(listener);
        }
    }

    /**
     * 注册播放内容回调接口
     */
    public void registerAudioListener(AudioListener listener) {
        // Goes to VpService at key 2; before init nothing is registered.
        ServiceBase voicePrintService = modules.get(2);
        if (voicePrintService != null) {
            Logger.info("TVSApi", "register:" + listener);
            ((VpService) voicePrintService).setCallback(listener);
        }
    }

    /**
     * 注册会话回调接口
     */
    public void registerSessionListener(ServiceCallback callback) {
        // Goes to ApService at key 4, the module findEntries also asks for players.
        ServiceBase mAppService = modules.get(4);
        if (mAppService != null) {
            Logger.info("TVSApi", "register:" + callback);
            ((ApService) mAppService).registerCallback(callback);
        }
    }

    /**
     * 注册服务
     */
    public void registerStatusListener(StatusListener listener) {
        // Goes to DSService at key 5; before init nothing is registered.
        ServiceBase dsService = modules.get(5);
        if (dsService != null) {
            Logger.info("TVSApi", "register:" + listener);
            ((DSService) dsService).registerCallback(listener);
        }
    }

    /**
     * 注册场景事件
     */
    public void registerSceneController(SceneController controller) {
        // Bypasses modules, so it works before init; the controller is held by the
        // UICallbackManager singleton.
        UICallbackManager.getInstance().registerCallback(controller);
    }

    /**
     * 注册UI回调接口
     */
    public void setActionHandler(ActionHandler listener) {
        // Key 10 takes the ActionHandler here, the IntentHandler in setIntentHandler and the words
        // in setCustomWords, each through its own setter.
        ServiceBase base = modules.get(10);
        if (base != null) {
            VoiceUIService service = (VoiceUIService) base;
            service.setUIListener(listener);
        }
    }

    /**
     * 注册UI回调接口
     */
    public void setIntentHandler(IntentHandler listener) {
        ServiceBase base = modules.get(10);
        if (base != null) {
            VoiceUIService service = (VoiceUIService) base;
            service.setStatusListener(listener);
        }
    }

    /**
     * 注册内容回调接口
     */
    public void registerResultProvider(ResultProvider listener) {
        // Like registerSceneController, stored in a singleton rather than a module, so init is not
        // required.
        ErrorReporter.getInstance().registerCallback(listener);
    }

    /**
     * 注册内容场景回调
     */
    public void setSceneRegistry(SceneRegistry registry) {
        // Goes to PhoneCallService at key 12; ignored before init.
        ServiceBase base = modules.get(12);
        if (base != null) {
            PhoneCallService service = (PhoneCallService) base;
            service.registerCallback(registry);
        }
    }

    /**
     * 注册SessionListener回调接口
     */
    public void registerSessionCallback(SessionListener callback) {
        // QQMusicService at key 13 takes the callback through forwardCommand.
        ServiceBase base = modules.get(13);
        if (base != null) {
            Logger.info("TVSApi", "register:" + callback);
            ((QQMusicService) base).forwardCommand(callback);
        }
    }

    /**
     * 注册SceneFactory回调接口
     */
    public void registerSceneFactory(SceneFactory callback) {
        // Goes to OpenAppService at key 15.
        ServiceBase base = modules.get(15);
        if (base != null) {
            Logger.info("TVSApi", "register:" + callback);
            ((OpenAppService) base).registerCallback(callback);
        }
    }

    /**
     * 注册ControlListener事件回调接口
     */
    public void registerControlListener(ControlListener callback) {
        // Goes to HeadsetControlService at key 16, without a log.
        ServiceBase base = modules.get(16);
        if (base != null) {
            ((HeadsetControlService) base).registerCallback(callback);
        }
    }

    /**
     * 注册ContextListener回调接口
     */
    public void registerContextListener(ContextListener callback) {
        // Goes to TranslateService at key 17 through register.
        ServiceBase base = modules.get(17);
        if (base != null) {
            ((TranslateService) base).register(callback);
        }
    }

    /**
     * 注册ConfigListener回调接口（提醒）
     */
    public void registerConfigListener(ConfigListener callback) {
        // Goes to ReminderService at key 3.
        ServiceBase base = modules.get(3);
        if (base != null) {
            ((ReminderService) base).registerCallback(callback);
        }
    }

    /**
     * 注册CompletionListener回调接口
     */
    public void registerCompletionListener(CompletionListener callback) {
        // Goes to CCService at key 18.
        ServiceBase base = modules.get(18);
        if (base != null) {
            Logger.info("TVSApi", "register:" + callback);
            ((CCService) base).registerCallback(callback);
        }
    }

    /**
     * 注册SceneProvider回调接口
     */
    public void registerSceneProvider(SceneProvider callback) {
        // Goes to WechatService at key 19 through setSceneCallback.
        ServiceBase base = modules.get(19);
        if (base != null) {
            Logger.info("TVSApi", "register:" + callback);
            ((WechatService) base).setSceneCallback(callback);
        }
    }

    /**
     * 设置boolean型配置
     *
     * @param flag  目标配置flag
     * @param value 修改值
     */
    public void setBooleanConfig(String flag, boolean value) {
        // Written straight to AppContext, so it works before init.
        AppContext.setBooleanConfig(flag, value);
    }

    /**
     * 设置int型配置
     *
     * @param flag  目标配置flag
     * @param value 目标配置值
     */
    public void setIntConfig(String flag, int value) {
        AppContext.setIntConfig(flag, value);
    }

    public void setCustomWords(Map<String, UIEventConfig> eventConfigs) {
        // The event config map goes to VoiceUIService at key 10; ignored before init.
        ServiceBase base = modules.get(10);
        if (base != null) {
            VoiceUIService service = (VoiceUIService) base;
            service.setUIEventConfig(eventConfigs);
        }
    }

    /**
     * 取消所有流程
     */
    public void cancelAll() {
        // Action 0 with flagA and flagB set, run directly through executeCommand instead of a
        // batch; dropped before init.
        FlagCommand flagBaseCommand = new FlagCommand();
        flagBaseCommand.action = 0;
        flagBaseCommand.flagB = true;
        flagBaseCommand.flagA = true;
        if (serviceController != null) {
            serviceController.executeCommand(flagBaseCommand);
        }
    }

    /**
     * 停止录音引擎
     */
    public void stopListening() {
        // Action 1 with both flags left at their defaults, also run directly; dropped before init.
        FlagCommand baseCommand = new FlagCommand();
        baseCommand.action = 1;
        if (serviceController != null) {
            serviceController.executeCommand(baseCommand);
        }
    }

    /**
     * 获取音频播放器
     *
     * @return TVSMediaPlayer
     */
    public TVSMediaPlayer findEntries(String appKey) {
        ServiceBase service = modules.get(4);
        // Returns null before init or if key 4 held another type, rather than failing on the cast.
        if (service != null && service instanceof ApService) {
            return ((ApService) service).getOrCreatePlayer(appKey);
        }
        return null;
    }

    /**
     * 获取当前音频播放器列表的所有播放条目数量
     *
     * @return 条目数量
     */
    public int countEntries(String appKey) {
        int count = 0;
        // An empty or null appKey gives 0 without a player lookup, as does a null player or null
        // list; for example, countEntries("") returns 0.
        if (!TextUtils.isEmpty(appKey)) {
            TVSMediaPlayer player = findEntries(appKey);
            if (player != null) {
                List playItems = player.getMediaList();
                if (null != playItems) {
                    count = playItems.size();
                }
            }
        }
        return count;
    }

    public boolean hasNoEntries(String appKey) {
        // Also true for an empty appKey, before init, or when no media list exists, since each of
        // these makes countEntries return 0.
        return countEntries(appKey) == 0;
    }

}
