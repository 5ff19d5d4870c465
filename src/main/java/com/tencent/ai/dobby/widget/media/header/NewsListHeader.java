/*
 * Fills the shared header with the media's sSource as the title and sEditTime below it, sharing
 * its second line with DayListMediaHeader and differing only in the title.
 */
package com.tencent.ai.dobby.widget.media.header;

import android.content.Context;

import com.tencent.ai.dobby.widget.media.base.BaseMediaHeader;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

/**
 * Header of a media group: the news source and time.
 */
public class NewsListHeader extends BaseMediaHeader {

    public NewsListHeader(Context context) {
        super(context);
    }

    @Override
    public void setData(MediaData media) {
        titleText.setText(media.sSource);
        subtitleText.setText(media.sEditTime);
    }
}
