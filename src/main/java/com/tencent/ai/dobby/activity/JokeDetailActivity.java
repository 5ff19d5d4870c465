/*
 * Shows one picture from a URL, using a GIF view when the intent flags it as a GIF and a
 * pinch-zoom view otherwise. handleIntent reads the flag and URL in onCreate and onNewIntent, and
 * updateUI then shows one of the two views and hides the other. Tapping the back button or the
 * picture area closes the screen.
 */
package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.QBWebGifImageView;
import com.tencent.ai.dobby.chatlistview.view.QBWebGifPinchImageView;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.voiceservice.log.Logger;

public class JokeDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "JokeDetailActivity";

    public static final String EXTRA_IS_GIF = "extra_is_gif";
    public static final String EXTRA_URL = "extra_url";

    private ViewGroup gifArea;
    private QBWebGifImageView gifView;
    private QBWebGifPinchImageView gifPinchView;

    /**
     * False by default, so the pinch-zoom view is used unless the intent says otherwise.
     */
    private boolean isGif;
    private String url;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(TAG, "onCreate()...");

        handleIntent(getIntent());
        // Runs after super.onCreate, so it depends on initViews having already bound the two
        // picture views.
        updateUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log(TAG, "onNewIntent()...");

        super.onNewIntent(intent);

        handleIntent(intent);
        updateUI();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_joke_detail;
    }

    @Override
    protected void initViews() {
        gifArea = (ViewGroup) findViewById(R.id.joke_gif_area);
        gifView = (QBWebGifImageView) findViewById(R.id.joke_gif);
        gifPinchView = (QBWebGifPinchImageView) findViewById(R.id.joke_gif_pinch);

        findViewById(R.id.backBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.joke_detail_title);
        // Tapping anywhere in the picture area closes the screen, just like the back button.
        gifArea.setOnClickListener(this);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void onClick(View v) {
        // Taps that ActionThrottle rejects do nothing.
        if (ActionThrottle.allowAction()) {
            switch (v.getId()) {
                case R.id.backBtn:
                case R.id.joke_gif_area:
                    finish();
                    break;
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // If reading the extras throws, the exception is logged and the earlier isGif and url
            // values are kept.
            try {
                isGif = intent.getBooleanExtra(EXTRA_IS_GIF, false);
                url = intent.getStringExtra(EXTRA_URL);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
    }

    private void updateUI(){
        Logger.log(TAG, "updateUI()... isGif = " + isGif + ", mURL = " + url);
        // A null or empty URL leaves both views in their earlier state, so the previous picture
        // stays visible after onNewIntent.
        if (!TextUtils.isEmpty(url)) {
            if (isGif) {
                gifView.setLoadingDrawable(ResourceUtils.getDrawable(R.drawable.pic_loading));
                gifView.setData(url);
                gifView.setVisibility(View.VISIBLE);
                // The GIF view is set not to start playing by itself.
                gifView.setAutoPlay(false);
                // Hiding the other view ensures only one of the two is shown when the flag changes
                // between intents.
                gifPinchView.setVisibility(View.GONE);
            } else {
                gifPinchView.setLoadingDrawable(ResourceUtils.getDrawable(R.drawable.pic_loading));
                gifPinchView.setData(url);
                gifPinchView.setVisibility(View.VISIBLE);
                // Hides the GIF view so a previous GIF does not stay on top.
                gifView.setVisibility(View.GONE);
            }
        }
    }
}
