/*
 * Drives ConversationActivity under Robolectric once for each row of answers(), checking that an
 * answer produces the expected card holder and that the card shows an expected text. Each row
 * gives a name, the answer, the holder class and a substring. The answer is either a SceneData
 * made by AnswerSpeaker.createData for the phone service codes, or a cloud semantic JSON string.
 * answerShowsItsCard delivers the answer, polls the chat RecyclerView with shown until a holder of
 * that class appears, flattens the holder's visible text with texts and looks for the substring.
 * closeScreen tears the activity down and clears the singleton ConversationDataManager, so one
 * row's cards never appear in the next row's list.
 */
package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.react.DingDangReactModule;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.*;
import com.tencent.ai.speechengine.SpeechEngine;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;
import com.tencent.voice.service.layer.app.AppInfo;
import com.tencent.voice.service.layer.ui.UserInterfaceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A typed question's answer (the semantic the cloud gives for it) reaches the conversation screen
 * as the card for its code (message 30001 from the speech layer), bound to the answer's data.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ConversationAnswerCardsTest {

    /**
     * Builds a cloud answer with rc 0, the service and operation, session true and an empty slot
     * list; a non-empty members string is appended after a comma as extra top-level fields. For
     * example, answer("joke", "tell", "\"data\":{...}") yields
     * {"rc":0,"service":"joke","operation":"tell","session":true,"semantic":{"slots":[]},"data":{...}}.
     * An empty members string closes the object right after semantic, as in the screen 209 row.
     */
    private static String answer(String service, String operation, String members) {
        return "{\"rc\":0,\"service\":\"" + service + "\",\"operation\":\"" + operation + "\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]}" + (members.isEmpty() ? "" : "," + members) + "}";
    }

    /**
     * Turns an answer into its session false variant; the rows that use it (reminder, train,
     * flight and screen) expect a parameter form holder. replace changes every occurrence, so a
     * members string that itself contained the session true text would be switched as well.
     */
    private static String form(String json) {
        return json.replace("\"session\":true", "\"session\":false");
    }

    /**
     * The {0} name pattern labels each run with the row's first element, so a failure is reported
     * under a name such as "joke 122".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> answers() {
        // Media list shared by the music 147 and album list 148 rows. The two rows differ only in
        // eDisplayFormat (1 or 3) and eActionType (3 or 4), and they expect
        // MusicSearchCardViewHolder and AlbumListHolder respectively.
        String media = "\"vMediaDataList\":[{\"sMediaId\":\"m1\",\"sMedia\":\"歌\",\"sAlbum\":\"专辑\",\"sUrl\":\"http://127.0.0.1/a.mp3\"}]";
        // common_card block that only the traffic 179 row uses.
        String card = "\"common_card\":{\"eDataType\":9,\"cards\":[{\"strDestURL\":\"http://127.0.0.1/\",\"strTitle\":\"卡片\"}]}";
        // Reminder data whose single slot carries its datetime as a JSON string nested inside the
        // JSON, hence the doubled escaping. It sets hour 7 and minute 30 and leaves the date
        // fields at -1 or empty.
        String alarm = "{\"semantic\":{\"slots\":[{\"slot_struct\":0,\"name\":\"datetime\",\"slot_string\":"
                + "\"{\\\"datetime\\\":{\\\"week\\\":-1,\\\"mon\\\":-1,\\\"year\\\":-1,\\\"calendar_type_of_text\\\":0,"
                + "\\\"date\\\":\\\"\\\",\\\"day\\\":-1,\\\"express_type\\\":0,\\\"hour\\\":7,\\\"min\\\":30,"
                + "\\\"original_text\\\":\\\"七点半\\\",\\\"period_of_day\\\":0},\\\"repeat\\\":{\\\"repeat_datetime_type\\\":0}}\"}]}}";
        // The cards of the phone service (OpenAppService): the data it makes, handed to the host.
        AppInfo app = new AppInfo();
        app.appName = "计算器";
        // One contact with one number serves both the call 144 and message 145 rows. Only the code
        // passed to createData differs between them, yet they expect ContactCardHolder and
        // CardPaddingViewHolder respectively.
        ContactInfo contact = new ContactInfo();
        contact.name = "张三";
        contact.phoneNumbers.add("13800138000");
        // Each row holds the name, the answer, the holder class and the text. For the phone rows,
        // the trailing number in the name is the code given to createData. An empty text always
        // passes the contains check, so those rows assert only that a holder of the class is
        // shown.
        return Arrays.asList(new Object[][]{
                {"open app 143", AnswerSpeaker.createData(143, new ArrayList<>(Arrays.asList(app))), OpenAppCardViewHolder.class, "计算器"},
                {"call 144", AnswerSpeaker.createData(144, new ArrayList<>(Arrays.asList(contact))), ContactCardHolder.class, "张三"},
                {"message 145", AnswerSpeaker.createData(145, new ArrayList<>(Arrays.asList(contact))), CardPaddingViewHolder.class, "张三"},
                {"weather 119", answer("weather", "general_search",
                        "\"data\":{\"iRet\":0,\"vecCityWeatherInfo\":[{\"sDisplayTips\":\"晴，\",\"iDayIndex\":0,"
                                + "\"vcWeatherInfo\":[{\"sNewCurT\":\"21\",\"sMaxT\":\"25\",\"sMinT\":\"18\",\"sDweather\":\"晴\",\"sDWeaIndex\":\"0\"}]}]}"),
                        WeatherViewHolder.class, "21°"},
                {"joke 122", answer("joke", "tell", "\"data\":{\"jokeText\":\"一个笑话\"}"), JokeCardViewHolder.class, "一个笑话"},
                {"lottery 180", answer("lottery", "search", "\"tips\":\"开奖结果\",\"data\":{\"dataVec\":[{\"strName\":\"双色球\","
                        + "\"strPeriod\":\"1\",\"strDate\":\"\",\"codeVec\":[\"01\",\"02\"]}]}"), LotteryCardViewHolder.class, "双色球"},
                {"news 115", answer("news", "search", "\"answer\":\"为你播报新闻\","
                        + "\"data\":{\"newsdataObjs\":[{\"newsId\":\"n1\",\"title\":\"标题\"}]}"), NewsCardViewHolder.class, "标题"},
                {"template music 117", answer("some_template", "play", "\"template\":[{\"eDataType\":5,\"strContentID\":\"t1\","
                        + "\"strDestURL\":\"http://127.0.0.1/t.mp3\"}]"), MusicSearchCardViewHolder.class, ""},
                {"baike 128", answer("baike", "search_baike", "\"answer\":\"长城在北方\",\"data\":{\"sKeyWord\":\"长城\","
                        + "\"sBaikeInfo\":\"长城是古代的城墙\",\"sPicUrl\":\"\",\"sPageUrl\":\"\"}"), BaikeCardViewHolder.class, "长城是古代的城墙"},
                {"reminder 134", answer("reminder", "new", "\"noscreen_answer\":\"好的，七点半提醒你\",\"data\":" + alarm), AlarmViewHolder.class, ""},
                {"reminder form 135", form(answer("reminder", "new", "\"noscreen_answer\":\"几点提醒你\"")), ReminderParamViewHolder.class, "请输入提醒内容"},
                {"express form 136", "{\"rc\":0,\"service\":\"express\",\"operation\":\"search\",\"session\":false,\"noscreen_answer\":\"单号是多少\","
                        + "\"semantic\":{\"slots\":[{\"name\":\"express_num\",\"slot_struct\":1,\"values\":[{\"text\":\"123\"}]}]}}",
                        ExpressParamCardViewHolder.class, "123"},
                {"express 137", answer("express", "search", "\"noscreen_answer\":\"快递在路上\",\"data\":{\"express\":{\"detailUrl\":\"http://127.0.0.1/e\",\"expressNum\":\"SF1\",\"company\":{\"companyName\":\"顺丰\"},\"routes\":[]}}"),
                        ExpressViewHolder.class, "顺丰 - SF1"},
                {"sports 138", answer("sports", "search_schedule", "\"tips\":\"今晚有比赛\",\"data\":{\"sportsdataObjs\":[{}],\"sportsScores\":[]}"),
                        SportsListAdapter.class, ""},
                {"sports score 138", answer("sports", "search_score", "\"tips\":\"比分如下\",\"data\":{\"sportsScores\":[{\"competition\":\"中超\","
                        + "\"period\":\"已结束\",\"homeTeam\":{\"teamName\":\"北京\",\"teamGoal\":2},\"awayTeam\":{\"teamName\":\"上海\",\"teamGoal\":1}}]}"),
                        SportsListAdapter.class, "北京"},
                {"sports record 139", answer("sports", "search_record", "\"data\":{\"replyWords\":\"战绩如下\",\"sportsRecords\":[{\"teamStatVec\":[]}],\"detailLink\":{\"href\":\"\"}}"),
                        SportsRankingHolder.class, ""},
                {"train form 140", form(answer("train", "search_ticket", "\"tips\":\"从哪里出发\"")), TrainTicketViewHolder.class, "请选择城市"},
                {"train 141", answer("train", "search_ticket", "\"tips\":\"有三趟车\",\"data\":{\"trainInfos\":[{\"seats\":[]}]}"), TrainListAdapter.class, ""},
                {"music 147", answer("music", "play", "\"data\":{\"eDisplayFormat\":1,\"sSpeak\":\"为你播放\","
                        + "\"stMedia\":{\"vActionList\":[{\"eActionType\":3," + media + "}]}}"), MusicSearchCardViewHolder.class, "歌"},
                {"album list 148", answer("music", "play", "\"data\":{\"eDisplayFormat\":3,\"sSpeak\":\"这些专辑\","
                        + "\"stMedia\":{\"vActionList\":[{\"eActionType\":4," + media + "}]}}"), AlbumListHolder.class, "专辑"},
                {"astro 164", answer("astro", "search", "\"tips\":\"今日运势\",\"data\":{\"iSubCmd\":2,"
                        + "\"sJsonData\":\"{\\\"iFortuneLevel\\\":4,\\\"sAstroName\\\":\\\"白羊座\\\",\\\"sFortuneDesc\\\":\\\"好\\\","
                        + "\\\"sFortuneType\\\":\\\"今日\\\",\\\"sLogo\\\":\\\"\\\",\\\"sValidDate\\\":\\\"\\\"}\"}"), AstroCardHolder.class, "白羊座"},
                {"cinema 166", answer("cinema", "cinema_search", "\"noscreen_answer\":\"附近的影院\",\"data\":{\"vecCinemas\":[{}]}"), MovieViewHolder.class, ""},
                {"novel 168", answer("novel", "search", "\"data\":{\"novelDataVec\":[{\"strAbstract\":\"\",\"strAuthor\":\"\","
                        + "\"strImageUrl\":\"\",\"strTitle\":\"书\",\"strType\":\"\",\"strUrl\":\"\"}]}"), NovelCardViewHolder.class, "书"},
                {"recipe 175", answer("recipe", "search", "\"answer\":\"红烧肉这样做\",\"data\":{\"dataVec\":[{}]}"), RecipeCardViewHolder.class, ""},
                {"surround 176", answer("surround", "search", "\"tips\":\"附近的餐馆\",\"data\":{\"spots\":[{}]}"), SurroundListAdapter.class, ""},
                {"navigation 177", "{\"rc\":0,\"service\":\"navigation\",\"operation\":\"navigation\",\"session\":true,"
                        + "\"semantic\":{\"slots\":[{\"values\":[{\"name\":\"天安门\"}]}]}}", MapNavigationViewHolder.class, ""},
                {"video 178", answer("video", "search", "\"noscreen_answer\":\"为你找到视频\",\"data\":{\"vecVideoData\":[{\"vecActor\":[]}]}"), FilmListViewHolder.class, ""},
                {"traffic 179", answer("smart_car_traffic", "query_route_traffic", "\"answer\":\"前方拥堵\"," + card), SmartCarTrafficHolder.class, ""},
                {"poem 201", answer("ancient_poem", "search_ancientpoem", "\"noscreen_answer\":\"静夜思\",\"data\":{\"data\":"
                        + "[{\"content\":\"床前明月光\",\"title\":\"静夜思\",\"url\":\"\",\"author\":\"李白\",\"dynasty\":\"唐\"}]}"),
                        MediaTemplateCardViewHolder.class, "床前明月光"},
                {"quatrain 201", answer("ancient_poem", "search_ancientpoem", "\"noscreen_answer\":\"静夜思\",\"data\":{\"data\":"
                        + "[{\"content\":\"床前明月光，疑是地上霜。举头望明月，低头思故乡\",\"title\":\"静夜思\",\"url\":\"\",\"author\":\"李白\",\"dynasty\":\"唐\"}]}"),
                        MediaTemplateCardViewHolder.class, "低头思故乡"},
                {"flight status 202", answer("flight", "search_status", "\"tips\":\"航班准点\",\"common_card\":{\"eDataType\":12,"
                        + "\"cards\":[{\"strDestURL\":\"\",\"strOptionValue\":\"\",\"vecContentItems\":[{\"100\":{\"strValue\":\"CA1航班\"}},"
                        + "{\"100\":{\"strValue\":\"首都\"},\"102\":{\"strValue\":\"浦东\"}},{\"100\":{\"strValue\":\"08:00\"},"
                        + "\"101\":{\"strValue\":\"10:10\"},\"102\":{\"strValue\":\"延误\"}},{\"100\":{\"strValue\":\"08:30\"}}]}]}"),
                        FlightCardViewHolder.class, "CA1航班|首都|浦东|08:00|延误|10:10|08:30"},
                {"flight 203", answer("flight", "search_ticket", "\"tips\":\"有两个航班\",\"data\":{\"vFlightList\":[{\"strFlightNo\":\"CA1\",\"vPolicyInfoList\":[],"
                        + "\"sOrigin\":{\"sAirport\":{\"strAirportName\":\"首都\"}},\"sDestination\":{\"sAirport\":{\"strAirportName\":\"浦东\"}}}]}"),
                        FlightTicketCardViewHolder.class, "首都"},
                {"flight without quote 203", answer("flight", "search_ticket", "\"tips\":\"有一个航班\",\"data\":{\"vFlightList\":[{\"strFlightNo\":\"CA1\",\"vPolicyInfoList\":[],"
                        + "\"sOrigin\":{\"sAirport\":{\"strAirportName\":\"首都\"}},\"sDestination\":{\"sAirport\":{\"strAirportName\":\"浦东\"}}}]}"),
                        FlightTicketCardViewHolder.class, "暂无报价"},
                {"flight form 204", form(answer("flight", "search_ticket", "\"tips\":\"去哪里\"")), FlightParamViewHolder.class, "请选择城市"},
                {"restaurant 206", answer("restaurant", "search", "\"data\":{\"strAllUrl\":\"\",\"vBusinessList\":[{\"nAvgPrice\":50,"
                        + "\"nDistance\":1,\"nHasCoupon\":0,\"nHasDeal\":0,\"nPoiDistance\":1,\"nReviewCount\":1,\"strAddress\":\"\","
                        + "\"strBranchName\":\"\",\"strBusinessUrl\":\"\",\"strAvgRating\":\"\",\"strCategory\":\"\",\"strLat\":\"\","
                        + "\"strLng\":\"\",\"strName\":\"饭店\",\"strPhone\":\"\",\"strPhotoUrl\":\"\"}]}"), RestaurantViewHolder.class, "饭店"},
                {"website 207", answer("website", "open", "\"template\":[{\"strContentURL\":\"\",\"strDestURL\":\"http://127.0.0.1/\","
                        + "\"strTitle\":\"网站\"}]"), NavigationViewHolder.class, "网站"},
                {"chengyu 208", answer("chengyu", "search_chengyu", "\"data\":{\"vIdiomCell\":[{\"sResult\":\"比喻\","
                        + "\"sLemma\":\"画蛇添足\",\"sUrl\":\"\"}]}"), BaikeCardHolder.class, "画蛇添足"},
                {"screen 209", form(answer("screen_control", "brightness_up", "")), SettingProcessViewHolder.class, ""},
                {"game 210", answer("game", "search_game", "\"data\":{\"appDataVec\":[{\"defH5PlayUrl\":\"\",\"detailUrl\":\"\","
                        + "\"h5PlayUrl\":\"\",\"iconUrl\":\"\",\"name\":\"游戏\",\"player\":\"\"}]}"), GameStrategyCardViewHolder.class, "游戏"},
        });
    }

    /**
     * Values of one row, set by the runner through the constructor. json is typed Object because
     * it holds either a SceneData or a String.
     */
    private final String name;
    private final Object json;
    private final Class<?> holder;
    private final String text;
    /**
     * Set by answerShowsItsCard and needed by closeScreen, which runs after each row.
     */
    private ActivityController<ConversationActivity> controller;

    /**
     * The runner passes a row's four elements in order, so this parameter order must match the
     * rows.
     */
    public ConversationAnswerCardsTest(String name, Object json, Class<?> holder, String text) {
        this.name = name;
        this.json = json;
        this.holder = holder;
        this.text = text;
    }

    /**
     * Flattens a card's visible text. Each visible TextView, Button and EditText included as
     * subclasses, adds its text followed by "|". A group adds its children's text depth-first in
     * child order, and a view that is not VISIBLE drops itself and its whole subtree. For example,
     * a group with visible TextViews A and B and a gone TextView C gives "A|B|". The flight status
     * row depends on this order: it expects the texts in layout order, with the third item's 102
     * value before its 101 value.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The conversation page's app module, as the screen's JavaScript reaches it. */
    private static DingDangReactModule conversationPage() {
        // Gets the instance manager from the application's React Native host and requests its
        // context. It then returns the first DingDangReactModule among that context's native
        // modules, and the AssertionError ends the row if none is registered.
        ReactInstanceManager manager = VoiceApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        for (NativeModule module : manager.getCurrentReactContext().getNativeModules()) {
            if (module instanceof DingDangReactModule) {
                return (DingDangReactModule) module;
            }
        }
        throw new AssertionError("no conversation page module");
    }

    /** The user types the question on the conversation page; the cloud answers it with the semantic. */
    public static void ask(String question, String semantic) {
        // The answer is registered with SpeechEngine for the question before the page sends that
        // question, so it is already in place when the question is handled.
        // ConversationCardActionsTest reuses this method.
        SpeechEngine.setSemantic(question, semantic);
        conversationPage().semantic(question);
    }

    /** The newest card of the holder's type that the list shows now, or null. */
    public static <T> T newest(RecyclerView list, Class<T> holder) {
        // Measures and lays out the list at exactly 1080 by 20000 pixels, so RecyclerView attaches
        // a child for every item that fits in that tall window. An item beyond the window has no
        // child and cannot be found here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Walks the children from last to first, so among several matching cards the one lowest in
        // the list wins.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder card = list.getChildViewHolder(list.getChildAt(i));
            if (holder.isInstance(card)) {
                return holder.cast(card);
            }
        }
        return null;
    }

    /** The newest card of the holder's type that the list shows, waiting up to 6 s for it; null if none. */
    static <T> T shown(RecyclerView list, Class<T> holder) throws InterruptedException {
        T card = null;
        // Runs at most 300 rounds. Each round advances the main looper 20 ms of simulated time
        // (300 × 20 ms = 6 s) and then sleeps 10 ms of real time, so work on other threads can
        // post to the looper. The loop stops on the first round that finds a card.
        for (int tries = 0; tries < 300 && card == null; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            card = newest(list, holder);
            Thread.sleep(10);
        }
        return card;
    }

    @After
    public void closeScreen() {
        // The lifecycle is driven through pause, stop and destroy, in that order. The data manager
        // is a process-wide singleton, so without clearData the next row's list would start with
        // this row's items.
        controller.pause().stop().destroy();
        ConversationDataManager.getInstance().clearData();
    }

    @Test
    public void answerShowsItsCard() throws Exception {
        // The user lets the app set alarms (reminder).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_ALARM);
        // setup() creates, starts and resumes the activity, after which the chat list the cards
        // appear in can be found.
        controller = Robolectric.buildActivity(ConversationActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.chatlist);
        // Phone service rows bypass the cloud: their SceneData goes straight to
        // UserInterfaceManager as a finished scene parse. JSON rows are instead typed as a
        // question, using the row's name as its text.
        if (json instanceof SceneData) {
            UserInterfaceManager.getInstance().onIntentSceneParseFinished((SceneData) json);
        } else {
            ask(name, (String) json);
        }
        RecyclerView.ViewHolder card = (RecyclerView.ViewHolder) shown(list, holder);
        // A missing card leaves shown null, so assertNotNull fails with the holder's name rather
        // than texts throwing a NullPointerException.
        String shown = card == null ? null : texts(card.itemView);
        assertNotNull(holder.getSimpleName() + " shown", shown);
        // The card's flattened text serves as the failure message, so a mismatch shows everything
        // the card displayed.
        assertTrue(shown, shown.contains(text));
    }
}
