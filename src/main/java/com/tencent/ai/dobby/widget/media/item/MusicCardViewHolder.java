/*
 * Row that wraps a freshly built DobbyMusicCardItem and lets it render each MediaData itself. It
 * needs no view lookups and overrides the base click with an empty one, so tapping the row starts
 * no playback, navigation or report.
 */
package com.tencent.ai.dobby.widget.media.item;

import android.view.View;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.chatlistview.view.DobbyMusicCardItem;
import com.tencent.ai.dobby.widget.media.BaseMediaViewHolder;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class MusicCardViewHolder extends BaseMediaViewHolder {

    public MusicCardViewHolder(int type) {
        super(type, new DobbyMusicCardItem(VoiceApplication.getInstance()));
    }

    @Override
    public void bindData(int position, MediaData data) {
        // itemView is the card built in the constructor, so this check passes.
        if (itemView instanceof DobbyMusicCardItem) {
            ((DobbyMusicCardItem)itemView).bindMedia(data);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View view) {
    }
}
