/*
 * Detects a double press of the headset media button. The first key release arms a flag and
 * schedules a one-second reset on a Timer. A second release before the reset cancels it and
 * notifies the HeadsetManager listener, but only while the app is in the foreground. The flag and
 * pending task are static, so the state carries across receiver instances.
 */
package com.tencent.ai.dobby.main.utils.triggervoice.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.bravevan.library.app.WiimuUpnpApplication;
import com.tencent.ai.dobby.main.utils.triggervoice.headset.HeadsetManager.HeadsetListener;

import java.util.Timer;
import java.util.TimerTask;

public class HeadSetReceiver extends BroadcastReceiver {

    private static boolean clickPending = false;
    private static ResetTask pendingReset = null;
    private Timer timer = null;

    private HeadsetListener headsetListener = null;

    public HeadSetReceiver() {
        timer = new Timer();
        // The listener is read once here; a listener registered later is not seen by this
        // instance.
        headsetListener = HeadsetManager.getInstance().getListener();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (headsetListener != null) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // A second release within one second counts as a double click
                    if (clickPending) {
                        pendingReset.cancel();
                        clickPending = false;

                        if (headsetListener != null) {

                            if (((WiimuUpnpApplication) context.getApplicationContext()).isAppOnForeground()) {
                                headsetListener.onDoubleClick();
                            }
                        }

                    } else {
                        // If the second release comes after 1000 ms, the reset has already cleared
                        // the flag, so that release arms a new window instead of counting as a
                        // double click.
                        pendingReset = new ResetTask();
                        timer.schedule(pendingReset, 1000);
                        clickPending = true;
                    }
                }
            }
        }

        // This runs for every intent, so the receiver consumes ordered broadcasts whatever their
        // action and whether or not a listener exists.
        abortBroadcast();
    }

    class ResetTask extends TimerTask {
        @Override
        public void run() {

            clickPending = false;
        }
    }
}
