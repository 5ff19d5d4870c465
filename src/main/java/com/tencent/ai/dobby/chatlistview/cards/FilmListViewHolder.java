/*
 * Builds the item views of a paged video-list card. getDataList and getMoreUrl read vecVideoData
 * and sMoreUrl from the QBVideoResponse carried in a TextData payload, and createItemView turns
 * one VideoDataItem into one inflated item view. The view fields are overwritten on each
 * createItemView call, so afterwards they refer to the most recently built item. showStars and
 * showScore write into scoreText and starImages, so they act on an item only while it is being
 * created. A tap on an item opens its sPlayUrl.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.QBVideoResponse;
import SmartService.VideoDataItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.dobby.widget.DobbyLinearLayout;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.List;

public class FilmListViewHolder extends CardViewHolder<VideoDataItem>
{
    private TextView showTimeText;
    private TextView scoreText;
    private TextView nameText;
    private TextView abstractText;

    private Button buyButton;
    private DobbyLinearLayout itemLayout;
    private QBWebImageViewBase iconView;
    private LinearLayout starLayout;
    /**
     * Shared by all items. showStars refills all five slots with new ImageViews before showScore
     * lights them, so the array holds the stars of the last rated item.
     */
    private ImageView[] starImages = new ImageView[5];

    public FilmListViewHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected List<VideoDataItem> getDataList(SceneData data) {

        // Both casts assume a TextData whose payload is a QBVideoResponse; any other scene data
        // throws ClassCastException here, and the same holds in getMoreUrl.
        return ((QBVideoResponse)((TextData)data).result.payload).vecVideoData;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        return ((QBVideoResponse)((TextData)data).result.payload).sMoreUrl;
    }

    @Override
    protected AbsPageItemView createItemView(final VideoDataItem item)
    {
        // Inflated with a null parent, so the layout root's layout_ attributes are not applied
        // here; this method inflates a fresh view for each item.
        AbsPageItemView view = (AbsPageItemView)LayoutInflater.from(getContext()).inflate(R.layout.layout_new_filmitem, null);

        iconView = (QBWebImageViewBase)view.findViewById(R.id.id_film_icon);
        iconView.setUrl(item.sPicUrl);

        nameText = (TextView)view.findViewById(R.id.id_film_name);
        nameText.setText(item.sName);

        abstractText = (TextView)view.findViewById(R.id.id_abstract);
        // The abstract line is hidden for every item, and the buy button is hidden further down,
        // whatever the item type.
        abstractText.setVisibility(View.GONE);

        starLayout = (LinearLayout)view.findViewById(R.id.id_star);
        scoreText = (TextView)view.findViewById(R.id.id_score);
        showTimeText = (TextView)view.findViewById(R.id.id_show_time);

        buyButton = (Button)view.findViewById(R.id.id_buyticket_button);

        itemLayout = (DobbyLinearLayout)view.findViewById(R.id.id_film_item);

        // Only type 1 gets stars and a numeric score; every other type writes sCurSetNum into the
        // score text and leaves the star row empty.
        if (item.iVideoType == 1)
        {
            showStars(ResourceUtils.getAppContext(), starLayout, item.sScore);
        }
        else
        {
            scoreText.setText(item.sCurSetNum);
        }

        // item is final, so the listener keeps this item's play URL even after the fields move on
        // to later items.
        itemLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                UrlOpener.openUrl(item.sPlayUrl);
            }
        });

        // Types 3 and 4 show sSubType in the time line; all other types get the actor line. For
        // example, actors A and B give the label followed by "A B", and an empty vecActor gives
        // the label followed by the no-actor text.
        if (item.iVideoType == 4 || item.iVideoType == 3)
        {
            showTimeText.setText(item.sSubType);
        }
        else
        {
            StringBuilder actorBuilder = new StringBuilder();
            actorBuilder.append("主演: ");
            if (item.vecActor.size() > 0)
            {
                for (int j = 0; j < item.vecActor.size(); ++j)
                {
                    actorBuilder.append(item.vecActor.get(j));
                    if (j != item.vecActor.size() - 1)
                    {
                        actorBuilder.append(" ");
                    }
                }
            }
            else
            {
                actorBuilder.append("暂无主演");
            }

            showTimeText.setText(actorBuilder.toString());
        }

        buyButton.setVisibility(View.GONE);

        return view;
    }

    private void showStars(Context context, ViewGroup layout, String score)
    {
        // An empty score adds no stars and leaves the score text as the layout inflated it.
        if (TextUtils.isEmpty(score))
        {
            return;
        }

        int start_size = MediaNavigator.getPixelSize(context, R.dimen.video_item_start_size);
        int start_gap = MediaNavigator.getPixelSize(context, R.dimen.video_item_start_margin);

        // Appends five new stars to the layout on each call; start_gap as the right margin spaces
        // them, and each starts as the unlit image.
        for (int i = 0; i < 5; i++)
        {
            starImages[i] = new ImageView(context);
            starImages[i].setImageResource(R.drawable.video_start);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(start_size, start_size);
            param.gravity = Gravity.CENTER_VERTICAL;
            param.setMargins(0, 0, start_gap, 0);
            starImages[i].setLayoutParams(param);
            layout.addView(starImages[i]);
        }

        showScore(score);
    }

    public void showScore(String score)
    {
        try
        {
            // A non-numeric score throws NumberFormatException into the outer catch, which leaves
            // all stars unlit and the score text unset.
            float f_score = Float.parseFloat(score);
            if (f_score > 0)
            {
                // Scores above 10 are capped, then rounded to half-star units. For example, 7.6
                // rounds to 8 for four full stars, 7.3 rounds to 7 for three full stars and a half
                // fourth, and 12 becomes 10 for five full stars.
                int count = Math.round(f_score > 10 ? 10.f : f_score);

                for (int i = 0; i < (count / 2); i++)
                {
                    starImages[i].setImageResource(R.drawable.video_start_light);
                }

                // An odd count adds one half star right after the full ones; for example, count 7
                // marks index 3.
                if ((count % 2 != 0) && (count / 2 < starImages.length))
                {
                    starImages[(count / 2)].setImageResource(R.drawable.video_start_half);
                }

                // Keeps one digit after the point, so 7.65 shows as 7.6 and 8 shows as 8.0. A
                // score ending in the point, such as "7.", makes substring run past the end; the
                // exception is printed and "7." is shown unchanged.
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
                    score += ".0";
                }

                scoreText.setText(score);
            }
            else
            {
                // A score of zero or below shows the no-rating text and no lit stars.
                scoreText.setText("暂无评分");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
