/*
 * Gathers data objects and scores from the several sports response types into one ordered item
 * list that SportsScene wraps into a result card. Each read method copies allMatchObj and the
 * reply words and then appends its lists to items. The list is never cleared, so repeated reads on
 * one holder accumulate items, which is why SportsScene creates a new holder for every response.
 */
package com.tencent.ai.voiceservice.scenes.sports.data;

import SmartService.LinkObj;
import SmartService.SportsChannelResponse;
import SmartService.SportsDataObj;
import SmartService.SportsResponse;
import SmartService.SportsScore;
import SmartService.SportsScoreResponse;
import SmartService.SportsStatusResponse;
import SmartService.SportsTimeResponse;

import android.text.TextUtils;

import java.util.ArrayList;

public class SportsResultHolder {

    /**
     * Created once and never reassigned, so getItems never returns null.
     */
    private ArrayList<SportsItem> items = new ArrayList<>();
    private String replyWords = null;
    /**
     * Every read method sets this to the same value as replyWords.
     */
    private String replyText = null;

    public LinkObj allMatchObj = null;

    public ArrayList<SportsItem> getItems(){
        return items;
    }

    public void readSportsResponse(SportsResponse sportsResponse) {
        allMatchObj = sportsResponse.allMatchObj;
        this.replyWords = sportsResponse.replyWords;
        this.replyText = this.replyWords;
        ArrayList<SportsDataObj> sportsdataObjs = sportsResponse.sportsdataObjs;
        ArrayList<SportsScore> sportsScores = sportsResponse.sportsScores;
        addDataObjs(sportsdataObjs);
        addScores(sportsScores);
    }

    public void readScoreResponse(SportsScoreResponse scoreResponse){
        allMatchObj = scoreResponse.allMatchObj;
        this.replyWords = scoreResponse.replyWords;
        this.replyText = this.replyWords;
        ArrayList<SportsScore> sportsScores = scoreResponse.sportsScores;
        addScores(sportsScores);
    }

    public void readTimeResponse(SportsTimeResponse timeResponse){
        allMatchObj = timeResponse.allMatchObj;
        this.replyWords = timeResponse.replyWords;
        this.replyText = this.replyWords;
        ArrayList<SportsDataObj> sportsdataObjs = timeResponse.sportsdataObjs;
        addDataObjs(sportsdataObjs);
    }

    public void readStatusResponse(SportsStatusResponse statusResponse){
        allMatchObj = statusResponse.allMatchObj;
        this.replyWords = statusResponse.replyWords;
        this.replyText = this.replyWords;
        // A status score is kept only when it has both a competition and a round type. It is
        // wrapped in a one-element list so it can reuse addScores and lands ahead of the data
        // objects.
        if(statusResponse.sportsScore != null && !TextUtils.isEmpty(statusResponse.sportsScore.competition)
                && !TextUtils.isEmpty(statusResponse.sportsScore.roundType)){
            ArrayList<SportsScore> sportsScores = new ArrayList<SportsScore>();
            sportsScores.add(statusResponse.sportsScore);
            addScores(sportsScores);
        }
        ArrayList<SportsDataObj> sportsdataObjs = statusResponse.sportsdataObjs;
        // sportsdataObjs must be non-null here, since addDataObjs calls size on it.
        addDataObjs(sportsdataObjs);
    }

    public void readChannelResponse(SportsChannelResponse channelResponse){
        allMatchObj = channelResponse.allMatchObj;
        this.replyWords = channelResponse.replyWords;
        this.replyText = this.replyWords;
        ArrayList<SportsDataObj> sportsdataObjs = channelResponse.sportsdataObjs;
        addDataObjs(sportsdataObjs);
    }

    /**
     * The list must be non-null; an empty list adds nothing.
     */
    private void addDataObjs(ArrayList<SportsDataObj> objs){
        for(int i = 0; i < objs.size(); ++i){
            // Both data objects and scores get type 0, so a consumer must check the runtime class
            // of data to tell them apart.
            items.add(new SportsItem(0, objs.get(i)));
        }
    }

    private void addScores(ArrayList<SportsScore> scores){
        for(int i = 0; i < scores.size(); ++i){
            items.add(new SportsItem(0, scores.get(i)));
        }
    }

    /**
     * Pairs an int type with an untyped payload that is either a SportsDataObj or a SportsScore.
     */
    public static class SportsItem {
        public int type;
        public Object data;

        public SportsItem(int type, Object data){
            this.type = type;
            this.data = data;
        }
    }
}
