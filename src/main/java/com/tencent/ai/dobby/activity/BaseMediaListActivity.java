package com.tencent.ai.dobby.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.widget.media.MediaListAdapter;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.ConversationMediaCache;

/**
 * Base of the media list screens: a list of the media of one group, and a back button.
 */
public abstract class BaseMediaListActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView recyclerView;
    protected TextView titleView;
    protected MediaListAdapter mediaAdapter;
    protected ConversationMediaCache mediaManager = ConversationMediaCache.getInstance();
    protected MediaData currentMedia;

    /**
     * Shows the media of the current media's group.
     */
    protected void updateListView() {
        if (currentMedia != null && mediaAdapter != null) {
            mediaAdapter.setData(mediaManager.getMediaListOrFallback(currentMedia.getGroupId()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }
}
