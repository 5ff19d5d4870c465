/*
 * Lists the media items of one group, whose id comes from the launching intent. handleIntent
 * stores groupId in onCreate and onNewIntent, and updateListView then fetches that group's list
 * from mediaManager and hands it to the adapter, which initViews creates with type 6.
 */
package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.widget.media.MediaListAdapter;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;

public class DingdangMediaListActivity extends BaseMediaListActivity {
    private static final String TAG = "DingdangMediaListActivity";

    /**
     * Null or empty means updateListView leaves the current list untouched.
     */
    private String groupId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(TAG, "onCreate()...");

        handleIntent(getIntent());
        // Refreshes the list right away, because this class does not refresh on resume.
        updateListView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.log(TAG, "onNewIntent()...");

        handleIntent(intent);
        updateListView();
    }

    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.detail_music_listview);
        titleView = (TextView) findViewById(R.id.header_title);
        findViewById(R.id.backBtn).setOnClickListener(this);

        titleView.setText(R.string.media_list_title);
        mediaAdapter = new MediaListAdapter(6);
        recyclerView.setAdapter(mediaAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_media_list;
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A new intent without the extra sets groupId to null, so the earlier list stays on
            // screen.
            groupId = intent.getStringExtra("extra_group_id");
        }
    }

    @Override
    protected void updateListView(){
        if (!TextUtils.isEmpty(groupId)) {
            ArrayList<MediaData> list = mediaManager.getMediaList(groupId);
            Logger.log(TAG, "updateListViewUI()... groupId = " + groupId + ", size = " + list.size());
            // Replaces the adapter contents with the fetched list for this group.
            mediaAdapter.setData(list);
        }
    }

}
