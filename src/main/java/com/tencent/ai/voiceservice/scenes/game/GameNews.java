/*
 * Holds one item that GameScene parses from the "vecGameNews" array of a "search_gamesrategy"
 * response.
 */
package com.tencent.ai.voiceservice.scenes.game;

public class GameNews {

    private String detailUrl;
    private String newsId;
    /**
     * Read with getInt from "lNewsTime"; newsId, summary, tags and videoCover are set but have no
     * getters.
     */
    private int newsTime;
    private String summary;
    private String tags;
    private String title;
    private String videoCover;
    /**
     * Holds only the first entry of the item's "vecImgCovers" array, or an empty string when that
     * array is empty; for example ["a","b"] gives "a".
     */
    private String imgCover;

    public int getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(int newsTime) {
        this.newsTime = newsTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getImgCover() {
        return imgCover;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }
}
