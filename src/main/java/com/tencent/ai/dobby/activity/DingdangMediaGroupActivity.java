/*
 * Shows one group of media items with a header and top background chosen by a page type taken from
 * the launching intent. handleIntent stores currentMedia and pageType in onCreate and onNewIntent,
 * and onResume calls updateUI. updateUI rebuilds the adapter, requests the header picture, fills
 * the list, then builds the header. For page type 2 the loaded picture is blurred into the top
 * layout's background, and other types put it on the picture area. Tapping the header text plays
 * the first item of the group in cycle-all mode and opens the media detail screen.
 */
package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.chatlistview.view.ImageCache;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.dobby.util.ScreenBlurHelper;
import com.tencent.ai.dobby.widget.media.MediaListAdapter;
import com.tencent.ai.dobby.widget.media.base.BaseMediaHeader;
import com.tencent.ai.dobby.widget.media.header.AlbumMediaHeader;
import com.tencent.ai.dobby.widget.media.header.DayListMediaHeader;
import com.tencent.ai.dobby.widget.media.header.NewsListHeader;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.tms.qube.display.ScreenMetrics;
import com.tencent.tms.qube.memory.AbstractImageCache;
import com.tencent.voice.service.layer.utils.ConversationMediaCache;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

import java.util.List;

public class DingdangMediaGroupActivity extends BaseMediaListActivity implements View.OnClickListener, AbstractImageCache.ImageLoadCallback {
    private static final String TAG = "DingdangMediaGroupActivity";

    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_BG_URL = "extra_bg_url";

    private LinearLayout topLayout;
    private ViewGroup picArea;
    private TextView titleText;
    private TextView headerText;
    private TextView headerNumText;
    private View headerDivider;
    private RecyclerView listView;

    /**
     * Defaults to 2 when the intent carries no EXTRA_TYPE. The code handles types 2, 3, 4 and 7;
     * any other value gets no header and no top-area styling.
     */
    private int pageType = 2;
    /**
     * Replaced by a new instance on every updateHeader call.
     */
    private BaseMediaHeader header;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(TAG, "onCreate()...");

        // Only the intent extras are read here; the views are filled later, in onResume.
        handleIntent(getIntent());
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart()...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume()...");
        // Runs on every return to the foreground, so the adapter and header are rebuilt each time.
        // This includes after onNewIntent, because onResume follows it.
        updateUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.log(TAG, "onNewIntent()...");

