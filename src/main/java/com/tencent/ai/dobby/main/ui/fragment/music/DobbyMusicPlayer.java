/*
 * Runs music playback as an Android bound service: one MediaPlayer is driven through the
 * MusicBinder handed to every client, and that binder also receives the player's prepared,
 * buffering and completion events. The binder keeps the play state, current and next song,
 * playlist and listener map, and pushes each state change to registered StateListeners. Track
 * changes are requested from MusicApi, and actual playback starts only when play() prepares the
 * stored url and onPrepared fires. Audio focus loss and incoming calls put playback into a
 * temporary pause. Focus gain, call idle and app idle post message 0, which resumes only a binder
 * that is still active. Screen-off opens the lock screen while music plays or is paused.
 */
package com.tencent.ai.dobby.main.ui.fragment.music;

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
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ai.dobby.main.DobbyApp;
import com.tencent.ai.dobby.main.LockScreenActivity;
import com.tencent.ai.dobby.main.MusicApi;
import com.tencent.ai.dobby.main.monitor.state.AppStateMonitor;
import com.tencent.ai.dobby.main.stats.StatsReporter;
import com.tencent.ai.dobby.main.protocol.MusicRequest;
import com.tencent.ai.dobby.main.protocol.MusicRequestSource;
import com.tencent.ai.dobby.main.protocol.MusicRequestItem;
import com.tencent.ai.dobby.main.ui.base.DobbySeekBar;
import com.tencent.ai.dobby.main.utils.BitmapUtils;
import com.tencent.ai.dobby.main.utils.MediaNotification;
import com.tencent.ai.dobby.main.utils.MediaServiceReceiver;
import com.tencent.ai.dobby.sdk.common.http.ImageCallback;
import com.tencent.ai.dobby.sdk.common.http.ImageRequest;
import com.tencent.ai.dobby.sdk.common.http.ImageResponse;
import com.tencent.ai.dobby.sdk.common.http.RequestQueue;
import com.tencent.common.imagecache.CacheEntry;
import com.tencent.common.imagecache.ImageCache;
import com.tencent.common.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 多多服务
 */
public class DobbyMusicPlayer extends Service {

    public interface PlayerCallback {
    }

    /**
     * Single player shared by the service and its binder; prepare resets it for each track and
     * release frees it.
     */
    private MediaPlayer mediaPlayer;

    private AudioManager audioManager;

    /**
     * Offset in milliseconds that startPlayback seeks to; pause, pauseTemporarily and
     * seekToFraction set it, while prepare, stop, completion and a successful start clear it to 0.
     */
    private int seekPosition = 0;

    /**
     * Created with the service, returned from every onBind and attached as the player's listener
     * in onCreate, so client calls and player events share one state.
     */
    private  MusicBinder binder = new MusicBinder();

    //音量
    private int maxVolume;

    /**
     * Volume bounds, step and middle are derived in onCreate from the music stream maximum, e.g. a
     * maximum of 15 gives mid 7 and step 3 by integer division.
     */
    private int minVolume;

    private int volumeStep;

    /**
     * Kept as a field, so adjustVolume with an unknown tag reapplies the previous target (0 before
     * any call).
     */
    private int targetVolume;

    private int midVolume;

    /**
     * Receives the notification close, play, next and prev broadcasts registered in onCreate.
     */
    private MediaServiceReceiver notificationReceiver;


    /**
     * Callbacks fired by notifyListeners, and once on registration by addListener; onPrepared2
     * follows the player start in onPrepared.
     */
    public interface StateListener{

        void onPlay();
        void onPause();
        void onStop();
        void onPrepared2();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The binder also implements OnErrorListener, but only these three listeners are attached
        // to the player.
        mediaPlayer.setOnBufferingUpdateListener(binder);
        mediaPlayer.setOnPreparedListener(binder);
        mediaPlayer.setOnCompletionListener(binder);

        audioManager = (AudioManager) DobbyApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With a maximum of 15: mid 7, step 3; a maximum below 5 gives step 0, so turn_up and
        // turn_down leave the volume unchanged.
        midVolume = maxVolume / 2;
        minVolume = 0;
        volumeStep = maxVolume / 5;

