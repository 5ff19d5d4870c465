/*
 * Native module that lets JS control and browse media the conversation cache already holds. Every
 * method taking a map first resolves it to a cached MediaData through readableMap2MediaData by
 * matching groupId and mediaId. When no item matches, the method does nothing. Player control then
 * goes to MediaPlayHelper and navigation to MediaNavigator. Playback state is not tracked here,
 * because onStatusChanged only logs.
 */
package com.tencent.ai.dobby.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.ConversationMediaCache;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

import java.util.ArrayList;

/**
 * 声波播放器
 */
public class MediaPlayerReactModule extends ReactContextBaseJavaModule implements MediaData.StatusChangedListener {

    private static final String TAG = "MediaPlayerReactModule";
    private ReactApplicationContext reactContext;

    public MediaPlayerReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext=reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onStatusChanged(int status) {
        // Only logs; no event reaches JS from here.
        Logger.info(TAG, "onStatusChanged status =" + status);
    }
    /**
     * 开始播放声波
     */
    @ReactMethod
    public void startPlayer(ReadableMap media) {
        Logger.info(TAG, "startPlayer");
        // A null map, or a map whose item is not in the cache, leaves the player untouched.
        MediaData mediaData = readableMap2MediaData(media);
        if (mediaData != null){
            MediaPlayHelper.playMedia(mediaData.getGroupId(),mediaData);
        }
    }

    @ReactMethod
    public void resumePlayer(ReadableMap media) {
        Logger.info(TAG, "resumePlayer");
        MediaData mediaData = readableMap2MediaData(media);
        if (mediaData != null){
            MediaPlayHelper.playMediaChecked(mediaData.getGroupId(),mediaData);
        }
    }

    @ReactMethod
    public void pausePlayer(ReadableMap media) {
        Logger.info(TAG, "pausePlayer");
        MediaData mediaData = readableMap2MediaData(media);
        if (mediaData != null){
            MediaPlayHelper.playMediaSilently(mediaData.getGroupId(),mediaData);
        }
    }

    @ReactMethod
    public void playNext(ReadableMap media) {
        Logger.info(TAG, "playNext");
        MediaData mediaData = readableMap2MediaData(media);
        if (mediaData != null){
            MediaPlayHelper.queueMedia(mediaData);
        }
    }

    @ReactMethod
    public void playPrev(ReadableMap media) {
        Logger.info(TAG, "playPre");
        MediaData mediaData = readableMap2MediaData(media);
        if (mediaData != null) {
            MediaPlayHelper.prepareMedia(mediaData);
        }
    }

    @ReactMethod
    public void stopPlayer(ReadableMap media) {
        Logger.info(TAG, "stopPlayer");
        MediaData mediaData = readableMap2MediaData(media);
        if (mediaData != null){
            MediaPlayHelper.playMediaSilently(mediaData.getGroupId(),mediaData);
        }
    }

    @ReactMethod
    public void gotoMediaDetailPage() {
        Logger.info(TAG, "gotoMediaDetailPage");
        // Needs no map, so it runs even when nothing is cached.
        MediaNavigator.openMediaDetail();
    }

    @ReactMethod
    public void gotoHotFMMedias(ReadableMap group) {
        Logger.debug(TAG, "gotoHotFMMedias");
        MediaData data = readableMap2MediaData(group);
        // The navigation methods share the same rule: an unresolved group opens nothing.
        if (data != null){
            MediaNavigator.openFeaturedGroup(null, data);
        }
    }

    @ReactMethod
    public void gotoAlbumMedias(ReadableMap group) {
        Logger.debug(TAG, "gotoAlbumMedias");
        MediaData data = readableMap2MediaData(group);
        if (data != null){
            // Album navigation also passes the item's groupId explicitly, unlike the featured and
            // day-list entries, which pass null first.
            MediaNavigator.openAlbumGroup(data.getGroupId(), null, data);
        }
    }

    @ReactMethod
    public void gotoDayListMedias(ReadableMap group) {
        Logger.debug(TAG, "gotoDayListMedias");
        MediaData data = readableMap2MediaData(group);
        if (data != null){
            MediaNavigator.openRecommendGroup(null , data);
        }
    }

    @ReactMethod
    public void gotoNewsListActivity(ReadableMap group) {
        Logger.debug(TAG, "gotoNewsListActivity");
        MediaData data = readableMap2MediaData(group);
        if (data != null){
            MediaNavigator.openMediaGroup(data);
        }
    }

    /**
     * Returns the first cached item in the map's groupId whose sMediaId equals its mediaId. For
     * example, {groupId:"g", mediaId:"m2"} against the cached list [m1, m2] returns m2. A null
     * map, a null list or no match gives null.
     */
    private MediaData readableMap2MediaData(ReadableMap group){
        if (group != null) {
            Logger.debug(TAG, "readableMap2MediaData mediaId:" + group.getString("mediaId") + ", groupId:" + group.getString("groupId"));
            ArrayList<MediaData> mediaDataList = ConversationMediaCache.getInstance().getMediaListOrFallback(group.getString("groupId"));
            if (mediaDataList != null) {
                for (MediaData mediaData : mediaDataList){
                    // equals is called on the cached id, so if getString yields null for mediaId,
                    // no item matches.
                    if (mediaData.sMediaId.equals(group.getString("mediaId"))){
                        return mediaData;
                    }
                }
            }
        }else{
            Logger.debug(TAG, "readableMap2MediaData map == null");
        }
        return null;
    }

    private void dispatchReactMethod(String eventName, WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