        // Only the stored state changes here; the new data reaches the screen through the updateUI
        // call in the onResume that follows.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause()...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, "onStop()...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy()...");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_media_group;
    }

    @Override
    public boolean isStatusBarView() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ActionThrottle rejects do nothing, which keeps rapid repeated taps from
        // firing twice.
        if (ActionThrottle.allowAction()) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.detail_media_listview_header:
                case R.id.detail_media_listview_header_num:
                    if (currentMedia != null) {
                        // Looks up the whole group by the group id of the media this page was
                        // opened with. If currentMedia is null, or the list is null or empty, the
                        // tap does nothing.
                        List<MediaData> mediaList = ConversationMediaCache.getInstance().getMediaListOrFallback(currentMedia.getGroupId());
                        if (mediaList != null && !mediaList.isEmpty()) {
                            MediaData first = mediaList.get(0);
                            // The first item is started, then the detail screen is opened, then
                            // the play mode is set to cycle all, so playback loops over the whole
                            // group.
                            MediaPlayHelper.playMedia(first.getGroupId(), first);
                            MediaNavigator.openMediaDetail();
                            MediaPlayHelper.setPlayMode(TVSMediaPlayer.PlayMode.CYCLE_ALL, first);

                            // Calling equals on the literal keeps a null sScene from throwing.
                            if ("news".equals(first.sScene)) {
                                StatReporter.reportEvent("newspage.playall");
                            }
                        }
                    }
                    break;
            }
        }
    }

    // 初始化View
    @Override
    protected void initViews() {
        topLayout = (LinearLayout) findViewById(R.id.media_list_top);
        picArea = (ViewGroup) findViewById(R.id.media_list_top_pic_area);
        titleText = (TextView) findViewById(R.id.header_title);
        headerText = (TextView) findViewById(R.id.detail_media_listview_header);
        headerNumText = (TextView) findViewById(R.id.detail_media_listview_header_num);
        headerDivider = findViewById(R.id.detail_media_header_divider);
        listView = (RecyclerView) findViewById(R.id.detail_music_listview);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setNavigationIcon(R.drawable.dingdang_btn_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerText.setOnClickListener(this);
        headerNumText.setOnClickListener(this);
    }

    /**
     * Any exception while reading the extras is logged and swallowed. The fields then keep their
     * earlier values, and pageType keeps its default of 2 on first launch.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            try {
                currentMedia = intent.getParcelableExtra("extra_media");
                pageType = intent.getIntExtra(EXTRA_TYPE, 2);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
    }

    /**
     * Order matters. initRecyclerView must run before updateListView so the list fills the new
     * adapter, and before updateHeader, which reads mediaAdapter.getItemCount() for types 2 and 7.
     */
    public void updateUI(){
        initRecyclerView();
        loadAlbumPic();
        updateListView();
        updateHeader();
    }

    private void loadAlbumPic(){
        // Only type 2 requests a picture. It is sized to the screen width and the header height
        // dimension, and the result arrives in onExecuteTaskEnd.
        if(pageType == 2){
            int width = ScreenMetrics.getInstance(this).getScreenWidth();
            int height = getResources().getDimensionPixelSize(R.dimen.media_group_header_height);
            // currentMedia is checked for null here, as in updateHeader.
            if (currentMedia != null && !TextUtils.isEmpty(currentMedia.sAlbumPic)) {
                ImageCache.getInstance().loadImage(currentMedia.sAlbumPic, width, height, null, this);
            }
        }
    }

    protected void initRecyclerView() {
        // A fresh adapter is built on every updateUI, and the earlier one is dropped.
        mediaAdapter = new MediaListAdapter(pageType);
        listView.setAdapter(mediaAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
    }

    // 图片加载回调
    @Override
    public void onExecuteTaskEnd(AbstractImageCache.ImageTask task, ImageView imageView, BitmapDrawable bd) {
        // pageType is read when the callback arrives, not when the request was made.
        switch (pageType) {
            case 2:
                if(bd != null) {
                    Bitmap bitmap = bd.getBitmap();
                    ScreenBlurHelper blurHelper = new ScreenBlurHelper(false, VoiceApplication.getInstance());
                    // The blur uses the width and height stored on the finished task, which are
                    // the values passed to loadImage.
                    Bitmap blurBitmap = blurHelper.blurBitmap(bitmap, task.width, task.height, 0x7f000000);
                    if (blurBitmap != null) {
                        // If blurring returns null, the top layout keeps its current background.
                        topLayout.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
                    }
                }
                break;
            default:
                if (bd != null) {
                    // setBackground exists only from API 16. Older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        picArea.setBackground(bd);
                    } else {
                        picArea.setBackgroundDrawable(bd);
                    }
                }
                break;
        }
    }

    private void updateHeader() {
        // Clears any header from an earlier updateUI so repeated resumes do not stack headers.
        picArea.removeAllViews();

        // createHeader returns null for type 4 and for unknown types, and then nothing is added.
        header = createHeader(pageType);

        if (header != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picArea.addView(header, params);
            if (currentMedia != null) {
                header.setData(currentMedia);
            }
        }

        // Types other than 2, 3, 4 and 7 leave the top layout and picture area as they were.
        switch (pageType) {
            case 3:
                topLayout.setBackgroundResource(R.drawable.media_list_header_bg);
                picArea.setVisibility(View.VISIBLE);
                break;
            case 4:
                topLayout.setBackgroundResource(R.drawable.media_list_header_bg_fm);
                picArea.setVisibility(View.GONE);
                break;
            case 2:
                picArea.setVisibility(View.VISIBLE);
                titleText.setText(R.string.media_album_title);
                // Uses the adapter count after updateListView. For example, 12 items formats the
                // header-number string with 12.
                headerNumText.setText(getString(R.string.media_group_header_num, mediaAdapter.getItemCount()));
                picArea.setVisibility(View.VISIBLE);
                break;
            case 7:
                picArea.setVisibility(View.VISIBLE);
                topLayout.setBackgroundResource(R.drawable.dingdang_news_header_img);
                headerNumText.setText(getString(R.string.media_group_header_num, mediaAdapter.getItemCount()));
                // The news page swaps the toolbar icon set in initViews for the black back icon.
                mToolBar.setNavigationIcon(R.drawable.dingdang_btn_black_back);
                break;
        }
    }

    /**
     * Maps page types to header views: 2, 3 and 7 get a header, and every other value yields null.
     */
    private BaseMediaHeader createHeader(int type) {
        BaseMediaHeader header = null;
        switch (type) {
            default:
                break;
            case 2:
                header = new AlbumMediaHeader(DingdangMediaGroupActivity.this);
                break;
            case 3:
                header = new DayListMediaHeader(DingdangMediaGroupActivity.this);
                break;
            case 7:
                header = new NewsListHeader(DingdangMediaGroupActivity.this);
                break;
        }
        return header;
    }

}
