/*
 * Row for news items using a DetailNewsCardItemView layout. Binding hands the MediaData to the
 * card view, and clicks on the row or its content area are forwarded to the card's own click
 * handling.
 */
package com.tencent.ai.dobby.widget.media.item;

import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.chatlistview.view.DetailNewsCardItemView;
import com.tencent.ai.dobby.widget.media.BaseMediaViewHolder;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class NewsCardViewHolder extends BaseMediaViewHolder {

    private DetailNewsCardItemView newsCardView;
    private TextView contentView;
    private MediaData mediaData;

    public NewsCardViewHolder(int type) {
        super(type, View.inflate(VoiceApplication.getInstance(), R.layout.layout_detail_news_items, null));
    }

    @Override
    public void bindData(int position, MediaData data) {
        // The card reference is taken here rather than in initViews, so it is set only from the
        // first bind on.
        if (itemView instanceof DetailNewsCardItemView) {
            mediaData = data;
            newsCardView = (DetailNewsCardItemView) itemView;
            newsCardView.setNeedSpaceLine(false);
            newsCardView.updateUI(data);
        }
    }

    @Override
    public void initViews() {
        // The content area also gets this holder as its listener, on top of the whole row set by
        // the base constructor.
        itemView.findViewById(R.id.news_content_area).setOnClickListener(this);
        contentView = (TextView) itemView.findViewById(R.id.news_content);
    }

    @Override
    public void onClick(View view) {
        // Forwards the clicked view, either the row or the content area, to the card, which
        // decides what to do.
        newsCardView.onClick(view);
    }
}
