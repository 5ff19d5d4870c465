package com.tencent.ai.dobby.widget.media.item;

import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class DayListItemViewHolder extends MediaDetailItemViewHolder {

    /**
     * The day list's layout holds the media detail row's views, which are found and bound as there.
     */
    public DayListItemViewHolder(int type) {
        super(type, View.inflate(VoiceApplication.getInstance(), R.layout.media_day_list_item_views, null));
    }

    @Override
    public void initViews() {
        super.initViews();
    }
    
    @Override
    public void bindData(int position, MediaData data) {
        super.bindData(position, data);
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
