/*
 * Displays a weather answer by handing the DobbyWeatherServiceRes payload to a
 * WeatherCardItemView, the root of the inflated layout, which does all the rendering.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import DalvaNix.DobbyWeatherServiceRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.WeatherCardItemView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class WeatherViewHolder extends ConversationCardViewHolder
{
    private WeatherCardItemView weatherView;

    WeatherViewHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected View createContentView()
    {
        // The cast requires the layout's root element to be a WeatherCardItemView; initViews
        // relies on the same type through contentView.
        return (WeatherCardItemView)LayoutInflater.from(getContext()).inflate(R.layout.layout_weather_card_views, null);
    }

    @Override
    protected void initViews()
    {
        weatherView = (WeatherCardItemView) contentView;
    }

    @Override
    protected void onBind(SceneData data)
    {
        // A null payload skips setData, so the view keeps whatever it showed before.
        DobbyWeatherServiceRes weatherRes = (DobbyWeatherServiceRes)((TextData)data).result.payload;
        if (weatherRes != null)
        {
            weatherView.setData(weatherRes);
        }
    }
}
