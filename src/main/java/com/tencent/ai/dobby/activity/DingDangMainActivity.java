package com.tencent.ai.dobby.activity;

import android.os.Bundle;

import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.fragment.DingDangMainFragment;

/**
 * The launcher screen: hosts the main fragment with the card list. Pushed cards that the WUP
 * manager receives are handed to this screen.
 */
public class DingDangMainActivity extends BaseActivity {

    private DingDangMainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the screen's views ask the server for cards, so the answer finds this screen.
        QubeWupManager.getInstance().setActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.main_activity_ding_dang_main;
    }

    @Override
    protected void initViews() {
        mainFragment = (DingDangMainFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (mainFragment == null) {
            mainFragment = new DingDangMainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, mainFragment).commitNow();
        }
        // Asks the server for the cards pushed to this account; they arrive through QubeWupManager.
        mainFragment.requestAllCards();
    }

    public DingDangMainFragment getMainFragment() {
        return mainFragment;
    }
}
