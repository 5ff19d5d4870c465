/*
 * Holds one media item parsed from a card payload and converts it into the MediaData form used by
 * the media cache. The scene type passed to toMediaData decides which type and scene fields are
 * filled.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class NewsData {
    private String mediaId;
    private String title;
    private String subTitle;
    private String playUrl;
    private String iconUrl;
    private String from;
    private String source;

    @Override
    public String toString() {
        return "MusicFMNewsData{" +
                "mediaId='" + mediaId + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", from='" + from + '\'' +
                ", source='" + source + '\'' +
                '}';
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public enum SceneType {
        Music,
        FM,
        News
    }

    /**
     * Title, subtitle, play URL and icon URL map to the media name, person, URL and album picture
     * fields. The switch then sets the fields specific to each scene type. A null sceneType throws
     * NullPointerException.
     */
    public MediaData toMediaData(SceneType sceneType) {
        MediaData mediaData = new MediaData();
        mediaData.sMediaId = mediaId;
        mediaData.sMedia = title;
        mediaData.sPerson = subTitle;
        mediaData.sUrl = playUrl;
        mediaData.sAlbumPic = iconUrl;
        switch (sceneType) {
            // FM is the only case that sets eType to 1, and it also sets eShowType to 0.
            case FM:
                mediaData.eType = 1;
                mediaData.eShowType = 0;
                mediaData.sScene = "fm";
                break;
            // The source string goes to sNewsUrl and the from string goes to sSource.
            case News:
                mediaData.eType = 0;
                mediaData.sScene = "news";
                mediaData.sNewsUrl = source;
                mediaData.sSource = from;
                break;
            // Any scene type without its own case is treated as music.
            case Music:
            default:
                mediaData.eType = 0;
                mediaData.sScene = "music";
                break;
        }
        return mediaData;
    }
}
