/*
 * Shows a music recommendation card as a non-scrolling list built from the card's list through
 * MediaListAdapter. A tap on a row plays the media item at the same position and opens the detail
 * screen. The "more" text opens the recommended group, starting from the first item. Both
 * listeners are attached in setData, after initViews has added the layout, so the handlers always
 * see the current musicData.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.ScrollDisabledListView;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.MusicCard;
import com.tencent.ai.dobby.cardlistview.MediaListAdapter;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

/**
 * 音乐推荐卡片视图
 */
public class QQMusicCardView extends CardView implements View.OnClickListener, AdapterView.OnItemClickListener {

    public QQMusicCardView(Context context) {
        super(context);
        initViews();
    }

    private ScrollDisabledListView listView;
    private TextView moreText;

    private MusicCard musicData;

    @Override
    public void setData(CardInfo data) {
        musicData = (MusicCard) data;
        MediaListAdapter adapter = new MediaListAdapter(context, musicData.getNewsList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The "more" view is found through this card's own tree, which works only because
        // initViews has already added the inflated layout. It is looked up again on every setData.
        moreText = (TextView) findViewById(R.id.qqmusic_more);
        moreText.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The rows come from getNewsList, but playback indexes getMediaDataList. The size check
        // stops a row position from reading past the end of the media list, and a null row or a
        // null media item is ignored.
        if (null != parent && null != parent.getAdapter()
                && null != parent.getAdapter().getItem(position)
                && position < musicData.getMediaDataList().size()) {
            MediaData media = musicData.getMediaDataList().get(position);
            if (null != media) {
                MediaPlayHelper.playMedia(media.getGroupId(), media);
                MediaNavigator.openMediaDetail();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The empty check keeps get(0) from throwing when the card has no media items.
        if (v.getId() == R.id.qqmusic_more && !musicData.getMediaDataList().isEmpty()) {
            MediaNavigator.openRecommendGroup(musicData.getGroupId(), musicData.getMediaDataList().get(0));
        }
    }

    /**
     * 初始化view
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.qqmusic_card_view, null);
        listView = (ScrollDisabledListView) view.findViewById(R.id.qqmusic_listview);
        addView(view);
    }
}
