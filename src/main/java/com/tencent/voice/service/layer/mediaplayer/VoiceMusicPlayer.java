/*
 * Serves the voice service's audio callbacks by driving a player service through its PlayerBinder
 * and reporting each outcome back as TVSEvents with serviceId 4. init must run first. It stores
 * the application context that handleError uses, registers with TVSApi and TVSErrorService, and
 * subscribes to MusicPlayerProxy so musicPlayerBinder is filled in when the service connects.
 * Until then every binder call is skipped and returns false, 0 or null. Player callbacks arrive on
 * playerListener, which records currentTag, sends events, and pushes the current MediaData to the
 * media notification and registered MediaStatusListeners.
 */
package com.tencent.voice.service.layer.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.ServiceCallback;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.ResourceIds;
import com.tencent.voice.service.layer.error.ErrorHandler;
import com.tencent.voice.service.layer.error.TVSErrorService;
import com.tencent.voice.service.layer.notification.MediaNotification;
import com.tencent.voice.service.layer.ui.UserInterfaceManager;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceMusicPlayer implements ServiceCallback, ErrorHandler {
    private ServiceObserver serviceObserver; // 和播放的服务进行构手。
    /**
     * Taken from MusicPlayerProxy in init and replaced through ServiceObserver.update whenever the
     * proxy reports a new binder; each player method checks it for null.
     */
    private AIMusicPlayerService.PlayerBinder musicPlayerBinder;
    private Context appContext;
    private MusicPlayerProxy playerProxy; //播放的服务链接。

    private static volatile VoiceMusicPlayer instance; //停止防止指令屏蔽，进行双重检查。

    public static VoiceMusicPlayer getInstance() {
        if (instance == null) {
            synchronized (VoiceMusicPlayer.class) {
                if (instance == null) {
                    instance = new VoiceMusicPlayer();
                }
            }
        }
        return instance;
    }

    private VoiceMusicPlayer() {

    }

    /**
     * Passes -1 as the position, which fails sendEventToTVS's pos > 0 test, so events sent through
     * here never carry key_playing_pos.
     */
    private void sendEvent(int inEventType, long inMessageId, boolean isSuccess, String sTag, String sUrl) {
        sendEventToTVS(inEventType, inMessageId, isSuccess, sTag, -1, sUrl);
    }

    private void sendEventToTVS(int inEventType, long inMessageId, boolean isSuccess, String sTag, int pos, String sUrl) {
        Logger.info("AIVoiceMusicPlayer", "sendEventToTVS inEventType=" + inEventType + ", inMessageId = " + inMessageId + ", isSuccess = " + isSuccess + ", sTag = " + sTag + ", pos = " + pos);
        TVSEvent musicEvent = new TVSEvent();
        musicEvent.serviceId = 4;
        musicEvent.eventType = inEventType;
        musicEvent.messageId = inMessageId;
        musicEvent.result = isSuccess;
        Bundle bundle = new Bundle();
        bundle.putString("key_tag", sTag);
        // Zero and negative positions are left out: a pause event with pos 0 and the -1 from
        // sendEvent both omit key_playing_pos, while pos 5300 is stored. A null or empty URL
        // likewise leaves out key_play_url, but key_tag is always written, even when null.
        if (pos > 0) {
            bundle.putInt("key_playing_pos", pos);
        }
        if (!TextUtils.isEmpty(sUrl)) {
            bundle.putString("key_play_url", sUrl);
        }
        musicEvent.extra = bundle;
        TVSApi.getInstance().sendEvent(musicEvent);
    }

    public void init(Context context) {
        Logger.info("AIVoiceMusicPlayer", "init context=" + context);
        if (context == null) {
            throw new NullPointerException("context is NULL.");
        }
        this.appContext = context.getApplicationContext();

        this.serviceObserver = new ServiceObserver();
        playerProxy = MusicPlayerProxy.getInstance(context);
        // The observer is added before getBinder, so a connection that completes later still
        // reaches musicPlayerBinder; getBinder may return null here while the bind is pending.
        playerProxy.addObserver(serviceObserver);
        this.musicPlayerBinder = playerProxy.getBinder();

        //初始化注册
        TVSApi.getInstance().registerSessionListener(this);
        // Registers this object to turn error codes for service 4 into user-facing text through
        // handleError.
        TVSErrorService.getInstance(appContext).addErrorHandler(4, this);
    }

    @Override
    public void onPrepareAudio(long messageId, String tag, String url, long inTimeMillis, boolean autoStart) {
        Logger.info("AIVoiceMusicPlayer", "onPrepareAudio messageId=" + messageId + ", tag=" + tag + "autoStart=" + autoStart + ", url=" + url);
        // With autoStart, event 4000 is sent before anything is attempted, and 4001 with false
        // follows if prepare fails. Without autoStart no event is sent either way. This calls the
        // private boolean overload of play, which prepares rather than starts and always attaches
        // playerListener.
        if (autoStart) {
            sendEvent(4000, messageId, true, tag, url);
        }
        if (!play(tag, url, inTimeMillis, autoStart)) {
            if (autoStart) {
                sendEvent(4001, messageId, false, tag, url);
            }
        }
    }

    @Override
    public void onPlayAudio(long messageId, String tag, String url, long inTimeMillis, boolean autoStart) {
        Logger.debug("AIVoiceMusicPlayer", "onPlayAudio() called with: messageId = [" + messageId + "], tag = [" + tag + "], url = [" + url + "], inTimeMillis = [" + inTimeMillis + "], autoStart = [" + autoStart + "]");
        // Event 4000 is always sent first, then the listener overload of play starts playback.
        // Only on success does the media session switch to STATE_PLAYING; otherwise 4001 with
        // false is reported.
        sendEvent(4000, messageId, true, tag, url);
        if (play(tag, url, inTimeMillis, playerListener)) {
            MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        } else {
            sendEvent(4001, messageId, false, tag, url);
        }
    }

    @Override
    public void onPrepareAudioText(long messageId, String tag, String text, long inTimeMillis, boolean autoStart) {
        Logger.info("AIVoiceMusicPlayer", "onPrepareAudioText messageId=" + messageId + ", tag=" + tag + ", text=" + text);
    }

    @Override
    public void onPlayAudioText(long messageId, String tag, String text, long inTimeMillis) {
        Logger.debug("AIVoiceMusicPlayer", "onPlayAudioText() called with: messageId = [" + messageId + "], tag = [" + tag + "], text = [" + text + "], inTimeMillis = [" + inTimeMillis + "]");
        // Same sequence as onPlayAudio, except the text fills the URL slot of the events and
        // playText loads it as payload type 2 instead of 1.
        sendEvent(4000, messageId, true, tag, text);
        if (playText(tag, text, inTimeMillis, playerListener)) {
            MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        } else {
            sendEvent(4001, messageId, false, tag, text);
        }
    }

    @Override
    public void onPauseAudio(long messageId, String tag, long outTimeMillis) {
        Logger.info("AIVoiceMusicPlayer", "onPauseAudio messageId=" + messageId + "tag=" + tag);
        // A failed pause reports 4002 with false and position 0, so no key_playing_pos is
        // attached. A successful pause sends nothing here and leaves the report to
        // playerListener.onPause. handleTtsFinished runs in both cases.
        if (pause(tag, outTimeMillis)) {
            MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        } else {
            sendEventToTVS(4002, messageId, false, tag, 0, getMediaUrl(tag));
        }
        handleTtsFinished(tag);
    }

    @Override
    public void onResumeAudio(long messageId, String tag, int position, long inTimeMillis) {
        Logger.info("AIVoiceMusicPlayer", "onResumeAudio messageId=" + messageId + "tag=" + tag + "pos=" + position);
        // Unlike pause, event 4003 is sent for both outcomes, with the resume result as its
        // success flag.
        boolean result = resume(tag, position, inTimeMillis);
        if (result) {
            MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        }
        sendEvent(4003, messageId, result, tag, getMediaUrl(tag));
    }

    @Override
    public void onGraduallyOut(long messageId, String tag, long outTimeMillis, float toVolume) {
        Logger.debug("AIVoiceMusicPlayer", "onGraduallyOut : " + messageId + ", tag :" + tag + ", outTimeMillis : " + outTimeMillis + ", toVolume:" + toVolume);
        // Fading is applied only while the tag is playing; isPlaying already returns false when
        // there is no binder.
        if (isPlaying(tag)) {
            if (musicPlayerBinder != null) {
                musicPlayerBinder.fadeTo(tag, toVolume, outTimeMillis);
            }
        }
    }

    @Override
    public void onGraduallyIn(long messageId, String tag, long inTimeMillis) {
        Logger.debug("AIVoiceMusicPlayer", "onGraduallyIn : " + messageId + ", tag :" + tag + ", inTimeMillis : " + inTimeMillis);
        if (isPlaying(tag)) {
            if (musicPlayerBinder != null) {
                musicPlayerBinder.fadeIn(tag, inTimeMillis);
            }
        }
    }

    /**
     * Returns 0 when there is no binder or when getCurrentMediaData finds nothing. That check
     * looks up currentTag, the tag last seen by playerListener, while the position itself is read
     * for the tag passed in.
     */
    @Override
    public long getCurrentPosition(String tag) {
        long result = 0;
        if (musicPlayerBinder != null) {
            if (getCurrentMediaData() == null) {
                // no current media
                result = 0;
            } else {
                result = musicPlayerBinder.getCurrentPosition(tag);
            }
        }
        return result;
    }

    /**
     * Same rules as getCurrentPosition: 0 without a binder or without current media for
     * currentTag, otherwise the binder's duration for inWhat.
     */
    public long getDuration(String inWhat) {
        long result = 0;
        if (musicPlayerBinder != null) {
            if (getCurrentMediaData() == null) {
                // no current media
                result = 0;
            } else {
                result = musicPlayerBinder.getDuration(inWhat);
            }
        }
        return result;
    }

    public void seekTo(String inWhat, int pos) {
        Logger.debug("AIVoiceMusicPlayer", "seekTo : " + inWhat);
        if (musicPlayerBinder != null) {
            musicPlayerBinder.seekTo(inWhat, pos);
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public String handleError(int inErrorCode, String inErrorMessage, Bundle inBundle) {
        Logger.info("AIVoiceMusicPlayer", "onErrorOccurred errorCode=" + inErrorCode + "errorMessage=" + inErrorMessage + "bundle=" + inBundle);
        String resultText = null;
        // Codes 4000, 4001, 4002 and 4004 map straight to fixed strings, 4005 and 4006 insert a
        // scene word into a format string, and any other code returns null.
        switch (inErrorCode) {
            case 4000:
                resultText = appContext.getString(ResourceIds.StringIds.error_ap_no_media_played);
                break;
            case 4001:
                resultText = appContext.getString(ResourceIds.StringIds.error_ap_no_media_prev_played);
                break;
            case 4002:
                resultText = appContext.getString(ResourceIds.StringIds.error_ap_no_media_in_single_cycle);
                break;
            case 4004:
                resultText = appContext.getString(ResourceIds.StringIds.error_ap_media_already_playing);
                break;
            case 4006:
                // The scene word comes from the bundle's "scene" value: "music", "fm" and "news"
                // pick their own strings, and a missing bundle, a missing key or any other value
                // falls back to the audio string. For example, scene "fm" yields error_ap_no_media
                // formatted with the fm string.
                if (null != inBundle) {
                    String scene = inBundle.getString("scene");
                    Logger.info("AIVoiceMusicPlayer", "onErrorOccurred scene = " + scene);

                    if (TextUtils.equals(scene, "music")) {
                        resultText = appContext.getString(ResourceIds.StringIds.music);
                    } else if (TextUtils.equals(scene, "fm")) {
                        resultText = appContext.getString(ResourceIds.StringIds.fm);
                    } else if (TextUtils.equals(scene, "news")) {
                        resultText = appContext.getString(ResourceIds.StringIds.news);
                    }
                }

                if (TextUtils.isEmpty(resultText)) {
                    resultText = appContext.getString(ResourceIds.StringIds.audio);
                }
                resultText = String.format(appContext.getString(ResourceIds.StringIds.error_ap_no_media), resultText);
                break;
            case 4005:
                // Same scene lookup and audio fallback as 4006; only the format string differs.
                if (null != inBundle) {
                    String scene = inBundle.getString("scene");

                    Logger.info("AIVoiceMusicPlayer", "onErrorOccurred scene = " + scene);

                    if (TextUtils.equals(scene, "music")) {
                        resultText = appContext.getString(ResourceIds.StringIds.music);
                    } else if (TextUtils.equals(scene, "fm")) {
                        resultText = appContext.getString(ResourceIds.StringIds.fm);
                    } else if (TextUtils.equals(scene, "news")) {
                        resultText = appContext.getString(ResourceIds.StringIds.news);
                    }
                }

                if (TextUtils.isEmpty(resultText)) {
                    resultText = appContext.getString(ResourceIds.StringIds.audio);
                }
                resultText = String.format(appContext.getString(ResourceIds.StringIds.error_ap_no_media_current_playing), resultText);
                break;
            default:
                break;
        }
        return resultText;
    }

    private class ServiceObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            // Assigns whatever the proxy passes, so a null argument clears the binder and each
            // later player call is skipped until another notification arrives.
            musicPlayerBinder = (AIMusicPlayerService.PlayerBinder) arg;
            if (arg == null) {
                Logger.warn("AIVoiceMusicPlayer", "update: data is NULL");
            }
        }
    }

    public boolean pause(String inWhat, long outTimeMillis) {
        boolean result = false;
        if (musicPlayerBinder != null) {
            result = musicPlayerBinder.pause(inWhat, outTimeMillis);
        }
        return result;
    }

    public boolean stop(String inWhat) {
        boolean result = false;
        if (musicPlayerBinder != null) {
            result = musicPlayerBinder.stop(inWhat);
        }
        return result;
    }

    public boolean resume(String inWhat, int position, long outTimeMillis) {
        boolean result = false;
        if (musicPlayerBinder != null) {
            result = musicPlayerBinder.resume(inWhat, position, outTimeMillis);
        }
        return result;
    }

    /**
     * Called only from onPrepareAudio. It binds the payload as type 1 with playerListener and
     * calls prepare with isFlag as the auto-start value, whereas the public overloads call start
     * with the caller's listener.
     */
    private boolean play(String inWhat, String inPayload, long outTimeMillis, boolean isFlag) {
        boolean result = false;
        if (musicPlayerBinder != null) {
            musicPlayerBinder.setPlayData(inWhat, 1, inPayload, playerListener);
            result = musicPlayerBinder.prepare(inWhat, outTimeMillis, isFlag);
        }
        return result;
    }

    public boolean play(String inWhat, String inPayload, BaseMediaPlayer.PlayerListener outBaseMediaPlayerListener) {
        // Delegates with a time of 0.
        return play(inWhat, inPayload, 0, outBaseMediaPlayerListener);
    }

    public boolean play(String inWhat, String inPayload, long outTimeMillis, BaseMediaPlayer.PlayerListener outBaseMediaPlayerListener) {
        boolean result = false;
        if (musicPlayerBinder != null) {
            musicPlayerBinder.setPlayData(inWhat, 1, inPayload, outBaseMediaPlayerListener);
            result = musicPlayerBinder.start(inWhat, outTimeMillis);
        }
        Logger.info("AIVoiceMusicPlayer", "play tag=" + inWhat + ", url=" + inPayload + ", isReturn=" + result + ", mBinder: " + musicPlayerBinder);
        return result;
    }

    /**
     * handleTtsFinished runs after the start attempt whatever its result, and also when there is
     * no binder.
     */
    public boolean playText(String inWhat, String inPayload, long outTimeMillis, BaseMediaPlayer.PlayerListener outBaseMediaPlayerListener) {
        boolean result = false;
        if (musicPlayerBinder != null) {
            musicPlayerBinder.setPlayData(inWhat, 2, inPayload, outBaseMediaPlayerListener);
            result = musicPlayerBinder.start(inWhat, outTimeMillis);
        }
        handleTtsFinished(inWhat);
        Logger.info("AIVoiceMusicPlayer", "playText tag=" + inWhat + "text=" + inPayload + "isReturn=" + result);
        return result;
    }

    private void handleTtsFinished(String inWhat) {
        // Only the exact tag "play_tts" sends UI state 20004; inWhat must not be null, since
        // equals is called on it.
        if (inWhat.equals("play_tts")) {
            UserInterfaceManager.getInstance().sendState(20004);
        }
    }

    public boolean isPlaying(String inWhat) {
        boolean result = false;
        if (musicPlayerBinder != null) {
            result = musicPlayerBinder.isPlaying(inWhat);
        }
        Logger.info("AIVoiceMusicPlayer", "isPlaying tag=" + inWhat + "isReturn=" + result);
        return result;
    }

    /**
     * Tag from the most recent playerListener callback. getCurrentMediaData resolves media through
     * it, and it stays null until the first callback.
     */
    private String currentTag;
    /**
     * Receives state changes from the player service for each tag played through this class. Every
     * callback first records the player's tag in currentTag, then reports an event to TVS with
     * messageId -1, and finally calls notifyMediaStatus so the notification and listeners see the
     * new MediaData.
     */
    private BaseMediaPlayer.PlayerListener playerListener = new BaseMediaPlayer.PlayerListener() {

        @Override
        public void onStart(BaseMediaPlayer player) {
            currentTag = player.getTag();
            Logger.info("AIVoiceMusicPlayer", "onPlayerListener onPrepared sTag = " + currentTag);
            // The start callback reports event 4001 with success true, the same code that failed
            // play attempts report with false.
            sendEvent(4001, -1, true, currentTag, player.getDataSource());
            notifyMediaStatus(true);
        }

        @Override
        public void onResume(BaseMediaPlayer player) {
            currentTag = player.getTag();
            Logger.info("AIVoiceMusicPlayer", "onPlayerListener onStart sTag=" + currentTag);
            notifyMediaStatus(true);
        }

        @Override
        public void onPause(BaseMediaPlayer player) {
            currentTag = player.getTag();
            Logger.info("AIVoiceMusicPlayer", "onPlayerListener onPause sTag=" + currentTag);
            // Position stays 0, and is therefore left out of the event, when no binder is held;
            // otherwise the player's own position is sent as key_playing_pos if it is positive.
            int pos = 0;
            if (musicPlayerBinder != null) {
                pos = player.getPosition();
            }
            sendEventToTVS(4002, -1, true, currentTag, pos, player.getDataSource());
            notifyMediaStatus(false);
        }

        @Override
        public void onComplete(BaseMediaPlayer player) {
            currentTag = player.getTag();
            Logger.info("AIVoiceMusicPlayer", "onPlayerListener onCompletion sTag=" + currentTag);
            // Tag "fm" reports 4005 on completion; every other tag reports 4004.
            if (TextUtils.equals(currentTag, "fm"))
                sendEvent(4005, -1, true, currentTag, player.getDataSource());
            else
                sendEvent(4004, -1, true, currentTag, player.getDataSource());
            notifyMediaStatus(false);
        }

        @Override
        public void onError(BaseMediaPlayer player, int errorCode, String des) {
            Logger.info("AIVoiceMusicPlayer", "onPlayerListener onError errorCode=" + errorCode + ", des = " + des);
            currentTag = player.getTag();
            // On error, tag "fm" reports 4005 and other tags report 4002, both with success true.
            // A separate error event then follows, carrying code 4 for errorCode -2 and code 2
            // otherwise. For example, a "music" player failing with -2 sends 4002 and then an
            // error event with code 4.
            if (TextUtils.equals(currentTag, "fm"))
                sendEvent(4005, -1, true, currentTag, player.getDataSource());
            else
                sendEvent(4002, -1, true, currentTag, player.getDataSource());

            if (errorCode == -2) {
                sendErrorEvent(4, currentTag);
            } else {
                sendErrorEvent(2, currentTag);
            }
            notifyMediaStatus(false);
        }
    };

    /**
     * Error events use eventType 0 and carry the code under EXTRA_KEY_ERROR_CODE next to the tag;
     * no messageId or result is set.
     */
    private void sendErrorEvent(int inErrorCode, String sTag) {
        TVSEvent miginEvent = new TVSEvent();
        Logger.info("AIVoiceMusicPlayer", "sendErrorEventToTVS inErrorCode=" + inErrorCode + " sTag=" + sTag);
        miginEvent.serviceId = 4;
        miginEvent.eventType = 0;
        Bundle bundle = new Bundle();
        bundle.putString("key_tag", sTag);
        bundle.putInt("EXTRA_KEY_ERROR_CODE", inErrorCode);
        miginEvent.extra = bundle;
        TVSApi.getInstance().sendEvent(miginEvent);
    }

    /**
     * Returns null without a binder, in which case sendEventToTVS omits key_play_url.
     */
    private String getMediaUrl(String inWhat) {
        if (musicPlayerBinder != null) {
            return musicPlayerBinder.getDataSource(inWhat);
        }
        return null;
    }

    /**
     * Returns null when TVSApi has no player for currentTag or that player has no current media,
     * and notifyMediaStatus passes that null on to the notification and listeners.
     */
    public MediaData getCurrentMediaData() {
        TVSMediaPlayer tvsMediaPlayer = TVSApi.getInstance().findEntries(currentTag);
        MediaData mediaData = null;
        if (null != tvsMediaPlayer) {
            mediaData = tvsMediaPlayer.getCurrentMedia();
        }
        return mediaData;
    }

    /**
     * CopyOnWriteArrayList lets notifyMediaStatus iterate over a snapshot, so a listener may add
     * or remove listeners inside onMediaStatusChange without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MediaStatusListener> statusListeners = new CopyOnWriteArrayList<>();

    /**
     * Null is ignored, and a listener already in the list is not added again.
     */
    public void addListener(MediaStatusListener l) {
        if (l != null) {
            if (!statusListeners.contains(l)) {
                statusListeners.add(l);
            }
        }
    }

    public void removeListener(MediaStatusListener l) {
        if (l != null) {
            if (statusListeners.contains(l)) {
                statusListeners.remove(l);
            }
        }
    }

    public interface MediaStatusListener {
        void onMediaStatusChange(MediaData mediaData);
    }

    /**
     * The isPlaying flag goes only to the media notification; listeners receive just the
     * MediaData, which may be null.
     */
    private void notifyMediaStatus(boolean isPlaying) {
        MediaData mediaData = getCurrentMediaData();
        MediaNotification.getInstance().onUpdataMediaNotify(mediaData, isPlaying);
        for (MediaStatusListener l : statusListeners) {
            l.onMediaStatusChange(mediaData);
        }
    }
}
