package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.ChatAskViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.TextAnswerHolder;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.d.a.VoiceRecordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The conversation screen: a tap on the record button or a headset wake-up starts listening; the
 * user's spoken question becomes an ask card, the answer a text card, and the question comes back
 * from the history after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {
    /**
     * Shared by every test through the static helpers below; each test gets its own application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ConversationActivity> controller;
    private RecyclerView list;

    @Before
    public void openScreen() {
        // setup() creates, starts, resumes and shows the screen. The list is looked up again on
        // every open, so after a reopen it is the new screen's list.
        controller = Robolectric.buildActivity(ConversationActivity.class).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.chatlist);
    }

    @After
    public void closeScreen() {
        // This runs twice in the restart test: once inside the test and once after it, on the
        // second screen's controller. Clearing the manager's data keeps one test's cards out of
        // the next test's list.
        controller.pause().stop().destroy();
        ConversationDataManager.getInstance().clearData();
    }

    /** The phone plays a sound file for half a second; a missing one can't be opened. */
    public static void soundFilesPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            // A source that is an absolute path to a file that doesn't exist gets null, so it
            // can't be opened. Every other source plays for 500 ms after a 10 ms preparation.
            return path.startsWith("/") && !new File(path).isFile() ? null : new ShadowMediaPlayer.MediaInfo(500, 10);
        });
    }

    /**
     * The phone: the user lets the app use the microphone, which records a steady tone of this
     * amplitude (16-bit mono samples) as fast as a microphone does (16 kHz); sound files play.
     */
    public static void microphone(int amplitude) {
        // A latch with a count of 0 is already open, so the first read doesn't wait.
        microphone(amplitude, new CountDownLatch(0));
    }

    /** The phone, whose microphone gives its first sound once the gate opens. */
    public static void microphone(int amplitude, CountDownLatch gate) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples, low byte first: an amplitude of 0x1234
                // gives 0x34 then 0x12. An odd trailing byte is left as it is. An amplitude of 0
                // is silence.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    audio[i] = (byte) amplitude;
                    audio[i + 1] = (byte) (amplitude >> 8);
                }
                try {
                    // The buffer is already filled, but the reading thread is held here until the
                    // gate opens.
                    gate.await();
                    // 16 kHz × 2 bytes is 32 bytes per millisecond, so a read takes as long as a
                    // real one. For example, 3200 bytes takes 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag so the recording thread can still see it. The full
                    // size is reported anyway.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        soundFilesPlay();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall time, because idling the looper moves SystemClock forward.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            // Each round moves the main looper 50 ms ahead and runs what is due. The sleep gives
            // background threads real time to finish.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The clock at the last tap; each test's clock starts afresh, the tap throttle keeps the last tap. */
    private static long lastTap;

    /** The user lets the tap throttle's gap (300 ms) pass since the last tap, of this test or an earlier one. */
    private static void pause() {
        // Idles at least 300 ms, or longer when the last tap is ahead of this test's fresh clock.
        // For example, with a last tap at 10000 and a clock at 100, it idles 10200 ms, to 10300.
        ShadowLooper.idleMainLooper(Math.max(300, lastTap + 300 - SystemClock.elapsedRealtime()), TimeUnit.MILLISECONDS);
    }

    /** A tap past the tap throttle. */
    public static void tap(View view) {
        pause();
        view.performClick();
        // Taken after the click, so the next gap counts from the tap itself.
        lastTap = SystemClock.elapsedRealtime();
    }

    /** The user taps the record button and says the question, which the cloud answers with the text. */
    public static void askAloud(Activity screen, String question, String answer) {
        // Silence is enough: the heard text comes from the speech engine, not from the audio.
        microphone(0);
        SpeechEngine.setHeardText(question);
        // The answer is placed into the JSON unescaped, so it must not contain a quote or a
        // backslash. The test expects this reply as a plain text answer card.
        SpeechEngine.setSemantic(question, "{\"rc\":0,\"service\":\"no_such_service\",\"session\":true,"
                + "\"answer\":\"" + answer + "\"}");
        tap(screen.findViewById(R.id.record_view));
    }

    /** Waits until the newest card of the holder's type that the list shows has the text in its view. */
    private void awaitCard(Class<? extends RecyclerView.ViewHolder> holder, int id, String text) throws InterruptedException {
        await(holder.getSimpleName() + " never showed " + text, () -> {
            RecyclerView.ViewHolder card = ConversationAnswerCardsTest.newest(list, holder);
            // The newest card can still be missing, or show other text, until the list binds it.
            return card != null && text.equals(((TextView) card.itemView.findViewById(id)).getText().toString());
        });
    }

    @Test
    public void recordButtonTapListensThenShowsAskCardAndAnswerCard() throws Exception {
        // The status is checked right after the tap, before the looper runs again.
        askAloud(controller.get(), "明天天气怎么样", "明天晴，二十度");
        // The screen asked the voice layer to recognise (status 2 until a stop).
        assertEquals(2, VoiceRecordManager.getInstance().getStatus());

        awaitCard(ChatAskViewHolder.class, R.id.tv_ask, "明天天气怎么样");
        // The answer card shows the answer once it is spoken.
        awaitCard(TextAnswerHolder.class, R.id.tv_answer, "明天晴，二十度");
    }

    @Test
    public void askCardComesBackFromHistoryAfterRestart() throws Exception {
        askAloud(controller.get(), "几点了", "十点");
        awaitCard(ChatAskViewHolder.class, R.id.tv_ask, "几点了");
        // Wait for the save on the manager's work thread.
        SQLiteDatabase db = DingDangDbHelper.getInstance(controller.get()).getReadableDatabase();
        // Polls for up to 300 × 10 ms, about 3 s, without moving the looper, because the save runs
        // on another thread. If the row never appears, the check after the reopen fails instead.
        for (int tries = 0; tries < 300 && DatabaseUtils.queryNumEntries(db, "conversation_data") == 0; tries++) {
            Thread.sleep(10);
        }
        // This also clears the in-memory data, so the card after the reopen can only come from the
        // database.
        closeScreen();
        // A new process: the conversation manager is made again and reads the stored history.
        ReflectionHelpers.setStaticField(ConversationDataManager.class, "instance", null);
        // Reassigns the controller and the list; @After then closes this second screen.
        openScreen();
        awaitCard(ChatAskViewHolder.class, R.id.tv_ask, "几点了");
    }

    @Test
    public void headsetWakeUpOpensScreenListening() throws Exception {
        // The user has signed in and lets the app use the microphone.
        app.getSharedPreferences("tokendata", 0).edit().putString("wx_refreshtoken", "refresh-1").commit();
        microphone(0);
        // A double click of the headset's button.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)), null);
            // idle() runs due tasks without moving the clock, so both presses fall at the same
            // instant.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent wakeup = shadowOf(app).getNextStartedActivity();
        // Resolved through the package manager, because the started intent need not name its
        // component.
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(wakeup, 0).activityInfo.name);

        // The clock moves past the tap throttle's gap before the screen opens.
        pause();
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, wakeup).setup().get();
        // The screen asked the voice layer to recognise (status 2 until a stop).
        assertEquals(2, VoiceRecordManager.getInstance().getStatus());
        // Listening starts asynchronously, after the status is already 2.
        await("never listened", () -> AIRecordManager.getInstance().isListening());
        // The user taps the conversation to stop listening.
        tap(screen.findViewById(R.id.conversation_content_area));
        await("listening never stopped", () -> !AIRecordManager.getInstance().isListening());
    }
}
