/*
 * Full-screen popup that lists the play queue, with a count, cancel and clear buttons. It picks a
 * news or music adapter by the first item's scene. While shown, it listens to VoiceMusicPlayer:
 * status changes go through a main-looper handler as message 1 and refresh the adapter rows.
 * showAtLocation registers the listener and dismiss removes it, so callbacks arrive only between
 * those calls. Tapping a row plays that item through MediaPlayHelper. Cancel, or a touch above the
 * header markers, closes the popup. Clicks are rate-limited by ActionThrottle.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.DingdangMediaDetailActivity;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

import java.util.List;

public class MusicListPopup extends PopupWindow implements Handler.Callback, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, VoiceMusicPlayer.MediaStatusListener {

    private Handler handler;
    private Context context;
    private List<MediaData> mediaList;
    /**
     * Only one of the two adapters is created. refreshList and onItemClick choose between them
     * with the same scene test used in the constructor.
     */
    private NewsListAdapter newsAdapter;
    private MusicListAdapter mediaAdapter;

    private TextView countText;
    private ListView listView;

    /**
     * The list must be non-null and non-empty, since get(0) is read here and again on refresh and
     * clicks.
     */
    public MusicListPopup(Context _context, List<MediaData> _mediaList) {
        super();
        context = _context;
        mediaList = _mediaList;
        handler = new Handler(Looper.getMainLooper(), this);

        View popView = LayoutInflater.from(context).inflate(R.layout.music_list_pop, null);
        popView.findViewById(R.id.music_list_cancel).setOnClickListener(this);
        popView.findViewById(R.id.music_list_clear).setOnClickListener(this);
        countText = (TextView) popView.findViewById(R.id.music_list_music_num);

        listView = (ListView) popView.findViewById(R.id.music_list);

        // Each adapter copies the list, so later additions to mediaList don't add rows, although
        // updateCount still reads mediaList directly.
        if ("news".equals(mediaList.get(0).sScene)) {
            newsAdapter = new NewsListAdapter(context, _mediaList);
            listView.setAdapter(newsAdapter);
        } else {
            mediaAdapter = new MusicListAdapter(context, _mediaList);
            listView.setAdapter(mediaAdapter);
        }
        listView.setOnItemClickListener(this);

        setOutsideTouchable(true);

        popView.setOnTouchListener(this);

        setContentView(popView);
        // The popup fills the screen, so dismissal by tapping above the list is handled in onTouch
        // rather than by outside touches.
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0);
        // A non-null background lets PopupWindow handle outside touches and the back key; colour 0
        // keeps it fully transparent.
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.music_list_anim);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The count is recomputed each time the popup is shown. The listener is added before the
        // window appears so that no status change is missed.
        updateCount();
        VoiceMusicPlayer.getInstance().addListener(this);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // The listener is unregistered first, so no refresh is posted for a dismissed popup.
        VoiceMusicPlayer.getInstance().removeListener(this);
        super.dismiss();
    }

    public void updateCount() {
        if (countText != null) {
            if (mediaList != null) {
                countText.setText("(" + mediaList.size() + ")");
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }

    public void refreshList() {
        if ("news".equals(mediaList.get(0).sScene)) {
            newsAdapter.notifyDataSetChanged();
        } else {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (!ActionThrottle.allowAction()) {
            Logger.log("MusicListPopWin", "onClick()... inValidClick...");
            return;
        }

        // The clear button casts context, so this popup must be built with a
        // DingdangMediaDetailActivity.
        if (view.getId() == R.id.music_list_cancel) {
            dismiss();
        } else if (view.getId() == R.id.music_list_clear) {
            ((DingdangMediaDetailActivity) context).showProgressDialog("正在清空");
        }
    }

    @Override
    public void onMediaStatusChange(MediaData data) {
        // Posting to the main-looper handler makes refreshList run on the UI thread, whichever
        // thread the player reports from.
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false in both branches lets Handler fall through to its own handleMessage,
        // which does nothing here.
        switch (msg.what) {
            case 1:
                refreshList();
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ActionThrottle.allowAction()) {
            Logger.log("MusicListPopWin", "MusicListPopWin.onItemClick()... invalidClick");
            return;
        }

        new MediaData();
        final MediaData mediaData;
        if ("news".equals(mediaList.get(0).sScene)) {
            // getItem returns null for positions past the end, and a null item skips both the stat
            // report and playback. Only music items are reported.
            mediaData = (MediaData) newsAdapter.getItem(position);
        } else {
            mediaData = (MediaData) mediaAdapter.getItem(position);

            if (mediaData != null) {
                StatReporter.reportEventWithParam("mediaplayer.click", mediaData.getScene(), mediaData.sMedia);
            }
        }

        Logger.log("MusicListPopWin", "onItemClick()... position = " + position + ", mediaData = " + mediaData);

        if (mediaData != null) {
            // Row highlighting is not updated here; it changes once the player reports the new
            // status through onMediaStatusChange.
            MediaPlayHelper.playMedia(mediaData.getGroupId(), mediaData);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The dismissal zone is the sum of the two markers' top offsets, e.g. 200 and 40 close the
        // popup on release above y = 240. Returning true consumes every touch on the content view.
        int height1 = view.findViewById(R.id.music_list_pop_top1).getTop();
        int height2 = view.findViewById(R.id.music_list_pop_top2).getTop();
        int height = height1 + height2;
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        return true;
    }
}
