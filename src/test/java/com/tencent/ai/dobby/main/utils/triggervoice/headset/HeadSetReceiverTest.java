/*
 * Sends headset hook media-button broadcasts to check the receiver's double-click rule. Two quick
 * clicks must start an activity with the HEADSET_WAKEUP action, clicks more than a second apart
 * must not, and a double click while the app's process is marked as background must start nothing.
 * Each click is a key-down and then a key-up event, each sent as an ordered broadcast and followed
 * by idling the main looper, so the receiver has handled it before the next event goes out. Before
 * each test a refresh token is stored, which is what the tests treat as signed in, and earlier
 * started activities are drained.
 */
package com.tencent.ai.dobby.main.utils.triggervoice.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HeadSetReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // commit() writes synchronously, so the token is in place before the first broadcast
        // reaches the receiver.
        context.getSharedPreferences("tokendata", 0).edit().putString("wx_refreshtoken", "refresh-1").commit();
        // Pops every activity started so far, so the null and non-null checks below see only
        // starts caused by the clicks.
        while (shadowOf(context).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void doubleClickStartsHeadsetVoiceInput() {
        click();
        click();

        Intent started = shadowOf(context).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.tencent.ai.dingdang.action.HEADSET_WAKEUP", started.getAction());
    }

    @Test
    public void clicksMoreThanASecondApartAreNoDoubleClick() throws Exception {
        click();
        // A real 1.3 second pause, longer than the one-second window the test name states, so the
        // two clicks must not pair.
        Thread.sleep(1300);
        click();
        assertNull(shadowOf(context).getNextStartedActivity());

        // This third click comes right after the second, so the second and third pair up and start
        // the wake-up screen.
        click();
        assertNotNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void doubleClickInTheBackgroundIsConsumed() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        // setProcesses replaces the reported list, so this background-importance entry is the only
        // process the receiver can find.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        click();
        click();

        assertNull(shadowOf(context).getNextStartedActivity());
    }

    private void click() {
        // Down is sent before up for each click, the order of a real button press.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(intent, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
