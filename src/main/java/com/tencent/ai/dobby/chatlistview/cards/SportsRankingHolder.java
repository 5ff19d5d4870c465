/*
 * Builds a standings card from a SportsRecordResponse. Only the first SportRecord is shown, its
 * header labels depend on the sport type, and up to five team rows are inflated into
 * rankContainer. onBind clears the container first. After building the rows, it stores the
 * response's detail link as the content view's tag, which the click listener opens. initViews must
 * run first so the fields onBind writes to exist.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.SportRecord;
import SmartService.SportsRecordResponse;
import SmartService.TeamSeasonStat;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.ImageCache;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.ArrayList;

public class SportsRankingHolder extends ConversationCardViewHolder {
    private ViewGroup rankContainer;
    private TextView competitionName;
    private TextView competitionScore;
    private TextView competitionPlanish;

    SportsRankingHolder(final ViewGroup parent){
        super(parent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.layout_new_sports_ranking, null);
    }

    @Override
    protected void initViews() {
        rankContainer = (ViewGroup) contentView.findViewById(R.id.sports_rank_card);
        competitionName = (TextView) contentView.findViewById(R.id.competion_name);
        competitionScore = (TextView) contentView.findViewById(R.id.competion_score);
        competitionPlanish = (TextView) contentView.findViewById(R.id.competion_planish);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag that onBind set last. A null tag passes the cast and is handed to
                // openUrl as is.
                String url = (String) v.getTag();
                UrlOpener.openUrl(url);
            }
        });
    }

    @Override
    protected void onBind(SceneData sceneData) {
        // Rows are appended with addView below, so clearing first keeps rows from a previous
        // binding out of this one.
        rankContainer.removeAllViews();
        TextData textData = (TextData) sceneData;
        SportsRecordResponse sportsRankInfo = (SportsRecordResponse) textData.result.payload;
        ArrayList<SportRecord> sportRecords = sportsRankInfo.sportsRecords;
        // With no records it returns after clearing. The header texts and the click tag keep
        // whatever an earlier binding set.
        if (null == sportRecords || 0 == sportRecords.size()) {
            return;
        }

        SportRecord sportRecord = sportRecords.get(0);
        competitionName.setText(sportRecord.competition);
        // Type 1 hides the draw column and labels the score column "胜率". Case 2 and every other
        // value show the draw column and label the score column "积分".
        switch (sportRecord.sportsType) {
            case 1:
                competitionPlanish.setVisibility(View.GONE);
                setStringText(competitionScore, "胜率");
                break;
            case 2:
                competitionPlanish.setVisibility(View.VISIBLE);
                setStringText(competitionScore, "积分");
                break;
            default:
                competitionPlanish.setVisibility(View.VISIBLE);
                setStringText(competitionScore, "积分");
                break;

        }


        int index = 0;
        ArrayList<TeamSeasonStat> stats = sportRecord.teamStatVec;

        // Caps the table at five rows. For example, eight stats show ranks 1 to 5, and three stats
        // show ranks 1 to 3. The rank number is the list position plus one, not a field of the
        // stat.
        for (; index < stats.size() && index < 5; index++) {
            TeamSeasonStat bindData = stats.get(index);
            View rankView = View.inflate(getContext(), R.layout.layout_new_sports_ranking_item, null);

            TextView rankNumber = (TextView) rankView.findViewById(R.id.rank_number);
            rankNumber.setText(String.valueOf(index + 1)); //设置正确的排名

            TextView teamNameView = (TextView) rankView.findViewById(R.id.team_name);
            teamNameView.setText(bindData.teamName);

            QBWebImageViewBase teamIconView = (QBWebImageViewBase)rankView.findViewById(R.id.team_icon);
            if(!TextUtils.isEmpty(bindData.teamLogo)){
                ImageCache.getInstance().loadImage(bindData.teamLogo, teamIconView);
            }

            TextView winScore = (TextView) rankView.findViewById(R.id.win_score);
            setIntText(winScore, bindData.winMatchCount);

            TextView planishScore = (TextView) rankView.findViewById(R.id.planish_score);
            // 类型1不显示“平”这项
            if(sportRecord.sportsType == 1){
                planishScore.setVisibility(View.GONE);
            }else{
                setIntText(planishScore, bindData.planishMatchCount);
            }

            TextView lostScore = (TextView) rankView.findViewById(R.id.lost_score);
            setIntText(lostScore, bindData.lostMatchCount);

            TextView finalScore = (TextView) rankView.findViewById(R.id.final_score);
            setIntText(finalScore, bindData.score);
            rankContainer.addView(rankView);
        }

        // The tag is set only after all rows are built. The detail link's href is what a click on
        // the card opens.
        String url = sportsRankInfo.detailLink.href;
        contentView.setTag(url);
    }
    /**
     * Shows an int as its decimal string, so 12 becomes "12".
     */
    public void setIntText(TextView textView, int text) {
        String str = String.valueOf(text);
        textView.setText(str);
    }

    public void setStringText(TextView textView, String text) {
        textView.setText(text);
    }
}
