/*
 * Shows music search results as a card of DobbyMusicCardItem rows built from a MediaData list in a
 * TextData's result. The more request is intercepted instead of using a URL: shouldInterceptMore
 * re-reads the list and opens the media list for the first item's group. getMoreUrl gives no link.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.ViewGroup;

import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.DobbyMusicCardItem;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchCardViewHolder extends CardViewHolder<MediaData> {

    public MusicSearchCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected List<MediaData> getDataList(SceneData data) {
        Logger.info("MusicSearchCardViewHolder", "getDataList()... ");

        // Non-TextData input gets this empty list. For TextData, the result value itself is
        // returned, cast without checking, rather than a copy.
        List<MediaData> list = new ArrayList<MediaData>();

        if (data instanceof TextData) {
            list = (List<MediaData>) data.result.resultValue;
        }

        return list;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        Logger.info("MusicSearchCardViewHolder", "onInterceptMoreDta()...");
        // getDataList is called again rather than cached, so the group comes from the current
        // data. The method navigates and returns true only for a non-null, non-empty list; for
        // example, an empty result returns false and nothing opens.
        List<MediaData> list = getDataList(data);

        if (list != null) {
            if (!list.isEmpty()) {
                MediaData mediaData = list.get(0);
                String groupId = mediaData.getGroupId();
                MediaNavigator.openMediaList(groupId);
                return true;
            }
        }

        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        return null;
    }

    @Override
    protected AbsPageItemView createItemView(MediaData data) {
        DobbyMusicCardItem itemView = new DobbyMusicCardItem(getContext());
        itemView.bindMedia(data);
        return itemView;
    }

}
