/*
 * Fills the shared header with sAlbum as the title, as AlbumMediaHeader does, but puts the edit
 * time sEditTime on the line below instead of the person.
 */
package com.tencent.ai.dobby.widget.media.header;

import android.content.Context;

import com.tencent.ai.dobby.widget.media.base.BaseMediaHeader;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

/**
 * Header of a media group: the list name and date.
 */
public class DayListMediaHeader extends BaseMediaHeader {

    public DayListMediaHeader(Context context) {
        super(context);
    }

    @Override
    public void setData(MediaData media) {
        titleText.setText(media.sAlbum);
        subtitleText.setText(media.sEditTime);
    }
}
