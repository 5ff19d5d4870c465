/*
 * Runs music playback as an Android service: one MediaPlayer owned by the service is driven
 * through the PlayerBinder returned from onBind, which also holds the playlist, the playing song
 * and a numeric play state (1 playing, 2 paused, 3 buffering, 4 stopped, 5 paused by a call or
 * focus loss). Loading is asynchronous: prepare resets the player and calls prepareAsync, and
 * onPrepared starts it and reports PREPARED. Every state change is fanned out to registered
 * PlaybackCallback objects by notifyCallbacks under one lock, and a 10 s timer sends a failure if
 * no notification follows startPlayback. Call-state changes, audio-focus changes and finished
 * TaskManager tasks either pause into state 5 or post a message to the service handler. That
 * handler resumes only while the MusicManager player reports active and the app is running. Cover
 * art comes from ImageCache or ImageLoader and is cached at full size and as an 80 dp copy, and a
 * finished download posts a notification refresh on the main looper.
 */
package com.tencent.ai.dobby.main.ui.domains.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ai.dobby.main.AppStateMonitor;
import com.tencent.ai.dobby.main.LockScreenActivity;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.main.paas.PaasCueCmd;
import com.tencent.ai.dobby.main.paas.PaasRequest;
import com.tencent.ai.dobby.main.paas.PaasUnderstandData;
import com.tencent.ai.dobby.main.stat.StatReporter;
import com.tencent.ai.dobby.main.task.core.TaskManager;
import com.tencent.ai.dobby.main.tracker.TrackerInitializer;
import com.tencent.ai.dobby.main.ui.base.DobbySeekBar;
import com.tencent.ai.dobby.main.ui.domains.show.ShowTracker;
import com.tencent.ai.dobby.main.utils.DimenUtils;
import com.tencent.ai.dobby.main.utils.MediaNotification;
import com.tencent.ai.dobby.main.utils.MediaServiceReceiver;
import com.tencent.ai.dobby.sdk.common.net.ImageCallback;
import com.tencent.ai.dobby.sdk.common.net.ImageLoader;
import com.tencent.ai.dobby.sdk.common.net.ImageRequest;
import com.tencent.ai.dobby.sdk.common.net.ImageResponse;
import com.tencent.common.imagecache.CachedImage;
import com.tencent.common.imagecache.ImageCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The binder is created at field initialisation, but mediaPlayer and audioManager are assigned in
 * onCreate, so any binder call that touches them needs onCreate to have run first.
 */
public class DobbyMusicPlayer extends Service {

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private MediaServiceReceiver mediaServiceReceiver;
    /**
     * Filled in onCreate from the music stream's maximum: min is 0 and mid is half of max, rounded
     * down.
     */
    private int minVolume;
    private int midVolume;
    private int maxVolume;

    /**
     * Last volume applied by adjustVolume; an unrecognised action applies this value again.
     */
    private int currentVolume;
    /**
     * Also set by seeking; prepare, stop, stopPlayback and resumePlayback reset it to 0.
     */
    private int playPosition = 0;    //音乐暂停时的位置

    /**
     * One fifth of max, rounded down: a maximum of 15 gives steps of 3, and a maximum under 5
     * gives a step of 0.
     */
    private int volumeStep;

    /**
     * 管理音乐播放
     */
    public class PlayerBinder extends Binder implements MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, DobbySeekBar.SeekBarListener {
        private boolean seeking = false;

        public void setSeeking(boolean seeking) {
            this.seeking = seeking;
        }

        /**
         * Monitor for playbackCallbacks. Registration, notification and removal all synchronize on
         * it, so callbacks invoked by notifyCallbacks run while it is held.
         */
        private byte[] lock = new byte[0];
        // 播放状态：1 播放中，2 暂停，3 缓冲中，4 停止，5 来电暂停
        private int playState = 4;
        /**
         * 当前播放节目信息
         */
        private SongInfo playingSong;

        //列表循环
        private static final int LOOP_LIST = 1;
        //列表循环播放模式
        private int loopMode = LOOP_LIST;

        //当前播放的节目在播放列表中的位置，默认为-1
        private int currentIndex = -1;

