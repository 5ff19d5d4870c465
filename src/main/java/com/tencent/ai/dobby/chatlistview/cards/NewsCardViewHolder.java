/*
 * Lists news playlist entries as a card, with one NewsCardItemView per item bound to that item's
 * media. The items come straight from the NewsPlaylist in the scene data's result. There is no
 * more link, no interception of more and no load-more.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.NewsCardItemView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.news.playlist.NewsPlaylist;

import java.util.List;

public class NewsCardViewHolder extends CardViewHolder<NewsPlaylist.NewsPlaylistItem> {

    @Override
    protected List<NewsPlaylist.NewsPlaylistItem> getDataList(SceneData data) {
        // This expects the result value to be a NewsPlaylist and returns its item list as given.
        return ((NewsPlaylist) data.result.resultValue).getItems();
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        return null;
    }

    @Override
    protected AbsPageItemView createItemView(NewsPlaylist.NewsPlaylistItem data) {
        NewsCardItemView itemView = (NewsCardItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_new_items, null);
        // Only the item's media field is passed to the view.
        itemView.bindData(data.media);

        return itemView;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    public NewsCardViewHolder(ViewGroup parent) {
        super(parent);
    }

}
