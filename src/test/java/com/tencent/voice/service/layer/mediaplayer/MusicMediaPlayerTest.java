/*
 * Drives the music player through Robolectric's fake media player. Each song is registered with a
 * duration, a preparation delay, or an exception. The listener records the player's callbacks in
 * order. The tests advance the main looper's clock to let preparation and playback time pass, then
 * check the last event and isPlaying.
 */
package com.tencent.voice.service.layer.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The music player plays a song to its end, pauses and resumes, and reports a file it cannot
 * open as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicMediaPlayerTest {

    /**
     * Callback names in arrival order; a new list for each test, since JUnit makes a new instance
     * per test.
     */
    private final List<String> events = new ArrayList<>();
    private final BaseMediaPlayer.PlayerListener listener = new BaseMediaPlayer.PlayerListener() {
        @Override
        public void onStart(BaseMediaPlayer player) {
            events.add("start");
        }

        @Override
        public void onPause(BaseMediaPlayer player) {
            events.add("pause");
        }

        @Override
        public void onResume(BaseMediaPlayer player) {
            events.add("resume");
        }

        @Override
        public void onComplete(BaseMediaPlayer player) {
            events.add("complete");
        }

        @Override
        public void onError(BaseMediaPlayer player, int errorCode, String message) {
            events.add("error");
        }
    };

    @Test
    public void playsPausesResumesAndCompletes() {
        String song = "/sdcard/music/song.mp3";
        // MediaInfo(3000, 10) is a 3000 ms song that takes 10 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(3000, 10));
        MusicMediaPlayer player = new MusicMediaPlayer();
        player.setListener(listener);
        player.setDataSource(song);

        player.start();
        // 100 ms is past the 10 ms preparation, so playback has begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        assertTrue(events.contains("start"));

        player.pause();
        assertFalse(player.isPlaying());
        // 5000 ms is longer than the whole 3000 ms song, so no "complete" shows that time spent
        // paused does not count toward the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(events.contains("complete"));

        player.resume();
        assertTrue(player.isPlaying());
        // Another 5000 ms covers whatever remains of the 3000 ms, so "complete" must be the last
        // event and playback stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("complete", events.get(events.size() - 1));
        assertFalse(player.isPlaying());
    }

    @Test
    public void unreadableFileIsAnError() {
        String broken = "/sdcard/music/broken.mp3";
        // The fake player throws this IOException when this file is set as its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new java.io.IOException("unreadable"));
        MusicMediaPlayer player = new MusicMediaPlayer();
        player.setListener(listener);
        player.setDataSource(broken);

        player.start();
        // Running the posted tasks is enough for the failure to reach the listener, as "error" is
        // the last event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", events.get(events.size() - 1));
        assertFalse(player.isPlaying());
    }

    @Test
    public void startWhilePreparingPlaysTheSong() {
        String song = "/sdcard/music/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(3000, 10));
        MusicMediaPlayer player = new MusicMediaPlayer();
        player.setListener(listener);
        player.setDataSource(song);

        // start comes while the 10 ms preparation is still pending; 5000 ms later the 3000 ms song
        // must have played through to "complete".
        player.prepare();
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("complete", events.get(events.size() - 1));
    }
}
