/*
 * Drives the media screens under Robolectric. setUp puts a two-song list under "group-1" in the
 * conversation media cache and finds the MediaPlayerReactModule among the React context's native
 * modules. Each test then starts a screen through that module or through MediaNavigator. open
 * takes the next started-activity intent and builds that screen from it, and row lays the
 * RecyclerView out so its view holders exist. waitFor and waitUntilPlaying poll the
 * VoiceMusicPlayer singleton while running the main looper, so results depend on the process-wide
 * player and cache that setUp refills.
 */
package com.tencent.ai.dobby.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.DingdangMediaDetailActivity;
import com.tencent.ai.dobby.activity.DingdangMediaGroupActivity;
import com.tencent.ai.dobby.activity.DingdangMediaListActivity;
import com.tencent.ai.dobby.react.MediaPlayerReactModule;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.utils.ConversationMediaCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The media screens MediaNavigator opens: the album screen (from the JavaScript side) and the
 * play list list the group's media; a tap on an album song plays it and opens the detail screen, a
 * tap on a play list song plays it and a second tap opens the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * The application Robolectric runs in; its shadow records every started activity, which open
     * consumes in launch order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only in setUp by scanning the native modules; it stays null if none matches, and the
     * tests calling it would then throw NullPointerException.
     */
    private MediaPlayerReactModule module;

    /**
     * Each song belongs to "group-1" and its URL is registered with ShadowMediaPlayer as 60000 ms
     * long with a 10 ms preparation delay, so the player can prepare and play it.
     */
    private static MediaData media(String id, String title) {
        MediaData media = new MediaData();
        media.sMediaId = id;
        media.sMedia = title;
        media.sScene = "music";
        media.sUrl = "http://127.0.0.1/" + id + ".mp3";
        media.setGroupId("group-1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.sUrl), new ShadowMediaPlayer.MediaInfo(60000, 10));
        return media;
    }

    @Before
    public void setUp() {
        ArrayList<MediaData> list = new ArrayList<>();
        list.add(media("m1", "First song"));
        list.add(media("m2", "Second song"));
        // The screens read the group's songs from this cache by group id, which is why the
        // adapters below count exactly two items.
        ConversationMediaCache.getInstance().putMediaList("group-1", list);
        ReactInstanceManager manager = VoiceApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // The loop below needs a context as soon as this returns; a null from
        // getCurrentReactContext would make setUp throw on getNativeModules.
        manager.createReactContextInBackground();
        ReactContext context = manager.getCurrentReactContext();
        // If more than one module matched, the last one found would be kept.
        for (NativeModule nativeModule : context.getNativeModules()) {
            if (nativeModule instanceof MediaPlayerReactModule) {
                module = (MediaPlayerReactModule) nativeModule;
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of idling the main looper and sleeping 20 ms, about 5 s of wall time;
        // the final assert turns a condition that never came true into a failure instead of
        // returning silently.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Each call takes one started intent in order, so a test must open screens in the order
        // they were launched; with none pending the intent is null and this line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through create, start, resume and visible, so its views and
        // adapter exist when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitUntilPlaying(String id) throws Exception {
        // Matches by media id rather than by object, and also requires the "music" scene to be
        // playing, so a song that is current but stopped does not count.
        waitFor(() -> VoiceMusicPlayer.getInstance().getCurrentMediaData() != null
                && id.equals(VoiceMusicPlayer.getInstance().getCurrentMediaData().sMediaId)
                && VoiceMusicPlayer.getInstance().isPlaying("music"));
    }

    private static View row(RecyclerView list, int position) {
        // Measuring with zero specs and laying out at 1080x1920 makes the RecyclerView bind its
        // rows; without a layout findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void albumScreenFromJavaScriptPlaysTheTappedSong() throws Exception {
        // The map has the shape the JavaScript side passes: groupId picks the cached list and
        // mediaId a song in it.
        WritableMap group = Arguments.createMap();
        group.putString("groupId", "group-1");
        group.putString("mediaId", "m1");
        module.gotoAlbumMedias(group);
        DingdangMediaGroupActivity album = open(DingdangMediaGroupActivity.class);
        RecyclerView list = album.findViewById(R.id.detail_music_listview);
        assertEquals(2, list.getAdapter().getItemCount());

        // The tap on the second row is expected both to start the detail screen and to play m2,
        // even though the map named m1.
        row(list, 1).performClick();
        open(DingdangMediaDetailActivity.class);
        waitUntilPlaying("m2");
    }

    @Test
    public void javaScriptStopsTheSongItStarted() throws Exception {
        WritableMap song = Arguments.createMap();
        song.putString("groupId", "group-1");
        song.putString("mediaId", "m1");
        module.startPlayer(song);
        waitUntilPlaying("m1");

        // The same map that started the song stops it.
        module.stopPlayer(song);
        waitFor(() -> !VoiceMusicPlayer.getInstance().isPlaying("music"));
        // Running the looper three more seconds lets any delayed work posted after the stop run;
        // the assert then needs playback to still be off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(VoiceMusicPlayer.getInstance().isPlaying("music"));
    }

    @Test
    public void playListScreenPlaysTheTappedSong() throws Exception {
        MediaNavigator.openMediaList("group-1");
        DingdangMediaListActivity playList = open(DingdangMediaListActivity.class);
        RecyclerView list = playList.findViewById(R.id.detail_music_listview);
        assertEquals(2, list.getAdapter().getItemCount());

        // taps within 500 ms of the last are dropped (the host's clock starts near 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first tap on a row that is not the current song starts it playing.
        row(list, 0).findViewById(R.id.music_content_layout).performClick();
        waitUntilPlaying("m1");
        // Another second passes, so the second tap falls outside the 500 ms window and is not
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row's song is now the one playing, so this tap opens the detail screen instead.
        row(list, 0).findViewById(R.id.music_content_layout).performClick();
        open(DingdangMediaDetailActivity.class);
    }
}
