/*
 * Holds a weather card: a padded root frame whose single child is a WeatherCardView built with the
 * caller's context, filled from a WeatherCardData on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.WeatherCardData;
import com.tencent.ai.dobby.cardlistview.view.WeatherCardView;

public class WeatherCardViewHolder extends CardViewHolder {

    private WeatherCardView cardView;

    public WeatherCardViewHolder(Context context) {
        super(createCardView(context));
    }

    private static View createCardView(Context context){
        FrameLayout layout = createRootLayout();
        layout.addView(new WeatherCardView(context));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        // Child 0 is the WeatherCardView added in createCardView; adding views before it there
        // would break this cast.
        cardView = (WeatherCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // Other card types throw ClassCastException.
        WeatherCardData weatherInfo = (WeatherCardData)data;
        cardView.setData(weatherInfo);
    }

}
