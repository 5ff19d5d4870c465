/*
 * Shows one news item backed by a MediaData object and lets the user play it, stop it or open its
 * link. bindData colors the headline and source by state: the main color while playing, a clicked
 * color once the item has been opened, and the default color otherwise. While attached to a
 * window, the view listens for status changes on its MediaData, and each change posts a rebind to
 * the UI thread. onClick sends taps on the play, pause and read icons and on the content area to
 * MediaPlayHelper or UrlOpener.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

/**
 * 新闻播报，视图项
 */
public class NewsCardItemView extends AbsPageItemView implements View.OnClickListener, MediaData.StatusChangedListener{

    TextView newsContentView;
    TextView newsFromView;
    ImageView playView;
    ImageView pauseView;
    ImageView readIconView;
    private MediaData mediaData;


    public NewsCardItemView(Context context) {
        this(context, null);
    }

    public NewsCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Only text and colors change here, and the play and pause icons are left untouched. The
     * method runs both from the owner and from onStatusChanged, so it must tolerate repeated calls
     * with the same data. A null argument only logs and leaves the old text and colors, but it
     * still sets the tag to null.
     */
    public void bindData(MediaData mediaData) {
        this.mediaData = mediaData;
        if (mediaData != null) {
            if (mediaData.isPlaying()) {
                newsContentView.setTextColor(getResources().getColor(R.color.g_main_color));
                newsFromView.setTextColor(getResources().getColor(R.color.g_main_color));
            } else {
                if (mediaData.isClicked) {
                    newsContentView.setTextColor(getResources().getColor(R.color.news_item_clicked_color));
                    newsFromView.setTextColor(getResources().getColor(R.color.news_item_clicked_color));
                } else {
                    newsContentView.setTextColor(getResources().getColor(R.color.news_item_default_color));
                    newsFromView.setTextColor(getResources().getColor(R.color.news_item_default_color));
                }
            }
            newsContentView.setText(mediaData.sMedia);
            newsFromView.setText(mediaData.sSource);
        } else {
            Logger.log("NewsCardItemView", "updateUI().. item is null");
        }
        setTag(mediaData);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        newsContentView = (TextView) findViewById(R.id.news_content);
        newsFromView = (TextView) findViewById(R.id.news_from);
        pauseView = (ImageView) findViewById(R.id.news_pause_view);
        playView = (ImageView) findViewById(R.id.news_play_view);
        readIconView = (ImageView) findViewById(R.id.news_read_icon);

        // The content area's id matches no case in onClick, so taps on it reach the default
        // branch.
        findViewById(R.id.news_content_area).setOnClickListener(this);
        readIconView.setOnClickListener(this);
        // 播放、暂停按钮
        playView.setOnClickListener(this);
        pauseView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is registered only for the mediaData held when the view attaches, and it is
        // removed on detach. The immediate onStatusChanged call applies any state change that
        // happened while the view was detached.
        if (mediaData != null) {
            mediaData.addStatusChangedListener(this);
            onStatusChanged(mediaData.getCurrStatus());
        } else {
            // With no data, -1 still triggers a posted rebind, which only logs.
            onStatusChanged(-1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mediaData != null) {
            mediaData.removeStatusChangedListener(this);
        }
    }

    /**
     * This colors only the headline, and the next bindData call overwrites it.
     */
    public void setTextColor(int color) {
        newsContentView.setTextColor(color);
    }

    @Override
    public void onStatusChanged(int currStatus) {
        // Posting runs the rebind on the UI thread whatever thread reports the change, and it
        // reads the field when it runs, so it uses whichever mediaData is bound at that time.
        post(new Runnable() {
            @Override
            public void run() {
                bindData(mediaData);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch dereferences mediaData, so clicks require bindData to have set it. Play and
        // stop act only when the current state differs, which makes a tap on a stale button a
        // no-op.
        switch (v.getId()) {
            case R.id.news_anim_view:
                if (mediaData.isPlaying()) {
                    MediaPlayHelper.stopPlaying(true);
                }
                break;
            case R.id.news_pause_view:
                if (mediaData.isPlaying()) {
                    MediaPlayHelper.stopPlaying(true);
                }
                break;
            case R.id.news_play_view:
               if (!mediaData.isPlaying()) {
                   MediaPlayHelper.playMedia(mediaData.getGroupId(), mediaData);
               }
               break;
            case R.id.news_read_icon:
                // When a URL exists, the read icon marks the item clicked and recolors only the
                // headline, not the source, before opening it.
                if (ActionThrottle.allowAction()) {
                    if (!TextUtils.isEmpty(mediaData.sNewsUrl)) {
                        mediaData.isClicked = true;
                        newsContentView.setTextColor(VoiceApplication.getInstance().getResources().getColor(R.color.news_item_clicked_color));
                        UrlOpener.openUrl(mediaData.sNewsUrl);
                        return;
                    }
                    // 没有新闻链接时改为播放
                    if (!mediaData.isPlaying()) {
                        MediaPlayHelper.playMedia(mediaData.getGroupId(), mediaData);
                    }
                }
                return;
            default:
                // 点击,webview查看详细新闻
                if (ActionThrottle.allowAction()) {
                    if (!TextUtils.isEmpty(mediaData.sNewsUrl)) {
                        mediaData.isClicked = true;
                        newsContentView.setTextColor(VoiceApplication.getInstance().getResources().getColor(R.color.news_item_clicked_color));
                        newsFromView.setTextColor(VoiceApplication.getInstance().getResources().getColor(R.color.news_item_clicked_color));
                        UrlOpener.openUrl(mediaData.sNewsUrl);
                    }
                }
                return;
        }

    }
}
