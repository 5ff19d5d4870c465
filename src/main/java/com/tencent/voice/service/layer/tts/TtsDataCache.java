/*
 * Singleton cache that synthesizes queued texts one at a time, ahead of playback, and keeps the
 * returned audio chunks for each text. addText queues a text and calls startNextRequest. That
 * method picks the newest queued text whose chunk list is missing, empty or not yet ended, and
 * hands it to the SpeechRequester unless a request is already running. Chunks arrive through
 * onStreamData and are stored by storeChunk at their index. onRequestEnd and onTextFailed each
 * start the next request. getSegments returns a text's chunks only once the last stored chunk is
 * marked as the end, and all queue and map access holds the instance lock.
 */
package com.tencent.voice.service.layer.tts;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.speech.SpeechRequester;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Descrip: 文件描述：语音合成数据缓存管理类, 主要功能：缓存合成数据，供播放时按文本取用
 */
public class TtsDataCache implements SpeechRequester.Callback, SpeechRequester.Listener {

    private static final String TAG = TtsDataCache.class.getSimpleName();

    private static TtsDataCache instance = null;

    /**
     * 播放缓存数据
     */
    private Map<String, List<AudioTrackPlayer.AudioData>> dataMap = new HashMap<>();
    /**
     * 文本缓存数据
     */
    private List<String> textQueue = new ArrayList<>();
    /**
     * 语音合成请求类
     */
    private SpeechRequester requester = new SpeechRequester();

    private TtsDataCache() {
        // 设置语音合成请求类监听
        requester.setCallback(this);
    }

    /**
     * Every call takes the class lock, so the instance is created once even when several threads
     * ask for it at the same time.
     */
    public static TtsDataCache getInstance() {
        synchronized (TtsDataCache.class) {
            if (instance == null) {
                instance = new TtsDataCache();
            }

            return instance;
        }
    }

    /**
     * 合成数据回调
     */
    @Override
    public void onStreamData(String text, Object seq, byte[] data, int pos, boolean end) {
        Logger.info(TAG, "onGetStreamSpeechData, isEnd : " + end + ", text : " + text);

        // Chunks for a text that is no longer queued, for example after onTextFailed removed it,
        // are dropped inside storeChunk.
        storeChunk(text, data, pos, end);

    }

    @Override
    public synchronized void onTextFailed(String text, Object seq) {
        Logger.info(TAG, "onTextToSpeechFailed, text : " + text);

        // A failed text leaves the queue, so it does not block it; the next unfinished text is
        // requested at once.
        textQueue.remove(text);
        startNextRequest();
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {
        Logger.info(TAG, "onRequestEnd .");
        startNextRequest();
    }

    /**
     * Queues a text to be synthesized ahead of playback; getSegments gives its audio once the last
     * chunk is in.
     */
    public synchronized void addText(String text) {
        // A duplicate text is not queued twice, but a request attempt is still made, which
        // restarts prefetching if nothing is running.
        if (!textQueue.contains(text)) {
            textQueue.add(text);
        }
        startNextRequest();
    }

    /**
     * 从缓存中取已合成完的数据
     */
    public synchronized List<AudioTrackPlayer.AudioData> getSegments(String text) {
        // Returns the list held in the map, not a copy, and only once it is finished; a missing
        // text, an empty list or a last chunk without isEnd all give null.
        List<AudioTrackPlayer.AudioData> ret = null;
        if (dataMap.containsKey(text)) {
            ret = dataMap.get(text);
            if (ret != null && !ret.isEmpty()) {
                AudioTrackPlayer.AudioData chunk = ret.get(ret.size() - 1);
                if (chunk != null && chunk.isEnd) {

                } else {
                    ret = null;
                }
            } else {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * 进行语音合成服务请求
     */
    private synchronized void startNextRequest() {
        if (textQueue.isEmpty()) {
            return;
        }

        // Only one synthesis request runs at a time; the next text is picked when onRequestEnd or
        // onTextFailed calls back.
        if (requester.isRequesting()) {
            Logger.info(TAG, "isRequesting ... ");
            return;
        }

        String sNeedRequestText = null;
        // 从后往前找出尚未合成完的文本
        for(int i = textQueue.size() - 1; i >= 0; i--) {
            // The scan runs from the newest text back. With queue [A, B], B is requested if it has
            // no ended chunk list; A is requested only when B is already complete.
            String text = textQueue.get(i);
            List<AudioTrackPlayer.AudioData> one_datas = dataMap.get(text);
            if (one_datas == null || one_datas.isEmpty()) {
                Logger.info(TAG, "no datas.");
                sNeedRequestText = text;
                break;
            }
            AudioTrackPlayer.AudioData lastchunk = one_datas.get(one_datas.size() - 1);
            if (lastchunk != null && lastchunk.isEnd) {

            } else {
                Logger.info(TAG, "no end.");
                sNeedRequestText = text;
                break;
            }
        }

        Logger.info(TAG, "checkStart, text : " + sNeedRequestText);
        // If every queued text is complete, sNeedRequestText stays null and no request is made.
        if (!TextUtils.isEmpty(sNeedRequestText)) {
            requester.request(sNeedRequestText, this);
        }
    }

    /**
     * 将合成的数据进行缓存
     */
    private synchronized void storeChunk(String text, byte[] data, int segment, boolean end) {
        if (!textQueue.contains(text)) {
            return;
        }
        List<AudioTrackPlayer.AudioData> one_datas = dataMap.get(text);
        if (one_datas == null) {
            one_datas = new ArrayList<>();
            dataMap.put(text, one_datas);
        }

        // A chunk is kept only if its index is at most the current size. With two stored chunks,
        // segment 2 appends, segment 1 replaces the chunk at index 1, and segment 5 is ignored.
        if (one_datas.size() >= segment) {
            AudioTrackPlayer.AudioData chunk = new AudioTrackPlayer.AudioData();
            chunk.data = data;
            chunk.isEnd = end;
            if (one_datas.size() > segment) {
                one_datas.remove(segment);
            }
            one_datas.add(segment, chunk);
        }
    }
}
