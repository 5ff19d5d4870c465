/*
 * Maps service names from responses to the scene classes SceneFactory instantiates. The table is
 * filled once in the private constructor and only read afterwards through getSceneClass. A name
 * with no entry returns null, which sends processScene to its template or spoken fallback.
 */
package com.tencent.ai.voiceservice.scenes;

import com.tencent.ai.voiceservice.scenes.weather.WeatherScene;
import com.tencent.ai.voiceservice.scenes.common.DefaultScene;
import com.tencent.ai.voiceservice.scenes.video.VideoScene;
import com.tencent.ai.voiceservice.scenes.website.WebSiteScene;
import com.tencent.ai.voiceservice.scenes.airesponse.AiResponseScene;
import com.tencent.ai.voiceservice.scenes.almanac.AlmanacScene;
import com.tencent.ai.voiceservice.scenes.astro.AstroScene;
import com.tencent.ai.voiceservice.scenes.baike.BaikeScene;
import com.tencent.ai.voiceservice.scenes.chengyu.ChengYuScene;
import com.tencent.ai.voiceservice.scenes.douban.DouBanScene;
import com.tencent.ai.voiceservice.scenes.express.ExpressScene;
import com.tencent.ai.voiceservice.scenes.flight.FlightScene;
import com.tencent.ai.voiceservice.scenes.game.GameScene;
import com.tencent.ai.voiceservice.scenes.generalqa.GeneralQaScene;
import com.tencent.ai.voiceservice.scenes.globalctrl.GlobalCtrlScene;
import com.tencent.ai.voiceservice.scenes.headset.HeadsetControlScene;
import com.tencent.ai.voiceservice.scenes.joke.JokeScene;
import com.tencent.ai.voiceservice.scenes.lottery.LotteryScene;
import com.tencent.ai.voiceservice.scenes.media.fm.FmSceneParse;
import com.tencent.ai.voiceservice.scenes.media.music.MusicSceneParse;
import com.tencent.ai.voiceservice.scenes.memo.MemoScene;
import com.tencent.ai.voiceservice.scenes.movie.MovieScene;
import com.tencent.ai.voiceservice.scenes.navigation.NavigationScene;
import com.tencent.ai.voiceservice.scenes.navigation.SmartCarTrafficScene;
import com.tencent.ai.voiceservice.scenes.power.PowerControlScene;
import com.tencent.ai.voiceservice.scenes.recipe.RecipeScene;
import com.tencent.ai.voiceservice.scenes.reminder.ReminderScene;
import com.tencent.ai.voiceservice.scenes.restaurant.RestaurantScene;
import com.tencent.ai.voiceservice.scenes.news.NewsScene;
import com.tencent.ai.voiceservice.scenes.screencontrol.ScreenControlScene;
import com.tencent.ai.voiceservice.scenes.sports.SportsScene;
import com.tencent.ai.voiceservice.scenes.surround.SurroundScene;
import com.tencent.ai.voiceservice.scenes.novel.NovelScene;
import com.tencent.ai.voiceservice.scenes.taxi.TaxiScene;
import com.tencent.ai.voiceservice.scenes.template.MediaTemplateScene;
import com.tencent.ai.voiceservice.scenes.train.TrainScene;
import com.tencent.ai.voiceservice.scenes.translate.TranslateScene;
import com.tencent.ai.voiceservice.scenes.phonecall.PhoneCallScene;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SceneRegistry {

    private static volatile SceneRegistry instance = null;

    /**
     * Several names share one class, for example stock, cityinfo, finance and science all map to
     * SearchFallbackScene.
     */
    private Map<String, Class> sceneClasses = new ConcurrentHashMap<>();

    /**
     * Entries go in top to bottom, and a later put for the same key replaces the earlier one.
     */
    private SceneRegistry() {
        // SceneFactory uses a class from this table only if its instance is a BaseScene; otherwise
        // createScene logs an error and returns null.
        sceneClasses.put("fm", FmSceneParse.class);
        sceneClasses.put("music", MusicSceneParse.class);
        sceneClasses.put("sports", SportsScene.class);
        sceneClasses.put("weather", WeatherScene.class);
        sceneClasses.put("reminder", ReminderScene.class);
        sceneClasses.put("globalctrl", GlobalCtrlScene.class);
        sceneClasses.put("news", NewsScene.class);
        sceneClasses.put("phone_call", PhoneCallScene.class);
        sceneClasses.put("joke", JokeScene.class);
        // chat, geography and holiday all resolve to AiResponseScene.
        sceneClasses.put("chat", AiResponseScene.class);

        sceneClasses.put("flight", FlightScene.class); //航班
        // These names speak the answer when one exists and otherwise open a web search.
        sceneClasses.put("stock", SearchFallbackScene.class);//股票
        sceneClasses.put("cityinfo", SearchFallbackScene.class);//城市信息
        sceneClasses.put("finance", SearchFallbackScene.class);//财经
        sceneClasses.put("astro", AstroScene.class);//星座
        sceneClasses.put("science", SearchFallbackScene.class);//科普
        // Keys match the service string exactly and case-sensitively, so this uppercase key and
        // baike are separate entries for the same class.
        sceneClasses.put("TIRI_SCENE_INFO_QUERY", BaikeScene.class);
        sceneClasses.put("humanity", BaikeScene.class);//人文百科
        sceneClasses.put("baike", BaikeScene.class);//人文百科
        sceneClasses.put("geography", AiResponseScene.class);//地理百科
        sceneClasses.put("holiday", AiResponseScene.class);//节假日
        // The translate entry added further down replaces this one, so translate resolves to
        // TranslateScene.
        sceneClasses.put("translate", AiResponseScene.class);//翻译

        sceneClasses.put("train", TrainScene.class);//列车时刻
        sceneClasses.put("express", ExpressScene.class);//快递
        sceneClasses.put("recipe", RecipeScene.class);//菜谱
        sceneClasses.put("cinema", MovieScene.class);//电影场馆
        sceneClasses.put("surround", SurroundScene.class);//周边搜索
        sceneClasses.put("translate", TranslateScene.class);//中英翻译

        sceneClasses.put("headset_control", HeadsetControlScene.class);//耳机控制
        sceneClasses.put("navigation",  NavigationScene.class);//导航控制
        sceneClasses.put("smart_car_traffic",  SmartCarTrafficScene.class);//导航旁问路况
        sceneClasses.put("general_question_answering", GeneralQaScene.class);

        sceneClasses.put("video", VideoScene.class);

        sceneClasses.put("lottery", LotteryScene.class);//彩种开奖

        sceneClasses.put("memo", MemoScene.class);//备忘录

        // Being registered here, ancient_poem is built, cached and wired to SceneController like
        // any other entry, rather than served by the shared template scene.
        sceneClasses.put("ancient_poem", MediaTemplateScene.class);

        sceneClasses.put("doubantime", DouBanScene.class);//豆瓣时间
        sceneClasses.put("world_records", DouBanScene.class); // 世界纪录与豆瓣时间共用场景
        sceneClasses.put("wechat_on_board", DefaultScene.class);//微信绑定
        sceneClasses.put("taxi", TaxiScene.class);//叫出租车
        sceneClasses.put("restaurant", RestaurantScene.class);
        sceneClasses.put("novel", NovelScene.class);
        sceneClasses.put("website", WebSiteScene.class);
        sceneClasses.put("chengyu", ChengYuScene.class);
        sceneClasses.put("almanac", AlmanacScene.class);
        sceneClasses.put("screen_control", ScreenControlScene.class); // 屏控
        sceneClasses.put("power_control", PowerControlScene.class); // 关机控制
        sceneClasses.put("game", GameScene.class); // 游戏场景
    }

    /**
     * The first call runs the constructor and fills the table; the volatile field publishes the
     * instance only after that has finished.
     */
    public static SceneRegistry getInstance() {
        if (instance == null) {
            synchronized (SceneRegistry.class) {
                if (instance == null) {
                    instance = new SceneRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an unknown name and, as ConcurrentHashMap does, throws NullPointerException
     * for a null one.
     */
    protected Class getSceneClass(String sceneName) {
        return sceneClasses.get(sceneName);
    }

}
