/*
 * Shows one news entry's text and source, styled from its MediaData: a playing item gets the
 * normal colors and a visible now-playing marker, and a clicked item gets a muted color. While
 * attached, the view registers as a status listener, and every status change posts updateUI onto
 * the view's queue so the styling follows the current MediaData state. Tapping the content area
 * starts playback if the item isn't playing, then opens the media detail page and reports a click
 * event.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

public class DetailNewsCardItemView extends AbsPageItemView implements  View.OnClickListener,MediaData.StatusChangedListener{

    TextView    contentView;
    TextView    sourceView;
    View          nowPlayingView;
    private MediaData mediaData;

    public DetailNewsCardItemView(Context context){
        this(context,null);
    }

    public DetailNewsCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        this(context, attrs);
    }

    public DetailNewsCardItemView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Must run after onFinishInflate has found the child views. A null item only logs, but the tag
     * is still reset to null.
     */
    public void updateUI(MediaData item){
        this.mediaData = item;
        if (mediaData != null) {
            if (mediaData.isPlaying()){
                contentView.setTextColor(getResources().getColor(R.color.g_full_black_color));
                sourceView.setTextColor(getResources().getColor(R.color.g_half_black_color));
                nowPlayingView.setVisibility(View.VISIBLE);
            } else {
                if (mediaData.isClicked){
                    contentView.setTextColor(getResources().getColor(R.color.news_item_clicked_color));
                    sourceView.setTextColor(getResources().getColor(R.color.news_item_clicked_color));
                }else {
                    contentView.setTextColor(getResources().getColor(R.color.g_full_black_color));
                    sourceView.setTextColor(getResources().getColor(R.color.g_half_black_color));
                }
                // INVISIBLE rather than GONE keeps the marker's space, so the text does not shift
                // when playback starts or stops.
                nowPlayingView.setVisibility(View.INVISIBLE);
            }
            contentView.setText(mediaData.sMedia);
            sourceView.setText(mediaData.sPerson);
        } else {
            Logger.log("DetailNewsCardItemView", "updateUI().. item is null");
        }
        setTag(mediaData);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.news_content);
        sourceView = (TextView) findViewById(R.id.news_from);
        nowPlayingView = findViewById(R.id.list_now_playing_view);
        // Only the content area is wired here, so taps elsewhere on the row are not handled by
        // this view.
        findViewById(R.id.news_content_area).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        if (mediaData != null){
            mediaData.addStatusChangedListener(this);
            onStatusChanged(mediaData.getCurrStatus());
        }else {
            // With no item yet, -1 only triggers the same refresh path, since onStatusChanged
            // ignores the number.
            onStatusChanged(-1);
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Unregistering on detach stops MediaData from calling back into a view that is no longer
        // attached.
        if (mediaData != null){
            mediaData.removeStatusChangedListener(this);
        }
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    @Override
    public void onStatusChanged(int status) {
        // The status value is ignored: updateUI re-reads the playing and clicked state from
        // mediaData, and posting moves the update onto the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                updateUI(mediaData);
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
        if (mediaData == null) {
            return;
        }
        boolean realInfo = mediaData.isPlaying();
        Logger.log("DetailNewsCardItemView","onClick() mediaId =" + mediaData.sMediaId
        + " status = " + mediaData.getCurrStatus());
        // Playback starts only for an item that is not already playing; the detail page opens and
        // the event is reported either way.
        if (!realInfo) {
            MediaPlayHelper.playMedia(mediaData.getGroupId(), mediaData);

        }
        MediaNavigator.openMediaDetail();
        StatReporter.reportEventWithParam("newspage.click","sTitle",mediaData.sMedia);
    }
}
