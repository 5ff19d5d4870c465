/*
 * Builds a media-play card by reading track details from its JSON payload, an array of objects,
 * and exposes them through getters. Missing keys give empty strings.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayCardInfo extends CardInfo {
    private String musicName;
    private String singer;
    private String from;
    private String albumUrl;
    private String extraMsg;
    private String musicLength;
    private String playStatus;

    public MediaPlayCardInfo(CardInfo c) {
        super(c);
        try {
            JSONArray musicPlayArray = new JSONArray(getJsonData());
            // Each element overwrites every field, so only the last element's values remain.
            for (int i = 0; i < musicPlayArray.length(); i++) {
                JSONObject musicPlayObj = musicPlayArray.optJSONObject(i);
                musicName = musicPlayObj.optString("musicName");
                singer = musicPlayObj.optString("singer");
                from = musicPlayObj.optString("from");
                albumUrl = musicPlayObj.optString("albumUrl");
                extraMsg = musicPlayObj.optString("extraMsg");
                musicLength = musicPlayObj.optString("musicLength");
                playStatus = musicPlayObj.optString("playStatus");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "MediaPlayCardInfo{" +
                "musicName='" + musicName + '\'' +
                ", singer='" + singer + '\'' +
                ", from='" + from + '\'' +
                ", albumUrl='" + albumUrl + '\'' +
                ", extraMsg='" + extraMsg + '\'' +
                ", musicLength='" + musicLength + '\'' +
                ", playStatus='" + playStatus + '\'' +
                '}';
    }

    public String getMusicName() {
        return musicName;
    }

    public String getSinger() {
        return singer;
    }

    public String getFrom() {
        return from;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public String getPlayStatus() {
        return playStatus;
    }

}
