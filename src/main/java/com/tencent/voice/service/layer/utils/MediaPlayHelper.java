/*
 * Turns media playback requests into SceneCommand objects sent through TVSApi. Most public methods
 * choose an action code and go through sendPlayRequest. That method checks the network, stops a
 * TTS answer still playing, attaches the media list cached for the query id and sends the command.
 * stopPlaying and setPlayMode build their commands directly. queueMedia and prepareMedia take the
 * query id from ConversationMediaCache rather than from the caller.
 */
package com.tencent.voice.service.layer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.SceneCommand;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.tms.remote.net.RemoteUtil;
import com.tencent.voice.service.layer.ResourceIds;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.notification.MediaNotification;
import com.tencent.voice.service.layer.tts.TtsPlaybackManager;

import java.util.ArrayList;

public class MediaPlayHelper {

    /**
     * Returns true for any non-null media, even when sendPlayRequest only shows the offline toast
     * and sends nothing.
     */
    public static boolean playMedia(String queryId, MediaData mediaData) {

        boolean isPlaying = false;

        if (mediaData != null) {
            sendPlayRequest(4, queryId, mediaData);
            isPlaying = true;
        }

        return isPlaying;
    }

    /**
     * Action 0 pauses the scene's current player, action 1 resumes it (ApService).
     */
    public static void pauseMedia(String queryId, MediaData mediaData) {
        if (mediaData != null) {
            sendPlayRequest(0, queryId, mediaData);
        }
    }

    public static void resumeMedia(String queryId, MediaData mediaData) {
        if (mediaData != null) {
            sendPlayRequest(1, queryId, mediaData);
        }
    }

    public static boolean playMediaChecked(String queryId, MediaData mediaData) {

        boolean isPlaying = false;

        if (mediaData != null) {

            MediaData currentMediaData = VoiceMusicPlayer.getInstance().getCurrentMediaData();

            // The same media id as the player's current item sends action 1 instead of 4;
            // TextUtils.equals treats two null ids as equal, so a null id matches a current item
            // whose id is also null.
            if (currentMediaData != null && TextUtils.equals(mediaData.sMediaId, currentMediaData.sMediaId)) {

                sendPlayRequest(1, queryId, mediaData);

            } else {

                sendPlayRequest(4, queryId, mediaData);
            }

            isPlaying = true;
        }

        return isPlaying;
    }

    /**
     * Sends action 0, the same code pauseMedia uses, and reports true for any non-null media.
     */
    public static boolean playMediaSilently(String queryId, MediaData mediaData) {

        boolean result = false;

        if (mediaData != null) {

            sendPlayRequest(0, queryId, mediaData);

            result = true;
        }

        return result;
    }

    private static void sendPlayRequest(int action, String queryId, MediaData mediaData) {

        Context context = AppContext.getContext();

        // Action 0 is still sent when the network is unavailable
        if (!RemoteUtil.isNetworkAvailable(context) && action != 0) {

            // Offline with any other action, the user sees a toast and no command is sent.
            Toast.makeText(context,
                    ResourceIds.StringIds.error_message_res_connect_error,
                    Toast.LENGTH_SHORT).show();

        } else {

            // A TTS answer still playing is stopped before the media command goes out.
            if (TtsPlaybackManager.getInstance(context).isPlaying()) {
                AnswerSpeaker.stop();
            }

            ArrayList<MediaData> mediaList = ConversationMediaCache.getInstance().getMediaListOrFallback(queryId);

            SceneCommand sceneCommand = new SceneCommand();
            sceneCommand.action = action;
            sceneCommand.sceneName = mediaData.getScene();
            // A null cached list becomes an empty one, so the size check below cannot throw.
            sceneCommand.mediaList = mediaList == null ? new ArrayList<MediaData>() : mediaList;

            // paused is set only for lists of two or more items; a single-item or empty list
            // leaves SceneCommand's default.
            if (sceneCommand.mediaList.size() > 1) {
                sceneCommand.paused = true;
            }

            sceneCommand.mediaData = mediaData;

            TVSApi.getInstance().sendCommand(sceneCommand);
        }
    }

    public static void stopPlaying(boolean withNotification) {

        MediaData mediaData = VoiceMusicPlayer.getInstance().getCurrentMediaData();

        // A stop command is sent only when the player reports its current media as playing, while
        // the notification is cancelled whenever asked, even if nothing was playing.
        if (mediaData != null && mediaData.isPlaying()) {

            SceneCommand command = new SceneCommand();
            command.sceneName = mediaData.getScene();
            command.action = 0;

            TVSApi.getInstance().sendCommand(command);
        }

        if (withNotification) {

            MediaNotification.getInstance().onCancelMediaNotify();
        }
    }

    public static void setPlayMode(TVSMediaPlayer.PlayMode mode, MediaData data) {

        if (data != null) {

            SceneCommand command = new SceneCommand();
            command.sceneName = data.sScene;
            // shuffle is set true for every mode, and the scene comes from the sScene field rather
            // than getScene().
            command.shuffle = true;

            switch (mode) {

                case CYCLE_ALL:
                    command.action = 13;

                    break;

                case SINGLE_CYCLE:
                    command.action = 8;

                    break;

                case ORDER:
                    command.action = 11;

                    break;

                case RANDOM:
                    command.action = 12;

                    break;
            }

            // A mode outside the four cases leaves action at SceneCommand's initial value, and the
            // command is sent only if that value is positive; a null mode throws in the switch.
            if (command.action > 0) TVSApi.getInstance().sendCommand(command);
        }
    }


    public static void queueMedia(MediaData mediaData) {

        if (mediaData != null) {

            String queryId = ConversationMediaCache.getInstance().getCurrentId();
            sendPlayRequest(2, queryId, mediaData);
        }
    }

    public static void prepareMedia(MediaData mediaData) {

        if (mediaData != null) {

            String queryId = ConversationMediaCache.getInstance().getCurrentId();
            sendPlayRequest(3, queryId, mediaData);
        }
    }
}
