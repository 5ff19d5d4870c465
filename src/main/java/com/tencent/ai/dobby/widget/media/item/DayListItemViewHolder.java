package com.tencent.ai.dobby.widget.media.item;

import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.widget.media.BaseMediaViewHolder;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class DayListItemViewHolder extends BaseMediaViewHolder {

    /**
     * Nothing is bound here, so a row shows only what its layout holds; clicks still go through
     * the base handler.
     */
    public DayListItemViewHolder(int type) {
        super(type, View.inflate(VoiceApplication.getInstance(), R.layout.media_day_list_item_views, null));
    }

    @Override
    public void initViews() {
    }
    
    @Override
    public void bindData(int position, MediaData data) {
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
