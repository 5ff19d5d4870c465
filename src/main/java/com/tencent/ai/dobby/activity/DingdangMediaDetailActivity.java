/*
 * Shows a full-screen player for the media item that the shared VoiceMusicPlayer reports as
 * current, with title, artist, a rounded album cover, elapsed and total time, a seek bar, and
 * buttons for play/pause, previous, next, play mode and a list popup. onCreate and onNewIntent
 * read the current media from the player and call updateUI. updateUI reads the duration on a
 * background task, then fills the views and restarts a 250 ms timer whose ticks post progress
 * messages to a main-looper handler. The activity is registered as a player status listener, and
 * every status change replaces currentMedia and runs updateUI again. onDestroy undoes the timer,
 * pending messages, listener and static reference.
 */
package com.tencent.ai.dobby.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.widget.MusicListPopup;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.tms.qlauncher.compatibility.AsyncTaskCompat;
import com.tencent.tms.qube.memory.AbstractImageCache;
import com.tencent.tms.qube.memory.BitmapLoader;
import com.tencent.tms.qube.memory.NetworkImageCache;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.utils.ConversationMediaCache;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with VoiceMusicPlayer in initPlayer and removed in onDestroy, so onMediaStatusChange
 * only arrives while the activity is alive.
 */
public class DingdangMediaDetailActivity extends BaseActivity implements View.OnClickListener, VoiceMusicPlayer.MediaStatusListener {
    private static final String TAG = "DingdangMediaDetailActivity";

    private ProgressDialog progressDialog;
    private MusicListPopup musicListPopup;
    private TextView totalTimeText;
    private TextView elapsedTimeText;
    private TextView singerText;
    private TextView songText;
    private ImageView controlButton;
    private ImageView coverImage;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView listButton;
    private ImageView patternButton;
    private SeekBar seekBar;
    private MediaData currentMedia;
    private View bottomView;
    /**
     * Built in initPlayer with the corner radius in pixels; setMusicInfo uses it to load the
     * cover.
     */
    private AlbumCoverCache coverCache;

    /**
     * Message what-codes; handleMessage acts on them on the main thread.
     */
    private final int MSG_UPDATE_PROGRESS = 1;
    private final int MSG_SHOW_PLAY_ICON = 3;
    private final int MSG_SHOW_PAUSE_ICON = 4;

    /**
     * Set to true once a cover load has been requested for the current media, so repeated updateUI
     * calls neither reload the cover nor rewrite the total time. It is reset by onNewIntent and by
     * a status change that carries a different media id.
     */
    private boolean albumLoaded;

    private Timer progressTimer;

    /**
     * Set in onDestroy and checked in onPostExecute, so a background task that finishes after
     * destroy does not start a new timer.
     */
    private boolean destroyed;

