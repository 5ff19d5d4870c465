/*
 * Sign-in screen that starts a TvsLoginManager login for whichever button is tapped, hands
 * activity results back to the manager so it can complete the platform's flow, and reacts to the
 * manager's callbacks. The manager is built once in initViews with this activity as both context
 * and listener. On success the profile fields are copied from UserInfoHolder into SharedPrefs
 * before the app is relaunched, and on error a toast is shown; cancel does nothing.
 */
package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

/**
 * The sign-in screen, where the app goes when the account's token is rejected: signs in with
 * WeChat or QQ through TvsLoginManager and, once the server has taken the account (code 8),
 * opens the main screen.
 */
public class DingDangLoginActivity extends BaseActivity implements View.OnClickListener, AuthorizeListener {
    private TvsLoginManager loginManager;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_dingdang_login;
    }

    @Override
    protected void initViews() {
        // The manager takes the WX and QQOpen app IDs and this activity, which also receives its
        // callbacks through setAuthorizeListener.
        loginManager = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", this);
        loginManager.setAuthorizeListener(this);
        findViewById(R.id.login_wx_button).setOnClickListener(this);
        findViewById(R.id.login_qq_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_wx_button:
                loginManager.login(ELoginPlatform.WX, this);
                break;
            case R.id.login_qq_button:
                // The QQ answer is written into the platform info chosen here.
                loginManager.getPlatformInfo(ELoginPlatform.QQOpen);
                loginManager.login(ELoginPlatform.QQOpen, this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform's sign-in answer comes back as an activity result, so it has to be passed
        // on for the login to complete.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(int code, TvsResult result) {
        // Other success codes are ignored and the user stays on this screen.
        if (code == 8) {
            // The user centre and the React side show the account from these.
            SharedPrefs.putString(this, "user_nickname", UserInfoHolder.getInstance().nickname);
            SharedPrefs.putString(this, "user_header", UserInfoHolder.getInstance().headImgUrl);
            // Relaunches through the package's launch intent; when the package has no launcher
            // activity the intent is null and the screen simply closes.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onError(int code, TvsResult result) {
        if (code == 8) {
            // Only code 8 errors are reported; other codes pass silently.
            Toast.makeText(this, R.string.dingdang_login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(int code) {
    }
}
