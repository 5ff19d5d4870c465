/*
 * Table-driven test in which the parameterized runner builds one instance per row. Each row holds
 * a semantic JSON answer, the expected card type, the expected spoken text and the expected host
 * call name. sceneAnswers first puts a battery level and the alarm permission in place. It then
 * parses and processes the JSON with SceneController, waits for the named host call when one is
 * expected, and gathers everything the VoiceServiceHarness recorded. Card types come from
 * onIntentSceneParseFinished calls and spoken text from onTextAudio calls. A card of 0 or a null
 * speech skips that check, so each row asserts only what it sets.
 */
package com.tencent.ai.voiceservice;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.BatteryManager;

import com.tencent.ai.dobby.host.PhoneHost;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each scene job: a semantic answer given to SceneController as the recognition hands it on; the
 * card code the screen gets, the text spoken and the host's action (0 / null where there is none).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SceneAnswerTest {

    /** A semantic answer of the server: service, operation, then more top-level members. */
    private static String answer(String service, String operation, String members) {
        // For example, answer("chat", "chat", "\"answer\":\"你好呀\"") gives
        // {"rc":0,"service":"chat","operation":"chat","session":true,"semantic":{"slots":[]},"answer":"你好呀"}.
        // Empty members add no trailing comma. Members are spliced in raw, so they must already be
        // valid JSON members.
        return "{\"rc\":0,\"service\":\"" + service + "\",\"operation\":\"" + operation + "\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]}" + (members.isEmpty() ? "" : "," + members) + "}";
    }

    /**
     * Labels each case with its first element, the row name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> answers() {
        // Shared media list for the music rows; the same list serves both the play answer and the
        // album-list answer.
        String media = "\"vMediaDataList\":[{\"sMediaId\":\"m1\",\"sMedia\":\"歌\",\"sAlbum\":\"专辑\",\"sUrl\":\"http://127.0.0.1/a.mp3\"}]";
        // Complete semantic for the express form row, written out because the template always adds
        // an empty slot list.
        String slot = "\"semantic\":{\"slots\":[{\"name\":\"express_num\",\"slot_struct\":1,\"values\":[{\"text\":\"123\"}]}]}";
        // A whole data object whose slot_string is itself JSON carried as a string, hence the
        // double escaping. It sets hour 7 and min 30, matching the reminder row's spoken time.
        String alarm = "{\"semantic\":{\"slots\":[{\"slot_struct\":0,\"name\":\"datetime\",\"slot_string\":"
                + "\"{\\\"datetime\\\":{\\\"week\\\":-1,\\\"mon\\\":-1,\\\"year\\\":-1,\\\"calendar_type_of_text\\\":0,"
                + "\\\"date\\\":\\\"\\\",\\\"day\\\":-1,\\\"express_type\\\":0,\\\"hour\\\":7,\\\"min\\\":30,"
                + "\\\"original_text\\\":\\\"七点半\\\",\\\"period_of_day\\\":0},\\\"repeat\\\":{\\\"repeat_datetime_type\\\":0}}\"}]}}";
        // Shared card member used by the flight status and smart_car_traffic rows.
        String card = "\"common_card\":{\"eDataType\":9,\"cards\":[{\"strDestURL\":\"http://127.0.0.1/\"}]}";
        // Each row is name, JSON, card type, expected speech and expected host call. The form rows
        // reuse the template but swap "session":true for "session":false, which changes the
        // expected card for the same service and operation: train 141 becomes 140, flight 203
        // becomes 204, reminder 134 becomes 135. Express form, navigation and phone_call yellow
        // pages are written out in full because they need a semantic with slots, or no semantic at
        // all, which answer() cannot give. Some expected speech is not in the JSON, such as the
        // finance fallback's line and power_control's battery line.
        return Arrays.asList(new Object[][]{
                // information with a card
                {"weather", answer("weather", "general_search",
                        "\"data\":{\"iRet\":0,\"vecCityWeatherInfo\":[{\"sDisplayTips\":\"晴，\"}]}"), 119, "晴", null},
                {"news", answer("news", "search", "\"answer\":\"为你播报新闻\","
                        + "\"data\":{\"newsdataObjs\":[{\"newsId\":\"n1\",\"title\":\"标题\"}]}"), 115, "为你播报新闻", null},
                {"baike", answer("baike", "search_baike", "\"answer\":\"长城在北方\",\"data\":{\"sKeyWord\":\"长城\","
                        + "\"sBaikeInfo\":\"长城是古代的城墙\",\"sPicUrl\":\"\",\"sPageUrl\":\"\"}"), 128, "长城在北方", null},
                {"humanity", answer("humanity", "search_baike", "\"answer\":\"出自论语\",\"data\":{\"sKeyWord\":\"论语\","
                        + "\"sBaikeInfo\":\"论语\",\"sPicUrl\":\"\",\"sPageUrl\":\"\"}"), 128, "出自论语", null},
                {"chengyu", answer("chengyu", "search_chengyu", "\"data\":{\"vIdiomCell\":[{\"sResult\":\"比喻\","
                        + "\"sLemma\":\"画蛇添足\",\"sUrl\":\"\"}]}"), 208, null, null},
                {"astro", answer("astro", "search", "\"tips\":\"今日运势\",\"data\":{\"iSubCmd\":2,"
                        + "\"sJsonData\":\"{\\\"iFortuneLevel\\\":4,\\\"sAstroName\\\":\\\"白羊座\\\",\\\"sFortuneDesc\\\":\\\"好\\\","
                        + "\\\"sFortuneType\\\":\\\"今日\\\",\\\"sLogo\\\":\\\"\\\",\\\"sValidDate\\\":\\\"\\\"}\"}"), 164, "今日运势", null},
                {"cinema", answer("cinema", "cinema_search", "\"noscreen_answer\":\"附近的影院\",\"data\":{\"vecCinemas\":[{}]}"), 166, "附近的影院", null},
                {"recipe", answer("recipe", "search", "\"answer\":\"红烧肉这样做\",\"data\":{\"dataVec\":[{}]}"), 175, "红烧肉这样做", null},
                {"lottery", answer("lottery", "search", "\"tips\":\"开奖结果\",\"data\":{\"dataVec\":[{}]}"), 180, "开奖结果", null},
                {"video", answer("video", "search", "\"noscreen_answer\":\"为你找到视频\",\"data\":{\"vecVideoData\":[{}]}"), 178, "为你找到视频", null},
                {"surround", answer("surround", "search", "\"tips\":\"附近的餐馆\",\"data\":{\"spots\":[{}]}"), 176, "附近的餐馆", null},
                {"train", answer("train", "search_ticket", "\"tips\":\"有三趟车\",\"data\":{\"trainInfos\":[{}]}"), 141, "有三趟车", null},
                {"train form", answer("train", "search_ticket", "\"tips\":\"从哪里出发\"").replace("\"session\":true", "\"session\":false"), 140, "从哪里出发", null},
                {"flight", answer("flight", "search_ticket", "\"tips\":\"有两个航班\",\"data\":{\"vFlightList\":[{}]}"), 203, "有两个航班", null},
                {"flight status", answer("flight", "search_status", "\"tips\":\"航班准点\"," + card), 202, "航班准点", null},
                {"flight form", answer("flight", "search_ticket", "\"tips\":\"去哪里\"").replace("\"session\":true", "\"session\":false"), 204, "去哪里", null},
                {"express", answer("express", "search", "\"noscreen_answer\":\"快递在路上\",\"data\":{\"express\":{\"detailUrl\":\"http://127.0.0.1/e\"}}"), 137, "快递在路上", null},
                {"express form", "{\"rc\":0,\"service\":\"express\",\"operation\":\"search\",\"session\":false,\"noscreen_answer\":\"单号是多少\","
                        + slot + "}", 136, "单号是多少", null},
                {"navigation", "{\"rc\":0,\"service\":\"navigation\",\"operation\":\"navigation\",\"session\":true,"
                        + "\"semantic\":{\"slots\":[{\"values\":[{\"name\":\"天安门\"}]}]}}", 177, null, null},
                {"smart_car_traffic", answer("smart_car_traffic", "query_route_traffic", "\"answer\":\"前方拥堵\"," + card), 179, "前方拥堵", null},
                {"game", answer("game", "search_game", "\"data\":{\"appDataVec\":[{\"defH5PlayUrl\":\"\",\"detailUrl\":\"\","
                        + "\"h5PlayUrl\":\"\",\"iconUrl\":\"\",\"name\":\"游戏\",\"player\":\"\"}]}"), 210, null, null},
                {"novel", answer("novel", "search", "\"data\":{\"novelDataVec\":[{\"strAbstract\":\"\",\"strAuthor\":\"\","
                        + "\"strImageUrl\":\"\",\"strTitle\":\"书\",\"strType\":\"\",\"strUrl\":\"\"}]}"), 168, null, null},
                {"restaurant", answer("restaurant", "search", "\"data\":{\"strAllUrl\":\"\",\"vBusinessList\":[{\"nAvgPrice\":50,"
                        + "\"nDistance\":1,\"nHasCoupon\":0,\"nHasDeal\":0,\"nPoiDistance\":1,\"nReviewCount\":1,\"strAddress\":\"\","
                        + "\"strBranchName\":\"\",\"strBusinessUrl\":\"\",\"strAvgRating\":\"\",\"strCategory\":\"\",\"strLat\":\"\","
                        + "\"strLng\":\"\",\"strName\":\"饭店\",\"strPhone\":\"\",\"strPhotoUrl\":\"\"}]}"), 206, null, null},
                {"website", answer("website", "open", "\"template\":[{\"strContentURL\":\"\",\"strDestURL\":\"http://127.0.0.1/\","
                        + "\"strTitle\":\"网站\"}]"), 207, null, null},
                {"ancient_poem", answer("ancient_poem", "search_ancientpoem", "\"noscreen_answer\":\"静夜思\",\"data\":{\"data\":"
                        + "[{\"content\":\"床前明月光\",\"title\":\"静夜思\",\"url\":\"\",\"author\":\"李白\",\"dynasty\":\"唐\"}]}"), 201, "静夜思", null},
                {"screen_control", answer("screen_control", "brightness_up", "").replace("\"session\":true", "\"session\":false"), 209, null, null},
                {"sports schedule", answer("sports", "search_schedule", "\"tips\":\"今晚有比赛\",\"data\":{\"sportsdataObjs\":[{}],\"sportsScores\":[]}"), 138, "今晚有比赛", null},
                {"sports record", answer("sports", "search_record", "\"data\":{\"replyWords\":\"战绩如下\",\"sportsRecords\":[{}]}"), 139, "战绩如下", null},
                {"sports score", answer("sports", "search_score", "\"tips\":\"三比一\",\"data\":{\"sportsScores\":[{}]}"), 138, "三比一", null},
                {"sports time", answer("sports", "search_time", "\"data\":{\"speakerReplyWords\":\"晚上八点\",\"sportsdataObjs\":[{}]}"), 138, "晚上八点", null},
                {"sports round", answer("sports", "search_round", "\"data\":{\"replyWords\":\"第五轮\"}"), 0, "第五轮", null},
                {"sports channel", answer("sports", "search_channel", "\"tips\":\"央视五套\",\"data\":{\"sportsdataObjs\":[{}]}"), 138, "央视五套", null},
                {"sports status", answer("sports", "search_status", "\"data\":{\"replyWords\":\"比赛进行中\",\"sportsdataObjs\":[{}]}"), 138, "比赛进行中", null},
                {"reminder", answer("reminder", "new", "\"noscreen_answer\":\"好的，七点半提醒你\",\"data\":" + alarm), 134, "好的，七点半提醒你", null},
                {"reminder form", answer("reminder", "new", "\"noscreen_answer\":\"几点提醒你\"").replace("\"session\":true", "\"session\":false"), 135, "几点提醒你", null},
                // speech only
                {"chat", answer("chat", "chat", "\"answer\":\"你好呀\""), 0, "你好呀", null},
                {"geography", answer("geography", "search", "\"answer\":\"北京是首都\""), 0, "北京是首都", null},
                {"holiday", answer("holiday", "search", "\"answer\":\"明天放假\""), 0, "明天放假", null},
                {"almanac", answer("almanac", "search", "\"answer\":\"宜出行\",\"data\":{}"), 0, "宜出行", null},
                {"memo", answer("memo", "new", "\"tips\":\"备忘已记下\""), 0, "备忘已记下", null},
                {"general_question_answering", answer("general_question_answering", "qa_foodnutrition_content",
                        "\"answer\":\"苹果含维生素\""), 0, "苹果含维生素", null},
                {"stock", answer("stock", "search", "\"answer\":\"今日上涨\""), 0, "今日上涨", null},
                {"finance (search fallback)", answer("finance", "search", "\"text\":\"汇率\""), 0, "即将使用搜狗搜索...", null},
                {"science", answer("science", "search", "\"answer\":\"光速很快\""), 0, "光速很快", null},
                {"joke", answer("joke", "tell", "\"data\":{\"jokeText\":\"一个笑话\"}"), 122, "一个笑话", null},
                {"doubantime", answer("doubantime", "traffic_play", "\"answer\":\"豆瓣时间\""), 0, "豆瓣时间", null},
                {"world_records", answer("world_records", "search", "\"answer\":\"世界纪录\""), 0, "世界纪录", null},
                {"power_control", answer("power_control", "power_state", "").replace("\"session\":true", "\"session\":false"), 0, "当前电量还剩80%", null},
                // actions
                {"music plays", answer("music", "play", "\"data\":{\"eDisplayFormat\":1,\"sSpeak\":\"为你播放\","
                        + "\"stMedia\":{\"vActionList\":[{\"eActionType\":3," + media + "}]}}"), 147, "为你播放", "onPrepareAudio"},
                {"fm plays", answer("fm", "play", "\"data\":{\"eDisplayFormat\":1,\"sSpeak\":\"为你播放电台\","
                        + "\"fmData\":{\"vActionList\":[{\"eActionType\":3,\"vFmDataList\":[{\"sShowId\":\"f1\",\"sShowName\":\"节目\","
                        + "\"sUrl\":\"http://127.0.0.1/f.mp3\"}]}]}}"), 147, "为你播放电台", "onPrepareAudio"},
                {"music album list", answer("music", "play", "\"data\":{\"eDisplayFormat\":3,\"sSpeak\":\"这些专辑\","
                        + "\"stMedia\":{\"vActionList\":[{\"eActionType\":4," + media + "}]}}"), 148, "这些专辑", null},
                {"joke mp3 plays", answer("joke", "tell", "\"data\":{\"jokeText\":\"笑话\",\"jokeUrl\":\"http://127.0.0.1/j.mp3\","
                        + "\"strSpeakTipsText\":\"听个笑话\"}"), 0, "听个笑话", "onPrepareAudio"},
                {"globalctrl volume", answer("globalctrl", "turn_up", "\"content_type\":3"), 0, null, "onPause"},
                {"headset_control", answer("headset_control", "check_power", "\"content_type\":3"), 0, null, "onCheckPower"},
                {"phone_call call", answer("phone_call", "make_a_phone_call", "\"data\":{}"), 0, null, "unregisterScene"},
                {"phone_call lookup", answer("phone_call", "lookup_phone_num", "\"data\":{}"), 0, null, "registerScene"},
                {"phone_call yellow pages", "{\"rc\":0,\"service\":\"phone_call\",\"operation\":\"make_a_phone_call\",\"session\":true,"
                        + "\"data\":{\"data\":[{\"title\":\"客服\",\"phone\":\"10086\"}]}}", 0, null, "unregisterScene"},
                {"translate", answer("translate", "Chinese2English", "\"template\":[{\"strContentData\":\"hello\"}]"), 0, null, "onEnter"},
                {"wechat_on_board", answer("wechat_on_board", "send_wechat_redpacket", ""), 0, null, "openScene"},
        });
    }

    /**
     * Fixed per instance from one row. A card of 0, a null speech and a null action each switch
     * off that part of the check.
     */
    private final String json;
    private final int card;
    private final String speech;
    private final String action;

    /**
     * name is not stored; the runner uses it only through the {0} label.
     */
    public SceneAnswerTest(String name, String json, int card, String speech, String action) {
        this.json = json;
        this.card = card;
        this.speech = speech;
        this.action = action;
    }

    /**
     * Created at the start of sceneAnswers and stopped in tearDown.
     */
    private VoiceServiceHarness host;

    @After
    public void tearDown() throws Exception {
        host.stopAll();
    }

    @Test
    public void sceneAnswers() throws Exception {
        // Created before the scene is processed, so that calls made during processing reach it.
        host = new VoiceServiceHarness();
        // The phone's battery, read by power_control.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level 80 on scale 100 is where the power_control row's expected 80% comes from.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Sent as sticky, so the intent stays available to reads of the battery state made after
        // this send.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // Setting alarms (reminder) is a normal permission, granted at install when the manifest asks for it.
        PhoneHost.grantAtInstall(RuntimeEnvironment.getApplication(), Manifest.permission.SET_ALARM);
        // One controller serves every row, so each case's expectations are checked only against
        // calls recorded by this case's new harness.
        SceneController scenes = SceneController.getInstance();
        scenes.processScene(scenes.parseResponse(json, false), false);
        // Rows that name a host call wait for it first, so a call made after processScene returns
        // is not missed. The call's arguments are not checked.
        if (action != null) {
            host.await(action);
        }
        List<Integer> cards = new ArrayList<>();
        List<Object> spoken = new ArrayList<>();
        // Each recorded call is an array with the method name first. For
        // onIntentSceneParseFinished the SceneData is at index 1, and for onTextAudio the text is
        // at index 3.
        for (Object[] call : host.settleCalls()) {
            if ("onIntentSceneParseFinished".equals(call[0])) {
                cards.add(((SceneData) call[1]).dataType);
            } else if ("onTextAudio".equals(call[0])) {
                spoken.add(call[3]);
            }
        }
        if (card != 0) {
            // Uses contains rather than equals because a scene may report more than one card.
            assertTrue("cards " + cards, cards.contains(card));
        }
        if (speech != null) {
            // Matches a substring of the joined list, so the expected text may be part of a longer
            // utterance. For example, the weather row expects 晴 while its answer carries 晴，.
            assertTrue("spoken " + spoken, spoken.toString().contains(speech));
        }
    }
}
