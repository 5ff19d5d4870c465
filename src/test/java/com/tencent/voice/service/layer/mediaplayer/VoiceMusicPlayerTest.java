package com.tencent.voice.service.layer.mediaplayer;

import static com.tencent.ai.dobby.activity.ConversationScreenTest.await;
import static com.tencent.voice.service.layer.control.SpeechLayerJobsTest.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.tencent.ai.sdk.recognition.TrSemantic;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.voice.service.layer.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A song list the user asked for plays on the phone's player through AIMusicPlayerService, with its
 * notification, whose buttons pause it and skip to the next song.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMusicPlayerTest {

    /**
     * The ids m1/m2 and names 一/二 are what the checks match on.
     */
    private static final String SONG_1 = "{\"sMediaId\":\"m1\",\"sMedia\":\"一\",\"sScene\":\"music\","
            + "\"sUrl\":\"http://127.0.0.1/1.mp3\"}";
    private static final String SONG_2 = "{\"sMediaId\":\"m2\",\"sMedia\":\"二\",\"sScene\":\"music\","
            + "\"sUrl\":\"http://127.0.0.1/2.mp3\"}";

    /** The cloud's answer that plays these songs. */
    private static String songs(String list) {
        // The list is spliced in raw, so it must be JSON objects joined by commas.
        return "{\"rc\":0,\"service\":\"music\",\"operation\":\"play\",\"session\":true,\"semantic\":{\"slots\":[]},"
                + "\"data\":{\"eDisplayFormat\":1,\"stMedia\":{\"vActionList\":[{\"eActionType\":4,\"vMediaDataList\":["
                + list + "]}]}}}";
    }

    private final List<String> shown = new ArrayList<>();

    /**
     * A song counts as playing only while the music channel plays and it is the last media
     * reported to the listener.
     */
    private boolean playing(String song) {
        return VoiceMusicPlayer.getInstance().isPlaying("music") && !shown.isEmpty()
                && song.equals(shown.get(shown.size() - 1));
    }

    /** The user taps a button of the media notification (its view as the status bar shows it). */
    private static void tap(Context context, Notification notification, int button) {
        // apply() inflates the notification's remote views, so its buttons' click handlers can
        // run.
        View shown = notification.contentView.apply(context, null);
        shown.findViewById(button).performClick();
    }

    @Test
    public void listPlaysPausesAndSkips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each song lasts ten minutes: none ends by itself while the test runs.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600_000, 10));
        // Runs what the app's start left on the main looper before the listener is added.
        ShadowLooper.idleMainLooper();
        // A null media is recorded as null, so it still counts as the latest one shown.
        VoiceMusicPlayer.getInstance().addListener(media -> shown.add(media == null ? null : media.sMedia));

        type("放歌", songs(SONG_1 + "," + SONG_2));
        // Skipping asks the cloud for the next song by its id.
        SpeechEngine.setSemantic(TrSemantic.buildMusicSemantic("play_songid", "m2").toJson(), songs(SONG_2));
        await("first song never played", () -> playing("一"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by its id, 101. An ongoing notification can't be swiped away while the song
        // plays.
        Notification notification = shadowOf(notifications).getNotification(101);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The user listens a while, then taps the notification's buttons: play/pause, then next.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The sleep lets the player's other threads run.
            Thread.sleep(10);
        }
        assertTrue(playing("一"));
        tap(app, notification, ResourceIds.ViewIds.widget_play_area);
        await("never paused", () -> !VoiceMusicPlayer.getInstance().isPlaying("music"));
        tap(app, notification, ResourceIds.ViewIds.widget_next_area);
        await("second song never played", () -> playing("二"));
    }
}
