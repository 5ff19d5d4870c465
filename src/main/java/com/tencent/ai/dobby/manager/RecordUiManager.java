/*
 * Routes speech-session messages arriving on the main looper to registered UI listeners, the
 * answer display, conversation data, bluetooth audio and the report managers. Each message first
 * passes through handleSpeakerTimeout, which for three codes speaks and shows the text and blocks
 * UI-status handling for three seconds, and then through a switch on msg.what. The fields
 * ttsRunning and uiReady, together with the delayed message 20008, make the statistics for one
 * session be reported once. Messages 20002 and 20004 clear uiReady, 10011 (with the
 * update-callback feature off) and 20009 schedule 20008, and 10002 flushes any pending report
 * before zeroing the TTS counters.
 */
package com.tencent.ai.dobby.manager;

import android.content.Context;
import android.database.Observable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.album.AlbumAnalyzeManager;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.util.StringUtils;
import com.tencent.ai.dobby.react.ReactEventDispatcher;
import com.tencent.ai.dobby.report.ReportAiManager;
import com.tencent.ai.dobby.report.ReportCeManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.log.VoiceUtils;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.answer.AnswerScene;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.tms.remote.net.HexUtil;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.mediaplayer.BaseMediaPlayer;
import com.tencent.voice.service.layer.tts.TtsPlaybackManager;
import com.tencent.voice.service.layer.wakeup.WakeUpManager;

import java.util.ArrayList;
import java.util.List;

public class RecordUiManager implements Handler.Callback {


    /**
     * handleMessage on the main looper delivers every callback except the onError calls made by
     * handleSpeakerUiStatus, which run on whatever thread calls that method.
     */
    public interface RecordUiListener {
        void onRecordStart();

        void onPartialText(String text);

        void onFinalText(String text);

        void onVolumeChange(float volume);

        void onRecordStopped(int stopSource);

        void onError(int errorCode);

        void onAnalyzeStart();

        void onAnalysisFinished(SceneRequest request);
    }

    /**
     * Each method has an empty default body, so observers override only the playback events they
     * need.
     */
    public static abstract class MediaPlayerObserver {
        public void onPlayStart(BaseMediaPlayer baseMediaPlayer) {
        }

        public void onPlayStop(BaseMediaPlayer baseMediaPlayer) {
        }

        public void onPlayPause(BaseMediaPlayer baseMediaPlayer) {
        }

        public void onPlayResume(BaseMediaPlayer baseMediaPlayer) {
        }

        public void onPlayError(BaseMediaPlayer baseMediaPlayer, int what, String extra) {
        }
    }

    /**
     * Builds on android.database.Observable, whose register and unregister throw on a null
     * observer, on one already registered or on one never added; each notify method loops over
     * mObservers by index.
     */
    private static class MediaPlayerObservable extends Observable<MediaPlayerObserver> {
        MediaPlayerObservable() {
        }

        void notifyPlayStart(BaseMediaPlayer player) {
            int size = this.mObservers.size();
            for (int index = 0; index < size; index++) {
                this.mObservers.get(index).onPlayStart(player);
            }
        }

        void notifyPlayStop(BaseMediaPlayer player) {
            int size = this.mObservers.size();
            for (int index = 0; index < size; index++) {
                this.mObservers.get(index).onPlayStop(player);
            }
        }

        void notifyPlayPause(BaseMediaPlayer player) {
            int size = this.mObservers.size();
            for (int index = 0; index < size; index++) {
                this.mObservers.get(index).onPlayPause(player);
            }
        }

        void notifyPlayResume(BaseMediaPlayer player) {
            int size = this.mObservers.size();
            for (int index = 0; index < size; index++) {
                this.mObservers.get(index).onPlayResume(player);
            }
        }

        void notifyPlayError(BaseMediaPlayer player, int what, String extra) {
            int size = this.mObservers.size();
            for (int index = 0; index < size; index++) {
                this.mObservers.get(index).onPlayError(player, what, extra);
            }
        }
    }

