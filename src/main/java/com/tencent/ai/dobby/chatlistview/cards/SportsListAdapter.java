/*
 * Supplies the sports match list card. getDataList takes the items from the SportsResultHolder
 * payload, getMoreUrl returns the all-matches link, and createItemView inflates and fills one row
 * per item. A row's bound data is either a SportsDataObj or a SportsScore. Both paths fill the
 * title, team logos, names and score, and attach a click that opens the match detail link.
 * showScore chooses between the score area and the layout shown for matches that have not started.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.SportsDataObj;
import SmartService.SportsScore;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.ImageCache;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.sports.data.SportsResultHolder;
import com.tencent.ai.voiceservice.scenes.sports.data.SportsResultHolder.SportsItem;

import java.util.List;

public class SportsListAdapter extends CardViewHolder<SportsItem> {
    /**
     * getName yields the fully qualified class name, which is used as the log tag in showScore.
     */
    private static final String TAG = SportsListAdapter.class.getName();

    SportsListAdapter(ViewGroup parent){
        super(parent);
    }

    @Override
    protected List<SportsItem> getDataList(SceneData data) {
        SportsResultHolder sportsResult = (SportsResultHolder)((TextData)data).result.payload;
        return sportsResult.getItems();
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        SportsResultHolder sportsResult = (SportsResultHolder)((TextData)data).result.payload;
        // Returns null when the payload or its allMatchObj is missing. Otherwise it returns
        // allMatchObj.href, which can itself be null.
        return sportsResult != null && sportsResult.allMatchObj != null ? sportsResult.allMatchObj.href : null;
    }

    @Override
    protected AbsPageItemView createItemView(SportsItem data) {
        // Each item gets a freshly inflated row, so colors and visibility set by showScore for one
        // item never carry over to another.
        AbsPageItemView itemView = (AbsPageItemView) View.inflate(getContext(), R.layout.layout_new_sport_item, null);
        TextView titleView = (TextView) itemView.findViewById(R.id.sports_title_time);
        QBWebImageViewBase homeIconView = (QBWebImageViewBase) itemView.findViewById(R.id.homeTeamIcon);
        QBWebImageViewBase awayIconView = (QBWebImageViewBase) itemView.findViewById(R.id.awayTeamIcon);
        TextView homeTeamNameView = (TextView) itemView.findViewById(R.id.homeTeamName);
        TextView awayTeamNameView = (TextView) itemView.findViewById(R.id.awayTeamName);
        TextView stateView = (TextView) itemView.findViewById(R.id.competitionState);

        // url stays null unless the bound data is one of the two handled types and has a
        // detailObj. Data of any other type produces a row with no texts filled and a click that
        // does nothing.
        String url = null;
        Object bindData = data.data;
        if (bindData instanceof SportsDataObj) {
            SportsDataObj sportsDataObj = (SportsDataObj) bindData;
            url = sportsDataObj.detailObj != null ? sportsDataObj.detailObj.href : null;
            // In this branch the score, title, logos and names are set only when both teams are
            // present. If either team is missing, only the click URL is set.
            if (sportsDataObj.homeTeam != null && sportsDataObj.awayTeam != null) {
                showScore(sportsDataObj.homeTeam.teamGoal, sportsDataObj.awayTeam.teamGoal, sportsDataObj.period, itemView, stateView, homeTeamNameView, awayTeamNameView);
                StringBuffer detailContent = new StringBuffer();
                // The title joins competition, round type, a space and start time. For example,
                // "A", "R1" and "19:30" give "AR1 19:30". StringBuffer appends a null field as the
                // text "null".
                detailContent.append(sportsDataObj.competition).append(sportsDataObj.roundType).append(" ").append(sportsDataObj.sportsStartTime);
                titleView.setText(detailContent.toString());
                if (!TextUtils.isEmpty(sportsDataObj.homeTeam.teamLogo)) {
                    ImageCache.getInstance().loadImage(sportsDataObj.homeTeam.teamLogo, homeIconView);
                }

                if (!TextUtils.isEmpty(sportsDataObj.awayTeam.teamLogo)) {
                    ImageCache.getInstance().loadImage(sportsDataObj.awayTeam.teamLogo, awayIconView);
                }

                homeTeamNameView.setText(sportsDataObj.homeTeam.teamName);
                awayTeamNameView.setText(sportsDataObj.awayTeam.teamName);
            }
        } else if (bindData instanceof SportsScore) {
            SportsScore sportsScore = (SportsScore) bindData;
            // As in the SportsDataObj branch, a missing detailObj leaves the URL null.
            url = sportsScore.detailObj != null ? sportsScore.detailObj.href : null;
            StringBuffer detailContent2 = new StringBuffer();
            // Unlike the SportsDataObj branch, this title is set before the team check, so it
            // appears even when a team is missing.
            detailContent2.append(sportsScore.competition).append(sportsScore.roundType);
            detailContent2.append(" ").append(sportsScore.sportsStartTime);
            titleView.setText(detailContent2.toString());
            if (sportsScore.homeTeam != null && sportsScore.awayTeam != null) {
                showScore(sportsScore.homeTeam.teamGoal, sportsScore.awayTeam.teamGoal, sportsScore.period, itemView, stateView, homeTeamNameView, awayTeamNameView);
                if (!TextUtils.isEmpty(sportsScore.homeTeam.teamLogo)) {
                    ImageCache.getInstance().loadImage(sportsScore.homeTeam.teamLogo, homeIconView);
                }

                if (!TextUtils.isEmpty(sportsScore.awayTeam.teamLogo)) {
                    ImageCache.getInstance().loadImage(sportsScore.awayTeam.teamLogo, awayIconView);
                }

                homeTeamNameView.setText(sportsScore.homeTeam.teamName);
                awayTeamNameView.setText(sportsScore.awayTeam.teamName);
            }
        }

        // Copied to a final local so the anonymous listener can capture it. A null or empty URL
        // makes the click do nothing.
        final String finalUrl = url;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(finalUrl)) {
                    UrlOpener.openUrl(finalUrl);
                }

            }
        });
        return itemView;
    }

    /**
     * For any period other than the two pre-start values, shows both scores and greys the row when
     * the trimmed period equals "已结束". For the pre-start values, it reveals liveLayout and hides
     * the state text. It only sets VISIBLE or GONE on the area it handles, so the other area keeps
     * its visibility from the inflated XML.
     */
    private void showScore(int gloal, int awayGoal, String period, View itemView, TextView stateView, TextView homeTeamNameView, TextView awayTeamNameView) {
        Logger.debug(TAG, "showScoreIfNeed()...  gloal =" + gloal + ", awayGoal =" + awayGoal + ", period = " + period);
        // TextUtils.equals accepts null, so a null period takes the score branch, where it is
        // not treated as finished.
        if (!TextUtils.equals(period, "比赛前") && !TextUtils.equals(period, "未开始")) {
            LinearLayout scoreLayout = (LinearLayout) itemView.findViewById(R.id.scoreLayout);
            scoreLayout.setVisibility(View.VISIBLE);

            TextView homeTeamScoreTextView = (TextView) itemView.findViewById(R.id.homeTeamScoreTextView);
            ImageView lineImage = (ImageView) itemView.findViewById(R.id.imageLine);

            homeTeamScoreTextView.setText(String.valueOf(gloal));
            TextView awayTeamScoreTextView = (TextView) itemView.findViewById(R.id.awayTeamScoreTextView);
            awayTeamScoreTextView.setText(String.valueOf(awayGoal));

            // The finished check trims the period, while the pre-start checks above compare it
            // untrimmed. For example, " 已结束 " still greys the row.
            if (period != null && period.trim().equals("已结束")) {
                homeTeamScoreTextView.setTextColor(ResourceUtils.getColor(R.color.g_card_gray_color));
                awayTeamScoreTextView.setTextColor(ResourceUtils.getColor(R.color.g_card_gray_color));
                homeTeamNameView.setTextColor(ResourceUtils.getColor(R.color.g_card_gray_color));
                awayTeamNameView.setTextColor(ResourceUtils.getColor(R.color.g_card_gray_color));
                // ImageView.setAlpha(int) takes a value from 0 to 255, so 102 draws the divider at
                // 40% opacity.
                lineImage.setAlpha(102);
            }

            // The raw period string is shown as the match state.
            stateView.setText(period);
        } else {
            LinearLayout liveLayout = (LinearLayout) itemView.findViewById(R.id.liveLayout);
            liveLayout.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
        }

    }
}