        // The action strings must match the broadcasts sent by the notification exactly as spelled
        // here.
        notificationReceiver = new MediaServiceReceiver();
        IntentFilter receivedItent = new IntentFilter();
        receivedItent.addAction("mediaNotificaion.to.close");
        receivedItent.addAction("mediaNotificaion.to.play");
        receivedItent.addAction("mediaNotificaion.to.next");
        receivedItent.addAction("mediaNotificaion.to.prev");
        registerReceiver(notificationReceiver, receivedItent);

        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenStateFilter);

        // On app idle, message 0 is posted after 10 ms; the handler decides whether playback
        // actually resumes.
        AppStateMonitor.getInstance().addListener(new AppStateMonitor.Listener() {
            @Override
            public void onActive() {

            }

            @Override
            public void onInactive() {

            }

            @Override
            public void onIdle() {
                Message msg = Message.obtain();
                msg.what = 0;
                handler.sendMessageDelayed(msg, 10);
            }
        });
        // Call state changes drive pauseTemporarily on ringing and a resume attempt on idle, see
        // PhoneCallListener.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * True only when focus is granted; play() gives up on false, while startPlayback ignores the
     * result.
     */
    private boolean requestAudioFocus() {
        int result = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Focus gain posts the delayed resume message; permanent and transient loss both use
     * pauseTemporarily, so a later gain can restart the track. Other focus changes are ignored.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            switch (i) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessageDelayed(msg, 10);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    if (DobbyApp.getMusicBinder().isActive()) {
                        binder.pauseTemporarily();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (DobbyApp.getMusicBinder().isActive()) {
                        binder.pauseTemporarily();
                    }
                    break;
            }
        }
    };


    @Override
    public boolean onUnbind(Intent intent) {
        // Resources are released here rather than in onDestroy; returning true asks the system to
        // call onRebind when a client binds again.
        Logger.info("onUnbind");
        release();
        return true;
    }

    @Override
    public void onDestroy() {
        Logger.info("onDestroy");
        super.onDestroy();
        // Only the media notification is cancelled here; receivers and the player are freed by
        // release in onUnbind.
        MediaNotification.getInstance().cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("onBind");
        return binder;
    }

    /**
     * Unregisters the two receivers registered in onCreate, drops the AudioManager reference and
     * frees the player.
     */
    private void release() {
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(screenOffReceiver);
        audioManager = null;
        mediaPlayer.release();
    }



    /**
     * Message 0 resumes playback only if the binder from DobbyApp is active (playing or
     * temporarily paused) and MusicApi allows resuming, so a pause by the user is never undone
     * here.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (DobbyApp.getMusicBinder().isActive()) {
                        if (MusicApi.getInstance().canResume()) {
                            binder.startPlayback();
                            break;
                        }
                    }
                    break;
            }
        }
    };



    /**
     * Playback controller handed to clients, also serving as the player's event listener and the
     * seek bar's listener.
     */
    public class MusicBinder extends Binder implements
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener,
            DobbySeekBar.SeekBarListener{

        private PlayerCallback callback;
        private boolean autoPlay = false;
        /**
         * Starts at STOP, so the first listener registration reports onStop.
         */
        private int playState = STATE_STOP;
        private int playMode = 1;
        /**
         * Set by setUrl and read only by play(), which prepares whatever url was last set.
         */
        private String url; // 播放url

        private MusicItem currentSong; //当前播放的歌曲
        private MusicItem nextSong; //下一首歌曲

        private int sourceType;
        /**
         * Index after which addSong inserts; playItem sets it to the current song's playlist index
         * before switching songs.
         */
        private int insertPosition = -1; // 当前插入歌曲的位置,-1表示直接加到播放列表尾部
        private ArrayList<MusicItem> playlist = new ArrayList<MusicItem>();

        private boolean playEnabled = true; // 是否可以播放
        private boolean seeking = false;
        private boolean repeat = false;

        /**
         * Keyed by each listener's toString(), so registering the same object twice keeps one
         * entry.
         */
        private Map<String, StateListener> listeners = new HashMap<String, StateListener>(); // 通知观察者
        public boolean ready = false;
        private final int defaultState = STATE_PAUSE;
        /**
         * Guards the listener map in addListener, removeListener and notifyListeners.
         */
        private Object lock = new Object();


        // 播放状态
        private static final int STATE_PLAY = 1; // 播放
        private static final int STATE_PAUSE = 2; // 暂停
        /**
         * Set while the player is being prepared, between prepare and onPrepared.
         */
        private static final int STATE_PREPARED = 3; // 缓冲
        private static final int STATE_STOP = 4; // 停止

        //暂时的暂停状态，配合FocusChange使用
        private static final int STATE_TEMPORARY_PAUSE = 5;

        @Override
        public void onSeekBarChanged(DobbySeekBar dobbySeekBar) {

        }

        @Override
        public void seekToFraction(float fraction) {
            // A fraction of 1 or more is ignored; e.g. duration 200000 ms and fraction 0.25 seek
            // to 50000 ms.
            if (fraction < 1) {
                // 拖动播放条到指定进度
                seekPosition = Math.round(mediaPlayer.getDuration() * fraction);
                mediaPlayer.seekTo(seekPosition);
            }
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        /**
         * Starts playback as soon as preparation finishes, regardless of autoPlay; currentSong
         * must be non-null here or the state update throws after start().
         */
        @Override
        public void onPrepared(MediaPlayer arg0) {
            Logger.debug("test22", "onPrepared arg0.getDuration() : " + arg0.getDuration());
            if (playEnabled) {
                arg0.start();
                playState = STATE_PLAY;
                currentSong.setPlayState(playState);

                if(listeners != null){
                    notifyListeners("prepared");
                }

                Logger.warn("DobbyMusicPlayeronPrepared:" + arg0.getDuration());
            }
        }


        /**
         * Maps the type string to one callback per listener; unknown types call nothing. An
         * exception from any listener is caught once, which also stops the loop, so listeners
         * after it are not notified.
         */
        private void notifyListeners(String notitype) {
            synchronized (lock) {
                try {
                    Logger.debug("test11","notitype : " + notitype);
                    Iterator iterator = listeners.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        StateListener listener = (StateListener) entry.getValue();

                        switch (notitype) {

                            case "play":
                                listener.onPlay();
                                break;

                            case "pause":
                                listener.onPause();
                                break;

                            case "stop":
                                listener.onStop();
                                break;

                            case "prepared":
                                listener.onPrepared2();
                                break;
                            default:
                                break;
                        }

                    }

                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void addListener(StateListener listener){

            addListener(listener,true);
        };
        /**
         * A DobbyMusicCard registered with universal true evicts every other card, calling onStop
         * on each first, so only one card receives updates. The current state is then replayed to
         * the listener even if it was already registered; PREPARED and TEMPORARY_PAUSE replay
         * nothing.
         */
        public void addListener(StateListener listener,boolean universal) {
            synchronized (lock) {
                Logger.infoWithTag("TestServer ", "class name = "+listener.getClass().toString());
                if (!listeners.containsValue(listener)) {
                    if (listener instanceof DobbyMusicCard && universal) {
                        Iterator iter = listeners.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            if (entry.getValue() instanceof DobbyMusicCard) {
                                ((StateListener)entry.getValue()).onStop();
                                iter.remove();
                            }
                        }
                    }
                    listeners.put(listener.toString(), listener);
                }

                switch (playState) {
                    case STATE_PLAY:
                        listener.onPlay();
                        break;
                    case STATE_PAUSE:
                        listener.onPause();
                        break;
                    case STATE_STOP:
                        listener.onStop();
                        break;
                }
            }
        }

        public void removeListener(StateListener listener) {
            synchronized (lock) {
                // listeners are keyed by their toString()
                listeners.remove(String.valueOf(listener));
            }
        }
        
        public int getPlayState(){
            return playState;
        }
        
        /**
         * Temporary pause counts as active, so the focus, call and idle resume paths restart it
         * while a user pause stays paused.
         */
        public boolean isActive() {
            return playState == STATE_PLAY || playState == STATE_TEMPORARY_PAUSE;
        }


        public void setCallback(PlayerCallback callback) {
            this.callback = callback;
        }

        /**
         * Needs playEnabled and granted focus. When prepare fails it reports stop; otherwise it
         * reports play at once, although sound begins only in onPrepared.
         */
        public void play() {
            if (playEnabled) {
                if(requestAudioFocus()){
                    prepare(url);
                    if (playState == STATE_STOP && currentSong != null) {
                        currentSong.setPlayState(STATE_STOP);
                    }
                    if(listeners != null){
                        notifyListeners(playState == STATE_STOP ? "stop" : "play");
                    }
                }
            }
        }

        /**
         * Records the wrapped next playlist entry and asks MusicApi for it; with no entry,
         * MusicApi gets a null id and the "next" action. currentSong is not changed here.
         */
        public void playNext() {
            Logger.debug("test22","playNext");
            MusicItem nextTemp = DobbyApp.getMusicBinder().getAdjacentSong(true);
            if(nextTemp != null){
                nextSong = nextTemp;
                playSong(nextTemp,true);
            }
            else{
                playSong((MusicItem) null,true);
            }

        }

        /**
         * Same as playNext in the other direction, with the "prev" action when the playlist gives
         * no entry.
         */
        public void playPrevious() {
            MusicItem preTemp = DobbyApp.getMusicBinder().getAdjacentSong(false);
            if(preTemp != null){
                nextSong = preTemp;
                playSong(preTemp,false);
            }
            else{
                playSong((MusicItem) null,false);
            }

        }

        /**
         * Playback is not started here. The track is requested from MusicApi by id: type 0 is a
         * song, type 1 is a show with a programId; other types are skipped but still reported. For
         * a null item, requestPlay is called with a null id and the "next" or "prev" action chosen
         * by direction.
         */
        private void playSong(MusicItem item,boolean direction){
            if(item != null){
                try {
                    if (item.type == 0) {
                        MusicApi.getInstance().requestPlay(item.id, "play_songid", "play_songid");
                    }
                    else if (item.type == 1) {
                        MusicApi.getInstance().requestShowPlay(item.id,item.programId,"play_showid","play_showid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatsReporter.getInstance().report("UB_MUSIC_CLICK_PLAY");

            }
            else{

                try {


                    MusicRequest request = new MusicRequest();
                    Vector<MusicRequestItem> music = new Vector<>();
                    MusicRequestItem item2 = new MusicRequestItem();
                    item2.service = "music";

                    if(direction){
                        item2.action = "next";
                    }
                    else{
                        item2.action = "prev";
                    }
                    request.source = new MusicRequestSource();
                    request.source.service = "music";
                    request.items = music;
                    music.add(item2);
                    MusicApi.getInstance().requestPlay(null, "play_songid", item2.action);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        /**
         * Only indexes within the list are played, e.g. with 3 songs position 2 is accepted and 3
         * ignored.
         */
        public void playAt(int position) {
            if (position<=playlist.size() - 1 && playlist.size() > 0) {
                nextSong = playlist.get(position);
                playSong(playlist.get(position),true);
            }
        }

        public void onTrackChanged(int newPosition, boolean fromUser) {

        }

        public void clearPlaylist() {
            playlist.clear();
        }

        public void setRepeat(boolean repeat) {
            this.repeat = repeat;
        }

        public boolean isRepeat() {
            return repeat;
        }

        public void setPlayMode(int mode) {
            this.playMode = mode;
        }

        public int getPlayMode() {
            return playMode;
        }

        public int getPlaylistSize() {
            return playlist.size();
        }

        /**
         * The old song is stopped, and its index is read before currentSong is replaced, so
         * addSong inserts after the song that was playing. Then the new song's cover starts
         * loading.
         */
        public void playItem(MusicItem item) {
            if(currentSong != null){
                currentSong.setPlayState(STATE_STOP);
                stop();
            }

            insertPosition = indexOfCurrentSong(); // 记住插入位置
            currentSong = item;
            loadCover();
        }


        /**
         * currentSong must be non-null; an out-of-memory error during decoding or scaling is
         * swallowed.
         */
        public void loadCover() {
            try {
                loadBitmap(currentSong.coverUrl);
            } catch (OutOfMemoryError e) {
            }
        }

        /**
         * Message 2 comes from a finished cover download and refreshes the notification; "playing"
         * is shown for every state except PAUSE and STOP, including PREPARED.
         */
        private Handler uiHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if(msg.what == 2){
                    if (currentSong != null) {
                        boolean isPlay = DobbyApp.getMusicBinder().getPlayState() != STATE_PAUSE && DobbyApp.getMusicBinder().getPlayState() != STATE_STOP;
                        MediaNotification.getInstance().update(DobbyApp.getMusicBinder().getCurrentSong(), isPlay);
                    }
                }
            }
        };


        /**
         * Returns the cached thumbnail (key url plus "_mini") if present, else scales and caches
         * the full cached image. If neither exists it returns null at once and downloads, caching
         * both sizes and posting message 2 when done.
         */
        public Bitmap loadBitmap(final String imageUrl) {
            Bitmap bitmap = null;
            CacheEntry minicache =  ImageCache.getInstance().get(imageUrl + "_mini");
            if(minicache == null){
                CacheEntry bigPictureCache = ImageCache.getInstance().get(imageUrl);
                if(bigPictureCache == null){
                    ImageRequest request = new ImageRequest(imageUrl, new ImageCallback() {
                        @Override
                        public void onResponse(ImageResponse response) {
                            try {
                                ImageRequest contactImage = (ImageRequest) response;
                                byte[] data = contactImage.getData();
                                Bitmap bigPicture = BitmapFactory.decodeByteArray(
                                        data, 0, data.length);
                                ImageCache.getInstance().put(imageUrl, bigPicture);
                                //生成缩略图并缓存
                                Bitmap miniPicture = scaleBitmap(bigPicture);
                                ImageCache.getInstance().put(imageUrl + "_mini", miniPicture);

                                Message msg = Message.obtain();
                                msg.what = 2;
                                uiHandler.sendMessage(msg);
                            }catch (OutOfMemoryError e){
                                e.printStackTrace();
                            }
                        }
                    });
                    request.init();
                    RequestQueue.getInstance().add(request);
                }
                else{
                    bitmap = scaleBitmap(bigPictureCache.getBitmap());
                    //生成缩略图并缓存
                    ImageCache.getInstance().put(imageUrl + "_mini", bitmap);
                }
            }
            else{
                bitmap = minicache.getBitmap();
            }
            return  bitmap;
        }

        /**
         * Resizes through BitmapUtils to 80 dp converted to pixels.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            return BitmapUtils.resize(bitmap, DobbyApp.dpToPx(80));
        }

        public MusicItem getCurrentSong() {
            return currentSong;
        }

        public void setNextSong(MusicItem item) {
            nextSong = item;
        }

        public MusicItem getNextSong(){
            return nextSong;
        }

        /**
         * Stores the given list itself, so later clearPlaylist and addSong calls change the
         * caller's list too.
         */
        public void setPlaylist(ArrayList<MusicItem> playlist) {
            this.playlist = playlist;
        }

        /**
         * Drops an entry with the same id, then inserts after insertPosition, clamped to the list
         * end, or appends when it is -1. E.g. [A,B,C] with insertPosition 1 gives D at index 2:
         * [A,B,D,C]; the next add goes to 3.
         */
        public void addSong(MusicItem song) {
            removeSong(song); // 先删除重名的歌曲
            if(insertPosition != -1){
                insertPosition ++;

                if (insertPosition>playlist.size()) {
                    insertPosition = playlist.size();
                }
                playlist.add(insertPosition, song);
            }
            else{
                playlist.add(song);
            }
        }

        /**
         * Ids compare case-insensitively and only the first match is removed.
         */
        private void removeSong(MusicItem song) {
            for (int i=0; i<playlist.size(); i++) {
                if (playlist.get(i).id.equalsIgnoreCase(song.id)) {
                    playlist.remove(i);
                    break;
                }
            }
        }

        public int getDuration() {
            return mediaPlayer.getDuration();
        }

        public int getCurrentPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        public String getSongId(int position) {
            return playlist.get(position).id;
        }

        /**
         * Steps one place from the current song and wraps around, e.g. with 3 songs next of index
         * 2 is 0 and previous of index 0 is 2. Returns null for an empty list or a current song
         * not in it.
         */
        public MusicItem getAdjacentSong(boolean isAdd) {
            MusicItem result = null;
            if (playlist.size() > 0) {
                int pos = indexOfCurrentSong();
                if (pos != -1) {
                    pos = isAdd ? pos + 1: pos - 1;
                    if (pos > playlist.size()-1) {
                        pos = 0;
                    } else if (pos < 0) {
                        pos = playlist.size()-1;
                    }
                    Logger.debug("test22", "下一首 " + playlist.get(pos).name + "," + playlist.get(pos).id);
                    result = playlist.get(pos);
                }
            }
            return result;
        }

        /**
         * Case-insensitive id search; -1 when there is no current song or it is not in the
         * playlist.
         */
        private int indexOfCurrentSong() {
            int result = -1;
            if (currentSong != null) {
                for (int i=0; i<playlist.size(); i++) {
                    if (playlist.get(i).id.equalsIgnoreCase(currentSong.id)) {
                        result = i;
                        break;
                    }
                }
            }
            return result;
        }

        public void prepare(String url) {
            try {
                // The state changes before reset, so an empty url leaves the binder PREPARED with
                // a reset player that never reaches onPrepared; a failing url sets it to STOP.
                playState = STATE_PREPARED;
                if (currentSong != null) {
                    currentSong.setPlayState(STATE_PREPARED);
                }
                seekPosition = 0;
                mediaPlayer.reset();
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                mediaPlayer.setDataSource(url);
                // Completion is reported asynchronously through onPrepared on this binder.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                playState = STATE_STOP;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                playState = STATE_STOP;
            } catch (IOException e) {

                e.printStackTrace();
                Logger.warn("url不可用");
                playState = STATE_STOP;
            }
        }

        /**
         * With a null currentSong the state still becomes STOP, but the exception skips the
         * listener notification.
         */
        public void stop() {
            try {
                seekPosition = 0;
                mediaPlayer.stop();
                playState = STATE_STOP;
                currentSong.setPlayState(STATE_STOP);
                if(listeners != null){
                    notifyListeners("stop");
                }

            } catch (Exception e) {
                Logger.info(e.getMessage());
            }
        }

        /**
         * User pause: STATE_PAUSE is not resumed by the handler. The position is saved for
         * startPlayback, and the stats report is sent even if pausing fails.
         */
        public void pause() {
            try {
                mediaPlayer.pause();
                playState = STATE_PAUSE;
                currentSong.setPlayState(STATE_PAUSE);
                MediaNotification.getInstance().update(null, false);
                seekPosition = mediaPlayer.getCurrentPosition();

                if(listeners != null){
                    notifyListeners("pause");
                }

            } catch (Exception e) {
                Logger.info(e.getMessage()+"");
            }
            StatsReporter.getInstance().report("UB_MUSIC_CLICK_PAUSE");

        }

        /**
         * Like pause but sets TEMPORARY_PAUSE, which keeps isActive true so the resume paths
         * restart it; no stats are reported.
         */
        public void pauseTemporarily(){
            try {
                mediaPlayer.pause();
                playState = STATE_TEMPORARY_PAUSE;
                currentSong.setPlayState(playState);
                MediaNotification.getInstance().update(null, false);
                seekPosition = mediaPlayer.getCurrentPosition();
                if(listeners != null){
                    notifyListeners("pause");
                }

            } catch (Exception e) {
                Logger.info(e.getMessage()+"");
            }
        }

        /**
         * No-op when already playing. Resumes from the saved seekPosition and then clears it, so
         * the next resume without a pause starts from 0.
         */
        public void startPlayback() {
            if (playState != STATE_PLAY) {
                try {
                	requestAudioFocus();
                	mediaPlayer.seekTo(seekPosition);
                    mediaPlayer.start();
                    playState = STATE_PLAY;

                    currentSong.setPlayState(playState);
                    MediaNotification.getInstance().update(null, true);
                    seekPosition = 0;

                    if(listeners != null){
                        notifyListeners("play");
                    }


                } catch (Exception e) {
                    Logger.info(e.getMessage()+"");
                }
                StatsReporter.getInstance().report("UB_MUSIC_CLICK_PLAY");
            }
        }

        public boolean isPlaying() {
            return playState == STATE_PLAY;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
        }

        /**
         * Only a playing track advances; completions in any other state are logged and ignored.
         * Focus is given up and listeners hear stop before playNext requests the next track.
         */
        @Override
        public void onCompletion(MediaPlayer arg0) {
            if (playState == STATE_PLAY) {
                Logger.debug("test22","onCompletion arg0.getDuration() : " + arg0.getDuration());

                Logger.info("音乐结束进入下一场");
                audioManager.abandonAudioFocus(audioFocusListener);
                playState = STATE_STOP;
                currentSong.setPlayState(STATE_STOP);
                seekPosition = 0;

                if(listeners != null){
                    notifyListeners("stop");
                }

                playNext();
            }
            else{
                Logger.debug("test22","无效的onCompletion");
            }
        }

        @Override
        public boolean onError(MediaPlayer mr, int what, int extra) {
            Logger.debug("test22","onError mp.getDuration() : " + mr.getDuration());
            Logger.debug("test22","onError what : " + what);
            Logger.debug("test22","onError extra : " + extra);
            // Returning false leaves the error unhandled by this listener.
            return false;
        }

        public void setSourceType(int type) {
            sourceType = type;
        }

        public void setUrl(String url){
        	this.url = url;
        	Logger.debug("test22", "setUrl : " + url);
        }
        
		public MusicItem getPlayingSong() {
			return currentSong;
		}
		
		public ArrayList<MusicItem> getPlaylist() {
			return playlist;
		}

        /**
         * Up and down move by volumeStep and clamp, e.g. maximum 15, step 3, current 13: turn_up
         * gives 16, clamped to 15. FLAG_PLAY_SOUND makes the system play a feedback sound.
         */
        public void adjustVolume(String volumeTag) {


            switch (volumeTag) {
                case "turn_up":
                    targetVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + volumeStep;
                    if (targetVolume > maxVolume) {
                        targetVolume = maxVolume;
                    }
                    break;
                case "turn_up_max":
                    targetVolume = maxVolume;
                    break;

                case "turn_down":
                    targetVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - volumeStep;
                    if (targetVolume < minVolume) {
                        targetVolume = minVolume;
                    }
                    break;
                case "turn_down_min":
                    targetVolume = minVolume;
                    break;
                case "turn_mid":
                    targetVolume = midVolume;
                    break;
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND);
        }


    }

    /**
     * Opens the lock screen on screen-off only while playing or user-paused; NEW_TASK is needed to
     * start an activity from the service context.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF) &&
                    (binder.playState == MusicBinder.STATE_PLAY || binder.playState == MusicBinder.STATE_PAUSE)) {
                Intent intent1 = new Intent(context, LockScreenActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent1);
            }
        }
    };

    /**
     * Ringing pauses active playback temporarily and idle posts the resume message; off-hook does
     * nothing, so an answered call stays paused until the line is idle again.
     */
    class PhoneCallListener extends android.telephony.PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessageDelayed(msg, 10);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (DobbyApp.getMusicBinder().isActive()) {
                        binder.pauseTemporarily();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
