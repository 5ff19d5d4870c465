package com.tencent.ai.dobby.widget.media.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

/**
 * The header above a media group's list: a title and a line under it, filled from the group's
 * media by each kind of group.
 */
public abstract class BaseMediaHeader extends LinearLayout {

    protected final TextView titleText;
    protected final TextView subtitleText;

    public BaseMediaHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // attachToRoot true: the layout's views become children of this view, so the finds below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.media_group_header, this, true);
        titleText = (TextView) findViewById(R.id.media_header_title);
        subtitleText = (TextView) findViewById(R.id.media_header_subtitle);
    }

    /**
     * Called for each group; each kind fills both title and subtitle from its own fields.
     */
    public abstract void setData(MediaData media);
}
