package com.tencent.ai.voiceservice;

import android.app.Application;

import com.tencent.ai.voiceservice.api.ActionHandler;
import com.tencent.ai.voiceservice.api.AudioListener;
import com.tencent.ai.voiceservice.api.CompletionListener;
import com.tencent.ai.voiceservice.api.ConfigListener;
import com.tencent.ai.voiceservice.api.ContextListener;
import com.tencent.ai.voiceservice.api.ControlListener;
import com.tencent.ai.voiceservice.api.IntentHandler;
import com.tencent.ai.voiceservice.api.ResultProvider;
import com.tencent.ai.voiceservice.api.SceneController;
import com.tencent.ai.voiceservice.api.SceneFactory;
import com.tencent.ai.voiceservice.api.SceneProvider;
import com.tencent.ai.voiceservice.api.SceneRegistry;
import com.tencent.ai.voiceservice.api.ServiceCallback;
import com.tencent.ai.voiceservice.api.SessionListener;
import com.tencent.ai.voiceservice.api.StatusListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.ToggleListener;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.scenes.answer.AnswerScene;
import com.tencent.ai.voiceservice.scenes.common.DefaultScene;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the voice service as the app does (TVSApi.init) and stands in for the host's listeners:
 * every call they get is recorded as "method:first argument".
 */
public class VoiceServiceHarness {

    public final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    public VoiceServiceHarness() {
        Application app = RuntimeEnvironment.getApplication();
        TVSApi api = TVSApi.getInstance();
        api.init(app, "test");
        AppContext.setContext(app);
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{
                AudioListener.class, SceneController.class, StatusListener.class, ConfigListener.class,
                SceneRegistry.class, ContextListener.class, SceneFactory.class, SceneProvider.class,
                ControlListener.class, SessionListener.class, CompletionListener.class, ToggleListener.class,
                ServiceCallback.class, ActionHandler.class, IntentHandler.class, ResultProvider.class},
                (proxy, method, args) -> {
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    calls.add(call);
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    } else if (type == long.class) {
                        return 0L;
                    } else if (type == int.class) {
                        return 0;
                    } else if (type == AnswerScene.Result.class) {
                        return new AnswerScene.Result();
                    } else if (type == DefaultScene.Choice.class) {
                        return new DefaultScene.Choice();
                    }
                    return null;
                });
        api.registerAudioListener((AudioListener) host);
        api.registerSceneController((SceneController) host);
        api.registerStatusListener((StatusListener) host);
        api.registerConfigListener((ConfigListener) host);
        api.setSceneRegistry((SceneRegistry) host);
        api.registerContextListener((ContextListener) host);
        api.registerSceneFactory((SceneFactory) host);
        api.registerSceneProvider((SceneProvider) host);
        api.registerControlListener((ControlListener) host);
        api.registerSessionCallback((SessionListener) host);
        api.registerCompletionListener((CompletionListener) host);
        api.registerToggleListener((ToggleListener) host);
        api.registerSessionListener((ServiceCallback) host);
        api.setActionHandler((ActionHandler) host);
        api.setIntentHandler((IntentHandler) host);
        api.registerResultProvider((ResultProvider) host);
    }

    /** Waits up to 5 s for the host to be called with this method; the calls before it are dropped. */
    public Object[] await(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        Object[] call;
        while ((call = calls.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (method.equals(call[0])) {
                return call;
            }
        }
        throw new AssertionError("host not called with " + method);
    }

    /** The calls made until nothing comes for 300 ms. */
    public List<Object[]> drain() throws InterruptedException {
        List<Object[]> list = new ArrayList<>();
        Object[] call;
        while ((call = calls.poll(300, TimeUnit.MILLISECONDS)) != null) {
            list.add(call);
        }
        return list;
    }
}