    private static volatile RecordUiManager instance;
    private Handler handler = null;
    private Context context;
    private UIEventType lastUiEvent = null;
    /**
     * Set by 10011 and cleared by 20007 or 20004; while it is set, 20002 updates the shown answer
     * and 20004 reads the TTS duration.
     */
    private boolean ttsRunning = false;
    private String recordText = null;
    /**
     * Replaced with the extra of 20002 while TTS runs, and read by reportSessionInfo as the
     * response text.
     */
    private String displayText = null;
    /**
     * Starts true, so a message 10002 before any playback does not send an extra report.
     */
    private boolean uiReady = true;

    /**
     * Final text from 10008, reported as the query in reportSessionInfo.
     */
    private String lastQuery = null;
    /**
     * TTS figures passed to setElapse: ttsCostMs comes from the player duration on 20004, and
     * ttsLength and ttsDuration from getStatus and getStartOffset on 20009; 10002 zeroes all
     * three.
     */
    private long ttsCostMs = 0;
    private int ttsLength = 0;
    private long ttsDuration = 0;

    private List<RecordUiListener> listeners;
    /**
     * While true, handleSpeakerUiStatus records each event but takes no action;
     * scheduleTimeoutReset clears it after 3 seconds.
     */
    private boolean timeoutPending = false;

    private final MediaPlayerObservable observers = new MediaPlayerObservable();

    private RecordUiManager(Context context) {

        // Bound to the main looper, so handleMessage and the delayed timeout runnable both run on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);

        this.context = context;
        listeners = new ArrayList<RecordUiListener>();
    }

