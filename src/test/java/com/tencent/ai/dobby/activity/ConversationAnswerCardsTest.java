package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.cards.JokeCardViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.LotteryCardViewHolder;
import com.tencent.ai.dobby.chatlistview.cards.WeatherViewHolder;
import com.tencent.ai.voiceservice.scenes.SceneController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * A scene's answer reaches the conversation screen as the card for its code (message 30001 from
 * the speech layer), bound to the answer's data.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ConversationAnswerCardsTest {

    private static String answer(String service, String operation, String members) {
        return "{\"rc\":0,\"service\":\"" + service + "\",\"operation\":\"" + operation + "\",\"session\":true,"
                + "\"semantic\":{\"slots\":[]}," + members + "}";
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> answers() {
        return Arrays.asList(new Object[][]{
                {"weather 119", answer("weather", "general_search",
                        "\"data\":{\"iRet\":0,\"vecCityWeatherInfo\":[{\"sDisplayTips\":\"晴，\",\"iDayIndex\":0,"
                                + "\"vcWeatherInfo\":[{\"sNewCurT\":\"21\",\"sMaxT\":\"25\",\"sMinT\":\"18\",\"sDweather\":\"晴\",\"sDWeaIndex\":\"0\"}]}]}"),
                        WeatherViewHolder.class, "21°"},
                {"joke 122", answer("joke", "tell", "\"data\":{\"jokeText\":\"一个笑话\"}"), JokeCardViewHolder.class, "一个笑话"},
                {"lottery 180", answer("lottery", "search", "\"tips\":\"开奖结果\",\"data\":{\"dataVec\":[{\"strName\":\"双色球\","
                        + "\"strPeriod\":\"1\",\"strDate\":\"\",\"codeVec\":[\"01\",\"02\"]}]}"), LotteryCardViewHolder.class, "双色球"},
        });
    }

    private final String json;
    private final Class<?> holder;
    private final String text;
    private ActivityController<ConversationActivity> controller;

    public ConversationAnswerCardsTest(String name, String json, Class<?> holder, String text) {
        this.json = json;
        this.holder = holder;
        this.text = text;
    }

    private static String texts(View view) {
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

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        ConversationDataManager.getInstance().clearData();
    }

    @Test
    public void answerShowsItsCard() throws Exception {
        controller = Robolectric.buildActivity(ConversationActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.chatlist);
        SceneController scenes = SceneController.getInstance();
        scenes.processScene(scenes.parseResponse(json, false), false);
        String shown = null;
        for (int tries = 0; tries < 300 && shown == null; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (holder.isInstance(list.getChildViewHolder(list.getChildAt(i)))) {
                    shown = texts(list.getChildAt(i));
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(holder.getSimpleName() + " shown", shown);
        assertTrue(shown, shown.contains(text));
    }
}
