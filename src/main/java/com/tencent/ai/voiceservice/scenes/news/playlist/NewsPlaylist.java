/*
 * Holds one news result. parseResponse copies the reply fields from a NewsResponse and wraps each
 * news entry as a MediaData in an item of type 0, keeping the response order. NewsScene reads the
 * items and the reply text.
 */
package com.tencent.ai.voiceservice.scenes.news.playlist;

import SmartService.NewsDataObj;
import SmartService.NewsResponse;

import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;

public class NewsPlaylist {

    private ArrayList<NewsPlaylistItem> items = new ArrayList<NewsPlaylistItem>();

    private String guid = "";
    private int total = -1;
    private String replyText = null;
    private String replySpeakText = null;

    public ArrayList<NewsPlaylistItem> getItems() {
        return items;
    }

    public String getReplyText() {
        return replyText;
    }

    public void parseResponse(NewsResponse response){
        guid = response.sGuid;
        total = response.total;
        replyText = response.replyText;
        replySpeakText = response.replySpeakText;

        NewsDataObj data;
        MediaData media;
        // Items are appended, not replaced, so parsing into the same instance twice would hold
        // both lists; NewsScene always parses into a new instance.
        for (int i = 0, size = response.newsdataObjs.size(); i < size; i++) {
            data = response.newsdataObjs.get(i);
            media = new MediaData(data);
            NewsPlaylistItem item = new NewsPlaylistItem(0, media);
            items.add(item);
        }

    }

    public static class NewsPlaylistItem {
        public int type;
        public MediaData media;
        public NewsPlaylistItem(int inType, MediaData inMedia){
            type = inType;
            media = inMedia;
        }
    }
}
