/*
 * Turns the JSON payload of a game search request into a GameSearchResult and, when it holds at
 * least one item, queues it as answer data. The request action picks which array key is read and
 * which of GameGift, GameApp, GameLive or GameNews is built for each element. The action and the
 * optional more-URL are copied first so they travel with the list. A JSONException, such as a
 * missing key in one element, stops parsing, is printed and leaves the command list untouched.
 */
package com.tencent.ai.voiceservice.scenes.game;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GameScene extends BaseScene {

    /**
     * Returns false only when request.data is null; for a non-null payload it returns true even if
     * parsing failed or nothing was added.
     */
    @Override
    public boolean processService(SceneRequest request, List<Command> list) {
        Logger.info("GameScene", "rspData:" + request.data);
        GameSearchResult gameSearchResult;
        if (request.data != null) {
            try {
                gameSearchResult = new GameSearchResult();
                gameSearchResult.setAction(request.action);
                // isNull is true both for a missing key and for JSON null, so strMoreUrl stays
                // null in either case instead of getString throwing.
                if (!request.data.isNull("strMoreUrl")) {
                    gameSearchResult.setStrMoreUrl(request.data.getString("strMoreUrl"));
                }
                // Each case sets a fresh list whose elements keep their JSON order, so an array of
                // three objects gives three items at indexes 0 to 2.
                switch (request.action) {
                    case "search_gamegift":
                        // getJSONArray throws if "vecGameGifts" is absent or is not an array,
                        // which jumps to the catch with nothing added.
                        JSONArray jsonArray = request.data.getJSONArray("vecGameGifts");
                        ArrayList<GameGift> gameGiftList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GameGift gift = new GameGift();
                            // Every listed key is required: one missing or mistyped field in any
                            // element throws and discards the whole partly built list.
                            gift.setRealId(jsonArray.getJSONObject(i).getInt("iRealId"));
                            gift.setUnusedCount(jsonArray.getJSONObject(i).getInt("iUnusedCount"));
                            gift.setUsedCount(jsonArray.getJSONObject(i).getInt("iUsedCount"));
                            gift.setGivenTime(jsonArray.getJSONObject(i).getInt("lGivenTime"));
                            gift.setDetailUrl(jsonArray.getJSONObject(i).getString("strDetailUrl"));
                            gift.setGiftBagId(jsonArray.getJSONObject(i).getString("strGiftBagId"));
                            gift.setIconUrl(jsonArray.getJSONObject(i).getString("strIconUrl"));
                            gift.setPlatform(jsonArray.getJSONObject(i).getString("strPlatform"));
                            gift.setSummary(jsonArray.getJSONObject(i).getString("strSummary"));
                            gift.setTitle(jsonArray.getJSONObject(i).getString("strTitle"));
                            gameGiftList.add(gift);
                        }
                        gameSearchResult.setmDataList(gameGiftList);
                        break;
                    case "search_game":
                        // Reads "appDataVec"; all six keys are fetched with getString, so each
                        // element must provide all of them.
                        JSONArray jsonArray1 = request.data.getJSONArray("appDataVec");
                        ArrayList<GameApp> gameAppList = new ArrayList<>();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            GameApp gameApp = new GameApp();
                            gameApp.setDefH5PlayUrl(jsonArray1.getJSONObject(i).getString("defH5PlayUrl"));
                            gameApp.setDetailUrl(jsonArray1.getJSONObject(i).getString("detailUrl"));
                            gameApp.setH5PlayUrl(jsonArray1.getJSONObject(i).getString("h5PlayUrl"));
                            gameApp.setIconUrl(jsonArray1.getJSONObject(i).getString("iconUrl"));
                            gameApp.setName(jsonArray1.getJSONObject(i).getString("name"));
                            gameApp.setPlayer(jsonArray1.getJSONObject(i).getString("player"));
                            gameAppList.add(gameApp);
                        }
                        gameSearchResult.setmDataList(gameAppList);
                        break;
                    case "search_gamelive":
                        JSONArray jsonArray2 = request.data.getJSONArray("vecGameLives");
                        ArrayList<GameLive> gameLiveList = new ArrayList<>();
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            GameLive gameLive = new GameLive();
                            // The two counters use getInt and the eight text fields use getString,
                            // each read from the same element object.
                            gameLive.setStartTime(jsonArray2.getJSONObject(i).getInt("lStartTime"));
                            gameLive.setViewCount(jsonArray2.getJSONObject(i).getInt("lViewCount"));
                            gameLive.setCoverUrl(jsonArray2.getJSONObject(i).getString("strCoverUrl"));
                            gameLive.setHeadUrl(jsonArray2.getJSONObject(i).getString("strHeadUrl"));
                            gameLive.setHost(jsonArray2.getJSONObject(i).getString("strHost"));
                            gameLive.setLiveDesc(jsonArray2.getJSONObject(i).getString("strLiveDesc"));
                            gameLive.setLiveId(jsonArray2.getJSONObject(i).getString("strLiveId"));
                            gameLive.setLiveUrl(jsonArray2.getJSONObject(i).getString("strLiveUrl"));
                            gameLive.setTag(jsonArray2.getJSONObject(i).getString("strTag"));
                            gameLive.setTitle(jsonArray2.getJSONObject(i).getString("strTitle"));
                            gameLiveList.add(gameLive);
                        }
                        gameSearchResult.setmDataList(gameLiveList);
                        break;
                    case "search_gamesrategy":
                        // The "search_gamesrategy" action reads the "vecGameNews" key.
                        JSONArray jsonArray3 = request.data.getJSONArray("vecGameNews");
                        ArrayList<GameNews> gameNewsList = new ArrayList<>();
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            GameNews gameNews = new GameNews();
                            gameNews.setNewsTime(jsonArray3.getJSONObject(i).getInt("lNewsTime"));
                            gameNews.setDetailUrl(jsonArray3.getJSONObject(i).getString("strDetailUrl"));
                            gameNews.setNewsId(jsonArray3.getJSONObject(i).getString("strNewsId"));
                            gameNews.setSummary(jsonArray3.getJSONObject(i).getString("strSummary"));
                            gameNews.setTitle(jsonArray3.getJSONObject(i).getString("strTitle"));
                            gameNews.setTags(jsonArray3.getJSONObject(i).getString("strTags"));
                            gameNews.setVideoCover(jsonArray3.getJSONObject(i).getString("strVideoCover"));
                            // The cover array is looked up twice: a non-empty array yields its
                            // first string, an empty one yields "", and a missing array throws
                            // like any other key.
                            gameNews.setImgCover(jsonArray3.getJSONObject(i).getJSONArray("vecImgCovers").length() > 0 ?
                                    jsonArray3.getJSONObject(i).getJSONArray("vecImgCovers").getString(0) : "");
                            gameNewsList.add(gameNews);
                        }
                        gameSearchResult.setmDataList(gameNewsList);
                        break;
                }
                // The list is a raw ArrayList because its element type depends on which case ran.
                ArrayList dataList = gameSearchResult.getmDataList();
                // An empty array from the service yields no answer data, so the caller's list only
                // grows when at least one item was parsed.
                if (dataList.size() > 0) {
                    // The whole result, including the action and more-URL, is wrapped with the
                    // code 210 and appended to the command list.
                    AnswerSpeaker.addData(AnswerSpeaker.createData(210, gameSearchResult), list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