        /**
         * 当前歌曲列表
         */
        private ArrayList<SongInfo> playlist = new ArrayList<SongInfo>();

        /**
         * 当前歌曲
         */
        private SongInfo currentSong;

        /**
         * Checked by play and onPrepared. While false, play does nothing, and a finished
         * preparation is neither started nor reported.
         */
        private boolean enabled = true;
        private boolean active = false;
        private boolean repeat = false;
        private int mode;

        /**
         * Signal names for notifyCallbacks, each mapped to one PlaybackCallback method; the
         * private FAIL is also sent by the uiHandler timeout.
         */
        public static final String PLAY = "play";
        public static final String PAUSE = "pause";
        public static final String STOP = "stop";
        public static final String PREPARED = "prepared";

        private static final String FAIL = "fail";


        //多客户端接接收播放状态
        private Map<String, PlaybackCallback> playbackCallbacks = new HashMap<String, PlaybackCallback>();

        /**
         * Source that play passes to prepare; it is set through setPendingPath before play.
         */
        private String pendingPath;
        public boolean autoPlay = false;

        private PlayerListener playerListener;

        public void setPlayerListener(PlayerListener playerListener) {
            this.playerListener = playerListener;
        }

        private SongSelectionListener songSelectionListener;

        public void setSongSelectionListener(SongSelectionListener songSelectionListener) {
            this.songSelectionListener = songSelectionListener;
        }

        /**
         * what-codes for uiHandler: this one redraws the media notification after a cover
         * download, and MSG_FAIL reports a start that timed out.
         */
        private final int MSG_REFRESH_NOTIFICATION = 2;

        /**
         * Does nothing if focus is refused. After prepare, playState is 3 when loading began and 4
         * when it failed, so PLAY is reported only in the first case; PREPARED follows later from
         * onPrepared.
         */
        public void play() {
            if (enabled) {
                if (!requestAudioFocus()) {
                    return;
                }
                prepare(pendingPath);
                if (playState != 4 && playbackCallbacks != null) {
                    notifyCallbacks(PLAY);
                }
            }
        }