    /**
     * Bound to the main looper because ProgressTask posts from the Timer thread and the views may
     * only be touched on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            long duration = 0;
            long position = 0;
            VoiceMusicPlayer player = VoiceMusicPlayer.getInstance();

            switch (msg.what) {
                case MSG_SHOW_PAUSE_ICON:
                    controlButton.setImageResource(R.drawable.music_pause_icon_selector);
                    break;
                case MSG_SHOW_PLAY_ICON:
                    progressDialogDismiss();
                    controlButton.setImageResource(R.drawable.music_play_icon_selector);
                    break;
                case MSG_UPDATE_PROGRESS:
                    if (currentMedia != null) {
                        position = player.getCurrentPosition(currentMedia.getScene());
                        duration = player.getDuration(currentMedia.getScene());
                    }

                    // Also covers a null currentMedia, because position and duration then stay 0,
                    // which shows zeros and disables the seek bar.
                    if (duration <= 0) {
                        seekBar.setProgress(0);
                        elapsedTimeText.setText("00:00");
                        totalTimeText.setText("00:00");
                    } else {
                        // Assumes a seek bar max of 100, set in initViews. The product is computed
                        // in long before the cast. Example: position 45000 and duration 180000
                        // give 4500000 / 180000 = 25, with texts 00:45 and 03:00.
                        seekBar.setProgress((int) (position * 100 / duration));
                        elapsedTimeText.setText(secToTimeString(position / 1000));
                        totalTimeText.setText(secToTimeString(duration / 1000));
                    }

                    seekBar.setEnabled(duration > 0);
                // Falls through into default, which only breaks.
                default:
                    break;
            }
        }
    };

    private ImageView backBtn;

    // The screen on show; MediaNavigator.dismissMediaDetail closes it.
    public static DingdangMediaDetailActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()...");
        // Lets other code reach the screen on show; onDestroy clears it only while it still refers
        // to this instance, so a newer instance is not cleared by an older one.
        shown = this;

        // Must run before updateUI, because setMusicInfo uses coverCache and the listener must be
        // in place before status changes arrive.
        initPlayer();
        resolveIntent(getIntent());
        updateUI(true, currentMedia);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_detail_music;
    }

    public DingdangMediaDetailActivity() {
    }

    private void initPlayer() {
        albumLoaded = false;

        // The dimension resource is converted to pixels here; postProcess uses it as both corner
        // radii.
        coverCache = new AlbumCoverCache(getResources().getDimensionPixelSize(R.dimen.media_detail_corner_radius));

        VoiceMusicPlayer.getInstance().addListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent()...");

        // Reset so that the new intent's cover and total time are applied again.
        albumLoaded = false;
        resolveIntent(intent);
        updateUI(true, currentMedia);
    }

    /**
     * The intent itself is not read; the media is taken from the player singleton. An exception is
     * logged and leaves currentMedia as it was.
     */
    private void resolveIntent(Intent intent) {
        Logger.info(TAG, "resolverIntent()...");
        try {
            currentMedia = VoiceMusicPlayer.getInstance().getCurrentMediaData();

        } catch (Exception ex) {
            Logger.logException(TAG, ex);
        }
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected void initViews() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        elapsedTimeText = (TextView) findViewById(R.id.detail_music_past_time);
        totalTimeText = (TextView) findViewById(R.id.detail_music_total_time);
        singerText = (TextView) findViewById(R.id.detail_music_singer);
        songText = (TextView) findViewById(R.id.detail_music_song);
        //滚动显示歌名
        songText.setSelected(true);
        patternButton = (ImageView) findViewById(R.id.detail_music_pattern);
        previousButton = (ImageView) findViewById(R.id.detail_music_previous);
        controlButton = (ImageView) findViewById(R.id.detail_music_control);
        nextButton = (ImageView) findViewById(R.id.detail_music_next);
        listButton = (ImageView) findViewById(R.id.detail_music_list);
        listButton.setOnClickListener(this);

        coverImage = (ImageView) findViewById(R.id.detail_music_cover);

        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backBtn.setImageResource(R.drawable.dingdang_btn_black_back);

        seekBar = (SeekBar) findViewById(R.id.detail_music_seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // A max of 100 makes progress a percentage, which is what the handler's position * 100 /
        // duration assumes.
        seekBar.setMax(100);
        seekBar.setProgress(0);

        patternButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        controlButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        listButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        bottomView = findViewById(R.id.detail_media_bottom);
    }

    /**
     * Only the end of a drag seeks; progress changes during the drag do nothing.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            return;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            return;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Example: progress 30 of max 100 gives a scale of 0.3, and with a duration of 200000
            // ms the seek goes to 60000 ms.
            float scale = 1.0f * seekBar.getProgress() / seekBar.getMax();
            if (currentMedia != null) {
                int status = currentMedia.getCurrStatus();
                // For status -1 playback is started first, and the duration is then read for the
                // scene before seeking.
                if (status == -1) {
                    MediaPlayHelper.playMedia(currentMedia.getGroupId(), currentMedia);
                }

                String scene = currentMedia.getScene();
                long duration = VoiceMusicPlayer.getInstance().getDuration(scene);
                long pos = Math.round(duration * scale);
                Logger.info(TAG, "onStopTrackingTouch()... scale = " + scale + ", pos = " + pos);
                VoiceMusicPlayer.getInstance().seekTo(scene, (int) pos);

                StatReporter.reportEvent("mediaplayer.drag");
            }
        }
    };

    /**
     * Ignores clicks that ActionThrottle rejects and clicks made while no media is current. The
     * group's media list is fetched once and shared by the branches below.
     */
    @Override
    public void onClick(View v) {
        TVSMediaPlayer.PlayMode playMode = null;
        if (!ActionThrottle.allowAction()) {
            Logger.info(TAG, "onClick()...");
            return;
        }
        if (currentMedia == null) {
            Logger.warn(TAG, "onClick()... mMediaData is null");
            return;
        }

        List<MediaData> mediaDataList = ConversationMediaCache.getInstance().getMediaListOrFallback(currentMedia.getGroupId());
        switch (v.getId()) {
            case R.id.detail_music_control:
                int mediaStatus = currentMedia.getCurrStatus();
                Logger.info(TAG, "onClick()... mediaStatus =" + mediaStatus);

                // Statuses 4, 5 and 7 go through playMediaChecked and report play. Statuses 1, 2,
                // 3 and 6 go through playMediaSilently and report pause. Status -1 goes through
                // playMedia. Any other status does nothing.
                switch (mediaStatus) {
                    case 4:
                    case 5:
                    case 7:
                        MediaPlayHelper.playMediaChecked(currentMedia.getGroupId(), currentMedia);
                        StatReporter.reportEvent("mediaplayer.play");
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        MediaPlayHelper.playMediaSilently(currentMedia.getGroupId(), currentMedia);
                        StatReporter.reportEvent("mediaplayer.pause");
                        break;
                    case -1:
                        MediaPlayHelper.playMedia(currentMedia.getGroupId(), currentMedia);
                        StatReporter.reportEvent("mediaplayer.play");
                        break;
                }
                break;
            case R.id.detail_music_next:
                Logger.info(TAG, "onClick()... next mediaDataList size is " + (mediaDataList != null ? mediaDataList.size() : null));

                // A one-item list replays the current media; a longer list calls queueMedia. A
                // null or empty list does nothing and reports nothing.
                if (mediaDataList != null && !mediaDataList.isEmpty()) {
                    if (mediaDataList.size() == 1) {
                        MediaPlayHelper.playMedia(currentMedia.getGroupId(), currentMedia);
                    } else {
                        MediaPlayHelper.queueMedia(currentMedia);
                    }
                    StatReporter.reportEvent("mediaplayer.next");
                }
                break;
            case R.id.detail_music_pattern:
                // Cycles the scene's mode SINGLE_CYCLE → RANDOM → CYCLE_ALL → ORDER →
                // SINGLE_CYCLE. The icon is updated before the mode is applied. Nothing happens
                // when no player is found for the scene.
                String scene = currentMedia.getScene();
                TVSMediaPlayer binder = TVSApi.getInstance().findEntries(scene);
                if (binder != null) {
                    TVSMediaPlayer.PlayMode curPlayMode = binder.getPlayMode(scene);

                    switch (curPlayMode) {
                        case SINGLE_CYCLE:
                            playMode = TVSMediaPlayer.PlayMode.RANDOM;
                            break;
                        case RANDOM:
                            playMode = TVSMediaPlayer.PlayMode.CYCLE_ALL;
                            break;
                        case CYCLE_ALL:
                            playMode = TVSMediaPlayer.PlayMode.ORDER;
                            break;
                        case ORDER:
                            playMode = TVSMediaPlayer.PlayMode.SINGLE_CYCLE;
                            break;
                        default:
                            break;
                    }
                    updatePatternIcon(playMode);

                    MediaPlayHelper.setPlayMode(playMode, currentMedia);
                }
                break;
            case R.id.detail_music_previous:
                // Same as next, except a longer list calls prepareMedia.
                if (mediaDataList != null && !mediaDataList.isEmpty()) {
                    if (mediaDataList.size() == 1) {
                        MediaPlayHelper.playMedia(currentMedia.getGroupId(), currentMedia);
                    } else {
                        MediaPlayHelper.prepareMedia(currentMedia);
                    }
                    StatReporter.reportEvent("mediaplayer.pre");
                }
                break;
            case R.id.detail_music_list:
                if (mediaDataList != null && !mediaDataList.isEmpty()) {
                    // The popup is built once with the list from the first open; later opens only
                    // call refreshList. The window stays dimmed to 0.5 until the dismiss listener
                    // restores full alpha.
                    if (musicListPopup == null) {
                        musicListPopup = new MusicListPopup(this, mediaDataList);
                    }

                    musicListPopup.refreshList();
                    musicListPopup.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
                    musicListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setWindowAlpha(1.0f);
                        }
                    });
                    setWindowAlpha(0.5f);
                }
                break;
        }
    }

    /**
     * Changes the alpha of the whole activity window through its layout params.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause()...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy()...");

        // Order matters: the flag stops a late onPostExecute from restarting the timer, then the
        // timer is stopped and queued progress and icon messages are dropped before the listener
        // is removed.
        destroyed = true;
        stopProgressTimer();
        handler.removeCallbacksAndMessages(null);
        VoiceMusicPlayer.getInstance().removeListener(this);
        if (shown == this) {
            shown = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop()...");
    }

    /**
     * Fills artist and title, enables the transport buttons, maps the status to the play/pause
     * icon and refreshes the pattern icon from the scene's player. A null item shows the icon for
     * status 5.
     */
    private void setMusicInfo(MediaData baseItemObject, int duration) {
        MediaData mediaData = baseItemObject;
        if (mediaData != null) {
            singerText.setText(mediaData.sPerson);
            songText.setText(mediaData.sMedia);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            controlButton.setEnabled(true);
            int status = mediaData.getCurrStatus();

            Logger.info(TAG, "setMusicInfo()... baseItemObject = " + mediaData);
            updateMusicControlIcon(status);

            // Returning here also skips the cover handling below.
            if (currentMedia == null) {
                Logger.warn(TAG, "setMusicInfo()... mMediaData is null");
                return;
            }

            String scene = currentMedia.getScene();
            TVSMediaPlayer binder = TVSApi.getInstance().findEntries(scene);
            if (binder != null) {
                TVSMediaPlayer.PlayMode playMode = binder.getPlayMode(scene);
                updatePatternIcon(playMode);
            } else {
                Logger.info(TAG, "setMusicInfo()... binder is null");
            }
        } else {
            updateMusicControlIcon(5);
        }

        if (baseItemObject == null || TextUtils.isEmpty(baseItemObject.sAlbumPic)) {
            coverImage.setImageResource(R.drawable.music_album);
            // The news scene gets its own placeholder instead of the album placeholder.
            if ("news".equals(currentMedia.getScene())) {
                coverImage.setImageResource(R.drawable.media_play_card_default_img);
            }
        } else {
            int size = getResources().getDimensionPixelSize(R.dimen.media_detail_album_size);
            Logger.info(TAG, "setMusicInfo()...isLoaded " + albumLoaded + ",  url = " + baseItemObject.sAlbumPic);
            // Loads once per media. When the item has no picture the flag stays false, so every
            // update rewrites the total time.
            if (!albumLoaded) {
                coverCache.loadAlbumCover(size, size, baseItemObject.sAlbumPic, coverImage);
                albumLoaded = true;
            }
        }
    }

    /**
     * Statuses 1, 2 and 3 post the play icon, which also dismisses the progress dialog. Statuses
     * -1, 4, 5, 6 and 7 post the pause icon. Other values leave the icon unchanged. Going through
     * the handler makes the change safe to request from any thread.
     */
    private void updateMusicControlIcon(int mediaStatus) {
        Logger.info(TAG, "updateMusicControlIcon()... mediaStatus = " + mediaStatus);
        switch (mediaStatus) {
            case 1:
            case 2:
            case 3:
                handler.sendEmptyMessage(MSG_SHOW_PLAY_ICON);
                break;
            case -1:
            case 4:
            case 5:
            case 6:
            case 7:
                handler.sendEmptyMessage(MSG_SHOW_PAUSE_ICON);
                break;
        }
    }

    /**
     * Stops any running timer first so only one timer ever ticks; the first tick runs immediately
     * and then every 250 ms. If scheduling throws an Error, the timer is dropped, a GC is
     * requested, and progress stops updating.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        try {
            progressTimer.schedule(new ProgressTask(), 0, 250);
        } catch (java.lang.Error e) {
            progressTimer = null;
            System.gc();
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // Purge drops cancelled tasks from the queue, and cancel ends the timer thread; the
            // null lets startProgressTimer create a fresh one.
            progressTimer.purge();
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * A null item does nothing, so no timer is started. The duration is only read when the status
     * is 3; otherwise it stays 0 and the total time shows 00:00.
     */
    void updateUI(final boolean bShowProgressDialog, final MediaData mediaData) {
        Logger.info(TAG, "updateUI()..." + "mediaData = " + mediaData);

        if (mediaData != null) {
            new AsyncTaskCompat<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    long duration = 0;

                    VoiceMusicPlayer player = VoiceMusicPlayer.getInstance();
                    if (player != null && mediaData.getCurrStatus() == 3) {
                        duration = player.getDuration(mediaData.getScene());
                    }

                    return duration;
                }

                @Override
                protected void onPostExecute(Long duration) {
                    Logger.info(TAG, "updateUI.onPostExecute()... duration = " + duration);

                    progressDialogDismiss();

                    // The total time is only written while the cover is not yet loaded, which
                    // means on the first update for a media item or on every update when it has no
                    // picture.
                    if (!albumLoaded) {
                        totalTimeText.setVisibility(View.VISIBLE);
                        totalTimeText.setText(secToTimeString(duration / 1000));
                        showTotalTime(secToTimeString(duration / 1000), mediaData);
                    }

                    // A null duration is passed on as -1.
                    setMusicInfo(mediaData, duration == null ? -1 : duration.intValue());

                    if (!destroyed) {
                        startProgressTimer();
                    }

                    String scene = mediaData.sScene;
                    TVSMediaPlayer binder = TVSApi.getInstance().findEntries(scene);
                    if (binder != null) {
                        TVSMediaPlayer.PlayMode curPlayMode = binder.getPlayMode(scene);
                        updatePatternIcon(curPlayMode);
                    }

                    // News and fm scenes get a non-clickable pattern button with a gray order
                    // icon. This runs after updatePatternIcon, so it overrides the icon set there.
                    if (scene.equals("news") || scene.equals("fm")) {
                        patternButton.setClickable(false);
                        patternButton.setImageResource(R.drawable.mod_order_gray);
                    }

                    // Playback of content is reported only when the status is 3.
                    if (mediaData.getCurrStatus() == 3) {
                        StatReporter.reportEventWithParam("mediaplayer.play_content", mediaData.getScene(), mediaData.sMedia);
                    }
                }
            }.execute();
        }
    }

    /**
     * The same media id keeps albumLoaded; a different or null item resets it so the next update
     * reloads the cover and total time. currentMedia is replaced even with null, and updateUI then
     * does nothing.
     */
    @Override
    public void onMediaStatusChange(MediaData media) {
        if (media != null && currentMedia != null && TextUtils.equals(media.sMediaId, currentMedia.sMediaId)) {
            Logger.info(TAG, "onMediaStatusChange().. same media");
        } else {
            albumLoaded = false;
        }

        currentMedia = media;
        updateUI(false, media);
    }


    /**
     * Zero or negative input gives 00:00. 125 s gives minute 2 and second 5, so 02:05. 3725 s
     * gives 62 minutes, which becomes hour 1, minute 2, second 5, so 01:02:05. More than 99 hours,
     * such as 360000 s (100 hours), is capped at 99:59:59.
     */
    public String secToTimeString(long timeSeconds) {
        long hour, minute, second = 0;
        if (timeSeconds <= 0) {
            return "00:00";
        } else {
            minute = timeSeconds / 60;
            if (minute < 60) {
                second = timeSeconds % 60;
                return unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = timeSeconds - hour * 3600 - minute * 60;
                return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
    }

    /**
     * Writes the time unless the item's eShowType is 1.
     */
    private void showTotalTime(String timeString, MediaData mediaData) {
        if (mediaData == null || mediaData.eShowType != 1) {
            totalTimeText.setVisibility(View.VISIBLE);
            totalTimeText.setText(timeString);
        }
    }

    /**
     * Pads 0 to 9 to two digits; other values, including negatives, are printed as they are.
     * Example: 7 gives "07" and 42 gives "42".
     */
    public String unitFormat(long i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Dismissed by progressDialogDismiss, which is called from onPostExecute and from the
     * play-icon message.
     */
    public void showProgressDialog(String text) {
        if (progressDialog != null) {
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    public void progressDialogDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Maps each of the four modes to its icon; any other value leaves the icon as it was.
     */
    private void updatePatternIcon(TVSMediaPlayer.PlayMode playMode) {
        switch (playMode) {
            case SINGLE_CYCLE:
                patternButton.setImageResource(R.drawable.mod_single);
                break;
            case RANDOM:
                patternButton.setImageResource(R.drawable.mod_random);
                break;
            case CYCLE_ALL:
                patternButton.setImageResource(R.drawable.mod_cycle);
                break;
            case ORDER:
                patternButton.setImageResource(R.drawable.mod_order);
                break;
            default:
                break;
        }
    }

    // progress timer task
    private class ProgressTask extends TimerTask {
        /**
         * Runs on the Timer thread and only posts a message, so player queries and view updates
         * happen on the main thread. When currentMedia is null no message is sent and the last
         * values stay on screen.
         */
        public void run() {
            if (currentMedia != null) {
                Message message = new Message();
                message.what = MSG_UPDATE_PROGRESS;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Uses a disk cache directory named "dingdang" under the application context, and rounds every
     * decoded cover in postProcess.
     */
    private class AlbumCoverCache extends NetworkImageCache {

        private int cornerRadius = 0;

        public AlbumCoverCache(int cornerRadius) {
            super(VoiceApplication.getInstance(), NetworkImageCache.getDiskCacheDir(VoiceApplication.getInstance(), "dingdang", true));
            this.cornerRadius = cornerRadius;
        }

        /**
         * An empty URL is a no-op. Otherwise the requested size and URL go into an ImageTask that
         * loadImage delivers to the target view.
         */
        public void loadAlbumCover(int width, int height, String url, ImageView target) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            AbstractImageCache.ImageTask task = new AbstractImageCache.ImageTask();
            task.url = url;
            task.width = width;
            task.height = height;
            loadImage(task, target);
        }

        // clips the loaded cover to rounded corners
        @Override
        protected Bitmap postProcess(Bitmap bitmap) {
            // Returns null for a null input, a negative size or a failed allocation. A rounded
            // rectangle is drawn in opaque paint on a new ARGB_8888 bitmap, and SRC_IN then keeps
            // the source pixels only inside that shape, which leaves the corners transparent. The
            // source is drawn unscaled at 0,0, so the output has the input's size.
            if (bitmap == null) {
                return null;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width < 0 || height < 0) {
                return null;
            }

            Bitmap bmp = BitmapLoader.getInstance().createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bmp == null) {
                return null;
            }

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(bmp);
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);

            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return bmp;
        }
    }
}
