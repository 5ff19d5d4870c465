/*
 * Holds one live-stream entry that GameScene builds from the "vecGameLives" array of a
 * "search_gamelive" response; only the view count, cover URL, live URL and title can be read back.
 */
package com.tencent.ai.voiceservice.scenes.game;

public class GameLive {

    /**
     * Copied with getInt from "lStartTime"; like headUrl, host, liveDesc, liveId and tag, it has a
     * setter but no getter.
     */
    private int startTime;
    /**
     * Comes from "lViewCount" and, unlike startTime, has a getter.
     */
    private int viewCount;
    private String coverUrl;
    private String headUrl;
    private String host;
    private String liveDesc;
    private String liveId;
    private String liveUrl;
    private String tag;
    private String title;

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLiveDesc(String liveDesc) {
        this.liveDesc = liveDesc;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
