/*
 * Fakes the host side of the voice service with one dynamic proxy that implements every listener
 * and handler interface and is registered on TVSApi under each role. Every call the proxy gets
 * becomes an array holding the method name and then the arguments, which is pushed onto a
 * thread-safe queue. next() moves queued calls into the seen list, or advances the main looper's
 * clock when none arrived, so await() and settleCalls() keep the service running while they wait.
 * For two kinds of call the proxy answers with a TVSEvent as the host would, and it returns
 * harmless values so the service can go on. stopAll() ends the running work and drains the calls
 * that this causes.
 */
package com.tencent.ai.voiceservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.os.Looper;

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
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.api.ToggleListener;
import com.tencent.ai.voiceservice.scenes.answer.AnswerScene;
import com.tencent.ai.voiceservice.scenes.common.DefaultScene;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the host's listeners of the voice service that the app's start set up (TVSApi.init
 * through SpeechLayerApi.init): every call they get is recorded (method name, then the arguments).
 */
public class VoiceServiceHarness {

    /**
     * Filled from whatever thread calls the proxy; only next() takes from it.
     */
    private final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    /**
     * Calls already taken off the queue but not yet handed out by await(). Every access holds this
     * list's own monitor.
     */
    private final List<Object[]> seen = new ArrayList<>();
    /** Whether the host reports each text spoken as soon as it is given it. */
    public volatile boolean speechEnds = true;

