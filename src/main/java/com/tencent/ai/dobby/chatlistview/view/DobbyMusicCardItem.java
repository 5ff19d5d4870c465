/*
 * A music list row that mirrors a MediaData's playback status: bindMedia fills the title and the
 * "person - album" text, registers the row as a status listener and applies the current state.
 * Each status change runs updateState, which starts a Timer while the item is playing. The timer
 * thread only sends a message, and the main-looper handler then reads the player position and
 * pushes a 0–100 progress to the CustomProgressView. Clicks on the row, the state icon or the
 * progress ring play, pause, resume or open the detail page depending on the status, and detaching
 * unregisters the listener and stops the timer.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

import java.util.Timer;
import java.util.TimerTask;

public class DobbyMusicCardItem extends AbsPageItemView implements View.OnClickListener, MediaData.StatusChangedListener{
    protected static final String TAG = "DobbyMusicCardItem";
    ImageView     stateView;
    CustomProgressView  progressView;
    TextView      titleView;
    TextView personView;

    protected Timer timer = null;
    /**
     * Private final ints with constant initializers are compile-time constants, which lets them
     * serve as case labels in the handler.
     */
    private final int progressMessage = 1;
    private final int stateMessage    = 2;

    // 在主线程按播放进度刷新进度条
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Progress is a percentage of the track: position 30000 of duration 120000 gives
                // 25, and a duration of zero or less gives 0.
                case progressMessage: {
                    VoiceMusicPlayer player = VoiceMusicPlayer.getInstance();
                    String scene = mediaData.getScene();
                    long duration = player.getDuration(scene);
                    long currentPosition = player.getCurrentPosition(scene);
                    if (duration <= 0) {
                        setProgress(0);
                        break;
                    }
                    setProgress(currentPosition * 100f / duration);
                    break;
                }
                default:
                    break;
            }
        }
    };


    MediaData mediaData;


    /**
     * Only this constructor inflates the layout and wires the children. The other two leave the
     * child fields null, which setTitle, setPersonAndAlbum, setProgress and the null checks in
     * updateState tolerate.
     */
    public DobbyMusicCardItem(Context context){
        this(context, null);
        inflate(context, R.layout.layout_music_view, this);
        initRadius();
    }

    public DobbyMusicCardItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        this(context, attrs);
    }

    public DobbyMusicCardItem(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private void initRadius(){
        findViewById(R.id.music_content_layout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.music_name);
        personView = (TextView) findViewById(R.id.music_person);
        progressView = (CustomProgressView) findViewById(R.id.music_progress);
        progressView.setOnClickListener(this);
        stateView = (ImageView) findViewById(R.id.music_state_view);
        stateView.setOnClickListener(this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * item must not be null. The separator is added only for a non-empty person: "A" and "B" give
     * "A - B", while an empty person gives just the album.
     */
    public void bindMedia(MediaData item){
        mediaData = item;
        mediaData.addStatusChangedListener(this);
        setTitle(mediaData.sMedia);
        String person =  mediaData.sPerson;

        if (!TextUtils.isEmpty(person)){
            person = person + " - ";
        }
        String album = mediaData.sAlbum;
        String personAlbum = person + album;
        setPersonAndAlbum(personAlbum);
        updateState(mediaData.getCurrStatus());
    }

    public interface MusicChangedListener{
        public void onMusicChanged(String mediaId);
    }

    public MusicChangedListener musicChangedListener;
    public void setMusicChangedListener(MusicChangedListener listener){
        musicChangedListener = listener;
    }

    private void updateState(int curStatus) {
        if (mediaData != null){
            // The argument is overwritten with a fresh read of mediaData's status, so the timer,
            // the icon and the ring all follow the current state.
            curStatus = mediaData.getCurrStatus();
            if (mediaData.isPlaying()){
                startTimer();

                Message msg2 = Message.obtain();
                msg2.what = stateMessage;
                msg2.arg1 = 0;
                handler.sendMessage(msg2);
                // Listeners receive the media id each time a playing status is applied, not only
                // when the item first starts.
                if (musicChangedListener != null){musicChangedListener.onMusicChanged(mediaData.sMediaId);}
            } else {
                cancelTimer();
                Message msg2 = Message.obtain();
                msg2.what = stateMessage;
                msg2.arg1 = 4;
                handler.sendMessage(msg2);

                // Only status -1 clears the ring; the other non-playing codes keep the last
                // progress value.
                if (curStatus == -1){
                    setProgress(0);
                }
            }

            if (progressView != null) {
                progressView.setStatus(curStatus);
            }
            if (stateView != null){
                // Icon changes go through the main-looper handler so they run on the main thread,
                // whatever thread delivered the status. Codes outside these two groups leave the
                // icon unchanged.
                switch (curStatus){
                    case -1:
                    case 4:
                    case 5:
                    case 6:
                    case 7:{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stateView.setImageDrawable(getResources().getDrawable(R.drawable.music_pause_icon));
                            }
                        });
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stateView.setImageDrawable(getResources().getDrawable(R.drawable.music_play_icon));
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setPersonAndAlbum(String album){
        if (personView != null){
            personView.setText(album);
        }
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Refreshing from the current status before listening again lets a reattached row show
        // changes that happened while it was detached.
        if (mediaData != null) {
            onStatusChanged(mediaData.getCurrStatus());
            mediaData.addStatusChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mediaData != null){
            mediaData.removeStatusChangedListener(this);
        }
        // Stopping the timer here means no progress messages are produced for a detached row.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public  void onClick(View view){
        Logger.log(TAG,"onClick()... v = " + view);
        // Clicks that ActionThrottle.allowActionAfter(500) rejects are dropped before any playback
        // call.
        if (!ActionThrottle.allowActionAfter(500)) {
            Logger.log(TAG, "onClick()... invalidClick");
            return;
        }
        if (mediaData == null){
          return;
        }

        int id = view.getId();
        boolean isMusic = mediaData.isMusicType();
        int curStatus = mediaData.getCurrStatus();
        Logger.log(TAG,"onClick()... curStatus = " + curStatus + ", isMusic =" + isMusic);

        switch (id){
            // Tapping the content area opens the detail page for a playing item and starts
            // playback otherwise.
            case R.id.music_content_layout : {
                if (mediaData.isPlaying()) {
                    MediaNavigator.openMediaDetail();
                } else {
                    MediaPlayHelper.playMedia(mediaData.getGroupId(), mediaData);
                }
                break;
            }
            case R.id.music_state_view:
            case R.id.music_progress: {
                // The icon and the ring share one action chosen by status: -1 calls playMedia, 1
                // to 3 pause, 4 to 7 resume, and any other code does nothing.
                switch (curStatus){
                    case -1: {
                        MediaPlayHelper.playMedia(mediaData.getGroupId(), mediaData);
                        break;
                    }
                    case 1:
                    case 2:
                    case 3: {
                        MediaPlayHelper.pauseMedia(mediaData.getGroupId(), mediaData);
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        MediaPlayHelper.resumeMedia(mediaData.getGroupId(), mediaData);
                        break;
                    }
                    default:break;
                }
                break;
            }
            default:break;
        }
    }

    private void setProgress(float progress){
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    private void cancelTimer(){
        // Cancel followed by purge drops the pending task. With no timer the method does nothing,
        // so callers may invoke it repeatedly.
        if (timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void startTimer(){
        // Cancelling first keeps at most one timer per row. The first tick comes after 250 ms,
        // then one every 1000 ms.
        cancelTimer();
        timer = new Timer();
        try{
            //每1000ms触发一次
            timer.schedule(new ProgressTimerTask(), 250, 1000);
        } catch (Exception e){
            Logger.log(TAG, e);
            timer.cancel();
            timer.purge();
            timer = null;
            System.gc();
        }
    }

    /**
     * Runs on the Timer's own thread, so it only sends a message and the handler reads progress on
     * the main thread. It sends only while the status is 3, the same code for which the ring draws
     * its arc.
     */
    private class ProgressTimerTask extends TimerTask{
        @Override
        public void run(){
            if (mediaData != null && mediaData.getCurrStatus() == 3){
                Message msg2 = Message.obtain();
                msg2.what = progressMessage;
                handler.sendMessage(msg2);
            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
        updateState(status);
    }

}
