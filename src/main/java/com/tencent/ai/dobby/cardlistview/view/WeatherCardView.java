/*
 * Shows the weather card. setData fills the icon, temperature, location, district, temperature
 * range, air quality and weather status from a WeatherCardData, and the icon is chosen from the
 * status text. A tap anywhere in the weather area opens the card's URL in TMSWebViewActivity, with
 * a title bar, slides in when hosted by DingDangMainActivity and reports an entry event. onClick
 * reads weatherData, so setData must have run first.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.activity.TMSWebViewActivity;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.WeatherCardData;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.WeatherIconUtil;

/**
 * 天气卡片视图
 */
public class WeatherCardView extends CardView implements View.OnClickListener {

    public WeatherCardView(Context context) {
        super(context);
        initViews();
    }

    private ImageView image;
    private TextView weatherText;
    private TextView weatherLocationText;
    /**
     * This field holds the district text, not a unit, as setData and initViews show.
     */
    private TextView weatherUnitText;
    private TextView temperatureBoundText;
    private TextView airQuality;
    private TextView weatherStatusText;

    private WeatherCardData weatherData;

    @Override
    public void setData(CardInfo data) {
        weatherData = (WeatherCardData) data;
        // WeatherIconUtil maps the status text to a drawable resource, so the icon and the status
        // line below come from the same value.
        image.setImageResource(WeatherIconUtil.getWeatherIconByText(weatherData.getWeatherStatus()));
        weatherText.setText(weatherData.getTemperature());
        weatherLocationText.setText(weatherData.getLocation());
        // The district from the card data goes into the view with the district id.
        weatherUnitText.setText(weatherData.getDistrict());
        temperatureBoundText.setText(weatherData.getTemperatureBound());
        airQuality.setText(weatherData.getAirQuality());
        weatherStatusText.setText(weatherData.getWeatherStatus());
    }

    /**
     * 初始化view
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.weather_card_view, null);

        RelativeLayout weather = (RelativeLayout) view.findViewById(R.id.weather);
        // The whole weather area is the only click target, so a tap on any part of the card opens
        // the web page.
        weather.setOnClickListener(this);

        image = (ImageView) view.findViewById(R.id.weather_icon);
        weatherText = (TextView) view.findViewById(R.id.weather_temperature);
        weatherLocationText = (TextView) view.findViewById(R.id.weather_location);
        weatherUnitText = (TextView) view.findViewById(R.id.weather_district);
        temperatureBoundText = (TextView) view.findViewById(R.id.weather_temperature_bound);
        airQuality = (TextView) view.findViewById(R.id.weather_airquality);
        weatherStatusText = (TextView) view.findViewById(R.id.weather_status);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weather) {

            // This follows the same path as the tutorial card. The application-level context
            // requires FLAG_ACTIVITY_NEW_TASK, and the page address is passed in the "url" extra.
            Intent intent = new Intent(VoiceApplication.getInstance(), TMSWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("show_title", true);
            intent.putExtra("url", weatherData.getUrl());
            VoiceApplication.startActivitySafe(intent);

            // The slide animation is applied only when the card's context is the main Activity,
            // because only an Activity can override its transition.
            if(context instanceof DingDangMainActivity)
            {
                ((DingDangMainActivity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }

            // The entry event is reported after the start request, on every tap of the weather
            // area.
            StatReporter.reportEvent("homepage.card.weather.entry");
        }
    }
}
