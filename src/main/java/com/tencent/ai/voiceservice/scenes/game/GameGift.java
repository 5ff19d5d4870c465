/*
 * Carries one gift-bag record made of four int fields and six string fields, copied with getInt
 * and getString with no checks or defaults applied.
 */
package com.tencent.ai.voiceservice.scenes.game;

/**
 * One gift-bag entry from a "search_gamegift" response, filled field by field by GameScene; only
 * detail URL, icon, summary and title have getters.
 */
public class GameGift {

    /**
     * Set from "iRealId". This and the other int fields, the gift-bag id and the platform can only
     * be written, so a reader of a GameSearchResult cannot get them back.
     */
    private int realId;
    private int unusedCount;
    private int usedCount;
    /**
     * Filled from the "lGivenTime" key through getInt, so it is stored as a Java int.
     */
    private int givenTime;
    private String detailUrl;
    private String giftBagId;
    private String iconUrl;
    private String platform;
    private String summary;
    private String title;

    public void setRealId(int realId) {
        this.realId = realId;
    }

    public void setUnusedCount(int unusedCount) {
        this.unusedCount = unusedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public void setGivenTime(int givenTime) {
        this.givenTime = givenTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setGiftBagId(String giftBagId) {
        this.giftBagId = giftBagId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
