/*
 * Renders a weather card from a weather service response: one headline day's temperature, icon,
 * city and conditions, plus, for today or earlier, a row of up to four following days. Views are
 * found in onFinishInflate, so setData only works on a view inflated from a layout holding those
 * ids. setData takes the first city, chooses the shown day from its day index, relabels some day
 * names in the response in place, and rebuilds the forecast row. Tapping the card opens that
 * city's more-info URL.
 */
package com.tencent.ai.dobby.chatlistview.view;

import DalvaNix.DobbyCityWeatherInfo;
import DalvaNix.DobbyWeatherServiceRes;
import DalvaNix.DobbyWeatherSimple;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.dobby.util.WeatherIconUtil;

import java.util.ArrayList;

public class WeatherCardItemView extends RelativeLayout implements View.OnClickListener {
    private TextView weekText;
    private TextView tempText;
    private ImageView weatherIcon;
    private TextView detailText;
    private TextView cityText;
    private TextView liveText;
    private WeatherForecastContainer forecastContainer;
    /**
     * Set by the last setData call; null or empty makes taps do nothing.
     */
    private String moreUrl = null;

    public WeatherCardItemView(Context context) {
        this(context, null);
    }

    public WeatherCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherCardItemView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tempText = (TextView) findViewById(R.id.weather_id_today_temp);
        cityText = (TextView) findViewById(R.id.weather_id_today_city);
        detailText = (TextView) findViewById(R.id.weather_id_today_detail);
        liveText = (TextView) findViewById(R.id.weather_id_week_live);
        weatherIcon = (ImageView) findViewById(R.id.weather_id_today_icon);
        weekText = (TextView) findViewById(R.id.weather_id_week);

