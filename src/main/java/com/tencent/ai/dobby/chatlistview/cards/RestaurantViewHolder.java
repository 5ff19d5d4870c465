/*
 * Shows a paged list of restaurants: getDataList and getMoreUrl read a BusinessList from the bound
 * TextData's result value, and createItemView inflates one row per BusinessInfo with photo,
 * category and average price, rating, name and distance. A rating that parses as a number is drawn
 * as five stars by showStars and setScore with the review count beside it; any other rating text
 * is shown in place of the count with the stars hidden. Tapping a row opens a map on the
 * restaurant's address.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.log.MapNavigator;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.restaurant.BusinessInfo;
import com.tencent.ai.voiceservice.scenes.restaurant.BusinessList;

import java.util.ArrayList;

public class RestaurantViewHolder extends CardViewHolder

{

    public RestaurantViewHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected ArrayList getDataList(SceneData data)
    {
        TextData title = (TextData) data;
        BusinessList co = (BusinessList) title.result.resultValue;
        return co.mDataList;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data)
    {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data)
    {
        TextData title = (TextData) data;
        BusinessList co = (BusinessList) title.result.resultValue;

        return co.strAllUrl;
    }

    @Override
    protected AbsPageItemView createItemView(Object data)
    {
        final BusinessInfo businessInfo = (BusinessInfo) data;

        AbsPageItemView itemView = (AbsPageItemView) View.inflate(getContext(), R.layout.layout_new_restaurant, null);

        QBWebImageViewBase icon = (QBWebImageViewBase) itemView.findViewById(R.id.id_restaurant_icon);
        icon.setUrl(businessInfo.photoUrl);

        TextView tv = (TextView) itemView.findViewById(R.id.id_intro);
        // For a category X with avgPrice 80 this reads X 80元/人.
        tv.setText(businessInfo.category + " " + businessInfo.avgPrice + "元/人");

        LinearLayout id_star = (LinearLayout) itemView.findViewById(R.id.id_star);
        TextView id_score = (TextView) itemView.findViewById(R.id.id_score);
        Logger.info("score", "restaurantDetail.strAvgRating:" + businessInfo.avgRating);

        // Uses the same parse as isNumeric, so 4.5 gets stars and a review count, while text such
        // as N/A is shown as the score itself.
        if (isNumeric(businessInfo.avgRating))
        {
            showStars(ResourceUtils.getAppContext(), id_star, businessInfo.avgRating);
            id_score.setText(businessInfo.reviewCount + "条评价");
        }
        else
        {
            id_star.setVisibility(View.GONE);
            id_score.setText(businessInfo.avgRating);
        }
        TextView nameTv = (TextView) itemView.findViewById(R.id.id_resaurant_name);
        nameTv.setText(businessInfo.name);

        TextView distanceTv = (TextView) itemView.findViewById(R.id.id_distance);
        // The distance is printed as is with an m suffix, so 1200 becomes 1200m.
        distanceTv.setText(String.valueOf(businessInfo.distance) + "m");

        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MapNavigator.openMap(ResourceUtils.getAppContext(), businessInfo.address);
            }
        });
        return itemView;
    }

    /**
     * Shared by all rows of this holder: each showStars call refills it with the new row's stars
     * and setScore lights them through it, so setScore must run after showStars.
     */
    private ImageView[] starViews = new ImageView[5];

    /**
     * An empty score adds nothing. Otherwise five dim stars, each a starSize square with a right
     * margin, are appended to parent before setScore lights some of them.
     */
    private void showStars(Context context, ViewGroup parent, String score)
    {
        if (TextUtils.isEmpty(score))
        {
            return;
        }
        int starSize = MediaNavigator.getPixelSize(context, R.dimen.video_item_start_size);
        int margin = MediaNavigator.getPixelSize(context, R.dimen.video_item_start_margin);

        for (int i = 0; i < 5; i++)
        {

            starViews[i] = new ImageView(context);
            starViews[i].setImageResource(R.drawable.video_start);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(starSize, starSize);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(0, 0, margin, 0);
            starViews[i].setLayoutParams(layoutParams);
            parent.addView(starViews[i]);
        }
        setScore(score);
    }

    /**
     * 设置可以5 ，10 分制的星星
     */
    private void setScore(String score)
    {
        try
        {
            // Doubling and capping at 10 makes each unit half a star, then it rounds: 3.7 gives
            // 7.4, rounded 7, so three full stars and a half fourth; 5 or more gives five full
            // stars. Zero or below, or text Float cannot parse, leaves all stars dim.
            float scoreFloat = Float.parseFloat(score);
            scoreFloat = scoreFloat * 2;

            if (scoreFloat > 0)
            {
                scoreFloat = scoreFloat > 10 ? 10 : scoreFloat;
                int scoreInt = Math.round(scoreFloat);
                int fullStars = scoreInt / 2;
                for (int i = 0; i < fullStars; i++)
                {
                    starViews[i].setImageResource(R.drawable.video_start_light);
                }
                // An odd count adds a half star after the full ones; the length check keeps that
                // index within the five stars.
                if ((scoreInt % 2 != 0) && (fullStars < starViews.length))
                {
                    starViews[fullStars].setImageResource(R.drawable.video_start_half);
                }
                int index = score.indexOf(".");
                if (index != -1)
                {
                    int end = index + 2;
                    try
                    {
                        score = score.substring(0, end);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    score = score + ".0";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True when Float.parseFloat accepts the text; an unparsable string or null throws, which is
     * caught and yields false.
     */
    private boolean isNumeric(String str)
    {
        boolean result = false;
        try
        {
            Float f = Float.parseFloat(str);
            result = true;
        }
        catch (Exception e)
        {
        }
        return result;
    }
}
