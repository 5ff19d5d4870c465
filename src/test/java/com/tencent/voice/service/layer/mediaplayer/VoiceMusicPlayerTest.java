package com.tencent.voice.service.layer.mediaplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ai.sdk.recognition.TrSemantic;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.voice.service.layer.notification.MediaNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A song list the user asked for plays on the phone's player through AIMusicPlayerService, with its
 * notification, whose buttons pause it and skip to the next song.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMusicPlayerTest {

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static final String SONG_1 = "{\"sMediaId\":\"m1\",\"sMedia\":\"一\",\"sScene\":\"music\","
            + "\"sUrl\":\"http://127.0.0.1/1.mp3\"}";
    private static final String SONG_2 = "{\"sMediaId\":\"m2\",\"sMedia\":\"二\",\"sScene\":\"music\","
            + "\"sUrl\":\"http://127.0.0.1/2.mp3\"}";

    /** The cloud's answer that plays these songs. */
    private static String songs(String list) {
        return "{\"rc\":0,\"service\":\"music\",\"operation\":\"play\",\"session\":true,\"semantic\":{\"slots\":[]},"
                + "\"data\":{\"eDisplayFormat\":1,\"stMedia\":{\"vActionList\":[{\"eActionType\":4,\"vMediaDataList\":["
                + list + "]}]}}}";
    }

    private final List<String> shown = new ArrayList<>();

    private boolean playing(String song) {
        return VoiceMusicPlayer.getInstance().isPlaying("music") && !shown.isEmpty()
                && song.equals(shown.get(shown.size() - 1));
    }

    /** What a button of the media notification sends. */
    private static void tap(Context context, String action, int button) {
        context.sendBroadcast(new Intent(action).putExtra(MediaNotification.MUSIC_NOTIFICAION_INTENT_KEY, button));
    }

    @Test
    public void listPlaysPausesAndSkips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        ShadowLooper.idleMainLooper();
        VoiceMusicPlayer.getInstance().addListener(media -> shown.add(media == null ? null : media.sMedia));

        // The user types a request for music.
        SpeechEngine.setSemantic("放歌", songs(SONG_1 + "," + SONG_2));
        TVSEvent typed = new TVSEvent();
        typed.serviceId = 14;
        typed.eventType = 14000;
        typed.extra = new Bundle();
        typed.extra.putString("EXTRA_KEY_INPUT_TEXT", "放歌");
        TVSApi.getInstance().sendEvent(typed);
        // Skipping asks the cloud for the next song by its id.
        SpeechEngine.setSemantic(TrSemantic.buildMusicSemantic("play_songid", "m2").toJson(), songs(SONG_2));
        await("first song never played", () -> playing("一"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue((shadowOf(notifications).getNotification(101).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The user listens a while, then taps the notification's buttons: play/pause, then next.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(playing("一"));
        tap(app, MediaNotification.MEDIA_NOTIFICATION_ACTION_PLAY, MediaNotification.MEDIA_NOTIFICATION_VALUE_PLAY);
        await("never paused", () -> !VoiceMusicPlayer.getInstance().isPlaying("music"));
        tap(app, MediaNotification.MEDIA_NOTIFICATION_ACTION_NEXT, MediaNotification.MEDIA_NOTIFICATION_VALUE_NEXT);
        await("second song never played", () -> playing("二"));
    }
}
