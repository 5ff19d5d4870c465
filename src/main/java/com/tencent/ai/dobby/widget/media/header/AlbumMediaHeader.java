/*
 * Fills the shared header with the media's album name as the title and its sPerson field as the
 * line below; each setData call overwrites both lines.
 */
package com.tencent.ai.dobby.widget.media.header;

import android.content.Context;

import com.tencent.ai.dobby.widget.media.base.BaseMediaHeader;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

/**
 * Header of a media group: the album and singer.
 */
public class AlbumMediaHeader extends BaseMediaHeader {

    public AlbumMediaHeader(Context context) {
        super(context);
    }

    @Override
    public void setData(MediaData media) {
        titleText.setText(media.sAlbum);
        subtitleText.setText(media.sPerson);
    }
}
