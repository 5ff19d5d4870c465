/*
 * Base activity that tracks its lifecycle in two flags and forces portrait orientation. The
 * instance flag destroying turns true once state is saved or the activity stops or is destroyed,
 * and false again on resume, a new intent or an activity result. A static flag shared by all
 * subclasses marks being between resume and pause. Pause, stop and state saving first dismiss any
 * showing alert dialog.
 */
package com.tencent.qlauncher.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.qlauncher.widget.v2.QubeAlertDialogV2;
import com.tencent.tms.engine.statistics.ActionTrace;

@SuppressLint("Registered")
public class StateCachedFragmentActivity extends FragmentActivity {

    protected boolean resumeAllowed = false;
    protected boolean destroying = false;

    protected static boolean sForeground = false;

    @Override
    protected void onResume() {
        super.onResume();

        destroying = false;
        sForeground = true;

        ActionTrace.getInstance().recordReceive(this.getClass().getSimpleName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        QubeAlertDialogV2.dismissIfShowing(this);
        super.onSaveInstanceState(outState);
        destroying = true;
    }

    @Override
    protected void onStop() {
        QubeAlertDialogV2.dismissIfShowing(this);
        super.onStop();
        destroying = true;
    }

    @Override
    protected void onPause() {
        QubeAlertDialogV2.dismissIfShowing(this);
        super.onPause();
        sForeground = false;
        ActionTrace.getInstance().recordProcess(this.getClass().getSimpleName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        destroying = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroying = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        destroying = false;
    }

    public boolean isDestroying() {
        return destroying;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The requested value is ignored, so every call, including from subclasses, locks the
        // screen to portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Reads the static flag, so it answers for all these activities together rather than for one
     * instance.
     */
    public static boolean isForeground() {
        return sForeground;
    }
}
