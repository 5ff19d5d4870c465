/*
 * Connects Android's media-button and audio-routing signals to voice-service commands. start()
 * builds a MediaSessionCompat whose callback passes key-up events to handleKeyEvent. It also
 * registers a receiver for ACTION_AUDIO_BECOMING_NOISY, which sends the same filtered command as
 * the pause key. VoiceMusicPlayer reports playback changes through setPlaybackState. That method
 * updates the session and records lastPlaybackState, which the play/pause toggle reads to choose
 * between pausing and playing.
 */
package com.tencent.voice.service.layer.mediaplayer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.SceneCommand;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.ConversationMediaCache;

public class MediaSessionManager {
    /**
     * Null until start() runs setupMediaSession; before that, setPlaybackState only records the
     * state.
     */
    private MediaSessionCompat mediaSession = null;
    /**
     * Written by setPlaybackState and read by the KEYCODE_MEDIA_PLAY_PAUSE branch; volatile makes
     * a write from any thread visible to the key handler.
     */
    private volatile int lastPlaybackState = PlaybackStateCompat.STATE_NONE;

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the single instance, on
     * the first getInstance call, and class initialization is thread-safe without explicit
     * locking.
     */
    private static class SessionHolder {
        private static MediaSessionManager INSTANCE = new MediaSessionManager();
    }