        public void notifyState(int state, boolean gotFocus) {
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Used from onCompletion, where the player has already finished: it gives up audio focus
         * and marks the binder and playingSong stopped without calling into the MediaPlayer.
         * playingSong must be set.
         */
        private void stopPlayback() {
            audioManager.abandonAudioFocus(focusChangeListener);
            playState = 4;
            playingSong.setPlayState(4);
            playPosition = 0;
            if (playbackCallbacks != null) {
                notifyCallbacks(STOP);
            }
        }

        /**
         * True only when the entry after the current one, found without the end-of-list rule, has
         * type 1, the type that startPlayback reports through the show tracker.
         */
        private boolean hasNextSong() {
            SongInfo next = MusicManager.getInstance().getPlayer().findSong(false, true);
            return next != null && next.type == 1;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A completion is acted on only while the state is playing (1).
            if (playState == 1) {
                int currentPosition = mp.getCurrentPosition();
                int totalLenght = mp.getDuration();
                //播放进度与播放总长度相等，并且总长度大于0，则表示播放已结束。
                if (currentPosition / 1000 == totalLenght / 1000 && totalLenght > 0) {
                    stopPlayback();
                    // isPlayEnd is false here, so on a one-song list findSong yields the playing
                    // song instead of null.
                    playNext(false);
                } else if (hasNextSong()) {
                    stopPlayback();
                }
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        /**
         * Selects the neighbouring entry and hands it to startPlayback, which reports it and arms
         * the failure timer; the MediaPlayer is not touched here. With no entry,
         * startPlayback(null) reports a next command instead.
         */
        public SongInfo playNext(boolean isPlayEnd) {
            SongInfo next = MusicManager.getInstance().getPlayer().findSong(isPlayEnd, true);
            if (next != null) {
                currentSong = next;
                startPlayback(next, true);
            } else {
                startPlayback(null, true);
            }
            return next;
        }

        /**
         * Mirror of playNext walking backwards; a null result reports prev.
         */
        public SongInfo playPrevious(boolean isPlayEnd) {
            SongInfo previous = MusicManager.getInstance().getPlayer().findSong(isPlayEnd, false);
            if (previous != null) {
                currentSong = previous;
                startPlayback(previous, false);
            } else {
                startPlayback(null, false);
            }
            return previous;
        }

        /**
         * 开始缓冲
         */
        private void startPlayback(SongInfo songInfo, boolean isNext) {
            // Removing the earlier message keeps only one timer pending. Unless a callback
            // notification cancels it within TIME_OUT, uiHandler sends onMusicFail to every
            // callback.
            uiHandler.removeMessages(MSG_FAIL);
            uiHandler.sendEmptyMessageDelayed(MSG_FAIL, TIME_OUT);
            if (songInfo != null) {

                // Type 0 is reported to tracker 1016 by song id, and type 1 to tracker 1046 with
                // its show id. Tracker errors are printed and do not stop the click statistic.
                if (songInfo.type == 0) {
                    try {
                        ((MusicTracker) TrackerInitializer.get(1016).getTracker()).report(songInfo.songId, "play_songid", "play_songid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (songInfo.type == 1) {
                    try {
                        ((ShowTracker) TrackerInitializer.get(1046).getTracker()).report(songInfo.songId, songInfo.showId, "play_showid", "play_showid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StatReporter.getInstance().report("UB_MUSIC_CLICK_PLAY");
            }

            else {
                try {
                    // With no song, a request naming the music app with a next or prev command is
                    // built, and the command id is reported with a null song id.
                    PaasRequest request = new PaasRequest();

                    PaasUnderstandData paasUnderstandData = new PaasUnderstandData();
                    paasUnderstandData.appId = "music";
                    if (isNext) {
                        paasUnderstandData.cmdId = "next";
                    } else {
                        paasUnderstandData.cmdId = "prev";
                    }
                    request.cueCmd = new PaasCueCmd();
                    request.cueCmd.appId = "music";
                    request.semanticData = new Vector<>();
                    request.semanticData.add(paasUnderstandData);
                    ((MusicTracker) TrackerInitializer.get(1016).getTracker()).report(null, "play_songid", paasUnderstandData.cmdId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Bound to the main looper, so notification refreshes posted from image callbacks, and
         * failure reports from the timer, reach their targets on the main thread.
         */
        private Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_NOTIFICATION:
                        if (null != playingSong) {
                            // The flag is true for any state except paused (2) and stopped (4),
                            // that is while playing, buffering or paused by a call.
                            boolean isPause = (MusicManager.getInstance().getPlayer().getPlayState() != 2
                                    && MusicManager.getInstance().getPlayer().getPlayState() != 4);
                            MediaNotification.getInstance().refresh(MusicManager.getInstance().getPlayer().getCurrentSong(), isPause);
                        }
                        break;
                    case MSG_FAIL:
                        notifyCallbacks(FAIL);
                        break;
                }
            }
        };

        /**
         * 切换到指定歌曲播放
         *
         * @param position
         */
        public void playAt(int position) {
            // A position past the end, or an empty list, is ignored.
            if (position > playlist.size() - 1 || playlist.size() <= 0) return;
            currentSong = playlist.get(position);
            startPlayback(playlist.get(position), true);
        }

        @Override
        public void onPrepared(final MediaPlayer mp) {
            if (!enabled) {
                return;
            }
            // The start happens here because prepareAsync returns before the source is ready;
            // playingSong must be set by this point.
            mp.start();
            playState = 1;
            playingSong.setPlayState(1);
            if (playbackCallbacks != null) {
                notifyCallbacks(PREPARED);
            }
        }

        private final int MSG_FAIL = 3;
        /**
         * Milliseconds, as used by sendEmptyMessageDelayed.
         */
        private final int TIME_OUT = 10000;

        public void clearPlaylist() {
            playlist.clear();
        }

        public void setRepeat(boolean repeat) {
            this.repeat = repeat;
        }

        public boolean isRepeat() {
            return repeat;
        }

        public void setLoopMode(int loopMode) {
            this.loopMode = loopMode;
        }

        public int getLoopMode() {
            return loopMode;
        }

        public int getPlaylistSize() {
            return playlist.size();
        }

        /**
         * Stops the previous song through stop() before switching. currentIndex is looked up while
         * playingSong still points at the previous song, so it holds that song's position, and
         * addSong inserts after it.
         */
        public void setSong(SongInfo playingSong) {
            if (this.playingSong != null) {
                this.playingSong.setPlayState(4);
                stop();
            }
            if (null != songSelectionListener) {
                songSelectionListener.onSongSelected(playingSong);
            }
            currentIndex = findCurrentIndex();
            this.playingSong = playingSong;
            refreshCover();
        }

        /**
         * Called for its side effects: the returned bitmap is dropped, but a cache miss starts a
         * download that fills the cache and refreshes the notification. OutOfMemoryError is
         * ignored.
         */
        public void refreshCover() {
            try {
                getCoverBitmap(playingSong.imageUrl);
            } catch (OutOfMemoryError e) {
                //ignore
            }
        }

        /**
         * Tries the 80 dp copy under the url plus "_mini" key first, then the full image, which is
         * scaled and cached. Only when both miss is a download queued, and null is returned until
         * it completes.
         */
        public Bitmap getCoverBitmap(final String url2) {
            Bitmap bitmap = null;
            CachedImage bitmapObj = ImageCache.getInstance().get(url2 + "_mini");
            if (null == bitmapObj) {
                CachedImage imageObj = ImageCache.getInstance().get(url2);
                if (null == imageObj) {
                    ImageRequest request = new ImageRequest(url2, new ImageCallback() {
                        @Override
                        public void onComplete(ImageResponse response) {
                            try {
                                ImageRequest imageRequest = (ImageRequest) response;
                                byte[] data = imageRequest.getData();
                                // Both cache keys are filled before MSG_REFRESH_NOTIFICATION is
                                // sent. A decode that runs out of memory is printed, and no
                                // refresh is posted.
                                Bitmap tmpBitmap = BitmapFactory.decodeByteArray(
                                        data, 0, data.length);
                                ImageCache.getInstance().put(url2, tmpBitmap);
                                Bitmap smallBitmap = makeMiniBitmap(tmpBitmap);
                                ImageCache.getInstance().put(url2 + "_mini", smallBitmap);
                                android.os.Message message = android.os.Message.obtain();
                                message.what = MSG_REFRESH_NOTIFICATION;
                                uiHandler.sendMessage(message);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    request.prepare();
                    ImageLoader.getInstance().add(request);
                } else {

                    bitmap = makeMiniBitmap(imageObj.getBitmap());
                    ImageCache.getInstance().put(url2 + "_mini", bitmap);
                }
            } else {
                bitmap = bitmapObj.getBitmap();
            }
            return bitmap;
        }

        /**
         * Target size is 80 dp converted to pixels for the current display density.
         */
        private Bitmap makeMiniBitmap(Bitmap tmpBitmap) {
            return DimenUtils.scaleBitmap(tmpBitmap, ResourceUtils.dpToPx(80));
        }

        /**
         * Returns playingSong, the song set by setSong, not the currentSong chosen by playNext,
         * playPrevious or playAt.
         */
        public SongInfo getCurrentSong() {
            return playingSong;
        }

        public void clearCurrentSong() {
            playingSong = null;
        }


        public void setSelectedSong(SongInfo selectedSong) {
            currentSong = selectedSong;
        }

        public SongInfo getSelectedSong() {
            return currentSong;
        }

        /**
         * Old entries are cleared only when both lists hold more than one song; otherwise the new
         * ones are appended, so a one-song list followed by a five-song list leaves six entries.
         */
        public void setPlaylist(ArrayList<SongInfo> playlist) {
            if (this.playlist.size() > 1 && playlist.size() > 1) {
                this.playlist.clear();
            }
            this.playlist.addAll(playlist);
        }

        /**
         * 直接添加歌曲到播放列表
         */
        public void addSong(SongInfo song) {
            // An existing entry with the same id is dropped first, so the song appears once.
            removeSong(song);
            // With a known index, the song goes right after it and currentIndex moves to the new
            // entry: index 2 in a five-entry list inserts at 3. The clamp keeps the position at
            // most size, which add accepts. With no index, the song is appended.
            if (-1 != currentIndex) {
                currentIndex = currentIndex + 1;
                if (currentIndex > playlist.size()) {
                    currentIndex = playlist.size();
                }
                playlist.add(currentIndex, song);
            } else {
                playlist.add(song);
            }
        }

        /**
         * Matches songId case-insensitively and removes only the first match.
         */
        private void removeSong(SongInfo song) {
            for (int i = 0; i < playlist.size(); i++) {
                if (playlist.get(i).songId.equalsIgnoreCase(song.songId)) {
                    playlist.remove(i);
                    break;
                }
            }
        }

        /**
         * Both read the shared MediaPlayer directly, so their values mean something only once a
         * source has been prepared.
         */
        public int getDuration() {
            return mediaPlayer.getDuration();
        }

        public int getCurrentPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        /**
         * A position outside the list throws, as ArrayList.get does.
         */
        public String getSongId(int position) {
            return playlist.get(position).songId;
        }

        /**
         * 获取当前播放的歌曲在播放列表中对应的条目
         */
        public SongInfo getNextSong() {
            // Returns the playlist entry whose id matches playingSong, not the one after it, or
            // null when nothing is playing or the song is not in the list.
            int currentIndex = findCurrentIndex();
            boolean isIlleagle = (currentIndex != -1 && currentIndex < playlist.size());
            return isIlleagle ? playlist.get(currentIndex) : null;
        }

        /**
         * 查询当前播放列表中下一首或前一首歌
         */
        public SongInfo findSong(boolean isEnd, boolean isNext) {
            // isEnd matters only for a one-song list: it gives null at the end of playback and the
            // playing song otherwise. Longer lists step one place and wrap: with four entries,
            // next from 3 gives 0 and previous from 0 gives 3. A playing song that is absent from
            // the list gives null.
            SongInfo next = null;
            if (playlist.size() > 0) {
                if (playlist.size() == 1) {
                    next = isEnd ? null : playingSong;
                } else {
                    int currentIndex = findCurrentIndex();
                    if (currentIndex != -1) {
                        int newIndex;
                        if (isNext) {
                            newIndex = currentIndex + 1;
                        } else {
                            newIndex = currentIndex - 1;
                        }
                        if (newIndex > playlist.size() - 1) {
                            newIndex = 0;
                        } else if (newIndex < 0) {
                            newIndex = playlist.size() - 1;
                        }
                        next = playlist.get(newIndex);
                    }
                }
            }
            return next;
        }

        /**
         * 找到当前播放的歌曲在播放列表中的索引
         */
        private int findCurrentIndex() {
            // The first case-insensitive songId match wins; the result is -1 when nothing is
            // playing or nothing matches.
            if (playingSong != null) {
                for (int i = 0; i < playlist.size(); i++) {
                    if (playlist.get(i).songId.equalsIgnoreCase(playingSong.songId)) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * State is set to buffering (3) before reset so callers see buffering and not a stale
         * state; an empty path leaves the player reset and idle, and a load error sets the state
         * to stopped (4) and reports a failure to the callbacks.
         */
        public void prepare(String pendingPath) {
            try {
                playState = 3;
                if (null != playingSong) {
                    playingSong.setPlayState(3);
                }
                playPosition = 0;
                // reset returns the player to the idle state, the only state in which
                // setDataSource is accepted, whatever state the last song left it in.
                mediaPlayer.reset();
                if (!TextUtils.isEmpty(pendingPath)) {
                    mediaPlayer.setDataSource(pendingPath);
                    mediaPlayer.prepareAsync();
                }
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                playState = 4;
                if (null != playingSong) {
                    playingSong.setPlayState(4);
                }
                notifyCallbacks(FAIL);
            }
        }

        /**
         * 停止歌曲的播放
         */
        public void stop() {
            // Every exception is swallowed, including a missing playingSong. If mediaPlayer.stop
            // throws, playState is unchanged and no STOP is sent.
            try {
                playPosition = 0;
                mediaPlayer.stop();
                playState = 4;
                playingSong.setPlayState(4);
                if (playbackCallbacks != null) {
                    notifyCallbacks(STOP);
                }
            } catch (Exception e) {
            }
        }

        /**
         * 暂停
         */
        public SongInfo pausePlayback() {
            try {
                // After a successful pause the state becomes 2 and the position is kept. An
                // exception skips the remaining steps silently, but the pause statistic is still
                // sent. The playlist entry of the playing song is returned.
                mediaPlayer.pause();
                playState = 2;
                playingSong.setPlayState(2);

                // 暂停音乐时刷新notification
                MediaNotification.getInstance().refresh(null, false);

                playPosition = mediaPlayer.getCurrentPosition();
                if (playbackCallbacks != null) {
                    notifyCallbacks(PAUSE);
                }
            } catch (Exception e) {
            }
            //上报暂停行为
            StatReporter.getInstance().report("UB_MUSIC_CLICK_PAUSE");
            return getNextSong();
        }

        /**
         * 来电暂停
         */
        public void pauseFromCall() {
            try {
                mediaPlayer.pause();
                // State 5 rather than 2 keeps isActive true, which lets the REQUEST_AUDIO_FOCUS
                // handler resume after the call ends or focus returns. No pause statistic is sent.
                playState = 5;
                playingSong.setPlayState(5);
                // 暂停音乐时刷新notification
                MediaNotification.getInstance().refresh(null, false);

                playPosition = mediaPlayer.getCurrentPosition();
                if (playbackCallbacks != null) {
                    notifyCallbacks(PAUSE);
                }
            } catch (Exception e) {
            }
        }

        /**
         * 恢复歌曲播放
         */
        public SongInfo resumePlayback() {
            // The entry is looked up before resuming and returned in either case. If the state is
            // already 1, nothing else happens.
            SongInfo next = getNextSong();
            if (playState != 1) {
                try {
                    // Unlike in play, the focus result is ignored, so playback resumes even when
                    // focus is refused.
                    requestAudioFocus();
                    mediaPlayer.start();
                    playState = 1;
                    playingSong.setPlayState(1);

                    // 恢复播放时显示notification
                    MediaNotification.getInstance().refresh(null, true);

                    // MediaPlayer continues from where pause left it, so the saved position is
                    // cleared instead of used for a seek.
                    playPosition = 0;
                    if (playbackCallbacks != null) {
                        notifyCallbacks(PLAY);
                    }
                } catch (Exception e) {
                }
                //上报恢复行为
                StatReporter.getInstance().report("UB_MUSIC_CLICK_PLAY");
            }
            return next;
        }

        public boolean isPlaying() {
            return playState == 1;
        }

        public int getPlayState() {
            return playState;
        }

        public void setPendingPath(String pendingPath) {
            this.pendingPath = pendingPath;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        public SongInfo getCurrentItem() {
            return playingSong;
        }

        /**
         * Counts a call pause (5) as active but not an ordinary pause (2), so only interruptions
         * are resumed automatically.
         */
        public boolean isActive() {
            return playState == 1 || playState == 5;
        }

        /**
         * 播放进度变化的时候，手动拖动进度条
         *
         * @param progress
         */
        @Override
        public void onProgressChanged(float progress) {
            // progress is a fraction of the duration: 0.25 of a 200,000 ms track seeks to 50,000
            // ms. Values of 1 or more are ignored.
            if (progress < 1) {
                playPosition = Math.round(mediaPlayer.getDuration() * progress);
                mediaPlayer.seekTo(playPosition);
            }
        }

        /**
         * 开始拖动进度条
         *
         * @param seekBar
         */
        @Override
        public void onDragStart(DobbySeekBar seekBar) {

        }

        public ArrayList<SongInfo> getPlaylist() {
            return playlist;
        }

        /**
         * Registers exclusively, so a new DobbyMusicCard replaces any card already registered.
         */
        public void registerCallback(PlaybackCallback callback) {
            registerCallback(callback, true);
        }

        public void registerCallback(PlaybackCallback callback, boolean exclusive) {
            synchronized (lock) {
                String key = callback.getClass().toString();
                // An object that is already registered is not added again, but it still receives
                // the current state below.
                if (!playbackCallbacks.containsValue(callback)) {
                    // In exclusive mode, each registered DobbyMusicCard is told to stop and is
                    // removed first, so at most one card follows playback.
                    if (callback instanceof DobbyMusicCard && exclusive) {
                        Iterator<Map.Entry<String, PlaybackCallback>> iterator = playbackCallbacks.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, PlaybackCallback> entry = iterator.next();
                            if (entry.getValue() instanceof DobbyMusicCard) {
                                entry.getValue().onMusicStop();
                                iterator.remove();
                            }
                        }
                    }
                    // Stored under toString(), so unregisterCallback needs an object with the same
                    // string, and two callbacks with equal strings share one slot.
                    playbackCallbacks.put(callback.toString(), callback);
                }

                // Replays the current state to the caller: 1, 2 and 4 map to play, pause and stop,
                // while buffering (3) and call pause (5) send nothing.
                switch (playState) {
                    case 1:
                        callback.onMusicPlay();
                        break;

                    case 2:
                        callback.onMusicPause();
                        break;

                    case 4:
                        callback.onMusicStop();
                        break;
                }
            }
        }

        private void notifyCallbacks(String SIGNAL) {
            synchronized (lock) {
                Iterator<Map.Entry<String, PlaybackCallback>> iterator = null;
                ;
                // Callbacks run on the calling thread. An exception from one is printed and ends
                // this round, so the callbacks after it miss the signal.
                try {
                    // Any notification, FAIL included, cancels the pending failure timer started
                    // by startPlayback.
                    uiHandler.removeMessages(MSG_FAIL);
                    iterator = playbackCallbacks
                            .entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, PlaybackCallback> next = iterator.next();
                        switch (SIGNAL) {
                            case PLAY:
                                next.getValue().onMusicPlay();
                                break;
                            case PAUSE:
                                next.getValue().onMusicPause();
                                break;
                            case STOP:
                                next.getValue().onMusicStop();
                                break;
                            case PREPARED:
                                next.getValue().onPrepared();
                                break;
                            case FAIL:
                                next.getValue().onMusicFail();
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A null callback is ignored.
         */
        public void unregisterCallback(PlaybackCallback callback) {
            synchronized (lock) {
                if (callback != null) {
                    playbackCallbacks.remove(callback.toString());
                }
            }
        }

        /**
         * Absolute actions jump to min, mid or max. turn_up and turn_down move one volumeStep from
         * the stream's current volume and clamp: with max 15 and current 13, turn_up gives 16,
         * which is clamped to 15. FLAG_PLAY_SOUND plays the system feedback tone.
         */
        public void adjustVolume(String action) {
            switch (action) {
                case "turn_down_min":
                    currentVolume = minVolume;
                    break;
                case "turn_mid":
                    currentVolume = midVolume;
                    break;
                case "turn_up_max":
                    currentVolume = maxVolume;
                    break;
                case "turn_up":
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + volumeStep;
                    if (currentVolume > maxVolume) {
                        currentVolume = maxVolume;
                    }
                    break;
                case "turn_down":
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - volumeStep;
                    if (currentVolume < minVolume) {
                        currentVolume = minVolume;
                    }
                    break;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    /**
     * One binder instance is returned from every onBind and used by the receivers and listeners,
     * so all clients share one playlist and one state.
     */
    private PlayerBinder playerBinder = new PlayerBinder();

    /**
     * Opens the lock-screen activity on screen-off while playing or paused. FLAG_ACTIVITY_NEW_TASK
     * is required to start an activity from a service context.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (playerBinder.playState == 1 || playerBinder
                        .playState == 2) {
                    Intent intent1 = new Intent(context, LockScreenActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent1);
                }

            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 配置MediaPlayer
         */
        mediaPlayer = new MediaPlayer();
        // The binder receives prepared, completion and buffering events; no error listener is set
        // here.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(playerBinder);
        mediaPlayer.setOnPreparedListener(playerBinder);
        mediaPlayer.setOnCompletionListener(playerBinder);

        /**
         * 初始化查询音量参数
         */
        audioManager = (AudioManager) ResourceUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        midVolume = maxVolume / 2;
        minVolume = 0;
        volumeStep = maxVolume / 5;
        mediaServiceReceiver = new MediaServiceReceiver();

        /**
         * 收听通知栏播放控制广播
         */
        IntentFilter intentFilter = new IntentFilter();
        // Actions from the media notification's buttons, delivered to MediaServiceReceiver.
        intentFilter.addAction("mediaNotificaion.to.close");
        intentFilter.addAction("mediaNotificaion.to.play");
        intentFilter.addAction("mediaNotificaion.to.next");
        intentFilter.addAction("mediaNotificaion.to.prev");
        registerReceiver(mediaServiceReceiver, intentFilter);
        /**
         * 锁屏广播过滤器（未注册）
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // When a task ends, a resume request is posted 10 ms later. Because resumePlayback ignores
        // state 1 and the handler requires an active player, only a pause into state 5 is resumed
        // this way.
        TaskManager.getInstance().addListener(new TaskManager.TaskListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskProgress() {
            }

            @Override
            public void onTaskEnd() {
                // 尝试恢复播放
                android.os.Message message = android.os.Message.obtain();
                message.what = REQUEST_AUDIO_FOCUS;
                handler.sendMessageDelayed(message, 10);
            }
        });

        // 监听电话事件
        TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phone.listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Ringing pauses active playback into state 5, and returning to idle posts the delayed resume.
     * Off-hook is not handled, so the pause lasts through the call.
     */
    class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    if (MusicManager.getInstance().getPlayer() != null && MusicManager.getInstance().getPlayer().isActive()) {
                        playerBinder.pauseFromCall();
                    }
                    break;

                //电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    // 来电之前状态是正在播放，则在挂电话之后恢复播放
                    android.os.Message message = android.os.Message.obtain();
                    message.what = REQUEST_AUDIO_FOCUS;
                    handler.sendMessageDelayed(message, 10);
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * 请求音频焦点
     */
    private boolean requestAudioFocus() {
        // Requests permanent focus on the music stream and returns true only when it is granted;
        // later focus changes arrive at focusChangeListener.
        return audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Both transient and permanent loss pause into state 5 so that a later gain
                    // can resume. A transient loss that allows ducking falls to default and
                    // changes nothing.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (MusicManager.getInstance().getPlayer().isActive()) {
                                playerBinder.pauseFromCall();
                            }
                            break;
                        // Gain posts the same delayed resume message used after calls and tasks.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            android.os.Message message = android.os.Message.obtain();
                            message.what = REQUEST_AUDIO_FOCUS;
                            handler.sendMessageDelayed(message, 10);
                            break;
                        default:
                            break;
                    }
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        return playerBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks for onRebind on the next bind. The receivers are released here and
        // the player in onDestroy; the first failing step here skips the steps after it.
        releaseResources();
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels the media notification and releases the player.
        super.onDestroy();
        MediaNotification.getInstance().cancel();
        mediaPlayer.release();
    }

    /**
     * Created with the looper of the thread that constructs the service. Resume requests from
     * calls, focus gain and finished tasks all arrive here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_AUDIO_FOCUS:
                    if (MusicManager.getInstance().getPlayer().isActive() && AppStateMonitor.getInstance().isRunning()) {//检查正在播放和应用在正常运行
                        playerBinder.resumePlayback();
                    }
                    break;
            }
        }
    };


    private static final int REQUEST_AUDIO_FOCUS = 0;

    /**
     * Unregisters both receivers, drops the AudioManager reference and then releases the player;
     * exceptions are swallowed.
     */
    private void releaseResources() {
        try {
            unregisterReceiver(mediaServiceReceiver);
            unregisterReceiver(screenOffReceiver);
            audioManager = null;
            mediaPlayer.release();
        } catch (Exception e) {

        }
    }

    /**
     * Receives the five signals of notifyCallbacks while the callback lock is held. It is also
     * called once at registration with the current state.
     */
    public interface PlaybackCallback {
        void onMusicPlay();

        void onMusicPause();

        void onMusicStop();

        void onPrepared();

        void onMusicFail();
    }

    public interface PlayerListener {
    }

    /**
     * setSong notifies it with the new song before that song becomes playingSong.
     */
    public interface SongSelectionListener {
        void onSongSelected(SongInfo selectedItem);
    }
}
