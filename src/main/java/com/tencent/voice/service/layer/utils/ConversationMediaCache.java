package com.tencent.voice.service.layer.utils;

import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The media lists shown in the conversation, by group id (the message id of the answer that
 * brought them), and the id of the list now playing. Lists built by home cards are kept apart as
 * temporary lists and are only looked at when the conversation has no list of that id.
 */
public class ConversationMediaCache {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile ConversationMediaCache instance;

    /**
     * Both maps and currentId are guarded by the instance lock that every method holds.
     */
    private final Map<String, ArrayList<MediaData>> mediaLists = new HashMap<>();
    private final Map<String, ArrayList<MediaData>> tempMediaLists = new HashMap<>();
    private String currentId;

    public static ConversationMediaCache getInstance() {
        if (instance == null) {
            synchronized (ConversationMediaCache.class) {
                if (instance == null) {
                    instance = new ConversationMediaCache();
                }
            }
        }
        return instance;
    }

    public synchronized void putMediaList(String groupId, ArrayList<MediaData> list) {
        // A second list under the same id replaces the first. The list is stored as given, so
        // later changes by the caller show up here.
        mediaLists.put(groupId, list);
    }

    public synchronized void putTempMediaList(String groupId, ArrayList<MediaData> list) {
        tempMediaLists.put(groupId, list);
    }

    /**
     * The conversation's list of that id, empty when there is none.
     */
    public synchronized ArrayList<MediaData> getMediaList(String groupId) {
        ArrayList<MediaData> list = mediaLists.get(groupId);
        // The empty list is new on each call and is not stored. Otherwise the stored list itself
        // is returned and shared with every caller.
        return list == null ? new ArrayList<MediaData>() : list;
    }

    /**
     * The conversation's list of that id, else the temporary one, else null.
     */
    public synchronized ArrayList<MediaData> getMediaListOrFallback(String groupId) {
        ArrayList<MediaData> list = mediaLists.get(groupId);
        // Unlike getMediaList, this returns null when neither map holds the id.
        return list != null ? list : tempMediaLists.get(groupId);
    }

    public synchronized String getCurrentId() {
        return currentId;
    }

    public synchronized void setCurrentId(String groupId) {
        // Null is accepted, and the id is not checked against the stored lists.
        currentId = groupId;
    }
}
