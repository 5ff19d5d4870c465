/*
 * Base fragment for settings pages. When its activity is a ReservedStateHeightActivity, it moves
 * the root view below the status bar. With FrameLayout params it sets the top margin; otherwise it
 * sets the top padding. Under any other host activity, the layout is left unchanged.
 */
package com.tencent.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qlauncher.home.ReservedStateHeightActivity;
import com.tencent.settings.SettingPagedView;
import com.tencent.tms.qube.display.ScreenMetrics;

public abstract class BaseSettingFragment extends Fragment implements SettingPagedView.PageChangeListener {

    private long lastActionTime = 0;
    private boolean initialized = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // With no activity, or another activity type, the status bar space is not reserved.
            if (getActivity() == null || !(getActivity() instanceof ReservedStateHeightActivity)) {
                return;
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).topMargin = ScreenMetrics.getInstance(getActivity()).getStatusBarHeight();
            } else {
                // Keeps the left, right and bottom padding and replaces only the top padding with
                // the status bar height.
                view.setPadding(view.getPaddingLeft(), ScreenMetrics.getInstance(getActivity()).getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

}