    public static MediaSessionManager getInstance() {
        return SessionHolder.INSTANCE;
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    private MediaSessionManager() {
    }

    /**
     * Until this runs there is no session and no noisy receiver, so media buttons and audio-route
     * changes reach nothing here.
     */
    public void start() {
        setupMediaSession();
        registerNoisyReceiver();
    }

    private BroadcastReceiver audioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is null-checked and its action matched again, even though the filter
            // registers only that one action.
            if (null != intent) {
                Logger.debug("AIMediaSessionManager", "mAudioBecomingNoisy intent = [" + intent + "]");

                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    MediaData mediaData = VoiceMusicPlayer.getInstance().getCurrentMediaData();
                    String mediaGroupId = ConversationMediaCache.getInstance().getCurrentId();
                    Logger.debug("AIMediaSessionManager", "mAudioBecomingNoisy mediaData = [" + mediaData + "], mediaGroupId = [" + mediaGroupId + "]");

                    // mediaData and mediaGroupId above are only logged; the command actually sent
                    // is getFilteredCommand(false), the same one the KEYCODE_MEDIA_PAUSE branch
                    // sends.
                    Command commandBase = SceneController.getInstance().getFilteredCommand(false);
                    Logger.debug("AIMediaSessionManager", "mAudioBecomingNoisy commandBase = [" + commandBase + "]");
                    TVSApi.getInstance().sendCommandChecked(commandBase);
                }
            }

        }
    };

    private void registerNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        getContext().registerReceiver(audioNoisyReceiver, intentFilter);
    }

    private void setupMediaSession() {
        mediaSession = new MediaSessionCompat(AppContext.getContext(), AppContext.getSessionTag());


        //mediaButtonReceiver
        Intent mediaButtonIntent = new Intent(AppContext.getContext(), MediaButtonEventReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a later call for the same receiver intent
        // reuse the existing PendingIntent and replace its extras.
        PendingIntent mediaButtonPendingIntent = PendingIntent.getBroadcast(
                AppContext.getContext(),
                0,
                mediaButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        mediaSession.setMediaButtonReceiver(mediaButtonPendingIntent);

        //mediaSession
        mediaSession.setActive(true);

        //actionBuilder
        PlaybackStateCompat initialState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_FAST_FORWARD
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_STOP
                )
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1.0f, SystemClock.elapsedRealtime())
                .build();

        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            // Logs and defers to the default handling, as onCustomAction does below.
            @Override
            public void onCommand(@NonNull String command, @Nullable Bundle args, @Nullable ResultReceiver cb) {
                Logger.debug("AIMediaSessionManager", "onCommand() called with: command = [" + command + "], args = [" + args + "], cb = [" + cb + "]");
                super.onCommand(command, args, cb);
            }

            // Returns false without acting when the intent has no extras or carries no KeyEvent.
            // Returns true only for ACTION_UP, so a press-and-release pair triggers a single
            // handleKeyEvent call, while the ACTION_DOWN half is reported as not handled.
            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
                Logger.debug("AIMediaSessionManager", "onMediaButtonEvent() called with: mediaButtonIntent = [" + mediaButtonIntent + "]");
                boolean result = false;
                // First get the intent bundle
                Bundle extras = mediaButtonIntent.getExtras();
                if (extras == null) {
                    return false;
                }

                // Try to get the KeyEvent
                KeyEvent keyEvent = null;
                // A value of another type under EXTRA_KEY_EVENT makes the cast throw; the
                // exception is printed and keyEvent stays null, which the next check turns into a
                // false return.
                try {
                    keyEvent = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (keyEvent == null) {
                    Logger.warn("AIMediaSessionManager", "onMediaButtonEvent() keyEvent is NULL");
                    return false;
                }

                // Check if it is an ACTION_UP Event
                int action;
                int keyCode;
                action = keyEvent.getAction();
                keyCode = keyEvent.getKeyCode();
                Logger.debug("AIMediaSessionManager", "onMediaButtonEvent() keyEvent = [" + keyEvent + ", action: " + action + ", keyCode: " + keyCode);
                if (action == KeyEvent.ACTION_UP) {
                    handleKeyEvent(keyCode);
                    result = true;
                }
                return result;
            }

            @Override
            public void onCustomAction(@NonNull String action, @Nullable Bundle extras) {
                Logger.debug("AIMediaSessionManager", "onCustomAction() called with: action = [" + action + "], extras = [" + extras + "]");
                super.onCustomAction(action, extras);
            }
        });

        // Applies the initial state built above: STATE_PLAYING at position 0 with speed 1.0,
        // offering all seven listed actions. The first setPlaybackState call replaces it.
        // lastPlaybackState is not touched here, so it stays STATE_NONE, and a play/pause key
        // before any setPlaybackState call is handled as play.
        mediaSession.setPlaybackState(initialState);
    }

    /**
     * Each call builds a fresh action set: STATE_PLAYING offers PLAY_PAUSE and PAUSE, and any
     * other state offers PLAY_PAUSE and PLAY. Position is reported as unknown with speed 0. The
     * state is recorded in lastPlaybackState even when no session exists yet.
     */
    public void setPlaybackState(int state) {
        Logger.debug("AIMediaSessionManager", "setMediaPlaybackState() called with: state = [" + state + "]");
        final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            stateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PAUSE);
        } else {
            stateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY);
        }
        stateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        lastPlaybackState = state;
        if (mediaSession != null) {
            mediaSession.setPlaybackState(stateBuilder.build());
        }
    }

    /**
     * Only PLAY, PAUSE, PLAY_PAUSE, NEXT and PREVIOUS are acted on; any other key code is ignored. Even so,
     * onMediaButtonEvent has already returned true for it.
     */
    public void handleKeyEvent(final int keyCode) {
        Logger.debug("AIMediaSessionManager", "handleKeyEvent() called with: keyCode = [" + keyCode + "]");
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // Play sends SceneController's unfiltered getCommand(), while pause below sends
                // getFilteredCommand(false).
                Command command = SceneController.getInstance().getCommand();
                TVSApi.getInstance().sendCommandChecked(command);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                Command commandPause = SceneController.getInstance().getFilteredCommand(false);
                TVSApi.getInstance().sendCommandChecked(commandPause);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Resolves the toggle by recursion. With lastPlaybackState equal to STATE_PLAYING
                // it runs the pause branch; otherwise, for example STATE_PAUSED or STATE_NONE, it
                // runs the play branch and sends getCommand().
                handleKeyEvent(lastPlaybackState == PlaybackStateCompat.STATE_PLAYING
                        ? KeyEvent.KEYCODE_MEDIA_PAUSE : KeyEvent.KEYCODE_MEDIA_PLAY);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Next and previous skip SceneController and go straight to the global-control
                // scene, with action 2 for next and 3 for previous.
                sendGlobalControl(2);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                sendGlobalControl(3);
                break;
            default:
                return;
        }
    }

    /**
     * Builds a SceneCommand for scene "globalctrl" with the given action and shown set to true,
     * then sends it through sendCommandChecked like the other key paths.
     */
    public void sendGlobalControl(final int action) {
        SceneCommand command = new SceneCommand();
        command.sceneName = "globalctrl";
        command.action = action;
        command.shown = true;
        TVSApi.getInstance().sendCommandChecked(command);
    }
}
