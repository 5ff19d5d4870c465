/*
 * Base activity for settings screens. It sets up the decor view before the activity's own
 * creation. Back presses pop the fragment back stack, and the activity closes with its exit
 * animation once the stack is empty or if popping throws. It also closes, without that animation,
 * when the paged view reports page 0.
 */
package com.tencent.settings.fragment;

import android.os.Bundle;

import com.tencent.qlauncher.home.StateCachedFragmentActivity;
import com.tencent.settings.SettingPagedView;
import com.tencent.tms.util.DecorHelper;
import com.tencent.tms.util.DrawableLoader;

public abstract class BaseSettingActivity extends StateCachedFragmentActivity implements
        SettingPagedView.PageChangeListener {

    private int exitAnimationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DecorHelper.setupDecorView(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            getFragmentManager().popBackStackImmediate();
            // Popping an empty stack does nothing and leaves a count of 0, so a back press with no
            // fragments closes the activity.
            if (getFragmentManager().getBackStackEntryCount() <= 0) {
                finishWithAnimation();
            }
        } catch (Exception e) {
            // Any exception from popping still closes the screen instead of leaving the back press
            // unhandled.
            finishWithAnimation();
        }
    }

    @Override
    public void onPageChanged(int pageId) {
        if (pageId == 0) {
            finish();
        }
    }

    public void finishWithAnimation() {
        finish();
        // Runs just after finish(): 0 means no enter animation, and the looked-up id animates this
        // activity out.
        overridePendingTransition(0, getExitAnimationId());
    }

    // Resolved lazily by resource name and cached
    private int getExitAnimationId() {
        // A non-positive id counts as unresolved, so a failed lookup is retried on the next call.
        if (exitAnimationId <= 0) {
            exitAnimationId = DrawableLoader.getAnimId(this,
                    "launcher_settings_activity_exit");
        }
        return exitAnimationId;
    }

}
