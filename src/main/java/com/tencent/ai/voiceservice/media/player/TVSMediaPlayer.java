/*
 * Keeps one scene's playlist and play state, and turns play, pause, resume, fade and skip calls
 * into Message objects posted on the supplied ApService.WorkHandler. An integer status records the
 * state, and every status change is pushed to the registered listeners and stored on the current
 * item. currentMedia and currentIndex locate the item inside mediaList; a negative index points
 * into lastMediaList, which is a snapshot of play history taken when a new list arrives.
 * getNextMedia picks a neighbour according to the play mode. playNext either plays that neighbour
 * locally or, for music and fm scenes, hands it to MediaRequester. The play mode is set lazily,
 * from the PlayModeProvider or from a scene default.
 */
package com.tencent.ai.voiceservice.media.player;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.service.ApService;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class TVSMediaPlayer {
    /**
     * The value "news" makes index matching compare URLs and makes ORDER the default mode; "music"
     * and "fm" send skips through MediaRequester.
     */
    public String sceneName;
    /**
     * -1 after construction. isPlaying groups 1 to 3, isPaused groups 4 and 5, and isSuspended
     * groups 6 and 7.
     */
    private int status;
    private int volume;
    private ApService.WorkHandler handler;
    private List<StatusListener> listeners;
    /**
     * Set through setAutoStartUrl; a foreground playAudio of this same URL sends auto_start false.
     */
    private String lastUrl;
    /**
     * Wall-clock millis recorded by setPlayPos, or -1 after resetStatus; getPlayableMedia and
     * getRecentMedia measure their 5- and 30-minute windows from it.
     */
    private long lastPauseTime;
    /**
     * Sent as arg2 of the delayed resume message; zeroed when the current item changes or the
     * status is reset.
     */
    public int playPos;
    /**
     * Set true by playAudio once an item has a URL; while true, resume replays through playAudio
     * instead of posting a resume at playPos.
     */
    private boolean planningToPlay;
    private PlayModeProvider mediaRequester;
    private MediaData currentMedia;
    private MediaData previousMedia;
    /**
     * The position of currentMedia in mediaList. It is -99 when unknown, or i - size when the item
     * is only found at entry i of lastMediaList.
     */
    private int currentIndex;
    private CopyOnWriteArrayList<MediaData> mediaList;
    /**
     * Items played from mediaList, in order of first play and without duplicates.
     */
    private CopyOnWriteArrayList<MediaData> historyList;
    /**
     * A copy of historyList taken by setMediaList, so the current item can still be located after
     * the list is replaced.
     */
    private CopyOnWriteArrayList<MediaData> lastMediaList;
    private PlayMode playMode;
    /**
     * Millis when currentMedia last changed, or -1 if it never has; getRecentMedia uses it.
     */
    private long currentMediaSetTime;

    /**
     * The listener is registered before setStatus(-1). Because status starts at 0, -1 counts as a
     * change, so the listener receives an initial callback with -1.
     */
    public TVSMediaPlayer(String sceneName, ApService.WorkHandler handler, StatusListener listener) {
        currentIndex = -99;
        playPos = 0;
        lastPauseTime = -1;
        playMode = null;
        currentMediaSetTime = -1;
        planningToPlay = false;
        listeners = new ArrayList<>();
        lastUrl = null;
        Logger.info("media_TVSMediaPlayer", "TVSMediaPlayer : " + sceneName);
        this.sceneName = sceneName;
        this.handler = handler;
        addListener(listener);
        mediaList = new CopyOnWriteArrayList<>();
        historyList = new CopyOnWriteArrayList<>();
        lastMediaList = new CopyOnWriteArrayList<>();
        setStatus(-1);
    }

    /**
     * The provider's mode wins. If there is no provider, or it returns null, news gets ORDER and
     * every other scene gets CYCLE_ALL.
     */
    private void initPlayMode(String sceneName) {
        if (mediaRequester != null) {
            playMode = mediaRequester.getPlayMode();
        }
        if (playMode == null) {
            if (TextUtils.equals(sceneName, "news")) {
                playMode = PlayMode.ORDER;
            } else {
                playMode = PlayMode.CYCLE_ALL;
            }
        }
        Logger.info("media_TVSMediaPlayer", "initPlayMode : " + playMode);
    }

    /**
     * Stored only for playNext, which passes it as the last argument of playAudio.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * A mode already chosen is kept; only a null mode is filled from the new provider.
     */
    public void setRequester(String sceneName, PlayModeProvider requester) {
        mediaRequester = requester;
        if (playMode == null) {
            initPlayMode(sceneName);
        }
    }

    /**
     * A suspended player, or one with a planned play that is not paused, is resumed with
     * fromForeground true so that the suspended state qualifies. Otherwise a fade-in is requested,
     * which does nothing unless the status is 1 to 3.
     */
    public void onForeground(long speakId) {
        Logger.info("media_TVSMediaPlayer", "onForeground, mSceneName : " + sceneName + ", mCurrentPlayPos : " + playPos + ", mStatus : " + status);
        if (isSuspended() || (planningToPlay && !isPaused())) {
            resume(-1L, true, speakId);
        } else {
            graduallyIn(-1L, speakId);
        }
    }

    /**
     * Uses a fixed interval of 20 and has no effect unless the status is 1 to 3.
     */
    public void onBackground(long speakId, float duckingVolume) {
        Logger.info("media_TVSMediaPlayer", "onBackground, mSceneName : " + sceneName);
        tempPause(-1L, 20);
    }

    public void onInterrupt(long speakId) {
        Logger.info("media_TVSMediaPlayer", "onInterrupt, mSceneName : " + sceneName);
        tempPause(-1L, speakId);
    }

    /**
     * In the foreground, sets status 1, zeroes the position and posts message 2, optionally
     * delayed. The message carries the URL, or the text under audio_text for eType 2. In the
     * background, it only sets status 7 and, for non-text items, posts message 0 with the caller's
     * auto_start flag. It returns early when there is no current URL, and a foreground call with
     * no handler returns after planningToPlay is already set.
     */
    public void playAudio(long msgId, boolean fromForeground, long time,
                          boolean start, long delay) {
        Logger.info("media_TVSMediaPlayer", "onPlayAudio > " + msgId + ", isForeground : " + fromForeground + ", mSceneName : " + sceneName + ", mStatus : " + status);
        if (currentMedia == null || TextUtils.isEmpty(currentMedia.sUrl)) {
            Logger.info("media_TVSMediaPlayer", "onPlayAudio > media is empty , return");
            return;
        }
        String url = currentMedia.sUrl;
        Logger.info("media_TVSMediaPlayer", "url : " + url);

        setPlanningToPlay(true);
        if (fromForeground) {
            if (handler == null) {
                return;
            }
            // The status changes first so listeners see a playing state; resetStatus then clears
            // playPos and lastPauseTime.
            setStatus(1);
            resetStatus();
            // Drops any earlier pending play message, so only the newest play is delivered.
            handler.removeMessages(2);
            Message msg = handler.obtainMessage(2);
            // The cast keeps only the low 32 bits of the id.
            msg.arg1 = (int) msgId;
            msg.obj = sceneName;
            Bundle d = new Bundle();
            d.putLong("inout_time", time);
            if (currentMedia.eType == 2) {
                d.putString("audio_text", url);
            } else {
                d.putString("url", url);
                // For URLs the caller's start flag is recomputed: lastUrl "a" with url "a" gives
                // false, and any other url gives true.
                if (url.equals(lastUrl)) {
                    start = false;
                } else {
                    start = true;
                }
                Logger.debug("media_TVSMediaPlayer", "autoStart:" + start);
            }
            d.putBoolean("auto_start", start);
            msg.setData(d);
            handler.sendMessageDelayed(msg, delay);
            Logger.info("media_TVSMediaPlayer", "onPlayAudio > " + currentMedia);
            // Only items located in mediaList (index 0 or more) enter history, and each enters
            // once. Items found only in lastMediaList have negative indexes and are skipped.
            if (currentIndex >= 0 && !historyList.contains(currentMedia)) {
                historyList.add(currentMedia);
            }
            // For text items, the previous text and then the next text are queued as message 1
            // requests; a missing neighbour is skipped.
            if (currentMedia.eType == 2) {
                prepareAudioText(msgId, getNextMedia(false, false, false));
                prepareAudioText(msgId, getNextMedia(true, false, false));
            }
        } else {
            // Status 7 counts as suspended, so a later onForeground, or resume with fromForeground
            // true, starts it.
            setStatus(7);
            if (currentMedia.eType != 2 && handler != null) {
                handler.removeMessages(0);
                Message msg2 = handler.obtainMessage(0);
                msg2.arg1 = (int) msgId;
                msg2.obj = sceneName;
                Bundle d2 = new Bundle();
                d2.putString("url", url);
                d2.putLong("inout_time", time);
                d2.putBoolean("auto_start", start);
                msg2.setData(d2);
                handler.sendMessage(msg2);
            }
        }
    }

    /**
     * Uses handler without a null check; it is reached only from the foreground branch of
     * playAudio, after handler was checked.
     */
    private void prepareAudioText(long speakId, MediaData mediaData) {
        if (mediaData != null) {
            Logger.info("media_TVSMediaPlayer", "prepareAudioText : " + mediaData.sUrl);
            Message msg = handler.obtainMessage(1);
            msg.arg1 = (int) speakId;
            msg.obj = sceneName;
            Bundle data = new Bundle();
            data.putString("audio_text", mediaData.sUrl);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    public void setPlanningToPlay(boolean isPlanningToPlay) {
        Logger.debug("media_TVSMediaPlayer", "setPlanningToPlay : " + isPlanningToPlay);
        planningToPlay = isPlanningToPlay;
    }

    /**
     * Records the pause time on every call, but keeps the old position when the value is 0 or
     * negative.
     */
    public void setPlayPos(int mediaPlayPos) {
        lastPauseTime = System.currentTimeMillis();
        if (mediaPlayPos > 0) {
            playPos = mediaPlayPos;
        }
    }

    /**
     * Only ORDER mode can run out; size 3 at index 2 gives false. An index of -99 or a negative
     * lastMediaList index reports true.
     */
    public boolean hasNext() {
        return currentIndex != mediaList.size() - 1 || playMode != PlayMode.ORDER;
    }

    /**
     * Reports false only at index 0 in ORDER mode.
     */
    public boolean hasPrevious() {
        return currentIndex != 0 || playMode != PlayMode.ORDER;
    }

    public void resetStatus() {
        Logger.info("media_TVSMediaPlayer", "resetStatus, mSceneName : " + sceneName);
        playPos = 0;
        lastPauseTime = -1;
    }

    /**
     * Returns the live list, not a copy.
     */
    public CopyOnWriteArrayList<MediaData> getMediaList() {
        return mediaList;
    }

    /**
     * Replaces the list with a fresh copy and snapshots history into lastMediaList without
     * clearing history. It also clears currentMedia, so currentIndex stays -99 until
     * setCurrentMedia is called.
     */
    public void setMediaList(ArrayList<MediaData> mData) {
        Logger.info("media_TVSMediaPlayer", "setMediaList : " + mData);
        mediaList = new CopyOnWriteArrayList<MediaData>(mData);
        lastMediaList.clear();
        if (!historyList.isEmpty()) {
            lastMediaList.addAll(historyList);
            Logger.info("media_TVSMediaPlayer", "lastMediaList : " + lastMediaList);
        }
        currentMedia = null;
        currentIndex = findCurrentIndex();
    }

    /**
     * Each incoming item is matched by sMediaId against the first oldSize entries only. A match
     * copies a changed URL onto the stored item and puts the stored object into the caller's list
     * in place of the incoming one. Unmatched items are appended, so an id that repeats in the
     * input but not in the old list is appended once for each occurrence.
     */
    public void mergeMediaList(ArrayList<MediaData> mediaDataList) {
        Logger.info("media_TVSMediaPlayer", "mergeMediaList : " + mediaDataList);
        int oldSize = mediaList.size();
        int newSize = mediaDataList.size();
        for (int k = 0; k < newSize; k++) {
            MediaData newMedia = mediaDataList.get(k);
            boolean found = false;
            int i = 0;
            while (i < oldSize) {
                MediaData oldMedia = mediaList.get(i);
                if (TextUtils.equals(oldMedia.sMediaId, newMedia.sMediaId)) {
                    if (!TextUtils.equals(oldMedia.sUrl, newMedia.sUrl)) {
                        oldMedia.sUrl = newMedia.sUrl;
                    }
                    mediaDataList.set(k, oldMedia);
                    found = true;
                }
                i++;
            }
            if (!found) {
                mediaList.add(newMedia);
            }
        }
        // Appending can make a current item that was only in lastMediaList findable in mediaList,
        // which turns its index non-negative.
        currentIndex = findCurrentIndex();
    }

    /**
     * A null item is ignored and the current one kept. Otherwise the old item becomes
     * previousMedia, the change time is recorded for getRecentMedia, the index is recomputed and
     * the position reset to 0.
     */
    public void setCurrentMedia(MediaData media) {
        Logger.info("media_TVSMediaPlayer", "setCurrentMedia");
        if (media == null) {
            Logger.info("media_TVSMediaPlayer", "setCurrentMedia->new media is null.");
            return;
        }
        if (!media.equals(currentMedia) && playMode == PlayMode.SINGLE_CYCLE) {
        }
        previousMedia = currentMedia;
        currentMediaSetTime = System.currentTimeMillis();
        currentMedia = media;
        currentIndex = findCurrentIndex();
        playPos = 0;
    }

    /**
     * The music and fm scenes never play locally: they pass the neighbour, or null, to
     * MediaRequester.playMusic, except that a null in ORDER mode returns false. Other scenes
     * notify the provider of the direction when there is no neighbour; otherwise they make the
     * neighbour current and play it.
     */
    public boolean playNext(boolean playImmediately, boolean isNext, boolean ignoreCurrentMedia, boolean ignoreSingleCycle, long speakId) {
        Logger.info("media_TVSMediaPlayer", "playNext : " + isNext);
        MediaData nextMedia = getNextMedia(isNext, ignoreCurrentMedia, ignoreSingleCycle);
        if (TextUtils.equals(sceneName, "music") || TextUtils.equals(sceneName, "fm")) {
            if (nextMedia == null && getPlayMode(sceneName) == PlayMode.ORDER) {
                return false;
            }
            // With nextMedia null, playMusic uses the current media type: 0 asks for generic music
            // play and 1 sends an FM show semantic.
            return MediaRequester.playMusic(nextMedia, isNext, getCurrentMediaType());
        } else if (nextMedia == null) {
            if (mediaRequester != null) {
                mediaRequester.onPlanningChanged(isNext);
            }
            return false;
        } else {
            setCurrentMedia(nextMedia);
            playAudio(speakId, playImmediately, 0L, true, volume);
            return true;
        }
    }

    /**
     * Returns the neighbour in the given direction, or null. With the third flag set in
     * SINGLE_CYCLE mode, the current item is repeated. RANDOM picks at random for backward steps
     * and for forward steps with that flag; every other case steps the index by one and wraps in
     * every mode except ORDER, where stepping past either end gives null.
     */
    public MediaData getNextMedia(boolean next, boolean ignoreCurrent, boolean ignoreSingleCycle) {
        Logger.info("media_TVSMediaPlayer", "getNextMedia: " + next + ", mPlayMode : " + playMode);
        MediaData nextMedia = null;
        if (ignoreSingleCycle && playMode == PlayMode.SINGLE_CYCLE && currentMedia != null) {
            nextMedia = currentMedia;
        } else if (mediaList != null) {
            int originSize = mediaList.size();
            Logger.info("media_TVSMediaPlayer", "size " + originSize);
            if (originSize != 0) {
                // infoL is a separate copy, so removing the last history item in random mode
                // leaves mediaList unchanged.
                List<MediaData> infoL = new CopyOnWriteArrayList<>(mediaList);
                if (infoL != null) {
                    int size = infoL.size();
                    if (size != 0) {
                        int nextIndex;
                        int i;
                        Logger.info("media_TVSMediaPlayer", "mediaDatas " + infoL.size());
                        if (playMode == PlayMode.RANDOM) {
                            if (!next) {
                                // A list of one always yields its only item.
                                if (mediaList.size() <= 1) {
                                    return infoL.get(new Random().nextInt(size));
                                }
                                int index = 0;
                                // The search compares by identity and starts at 1, so a current
                                // item at 0 or 1, or one not found, falls through to the stepping
                                // logic below.
                                for (i = 1; i < mediaList.size(); i++) {
                                    if (mediaList.get(i) == currentMedia) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index > 1) {
                                    // Picks from the entries before the one just ahead of the
                                    // current item; a current item at 3 gives a random pick from 0
                                    // or 1.
                                    return mediaList.get(new Random().nextInt(index - 1));
                                }
                            } else if (ignoreSingleCycle) {
                                if (!historyList.isEmpty() && infoL.size() > 1) {
                                    // Avoids repeating the most recently played item whenever more
                                    // than one item remains.
                                    infoL.remove(historyList.get(historyList.size() - 1));
                                }
                                return infoL.get(new Random().nextInt(infoL.size()));
                            }
                        }
                        nextIndex = currentIndex;
                        Logger.info("media_TVSMediaPlayer", "curIndex : " + currentIndex + ", size : " + size + ", mPlayMode : " + playMode);
                        if (next) {
                            nextIndex++;
                        } else {
                            nextIndex--;
                        }
                        if (playMode == PlayMode.CYCLE_ALL) {
                            if (nextIndex > size - 1) {
                                nextIndex = 0;
                            } else if (nextIndex < 0) {
                                // Brings a negative index into range; with size 4, index 0
                                // stepping back gives -1 and then 3, and -99 stepping forward
                                // gives -98 and then 2.
                                nextIndex = ((nextIndex % size) + size) % size;
                            }
                        }
                        // Only possible after wrapping; in CYCLE_ALL with one item, index 0
                        // stepping forward wraps back to 0 and yields null here.
                        if (nextIndex == currentIndex && ignoreCurrent) {
                            return null;
                        }
                        Logger.info("media_TVSMediaPlayer", "index:" + nextIndex);
                        Logger.info("media_TVSMediaPlayer", "mediaDatas.SIZE:" + infoL.size());
                        if (nextIndex >= 0 && nextIndex < size) {
                            nextMedia = infoL.get(nextIndex);
                        } else if (nextIndex < 0) {
                            if (playMode != PlayMode.ORDER) {
                                // SINGLE_CYCLE and RANDOM wrap here as well, with the same modulo
                                // as above.
                                nextMedia = infoL.get(((nextIndex % size) + size) % size);
                            }
                        } else if (nextIndex >= size && playMode != PlayMode.ORDER) {
                            // With size 3, index 2 stepping forward gives 3, which maps to 0.
                            nextMedia = infoL.get(nextIndex - size);
                        }
                        Logger.info("media_TVSMediaPlayer", "下一首 : " + (nextMedia == null ? "null" : nextMedia.sMedia + "," + nextMedia.sMediaId));
                    }
                }
            }
        }
        return nextMedia;
    }

    /**
     * News matches by URL and other scenes by equals, and the first match wins. When the item is
     * not in mediaList, a match at entry i of lastMediaList returns i - size; entry 1 of 3 gives
     * -2.
     */
    private int findCurrentIndex() {
        int i;
        if (currentMedia == null) {
            return -99;
        }
        int index = -99;
        for (i = 0; i < mediaList.size(); i++) {
            MediaData media = mediaList.get(i);
            if (sceneName.equals("news")) {
                if (currentMedia.sUrl.equals(media.sUrl)) {
                    index = i;
                    break;
                }
            } else if (currentMedia.equals(media)) {
                index = i;
                break;
            }
        }
        if (index < 0 && !lastMediaList.isEmpty()) {
            int size = lastMediaList.size();
            for (i = 0; i < size; i++) {
                MediaData media2 = lastMediaList.get(i);
                if (sceneName.equals("news")) {
                    if (currentMedia.sUrl.equals(media2.sUrl)) {
                        return i - size;
                    }
                } else if (currentMedia.equals(media2)) {
                    return i - size;
                }
            }
        }
        return index;
    }

    public MediaData getCurrentMedia() {
        return currentMedia;
    }

    /**
     * While playing or suspended, or paused with no recorded time, the current item is always
     * returned; 300000 ms is five minutes.
     */
    public MediaData getPlayableMedia() {
        // 如果已经暂停超过五分钟则不再智能恢复
        if (isPaused() && lastPauseTime >= 0 && Math.abs(System.currentTimeMillis() - lastPauseTime) > 300000) {
            return null;
        }
        return currentMedia;
    }

    /**
     * Covers pauses longer than five minutes and up to thirty (1800000 ms), which getPlayableMedia
     * no longer serves. Otherwise it offers previousMedia when the current item was set within
     * thirty minutes. A lastPauseTime or currentMediaSetTime of -1 gives a huge elapsed time, so
     * that test fails.
     */
    public MediaData getRecentMedia() {
        MediaData data = null;
        long curTime = System.currentTimeMillis();
        if (isPaused()) {
            long elapsedTime = Math.abs(curTime - lastPauseTime);
            // 如果已经暂停超过三十分钟则不再智能恢复
            if (elapsedTime > 300000 && elapsedTime <= 1800000) {
                data = currentMedia;
            }
        }
        if (data == null && Math.abs(curTime - currentMediaSetTime) <= 1800000) {
            data = previousMedia;
        }
        return data;
    }

    /**
     * Falls back to the previous item's type and then to 0, which playMusic treats as music.
     */
    public int getCurrentMediaType() {
        if (currentMedia != null) {
            return (int) currentMedia.eType;
        }
        if (previousMedia != null) {
            return (int) previousMedia.eType;
        }
        return 0;
    }

    public boolean isSingleCycle() {
        return playMode == PlayMode.SINGLE_CYCLE;
    }

    public void setPlayMode(String sceneName, PlayMode playMode) {
        Logger.info("media_TVSMediaPlayer", "setPlayMode : " + playMode);
        this.playMode = playMode;
        if (this.playMode == null) {
            initPlayMode(sceneName);
        }
    }

    public PlayMode getPlayMode(String sceneName) {
        Logger.info("media_TVSMediaPlayer", "getPlayMode : " + playMode);
        if (playMode == null) {
            initPlayMode(sceneName);
        }
        return playMode;
    }

    public boolean isActive() {
        return isPlaying() || isSuspended();
    }

    public boolean isPlaying() {
        return status == 1 || status == 2 || status == 3;
    }

    public boolean isPaused() {
        return status == 4 || status == 5;
    }

    public boolean isSuspended() {
        return status == 7 || status == 6;
    }

    /**
     * Works from playing or suspended states. It cancels pending resume (4) and pause (3) messages
     * before sending a fresh pause, so only the latest request stands. Status 4 counts as paused,
     * so resume accepts it without fromForeground.
     */
    public boolean pause(long speakId) {
        Logger.info("media_TVSMediaPlayer", "pause : " + speakId + ", status : " + status);
        if (!isActive() || handler == null) {
            return false;
        }
        setStatus(4);
        handler.removeMessages(4);
        handler.removeMessages(3);
        Message msg = handler.obtainMessage(3);
        msg.arg1 = (int) speakId;
        msg.obj = sceneName;
        handler.sendMessage(msg);
        return true;
    }

    /**
     * Only while playing; it replaces any pending message 6 and carries interval as inout_time.
     */
    public void graduallyIn(long speakId, long interval) {
        Logger.info("media_TVSMediaPlayer", "graduallyIn : " + speakId + ", inTimeMillis : " + interval);
        if (!isPlaying() || handler == null) {
            return;
        }
        handler.removeMessages(6);
        Message msg = handler.obtainMessage(6);
        Bundle d = new Bundle();
        d.putLong("inout_time", interval);
        msg.setData(d);
        msg.arg1 = (int) speakId;
        msg.obj = sceneName;
        handler.sendMessage(msg);
    }

    /**
     * Sets status 6, a suspended state, so undoing it needs resume with fromForeground true. It
     * also cancels a pending play (2) and a pending resume (4), so a queued start cannot follow
     * the pause.
     */
    public boolean tempPause(long speakId, long interval) {
        Logger.info("media_TVSMediaPlayer", "tempPause : " + speakId + ", status : " + status);
        if (!isPlaying()) {
            Logger.info("media_TVSMediaPlayer", "tempPause()... is not playing...");
            return false;
        } else if (handler == null) {
            return false;
        } else {
            setStatus(6);
            handler.removeMessages(2);
            handler.removeMessages(4);
            handler.removeMessages(3);
            Message msg = handler.obtainMessage(3);
            msg.arg1 = (int) speakId;
            msg.arg2 = (int) interval;
            msg.obj = sceneName;
            handler.sendMessage(msg);
            return true;
        }
    }

    /**
     * Paused states always qualify, and suspended ones only with fromForeground. With a planned
     * play, playAudio runs in the foreground, where for non-text items auto_start is recomputed
     * from the URL. Otherwise message 4 carrying playPos is posted after 500 ms. Returns false
     * when nothing was sent.
     */
    public boolean resume(long speakId, boolean fromForeground, long omitTime) {
        Logger.info("media_TVSMediaPlayer", "resume : " + speakId + ", status : " + status + ", resumeTempPause : " + fromForeground + ", mCurrentPlayPos : " + playPos);
        if ((isPaused() || (fromForeground && isSuspended())) && handler != null) {
            setStatus(1);
            if (planningToPlay) {
                playAudio(speakId, true, omitTime, false, 0);
            } else {
                // Replace any pending resume request and resume after a short delay
                handler.removeMessages(4);
                Message msg = handler.obtainMessage(4);
                msg.arg1 = (int) speakId;
                msg.arg2 = playPos;
                Bundle d = new Bundle();
                d.putLong("inout_time", omitTime);
                msg.setData(d);
                msg.obj = sceneName;
                handler.sendMessageDelayed(msg, 500);
                Logger.info("media_TVSMediaPlayer", "媒体恢复间隔500ms");
            }
            return true;
        }
        return false;
    }

    /**
     * Repeated values are dropped, so listeners fire only on real changes. They are called
     * synchronously, in registration order, on the calling thread.
     */
    public void setStatus(int newStatus) {
        Logger.info("media_TVSMediaPlayer", "setStatus()... curStatus = " + status + ", newStatus = " + newStatus);
        if (status != newStatus) {
            status = newStatus;
            if (currentMedia != null) {
                currentMedia.setCurrStatus(status);
            }
            if (listeners != null && !listeners.isEmpty()) {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    ((StatusListener) it.next()).onStatusChanged(this, status);
                }
            }
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mSceneName:").append(sceneName);
        builder.append(", playMode:").append(playMode);
        builder.append(", mMediaDatas:").append(mediaList);
        builder.append(", mCurrentData:").append(currentMedia);
        builder.append(", mCurrentPlayPos:").append(playPos);
        builder.append(", mStatus:").append(status);
        return builder.toString();
    }

    public void setAutoStartUrl(String url) {
        lastUrl = url;
    }

    /**
     * Null listeners, and listeners already registered as judged by equals, are ignored.
     */
    public void addListener(StatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface StatusListener {
        void onStatusChanged(TVSMediaPlayer player, int status);
    }

    /**
     * getPlayMode supplies the initial mode; onPlanningChanged receives the direction when a scene
     * other than music or fm runs out of items.
     */
    public interface PlayModeProvider {
        PlayMode getPlayMode();

        void onPlanningChanged(boolean next);
    }

    /**
     * ORDER stops at the list ends and CYCLE_ALL wraps around. RANDOM picks at random only for
     * backward steps and for forward steps with the third getNextMedia flag, and otherwise steps
     * with wrap-around. SINGLE_CYCLE repeats the current item only when that flag is set.
     */
    public enum PlayMode {
        SINGLE_CYCLE,
        CYCLE_ALL,
        ORDER,
        RANDOM
    }
}
