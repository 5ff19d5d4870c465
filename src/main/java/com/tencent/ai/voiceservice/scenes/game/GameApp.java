/*
 * Holds one game entry that GameScene parses from the "appDataVec" array of a "search_game"
 * response, with one setter call for each JSON key.
 */
package com.tencent.ai.voiceservice.scenes.game;

public class GameApp {

    /**
     * Set from "defH5PlayUrl" but, like detailUrl, it has no getter; only the H5 play URL, icon,
     * name and player can be read back.
     */
    private String defH5PlayUrl;
    private String detailUrl;
    private String h5PlayUrl;
    private String iconUrl;
    private String name;
    private String player;

    public void setDefH5PlayUrl(String defH5PlayUrl) {
        this.defH5PlayUrl = defH5PlayUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getH5PlayUrl() {
        return h5PlayUrl;
    }

    public void setH5PlayUrl(String h5PlayUrl) {
        this.h5PlayUrl = h5PlayUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }
}
