/*
 * Plays prompt audio for UI events handed over by the voice API and reports back when playback is
 * done. init makes this singleton the API's action handler. In the background it copies the sound
 * assets if needed and parses voiceuiconfig.xml into per-key UIEventConfig entries, which go to
 * setCustomWords on the main thread. handleCommand stores the event and its two URLs, and
 * playSoundAndSpeak plays them one at a time. The shared PlayerListener calls it again after each
 * completion until nothing is left, and then event 10001 is sent.
 */
package com.tencent.voice.service.layer.prompt;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.ActionHandler;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.ui.event.UIEventConfig;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.mediaplayer.BaseMediaPlayer;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.notification.MediaNotification;
import com.tencent.voice.service.layer.notification.MediaServiceReceiver;
import com.tencent.voice.service.layer.utils.AssetCopier;
import com.tencent.voice.service.layer.utils.FileUtil;
import com.tencent.voice.service.layer.utils.StackTraceUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 说明:提示音的播放
 */

public class PromptManager implements ActionHandler {

    private static volatile PromptManager instance;

    /**
     * mCurSoundUrl and mCurSpeakUrl act as a two-step queue. Each is set to null once it is handed
     * to the player, which is how playSoundAndSpeak knows what is still to play.
     */
    private UIEventType mCurUIEvent = null;
    private String mCurSoundUrl = null;
    private String mCurSpeakUrl = null;
    private String mExtraUrl = null;
    private PlayerListener mPlayerListener = new PlayerListener();
    private TVSEvent mTVSEvent = null;
    /**
     * Filled by loadConfig on the background thread and read in onPostExecute on the main thread.
     */
    private Map<String, UIEventConfig> mPromptConfigs = new HashMap<>();
    private Context mContext = null;
    private String soundDir = null;
    private String speakDir = null;
    private MediaServiceReceiver mediaReceiver = new MediaServiceReceiver();

