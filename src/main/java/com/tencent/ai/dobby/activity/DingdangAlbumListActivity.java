/*
 * Builds the album list by hand: for each AlbumMediaData in the "extra_album_data" extra, it
 * creates an AlbumCardItem, binds the album to it and appends it to a LinearLayout in list order.
 * No view recycling is done, so each album gets its own view.
 */
package com.tencent.ai.dobby.activity;

import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AlbumCardItem;
import com.tencent.ai.voiceservice.scenes.media.data.AlbumMediaData;

import java.util.ArrayList;

/**
 * The whole list of a music album answer ("extra_album_data" extra); a tap on an album opens it.
 */
public class DingdangAlbumListActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.main_album_list;
    }

    @Override
    protected void initViews() {
        ArrayList<AlbumMediaData> albums = getIntent().getParcelableArrayListExtra("extra_album_data");
        LinearLayout list = (LinearLayout) findViewById(R.id.album_list);
        // A missing extra leaves the list empty instead of throwing.
        if (albums != null) {
            for (AlbumMediaData album : albums) {
                AlbumCardItem item = new AlbumCardItem(this);
                item.bindData(album);
                list.addView(item);
            }
        }
    }
}