        setOnClickListener(this);
    }

    /**
     * Day index 0 means today and negative values mean an earlier day; positive values select a
     * later day.
     */
    private boolean isTodayOrBefore(int iDayIndex) {
        return isToday(iDayIndex) || isBeforeToday(iDayIndex);
    }

    private boolean isToday(int iDayIndex) {
        return iDayIndex == 0;
    }

    private boolean isBeforeToday(int iDayIndex) {
        return iDayIndex < 0;
    }

    public void setData(DobbyWeatherServiceRes wrRes) {
        if (wrRes == null) {
            return;
        }

        ArrayList<DobbyCityWeatherInfo> info = wrRes.vecCityWeatherInfo;
        // Only the first city is shown; an empty city list leaves the views unchanged.
        if (info.size() == 0) {
            return;
        }
        DobbyCityWeatherInfo cityInfo = info.get(0);

        // Writes into the response objects themselves, so the caller's data carries the new labels
        // afterwards.
        for (int i = 0; i < cityInfo.vcWeatherInfo.size(); i++) {
            DobbyWeatherSimple dws = cityInfo.vcWeatherInfo.get(i);
            switch (i) {
                case 0:
                    dws.sWeek = "今天";
                    break;
                default:
                    break;
            }
        }

        boolean showMore = cityInfo.iDayIndex <= 0;
        // Out-of-range indices fall back to entry 0: with seven entries, index 3 selects entry 3,
        // while -1 or 9 select entry 0. The day list must hold at least one entry or get throws.
        int requestIndex = (cityInfo.iDayIndex > -1 && cityInfo.iDayIndex < cityInfo.vcWeatherInfo.size()) ? cityInfo.iDayIndex : 0;
        DobbyWeatherSimple currentWeather = cityInfo.vcWeatherInfo.get(requestIndex);
        moreUrl = cityInfo.sMoreUrl;

        // Today and earlier show the current temperature large, the max/min range beneath, and
        // conditions with air quality; for index -1 the shown entry is entry 0, labelled today.
        if (isTodayOrBefore(cityInfo.iDayIndex)) {
            cityInfo.vcWeatherInfo.get(0).sWeek = "今天";
            tempText.setText(currentWeather.sNewCurT + "°");
            detailText.setVisibility(VISIBLE);
            String detail = currentWeather.sMaxT + "°/" + currentWeather.sMinT + "°";
            detailText.setText(detail);
            liveText.setVisibility(VISIBLE);
            liveText.setText(currentWeather.sDweather + "  " + currentWeather.sAQIDes);
        } else {
            // Later days relabel entries 1 and 2 as tomorrow and the day after, show only the
            // max/min range and hide the detail line.
            for (int i = 0; i < cityInfo.vcWeatherInfo.size(); i++) {
                DobbyWeatherSimple dws = cityInfo.vcWeatherInfo.get(i);
                switch (i) {
                    case 1:
                        dws.sWeek = "明天";
                        break;
                    case 2:
                        dws.sWeek = "后天";
                        break;
                    default:
                        break;
                }
            }
            tempText.setText(currentWeather.sMaxT + "°/" + currentWeather.sMinT + "°");
            detailText.setVisibility(GONE);
            weekText.setText(currentWeather.sWeek);
            liveText.setText(currentWeather.sDweather);
            liveText.setVisibility(VISIBLE);
        }
        // Runs after the branch so the label reflects any relabelling just applied; for index 2 it
        // shows the day-after label.
        weekText.setText(currentWeather.sWeek);

        cityText.setText(currentWeather.sName);
        // The weather code string is parsed as an int, so a non-numeric value throws
        // NumberFormatException.
        weatherIcon.setImageResource(WeatherIconUtil.getWeatherIconByCode(Integer.parseInt(currentWeather.sDWeaIndex)));
        if (showMore) {
            // The previous row is removed and a new one built on every call, so repeated setData
            // calls do not stack rows.
            if (forecastContainer != null) {
                this.removeView(forecastContainer);
            }
            forecastContainer = new WeatherForecastContainer(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Anchored below a view id that must exist in the inflated layout.
            params.addRule(RelativeLayout.BELOW, R.id.weather_other_detail_area);
            this.addView(forecastContainer, params);
            forecastContainer.setVisibility(VISIBLE);
            ArrayList<DobbyWeatherSimple> forecastInfoList = new ArrayList<DobbyWeatherSimple>();
            // Takes entries 1 up to 4: seven days give four forecast items, three days give two,
            // and a single day gives an empty row.
            int end = cityInfo.vcWeatherInfo.size() <= 5 ? cityInfo.vcWeatherInfo.size() : 5;
            forecastInfoList.addAll(cityInfo.vcWeatherInfo.subList(1, end));
            forecastContainer.setForecasts(forecastInfoList);
        } else if (forecastContainer != null) {
            forecastContainer.setVisibility(GONE);
        }
    }

    /**
     * One forecast column: day label, icon and max/min range stacked and centred, sized from
     * dimension resources.
     */
    private static class WeatherForecastItemView extends LinearLayout {
        private TextView dayText;
        private ImageView iconView;
        private TextView tempRangeText;

        public WeatherForecastItemView(final Context context) {
            super(context);

            this.setOrientation(VERTICAL);
            this.setGravity(Gravity.CENTER_HORIZONTAL);

            dayText = new TextView(context);
            dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionSize(R.dimen.textsize_12));
            dayText.setTextColor(ResourceUtils.getColor(R.color.weather_text_second));
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ResourceUtils.getDimensionSize(R.dimen.dp_12);
            this.addView(dayText, params);

            iconView = new ImageView(context);
            params = new LayoutParams(ResourceUtils.getDimensionSize(R.dimen.dp_40), ResourceUtils.getDimensionSize(R.dimen.dp_40));
            params.topMargin = ResourceUtils.getDimensionSize(R.dimen.dp_16);
            this.addView(iconView, params);

            tempRangeText = new TextView(context);
            tempRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionSize(R.dimen.textsize_12));
            tempRangeText.setTextColor(ResourceUtils.getColor(R.color.weather_text_second));
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ResourceUtils.getDimensionSize(R.dimen.dp_14);
            this.addView(tempRangeText, params);
        }

        public void bind(DobbyWeatherSimple info) {
            dayText.setText(info.sWeek);
            iconView.setImageResource(WeatherIconUtil.getWeatherIconByCode(Integer.parseInt(info.sDWeaIndex)));
            tempRangeText.setText(info.sMaxT + "°/" + info.sMinT + "°");
        }
    }

    /**
     * Spreads its children across the full width with equal gaps, the first at the left padding
     * and the last ending near the right padding.
     */
    private static class WeatherForecastContainer extends LinearLayout {
        public WeatherForecastContainer(final Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Positions are recomputed only when this container's bounds change; children sit at
            // the top padding with their measured size.
            if (changed) {
                int width = getWidth();
                int height = getHeight();
                int childCount = getChildCount();

                if (width > 0 && height > 0 && childCount > 0) {
                    int availableWidth = width - getPaddingLeft() - getPaddingRight();
                    int visibleItemCount = this.getChildCount();
                    int childWidth = 0;
                    for (int i = 0; i < childCount; ++i) {
                        View child = getChildAt(i);
                        childWidth += child.getMeasuredWidth();
                    }
                    // The gap is leftover width shared among the spaces between children: width
                    // 1000, no padding and four 150-wide children give (1000 - 600) / 3 = 133,
                    // placing them at 0, 283, 566 and 849. One child gets gap 0; children wider
                    // than the space give a negative gap and overlap.
                    int averageMargin = visibleItemCount < 2 ? 0 : (availableWidth - childWidth) / (visibleItemCount - 1);
                    int startPos = this.getPaddingLeft();
                    int cTop = this.getPaddingTop();
                    for (int i = 0; i < childCount; ++i) {
                        View child = getChildAt(i);
                        child.layout(startPos, cTop, startPos + child.getMeasuredWidth(), cTop + child.getMeasuredHeight());
                        startPos += child.getMeasuredWidth() + averageMargin;
                    }
                }
            }
        }

        public void setForecasts(ArrayList<DobbyWeatherSimple> infoList) {
            // Clears earlier items so the row holds exactly one view per list entry.
            this.removeAllViews();
            for (int i = 0; i < infoList.size(); ++i) {
                DobbyWeatherSimple info = infoList.get(i);
                WeatherForecastItemView itemView = new WeatherForecastItemView(getContext());
                this.addView(itemView);
                itemView.bind(info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the URL only when one is set and ActionThrottle.allowAction returns true.
        if (!TextUtils.isEmpty(moreUrl) && ActionThrottle.allowAction()) {
            UrlOpener.openUrl(moreUrl);
        }
    }
}
