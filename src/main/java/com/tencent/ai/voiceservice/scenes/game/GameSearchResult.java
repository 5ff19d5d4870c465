/*
 * Serializable wrapper that pairs the search action with its parsed item list and optional
 * more-URL; the action tells a reader which element class the raw list holds.
 */
package com.tencent.ai.voiceservice.scenes.game;

import java.io.Serializable;
import java.util.ArrayList;

public class GameSearchResult implements Serializable {

    private String action;
    private String strMoreUrl;
    /**
     * Null until setmDataList is called.
     */
    private ArrayList mDataList;

    public String getStrMoreUrl() {
        return strMoreUrl;
    }

    public void setStrMoreUrl(String strMoreUrl) {
        this.strMoreUrl = strMoreUrl;
    }

    public ArrayList getmDataList() {
        return mDataList;
    }

    public void setmDataList(ArrayList mDataList) {
        this.mDataList = mDataList;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