    /**
     * Registers the media notification receiver through AppContext for four notification actions,
     * so it is live from the first getInstance call.
     */
    private PromptManager() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MediaNotification.MEDIA_NOTIFICATION_ACTION_CLOSE);
        intentFilter.addAction(MediaNotification.MEDIA_NOTIFICATION_ACTION_PLAY);
        intentFilter.addAction(MediaNotification.MEDIA_NOTIFICATION_ACTION_NEXT);
        intentFilter.addAction(MediaNotification.MEDIA_NOTIFICATION_ACTION_PREV);
        AppContext.getContext().registerReceiver(mediaReceiver, intentFilter);
    }


    public static PromptManager getInstance() {
        if (instance == null) {
            synchronized (PromptManager.class) {
                if (instance == null) {
                    instance = new PromptManager();
                }
            }
        }
        return instance;
    }

    public void init(Context inContext) {
        Logger.info("VoicePromptManager", "initVoicePromptManager inContext=" + inContext);
        mContext = inContext;

        // Both directories must be set before the background task runs, because loadConfig
        // prefixes every configured file name with them.
        final String sdcaardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        soundDir = sdcaardDir + "/aivoicesound/sound/";
        speakDir = sdcaardDir + "/aivoicesound/speak/";

        // Registers this object as the API's ActionHandler, whose overrides here are handleCommand
        // and setListener.
        TVSApi.getInstance().setActionHandler(this);

        // 后台加载配置，加载完成后在主线程提交
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The sounds voiceuiconfig.xml names come as the "aivoicesound" assets, copied to
                // external storage as the wake-up model's "aifile" assets are.
                if (!FileUtil.fileExists(sdcaardDir + "/aivoicesound")) {
                    AssetCopier.copy(mContext, "aivoicesound", sdcaardDir);
                }
                // The copy finishes before parsing starts. loadConfig itself reads
                // voiceuiconfig.xml from the app's assets, while the paths it builds point at the
                // copied files.
                loadConfig();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after loadConfig has returned. The map is complete, or
                // partial if parsing stopped on a caught exception.
                TVSApi.getInstance().setCustomWords(mPromptConfigs);
            }
        }.execute();
    }


    @Override
    public boolean handleCommand(UIEventType action, String soundUrl, String speakUrl, Bundle extra) {
        // A new command overwrites any pending URLs, so an unfinished chain continues with the new
        // values on its next completion.
        mCurUIEvent = action;
        mCurSoundUrl = soundUrl;
        mCurSpeakUrl = speakUrl;
        // Stays false when action is null; otherwise it is whatever playSoundAndSpeak returns.
        boolean returnValue = false;
        if (mCurUIEvent != null) {
            Logger.info("VoicePromptManager", "onHandlePrompt mCurUIEvent=" + mCurUIEvent.mName + " " + mCurUIEvent.mCode);
            Logger.info("VoicePromptManager", "onHandlePrompt sCurSoundUrl=" + mCurSoundUrl + " sCurSpeakUrl=" + mCurSpeakUrl);
            returnValue = playSoundAndSpeak();
        }
        return returnValue;
    }

    /**
     * Plays the sound URL only while a Bluetooth headset is connected; otherwise it plays the
     * speak URL, and otherwise it sends event 10001. Example with both URLs and a headset: the
     * sound plays first, its completion plays the speak URL, and that completion finds both empty
     * and sends 10001. Without a headset the sound URL is skipped but not cleared, so after the
     * speak URL completes the 10001 branch is taken.
     */
    private boolean playSoundAndSpeak() {
        boolean returnValue = false;
        boolean isBluetoothHeadsetConnected = BluetoothScoManager.getInstance().isHeadsetConnected();
        Logger.debug("VoicePromptManager", "playSoundAndSpeak() called sCurSoundUrl: " + mCurSoundUrl + ", sCurSpeakUrl: " + mCurSpeakUrl + ", isBluetoothHeadsetConnected: " + isBluetoothHeadsetConnected);
        if (!TextUtils.isEmpty(mCurSoundUrl) && isBluetoothHeadsetConnected) {
            Logger.info("VoicePromptManager", "playSoundAndSpeak sCurSoundUrl=" + mCurSoundUrl);
            String tag = "play_prompt";
            // A speech_finish event plays under a distinct player tag.
            if ("speech_finish".equals(mCurUIEvent.mCode)) {
                tag = "play_prompt_FINISH";
            }
            returnValue = VoiceMusicPlayer.getInstance().play(tag, mCurSoundUrl, mPlayerListener);
            // Cleared right after it is handed to the player, so the next call moves on to the
            // speak URL.
            mCurSoundUrl = null;
        } else if (!TextUtils.isEmpty(mCurSpeakUrl)) {
            Logger.info("VoicePromptManager", "playSoundAndSpeak sCurSpeakUrl=" + mCurSpeakUrl);
            returnValue = VoiceMusicPlayer.getInstance().play("play_prompt", mCurSpeakUrl, mPlayerListener);
            mCurSpeakUrl = null;
        } else {
            // Nothing is left to play. Returns false and sends event 10001, the same event
            // setListener sends after stopping a prompt.
            sendEventToTVS(10001);
        }
        return returnValue;
    }

    /**
     * Reuses one TVSEvent object and overwrites its service id 10 and event type on each call. The
     * bundle carries the current event's code under key_event_code.
     */
    private void sendEventToTVS(int inEventType) {
        Logger.info("VoicePromptManager", "sendEventToTVS inEventType=" + inEventType);
        StackTraceUtil.logInvoke("sendEventToTVS");
        if (mTVSEvent == null) {
            mTVSEvent = new TVSEvent();
        }

        mTVSEvent.serviceId = 10;
        mTVSEvent.eventType = inEventType;
        if (mCurUIEvent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_code", mCurUIEvent.mCode);
            mTVSEvent.extra = bundle;
        }
        TVSApi.getInstance().sendEvent(mTVSEvent);
    }

    @Override
    public void setListener(UIEventType action) {
        if (action != null) {
            Logger.info("VoicePromptManager", "stopPrompt uiEvent = " + action + ", mCurUIEvent = " + mCurUIEvent);
            //当前正在播放这条语音，则停止播放
            if (action == mCurUIEvent) {
                VoiceMusicPlayer.getInstance().stop("play_prompt");
                sendEventToTVS(10001);
            }
        }
    }

    /**
     * Pull-parses voiceuiconfig.xml from the assets. A configitem start tag creates a fresh
     * config, the child tags fill it, and the configitem end tag stores it under the last key
     * read. Example: soundurl text wake.mp3 becomes soundDir followed by wake.mp3, and an empty
     * soundurl or speakurl leaves that field unset. A repeated key replaces the earlier entry.
     */
    private void loadConfig() {
        InputStream is = null;
        Logger.debug("VoicePromptManager", "initDeviceUIConig() called");
        String key = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            is = mContext.getResources().getAssets().open("voiceuiconfig.xml");
            if (is == null) {
                return;
            }
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            UIEventConfig config = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                Logger.debug("VoicePromptManager", "eventType=" + eventType + ", tagName =" + tagName);
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        Logger.debug("VoicePromptManager", "name=" + tagName);
                        if ("configitem".equals(tagName)) {
                            config = new UIEventConfig();
                        }
                        if ("key".equals(tagName) && config != null) {
                            // nextText moves the parser to the element's end tag, so the following
                            // next call continues after it.
                            key = parser.nextText();
                        }

                        if ("soundurl".equals(tagName) && config != null) {
                            String soundUrl = parser.nextText();
                            if (!TextUtils.isEmpty(soundUrl)) {
                                config.soundUrl = soundDir + soundUrl;
                            }
                        }
                        if ("speakurl".equals(tagName) && config != null) {
                            String speakUrl = parser.nextText();
                            if (!TextUtils.isEmpty(speakUrl)) {
                                config.speakUrl = speakDir + speakUrl;
                            }
                        }
                        if ("uiPeriod".equals(tagName) && config != null) {
                            String temp = parser.nextText();
                            // The uiPeriod text is parsed as a decimal int.
                            config.uiPeriod = Integer.parseInt(temp);
                        }
                        if ("keepFormerUI".equals(tagName) && config != null) {
                            String temp = parser.nextText();
                            // The keepFormerUI text is turned into a UIEventType by its code and
                            // stored as the config's eventType.
                            config.eventType = UIEventType.parseByCode(temp);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("configitem".equals(tagName)) {
                            Logger.debug("VoicePromptManager", "name:" + tagName + ", key=" + key);
                            if (mPromptConfigs != null) {
                                mPromptConfigs.put(key, config);
                            }
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
            // On any caught exception parsing stops, and the entries stored so far are kept.
            Logger.debug("VoicePromptManager", "file not found exception!");
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Logger.debug("VoicePromptManager", "XmlPullParserException!");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.debug("VoicePromptManager", "IOException!");
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing finished or failed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One instance serves every play call, so its callbacks drive the sound-then-speak chain.
     */
    private class PlayerListener implements BaseMediaPlayer.PlayerListener {

        @Override
        public void onStart(BaseMediaPlayer player) {
            Logger.debug("VoicePromptManager", "onPrepared() called with: player = [" + player + "]");
            // Event 10000 is sent only when the started source still equals mCurSpeakUrl. The URL
            // is then cleared, so a second start of the same source sends nothing.
            if (TextUtils.equals(player.getDataSource(), mCurSpeakUrl)) {
                sendEventToTVS(10000);
                mCurSpeakUrl = null;
            }
        }

        @Override
        public void onResume(BaseMediaPlayer player) {
            Logger.debug("VoicePromptManager", "onStart() called with: player = [" + player + "]");

        }

        @Override
        public void onPause(BaseMediaPlayer player) {
            Logger.debug("VoicePromptManager", "onPause() called with: player = [" + player + "]");

        }

        @Override
        public void onComplete(BaseMediaPlayer player) {
            Logger.debug("VoicePromptManager", "onCompletion() called with: player = [" + player + "]");
            // Each completed prompt advances the chain, playing the next URL or sending event
            // 10001 once both have been used.
            playSoundAndSpeak();
        }

        @Override
        public void onError(BaseMediaPlayer player, int errorCode, String des) {
            // Errors are only logged and do not advance the chain.
            Logger.debug("VoicePromptManager", "onError() called with: player = [" + player + "], errorCode = [" + errorCode + "], des = [" + des + "]");
        }
    }
}
