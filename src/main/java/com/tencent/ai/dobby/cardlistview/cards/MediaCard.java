/*
 * Base for card types whose JSON payload is an array of media items. The constructor parses each
 * element into a NewsData and then turns the whole list into MediaData entries. These entries
 * share one newly generated group id and are stored in the conversation media cache under that id.
 * Subclasses choose only the scene type that toMediaData applies.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import com.tencent.ai.voiceservice.log.GroupIdGenerator;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.ConversationMediaCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaCard extends CardInfo {
    /**
     * Filled in payload order, one entry per array element. It stays empty if parsing fails.
     */
    protected ArrayList<NewsData> newsList = new ArrayList<>();
    private String groupId;
    private ArrayList<MediaData> mediaDataList;

    public MediaCard(CardInfo c) {
        super(c);
        try {
            // A parse failure is only printed, and buildMediaData still runs with whatever items
            // were read.
            JSONArray newsArray = new JSONArray(getJsonData());
            int newsLength = newsArray.length();
            for (int index = 0; index < newsLength; index++) {
                JSONObject musicNewsDataObj = newsArray.optJSONObject(index);
                NewsData musicNewsData = new NewsData();
                musicNewsData.setMediaId(musicNewsDataObj.optString("mediaId"));
                musicNewsData.setTitle(musicNewsDataObj.optString("title"));
                musicNewsData.setSubTitle(musicNewsDataObj.optString("subTitle"));
                musicNewsData.setPlayUrl(musicNewsDataObj.optString("playUrl"));
                musicNewsData.setIconUrl(musicNewsDataObj.optString("iconUrl"));
                musicNewsData.setFrom(musicNewsDataObj.optString("from"));
                musicNewsData.setSource(musicNewsDataObj.optString("source"));
                newsList.add(musicNewsData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs inside this constructor, so a subclass's getSceneType is called before the
        // subclass's own fields are set. Overrides must not rely on such fields.
        buildMediaData();
    }

    private void buildMediaData() {
        // Every construction makes a new group id and a new cache entry, even for a card with the
        // same item id.
        groupId = GroupIdGenerator.generate();
        mediaDataList = new ArrayList<>();
        for (NewsData newsData : newsList) {
            MediaData mediaData = newsData.toMediaData(getSceneType());
            mediaData.setGroupId(groupId);
            mediaDataList.add(mediaData);
        }
        ConversationMediaCache.getInstance().putTempMediaList(groupId, mediaDataList);
    }

    public ArrayList<MediaData> getMediaDataList() {
        return mediaDataList;
    }

    /**
     * Decides which scene fields toMediaData fills for every item of this card.
     */
    protected abstract NewsData.SceneType getSceneType();

    public ArrayList<NewsData> getNewsList() {
        return newsList;
    }

    public String getGroupId() {
        return groupId;
    }
}