    public static RecordUiManager getInstance() {
        if (instance == null) {
            synchronized (RecordUiManager.class) {
                if (instance == null) {
                    instance = new RecordUiManager(VoiceApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void addObserver(MediaPlayerObserver observer) {
        observers.registerObserver(observer);
    }

    public void removeObserver(MediaPlayerObserver observer) {
        observers.unregisterObserver(observer);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message.getData creates an empty Bundle when none is attached, and getString returns
        // null for a missing key, so extra can end up null rather than empty.
        Bundle bundle = msg.getData();
        String extra = "";
        if(bundle != null){
            extra = bundle.getString("extra_data");
        }
        // Runs for every message before the switch; for 10005, 10009 and 10012 it speaks extra and
        // calls onError, and 10005 then also reaches its bluetooth case below.
        RecordUiManager.getInstance().handleSpeakerTimeout(msg.what, extra);
        Logger.d("DingdangRecordUIManager", "handleMessage msg.what = " + msg.what +", extraMsg = ["+extra+"]");
        switch (msg.what) {
            case 10001:
                for (RecordUiListener listener : listeners) {
                    listener.onRecordStart();
                }
                break;
            case 20010:
                for (RecordUiListener listener : listeners) {
                    listener.onVolumeChange(StringUtils.parseFloat(extra, 0.0f));
                }
                break;
            case 10007:
                for (RecordUiListener listener : listeners) {
                    listener.onPartialText(extra);
                }
                break;
            case 10008:
                // Stored even when empty or null, so the next reportSessionInfo reports the latest
                // final text.
                lastQuery = extra;
                if(!TextUtils.isEmpty(extra)) {
                    ChatAnswerManager.getInstance().showAnswer(extra);
                }
                for (RecordUiListener listener : listeners) {
                    listener.onFinalText(extra);
                }
                break;
            case 10010:
                for (RecordUiListener listener : listeners) {
                    listener.onAnalyzeStart();
                }
                break;
            case 10013:
                BluetoothScoManager.getInstance().stopBluetoothSco();
                BluetoothScoManager.getInstance().abandonAudioFocus();
                for (RecordUiListener listener : listeners) {
                    listener.onFinalText(HexUtil.decode(extra));
                }
                break;
            case 10005:
                BluetoothScoManager.getInstance().stopBluetoothSco();
                BluetoothScoManager.getInstance().abandonAudioFocus();
                break;
            case 10011:
                ttsRunning = true;
                recordText = extra;
                // reportSessionInfo below reads displayText, so in this branch it always reports
                // this default string; only a later 20002 replaces it.
                displayText = context.getResources().getString(R.string.defaut_tts_text);
                String ttsTextInfo = "播报合成耗时          " + 0 + "毫秒\n" + recordText ;
                // With the feature off, the session is reported, the answer card shown and 20008
                // scheduled 200 ms later to send the statistics; with it on, only four
                // conversation entries are marked gray.
                if(!AppContext.isFeatureEnabled("enable_ui_update_callback")) {
                    reportSessionInfo();
                    ChatAnswerManager.getInstance().showAnswerCard(recordText, recordText);
                    handler.sendEmptyMessageDelayed(20008, 200);
                }else{

                    //update card state
                    Logger.i("ReminderParamViewHolder", "set_gray");
                    ConversationDataManager.getInstance().updateExtraValue(140, "set_gray", "true");
                    ConversationDataManager.getInstance().updateExtra(136, "set_gray", "true");
                    ConversationDataManager.getInstance().updateExtra(204, "set_gray", "true");
                    ConversationDataManager.getInstance().updateExtra(135, "set_gray", "true");
                }
                // Cast without a type check, so 10011 must carry a SceneRequest or null.
                SceneRequest result = (SceneRequest) msg.obj;
                for (RecordUiListener listener : listeners) {
                    listener.onAnalysisFinished(result);
                }
                break;
            case 20008:
                uiReady = true;
                resetAndReport();
                break;
            case 10002:
                // If an earlier report is still pending it is flushed first, so each session
                // reports once; then the new session clears the TTS stats.
                if (!uiReady || handler.hasMessages(20008)) {
                    handler.removeMessages(20008);
                    uiReady = true;
                    resetAndReport();
                }
                ttsLength = 0;
                ttsDuration = 0;
                ttsCostMs = 0;
                break;
            case 10014:
                if(msg.obj != null && msg.obj instanceof String) {
                    ChatAnswerManager.getInstance().showAnswer((String)msg.obj);
                }
                break;
            case 10004:
                BluetoothScoManager.getInstance().stopBluetoothSco();
                BluetoothScoManager.getInstance().abandonAudioFocus();
                // Falls back to -1 when the bundle or the key is missing, and is handed to
                // onRecordStopped as the stop source.
                int state = bundle != null ? bundle.getInt("extra_state", -1)
                        : -1;

                // A stop that arrives while AIRecordManager still reports listening is only logged
                // and never reaches listeners.
                if (!AIRecordManager.getInstance().isListening()) {
                    for (RecordUiListener listener : listeners) {
                        listener.onRecordStopped(state);
                    }
                } else {
                    Logger.i("DingdangRecordUIManager", "is recording...");
                }
                break;
            case 20007:
                ttsRunning = false;
                break;
            case 20002:
                uiReady = false;
                // Cancels any scheduled 20008; with uiReady cleared, the statistics go out either
                // with a later 20008 or with the next 10002.
                handler.removeMessages(20008);
                if (ttsRunning) {
                    displayText = extra;
                    ChatAnswerManager.getInstance().updateAnswerText(displayText, "");
                }
                break;
            case 20011:
                // For 20011, 20004, 20012, 20009 and 20013 msg.obj must be a BaseMediaPlayer or
                // null, or the cast throws.
                observers.notifyPlayStart((BaseMediaPlayer) msg.obj);
                break;
            case 20004:
                uiReady = false;
                observers.notifyPlayStop((BaseMediaPlayer) msg.obj);
                if (ttsRunning) {
                    ttsCostMs = TtsPlaybackManager.getInstance(VoiceApplication.getInstance()).getDuration();
                    // A negative duration is clamped to 0 before being kept for setElapse.
                    if (ttsCostMs < 0) {
                        ttsCostMs = 0;
                    }
                    String ttsTextInfo2 = "播报合成耗时          " + ttsCostMs + "毫秒\n";
                    String finalRecordText = ttsTextInfo2 + recordText;
                    ttsRunning = false;
                }
                break;
            case 20012:
                observers.notifyPlayPause((BaseMediaPlayer) msg.obj);
                break;
            case 20009:
                observers.notifyPlayResume((BaseMediaPlayer) msg.obj);
                TtsPlaybackManager tts = TtsPlaybackManager.getInstance(VoiceApplication.getInstance());
                // The status and start offset are kept as the TTS length and duration figures,
                // then 20008 is posted at once to report them.
                ttsLength = tts.getStatus();
                ttsDuration = tts.getStartOffset();
                handler.sendEmptyMessage(20008);
                break;
            case 20013:
                // msg.arg1 becomes the what argument, and the extra text is always passed as null.
                observers.notifyPlayError((BaseMediaPlayer) msg.obj, msg.arg1, null);
                break;
            case 30001:
                if(msg.obj != null && msg.obj instanceof SceneData) {
                    // Data type 205 goes through the photo lookup: on a match the payload is
                    // replaced by the photo list before dispatch; when nothing matches, or the
                    // payload is not an AnswerScene.Result, only a not-found card is shown and
                    // nothing is dispatched.
                    if(((SceneData) msg.obj).dataType == 205){
                        // Items with data type 205 must be TextData, or this cast throws.
                        TextData data = (TextData)msg.obj;
                        if(data.result.payload instanceof AnswerScene.Result) {
                            ArrayList collectionPhotos = AlbumAnalyzeManager.getInstance().queryPhotos(((AnswerScene.Result) data.result.payload));
                            if (collectionPhotos.size() == 0) {
                                ChatAnswerManager.getInstance().showAnswerCard("没有找到你想要的照片", "没有找到你想要的照片");
                            }else{
                                ChatAnswerManager.getInstance().showAnswerCard("为你找到"+collectionPhotos.size()+"张照片", "为你找到"+collectionPhotos.size()+"张照片");
                                ((TextData) msg.obj).result.payload = collectionPhotos;
                                ConversationDataManager.getInstance().dispatchServiceMessage((SceneData) msg.obj);
                            }
                        }else{
                            ChatAnswerManager.getInstance().showAnswerCard("没有找到你想要的照片", "没有找到你想要的照片");
                        }
                    }else {
                        ConversationDataManager.getInstance().dispatchServiceMessage((SceneData) msg.obj);
                    }
                }

                break;
            case 30002:
                if(msg.obj != null && msg.obj instanceof TextData){
                    TextData data = (TextData)msg.obj;
                    // Only items with comeFrom 101 and dataType 123 forward their speakText to the
                    // React dispatcher.
                    if(data.comeFrom == 101 && data.dataType == 123) {
                        ReactEventDispatcher.onAnswerTips(data.speakText);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Replaying lastUiEvent first re-applies the current status, still subject to timeoutPending,
     * before recognition is started with source 1 and the manual mode changed.
     */
    public void setManualMode(boolean isManual) {
        if (lastUiEvent != null) {
            handleSpeakerUiStatus(lastUiEvent);
        }

        WakeUpManager.getInstance().startRecognizeBySource(VoiceApplication.getInstance(), 1);
        SpeechManager.getInstance().setManualMode(isManual);
    }

    public void handleSpeakerUiStatus(UIEventType voiceUIEvent) {
        if (voiceUIEvent == null) {
            Logger.e("DingdangRecordUIManager", "handleSpeakerUIStatus voiceUIEvent is null");
        } else {
            Logger.d("DingdangRecordUIManager", "handleSpeakerUIStatus voiceUIEvent=" + voiceUIEvent.mCode);
            lastUiEvent = voiceUIEvent;
            // During the 3-second block after a timeout message events are only recorded; the
            // reset runnable replays the latest one. Among the codes below only error_network
            // acts, sending onError(3).
            if (timeoutPending) {
            } else {
                if (voiceUIEvent.mCode.equals("wake_up")) {

                } else if (voiceUIEvent.mCode.equals("expecting_input")) {

                } else if (voiceUIEvent.mCode.equals("receiving_input")) {

                } else if (voiceUIEvent.mCode.equals("thinking")) {

                } else if (voiceUIEvent.mCode.equals("speech_finish")) {

                } else if (voiceUIEvent.mCode.equals("speaking")) {

                } else if (voiceUIEvent.mCode.equals("playing")) {

                } else if (voiceUIEvent.mCode.equals("idle")) {

                } else if (voiceUIEvent.mCode.equals("ringing")) {

                } else if (voiceUIEvent.mCode.equals("ringing_speak")) {

                } else if (voiceUIEvent.mCode.equals("error_network")) {
                    for (RecordUiListener listener : listeners) {
                        listener.onError(3);
                    }
                }
            }
        }
    }

    /**
     * Each of 10005, 10009 and 10012 speaks sText, shows it as an answer card, starts the status
     * block when sText is non-empty and passes inCode to onError; any other code does nothing.
     */
    public void handleSpeakerTimeout(int inCode, String sText) {
        Logger.d("DingdangRecordUIManager", "handleSpeakerUITimeout inCode=" + inCode +" sText="+sText);
        switch (inCode) {
            case 10005:
                TVSApi.getInstance().speak(sText);
                ChatAnswerManager.getInstance().showAnswerCard(sText, sText);

                scheduleTimeoutReset(sText);
                for (RecordUiListener listener : listeners) {
                    listener.onError(inCode);
                }
                break;
            case 10009:
                TVSApi.getInstance().speak(sText);
                ChatAnswerManager.getInstance().showAnswerCard(sText, sText);
                scheduleTimeoutReset(sText);
                for (RecordUiListener listener : listeners) {
                    listener.onError(inCode);
                }
                break;
            case 10012:
                TVSApi.getInstance().speak(sText);
                ChatAnswerManager.getInstance().showAnswerCard(sText, sText);
                scheduleTimeoutReset(sText);
                for (RecordUiListener listener : listeners) {
                    listener.onError(inCode);
                }
                break;
        }
    }

    private void scheduleTimeoutReset(String sText) {
        // Empty text starts no block. Earlier runnables are not cancelled, so the first one to
        // fire clears timeoutPending even when a later block has time left.
        if (!TextUtils.isEmpty(sText)) {
            timeoutPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeoutPending = false;
                    if (lastUiEvent != null) {
                        // A status still at thinking is rewritten to idle on the shared event
                        // object itself before it is replayed.
                        if (lastUiEvent.mCode.equals("thinking")) {
                            lastUiEvent.mCode = "idle";
                        }
                        Logger.d("DingdangRecordUIManager", "setTimeoutStatus voiceUIEvent=" + lastUiEvent.mCode);
                        handleSpeakerUiStatus(lastUiEvent);
                    }
                }
            }, 3000);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Posts to the main looper, so the text is shown from handleMessage on the UI thread whichever
     * thread calls this.
     */
    public void postTextMessage(String text) {
        handler.obtainMessage(10014, text).sendToTarget();
    }

    /**
     * Sends only the TTS timing and the base AI data; the counters are zeroed separately by 10002.
     */
    private void resetAndReport() {
        reportTtsStats();
        ReportAiManager.getInstance().reportAiBaseData();
    }

    private void reportSessionInfo() {
        ReportAiManager.getInstance().init();
        String env = "";
        // Environment 1 maps to TEST and 0 to ONLINE; any other value leaves env empty.
        if (1 == SettingsManager.getInstance().getEnvironment())
            env = "TEST";
        else if (SettingsManager.getInstance().getEnvironment() == 0)
            env = "ONLINE";

        ReportAiManager.getInstance().setAiReq(lastQuery, env);
        ReportAiManager.getInstance().setAsrTtsType();
        // Domain and intent are read from static fields of AIRecordManager, the values it last
        // stored.
        String domain = AIRecordManager.lastDomain;
        String intent = AIRecordManager.lastIntent;
        ReportAiManager.getInstance().setAiResp(lastQuery, displayText, domain, intent);

        ReportCeManager.getInstance().setRecognizedResult(lastQuery);
        ReportCeManager.getInstance().setAiResp(lastQuery, displayText, domain, intent);
        ReportCeManager.getInstance().setRecordFileName(VoiceUtils.getRecordFileName());
    }

    private void reportTtsStats() {
        // Record, recognition and request durations come from static fields of AIRecordManager;
        // the TTS values are this manager's own counters.
        long recordMs = AIRecordManager.recordDurationMs;
        long asrMs = AIRecordManager.textDurationMs;
        long aiMs = AIRecordManager.requestDurationMs;
        long ttsMs = ttsCostMs;
        ReportAiManager.getInstance().setElapse(recordMs, asrMs, aiMs, ttsMs, ttsLength, ttsDuration);
    }

    public void addListener(RecordUiListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RecordUiListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