    public VoiceServiceHarness() {
        Application app = RuntimeEnvironment.getApplication();
        TVSApi api = TVSApi.getInstance();
        // One object serves all sixteen interfaces, so every host call, whatever its role, lands
        // in the same queue.
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{
                AudioListener.class, SceneController.class, StatusListener.class, ConfigListener.class,
                SceneRegistry.class, ContextListener.class, SceneFactory.class, SceneProvider.class,
                ControlListener.class, SessionListener.class, CompletionListener.class, ToggleListener.class,
                ServiceCallback.class, ActionHandler.class, IntentHandler.class, ResultProvider.class},
                (proxy, method, args) -> {
                    // Slot 0 holds the method name and slot i+1 holds argument i. A call
                    // onTextAudio(a, id, text) becomes {"onTextAudio", a, id, text}, which is why
                    // tests read the spoken text at index 3. For a call with no arguments the
                    // proxy sees args as null, so the array has one slot.
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    calls.add(call);
                    if (speechEnds && "onTextAudio".equals(call[0])) {
                        // The host says at once that it has spoken the text.
                        TVSEvent done = new TVSEvent();
                        done.serviceId = 2;
                        done.eventType = 2001;
                        // The second argument of onTextAudio is the message id; sending it back
                        // ties the reply to that speech.
                        done.messageId = (Long) args[1];
                        TVSApi.getInstance().sendEvent(done);
                    } else if ("onPrepareAudio".equals(call[0])) {
                        // The host's player says it has started the media it was given.
                        TVSEvent started = new TVSEvent();
                        started.serviceId = 4;
                        started.eventType = 4001;
                        // For onPrepareAudio the id is the first argument and the second is a
                        // string tag, which is returned under "key_tag".
                        started.messageId = (Long) args[0];
                        started.extra = new Bundle();
                        started.extra.putString("key_tag", (String) args[1]);
                        TVSApi.getInstance().sendEvent(started);
                    }
                    // A proxy that returns null from a method with a primitive return type throws
                    // NullPointerException, so boolean, long and int get false or zero. Other
                    // object types get null unless they are listed below.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    } else if (type == long.class) {
                        return 0L;
                    } else if (type == int.class) {
                        return 0;
                    } else if (type == AnswerScene.Result.class) {
                        // Scenes that ask the host for a result get a fixed reply whose payload is
                        // the name of the method asked, so a test can tell which query produced
                        // it.
                        AnswerScene.Result result = new AnswerScene.Result();
                        result.text = "好的";
                        result.payload = method.getName();
                        return result;
                    } else if (type == DefaultScene.Choice.class) {
                        return new DefaultScene.Choice();
                    }
                    return null;
                });
        // Registered under each role separately; the cast only selects which interface of the
        // proxy the setter receives.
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
        // What an earlier test left running (a recognition, a speech) is stopped first.
        try {
            // Runs after registration so the events and cancels it sends reach these listeners.
            // Its InterruptedException is turned into an AssertionError so the constructor need
            // not declare it.
            stopAll();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        synchronized (seen) {
            // Drops the calls the cleanup produced, so await() in the new test sees only that
            // test's calls.
            seen.clear();
        }
    }

    /**
     * Ends what runs as the host, the user and the app do: the host reports each job it was given
     * done (call ended, volume set, translation, headset control and reminder over), the user says
     * stop, then the app's cancel stops recognition and speech; waits for quiet.
     */
    public void stopAll() throws InterruptedException {
        // Pairs of service id and event type, sent in this order. Every event carries the idle
        // call state in its extra, whatever the service.
        int[][] done = {{12, 12001}, {5, 5004}, {17, 17000}, {16, 16000}, {3, 3000}};
        for (int[] serviceEvent : done) {
            TVSEvent event = new TVSEvent();
            event.serviceId = serviceEvent[0];
            event.eventType = serviceEvent[1];
            event.extra = new Bundle();
            event.extra.putInt("key_call_state", TelephonyManager.CALL_STATE_IDLE);
            TVSApi.getInstance().sendEvent(event);
        }
        // The user's "stop" ends any playback.
        com.tencent.ai.voiceservice.scenes.SceneController scenes =
                com.tencent.ai.voiceservice.scenes.SceneController.getInstance();
        // Goes through the scene controller as a parsed semantic answer rather than as a TVSApi
        // event.
        scenes.processScene(scenes.parseResponse("{\"rc\":0,\"service\":\"globalctrl\",\"operation\":\"stop\","
                + "\"session\":true,\"content_type\":3}", false), false);
        TVSApi.getInstance().cancelAll();
        TVSApi.getInstance().stopListening();
        // Waits until 300 ms pass with no host call, so replies to the cancels are drained before
        // the caller goes on. Those calls stay in seen until the constructor clears them or
        // await() takes them.
        settleCalls();
    }

    /**
     * Waits up to 20 s, letting the main looper and the clock run, for the host to be called with
     * this method, and gives that call (each call is given once).
     */
    public Object[] await(String method) throws InterruptedException {
        // The limit is wall-clock time; the looper's clock is advanced separately, by 20 ms for
        // each idle round in next().
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            synchronized (seen) {
                // Older calls are searched first, so of two matching calls the earlier one is
                // returned. Removing it inside the loop does not disturb the iteration, because
                // the method returns at once.
                for (Object[] call : seen) {
                    if (method.equals(call[0])) {
                        seen.remove(call);
                        return call;
                    }
                }
            }
            // Takes at most one new call, or idles the looper, before searching again.
            next();
        }
        throw new AssertionError("host not called with " + method);
    }

    /** The calls the host got, once nothing more comes for 300 ms. */
    public List<Object[]> settleCalls() throws InterruptedException {
        // Each call that arrives moves the quiet deadline 300 ms further on, so the method returns
        // only after a 300 ms gap with no call.
        long quietUntil = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < quietUntil) {
            if (next() != null) {
                quietUntil = System.currentTimeMillis() + 300;
            }
        }
        synchronized (seen) {
            // Returns a copy, so the caller's list stays fixed while later calls arrive or await()
            // removes entries.
            return new ArrayList<>(seen);
        }
    }

    private Object[] next() throws InterruptedException {
        // Waits up to 20 ms of real time. When nothing came, the main looper runs its pending work
        // and 20 ms of its clock, so delayed tasks posted by the service can fire.
        Object[] call = calls.poll(20, TimeUnit.MILLISECONDS);
        if (call == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } else {
            synchronized (seen) {
                seen.add(call);
            }
        }
        return call;
    }
}
