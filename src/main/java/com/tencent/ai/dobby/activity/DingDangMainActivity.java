package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.fragment.DingDangMainFragment;

/**
 * The launcher screen: hosts the main fragment with the card list; its action bar opens the
 * conversation screen and the user centre. Pushed cards that the WUP manager receives are handed
 * to this screen.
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
    }

    /** The action bar's entries: the conversation screen and the user centre. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_conversation) {
            startActivity(new Intent(this, ConversationActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_user_center) {
            startActivity(new Intent(this, UserCenterActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public DingDangMainFragment getMainFragment() {
        return mainFragment;
    }
}
