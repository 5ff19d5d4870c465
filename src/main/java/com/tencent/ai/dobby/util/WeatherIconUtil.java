/*
 * Picks a weather icon drawable resource for the current moment, either from a Chinese weather
 * description or from an integer weather code. The code path first turns the number into one of
 * the same descriptions and then reuses the text lookup. The text lookup reads the clock on each
 * call, so the same input can give a day or a night icon.
 */
package com.tencent.ai.dobby.util;

import android.text.TextUtils;

import com.tencent.ai.dobby.R;
import com.tencent.voice.service.layer.utils.DateTimeUtils;

/**
 * 天气工具类
 *
 */
public class WeatherIconUtil {

    /**
     * 按照天气描述获取天气图标
     */
    public static int getWeatherIconByText(String skycon) {
        // Start value, kept whenever the text matches none of the branches below, in the day
        // branch as well as the night branch.
        int weatherIcon = R.drawable.dingdang_weather_sun_night;
        // The time is read once per call, so the icon follows the device clock at the moment of
        // the call and not any time attached to the weather data.
        long curTime = System.currentTimeMillis();
        if (DateTimeUtils.isNightTime(curTime)) { // 晚上
            // TextUtils.isEmpty is true for null as well as for "", so a missing description is
            // treated as clear sky. Because it is tested first, the equals calls below never run
            // on null.
            if (TextUtils.isEmpty(skycon) || skycon.equals("晴")) { // 无/晴
                weatherIcon = R.drawable.dingdang_weather_sun_night;
            } else if (skycon.equals("多云")) { // 多云
                weatherIcon = R.drawable.dingdang_weather_duoyun_night;
            } else if (skycon.equals("风")) { // 风
                // Wind has no icon of its own and shares the sand-dust icon.
                weatherIcon = R.drawable.dingdang_weather_shachen;
            } else if (skycon.equals("阴")) { // 阴
                weatherIcon = R.drawable.dingdang_weather_yin;
            } else if (skycon.equals("小雨")) { // 小雨
                weatherIcon = R.drawable.dingdang_weather_xiaoyu;
            } else if (skycon.equals("中雨")) { // 中雨
                weatherIcon = R.drawable.dingdang_weather_zhongyu;
            } else if (skycon.equals("冻雨")) { // 冻雨
                weatherIcon = R.drawable.dingdang_weather_dongyu;
            } else if (skycon.equals("大雨")) { // 大雨
                weatherIcon = R.drawable.dingdang_weather_dayu;
            } else if (skycon.equals("暴雨")) { // 暴雨
                weatherIcon = R.drawable.dingdang_weather_baoyu;
            } else if (skycon.equals("雷阵雨")) { // 雷阵雨
                weatherIcon = R.drawable.dingdang_weather_leizhenyu;
            } else if (skycon.equals("阵雨")) { // 阵雨
                // Only clear, cloudy and shower have separate night drawables; every other
                // description maps to the same icon in both branches.
                weatherIcon = R.drawable.dingdang_weather_zhenyu_night;
            } else if (skycon.equals("小雪")) { // 小雪
                weatherIcon = R.drawable.dingdang_weather_xiaoxue;
            } else if (skycon.equals("中雪")) { // 中雪
                weatherIcon = R.drawable.dingdang_weather_zhongxue;
            } else if (skycon.equals("大雪")) { // 大雪
                weatherIcon = R.drawable.dingdang_weather_daxue;
            } else if (skycon.equals("暴雪")) { // 暴雪
                weatherIcon = R.drawable.dingdang_weather_baoxue;
            } else if (skycon.equals("雾")) { // 雾
                weatherIcon = R.drawable.dingdang_weather_wu;
            } else if (skycon.equals("沙尘")) { // 沙尘
                weatherIcon = R.drawable.dingdang_weather_shachen;
            } else if (skycon.equals("霾")) { // 霾
                // Haze reuses the fog icon, and sleet below reuses the freezing-rain icon.
                weatherIcon = R.drawable.dingdang_weather_wu;
            } else if (skycon.equals("雨夹雪")) { // 雨夹雪
                weatherIcon = R.drawable.dingdang_weather_dongyu;
            } else if (skycon.equals("台风")) { // 台风
                weatherIcon = R.drawable.dingdang_weather_taifeng;
            }
        } else {
            // Daytime branch: the same mapping as the night branch, except that clear (and empty),
            // cloudy and shower use their day drawables.
            if (TextUtils.isEmpty(skycon)) { // 无
                weatherIcon = R.drawable.dingdang_weather_sun_day;
            } else if (skycon.equals("晴")) { // 晴
                weatherIcon = R.drawable.dingdang_weather_sun_day;
            } else if (skycon.equals("多云")) { // 多云
                weatherIcon = R.drawable.dingdang_weather_duoyun_day;
            } else if (skycon.equals("风")) { // 风
                weatherIcon = R.drawable.dingdang_weather_shachen;
            } else if (skycon.equals("阴")) { // 阴
                weatherIcon = R.drawable.dingdang_weather_yin;
            } else if (skycon.equals("小雨")) { // 小雨
                weatherIcon = R.drawable.dingdang_weather_xiaoyu;
            } else if (skycon.equals("中雨")) { // 中雨
                weatherIcon = R.drawable.dingdang_weather_zhongyu;
            } else if (skycon.equals("冻雨")) { // 冻雨
                weatherIcon = R.drawable.dingdang_weather_dongyu;
            } else if (skycon.equals("大雨")) { // 大雨
                weatherIcon = R.drawable.dingdang_weather_dayu;
            } else if (skycon.equals("暴雨")) { // 暴雨
                weatherIcon = R.drawable.dingdang_weather_baoyu;
            } else if (skycon.equals("雷阵雨")) { // 雷阵雨
                weatherIcon = R.drawable.dingdang_weather_leizhenyu;
            } else if (skycon.equals("阵雨")) { // 阵雨
                weatherIcon = R.drawable.dingdang_weather_zhenyu_day;
            } else if (skycon.equals("小雪")) { // 小雪
                weatherIcon = R.drawable.dingdang_weather_xiaoxue;
            } else if (skycon.equals("中雪")) { // 中雪
                weatherIcon = R.drawable.dingdang_weather_zhongxue;
            } else if (skycon.equals("大雪")) { // 大雪
                weatherIcon = R.drawable.dingdang_weather_daxue;
            } else if (skycon.equals("暴雪")) { // 暴雪
                weatherIcon = R.drawable.dingdang_weather_baoxue;
            } else if (skycon.equals("雾")) { // 雾
                weatherIcon = R.drawable.dingdang_weather_wu;
            } else if (skycon.equals("沙尘")) { // 沙尘
                weatherIcon = R.drawable.dingdang_weather_shachen;
            } else if (skycon.equals("霾")) { // 霾
                weatherIcon = R.drawable.dingdang_weather_wu;
            } else if (skycon.equals("雨夹雪")) { // 雨夹雪
                weatherIcon = R.drawable.dingdang_weather_dongyu;
            } else if (skycon.equals("台风")) { // 台风
                weatherIcon = R.drawable.dingdang_weather_taifeng;
            }
        }
        return weatherIcon;
    }

    /**
     * 按照code获取天气图标
     */
    public static int getWeatherIconByCode(int code) {
        // Clear is the starting text, so any code that does not change it ends up with the clear
        // icon.
        String skycon = "晴";
        // Several codes share one description, for example 3, 4, 5, 6 and 8 all become light rain,
        // and 13 and 14 both become fog. A code outside 0 to 16, such as -1 or 99, takes the
        // default and is shown as clear.
        switch (code) {
            case 0:
                skycon = "晴";
                break;
            case 1:
                skycon = "多云";
                break;
            case 2:
                skycon = "阴";
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                skycon = "小雨";
                break;
            case 7:
                skycon = "雷阵雨";
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 15:
                skycon = "小雪";
                break;
            case 13:
            case 14:
                skycon = "雾";
                break;
            case 16:
                skycon = "风";
                break;
            default:
                skycon = "晴";
                break;
        }
        // Delegating to the text lookup means a code also gets the day or night variant from the
        // current time. For example, code 1 at night becomes "多云" and then the cloudy night icon.
        return getWeatherIconByText(skycon);
    }

}
