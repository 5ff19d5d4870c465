/*
 * Shows the image game leaderboard: the current user's head image, name, score and rank above a
 * list of ranked players. Data is read once at construction from the static rank response in
 * GameRankFragment, so that response must be set before this view is created. When the server's
 * entry for the user is missing or a placeholder, the signed-in account's icon and nickname are
 * shown with "-" for score and rank. Rows go into RankListAdapter through its static addRankData.
 */
package com.tencent.ai.dobby.main.ui.game.guessimage;

import DalvaNix.DobbyImageGameRankData;
import DalvaNix.DobbyImageGameRankRes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.account.AccountManager;
import com.tencent.ai.dobby.main.account.base.AccountInfo;
import com.tencent.ai.dobby.main.ui.game.DobbyGameActivity;
import com.tencent.ai.dobby.main.ui.game.GameRankFragment;
import com.tencent.ai.dobby.main.ui.game.adapter.RankListAdapter;
import com.tencent.common.imagecache.QBWebImageViewBase;

import java.util.ArrayList;

public class GameRankPage extends LinearLayout {
    private static String logTag = "GameRankPage";
    private ListView rankListView;
    private RankListAdapter rankAdapter;

    private GameRankFragment gameRankFragment;

    private QBWebImageViewBase headImageView;
    private TextView nameView;
    private TextView scoreView;
    private TextView rankView;
    private TextView descriptionView;

    public GameRankPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameRankPage(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Casts the host activity to DobbyGameActivity, shows its share button and marks it as on page
     * 3.
     */
    public void setGameRankFragment(GameRankFragment gameRankFragment) {
        this.gameRankFragment = gameRankFragment;
        ((DobbyGameActivity)this.gameRankFragment.getActivity()).showShareButtonVisiable();
        ((DobbyGameActivity)this.gameRankFragment.getActivity()).setPageID(3);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        this.setBackgroundResource(R.drawable.imagegame_rank_bg);

        // Inflates with this view as root, so the layout's children are attached directly to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_game_page_rank, this);

        nameView = (TextView) this.findViewById(R.id.result_user_name);
        scoreView = (TextView) this.findViewById(R.id.result_my_score);
        rankView = (TextView) this.findViewById(R.id.result_my_rank);

        rankListView = (ListView) this.findViewById(R.id.chatlistview);

        descriptionView = (TextView) this.findViewById(R.id.rank_list_title_description);

        headImageView = (QBWebImageViewBase) this.findViewById(R.id.userhead_image);
        // Clips the head image to rounded corners.
        headImageView.setClipEnabled(true);
        headImageView.setRoundRadius(true);

        rankAdapter = new RankListAdapter(getContext());
        rankListView.setAdapter(rankAdapter);

        Log.d("test33", "getChildCount() : " + this.getChildCount());

        // getRankRes must already hold a response here; its fields are read without a null check.
        DobbyImageGameRankRes data = GameRankFragment.getRankRes();
        // The description is rendered as HTML; an empty one leaves the layout's own text.
        if (!TextUtils.isEmpty(data.rewardDescription)) {
            descriptionView.setText(Html.fromHtml(data.rewardDescription));
        }

        ArrayList<DobbyImageGameRankData> rankList = data.rankDataList;
        AccountInfo userData = AccountManager.getInstance().getAccountInfo();

        // The server entry is used only when present and not a placeholder; otherwise the account
        // details fill the header.
        if (data.userRankData != null && !isPlaceholderRank(data.userRankData)) {
            DobbyImageGameRankData userRank = data.userRankData;
            headImageView.setUrl(userRank.headImageUrl);
            nameView.setText(userRank.userName);
            scoreView.setText(String.valueOf(userRank.score));
            rankView.setText(String.valueOf(userRank.rank));
        } else {
            headImageView.setUrl(userData.iconUrl);
            nameView.setText(userData.nickName);
            scoreView.setText("-");
            rankView.setText("-");
        }

        // All rows are added first and the adapter is notified once, so the list refreshes a
        // single time.
        int size = rankList.size();
        for (int i = 0; i < size; i++) {
            DobbyImageGameRankData rankData = rankList.get(i);

            RankListAdapter.addRankData(rankData);
        }
        rankAdapter.notifyDataSetChanged();
    }

    /**
     * True only when score, rank and both answer counts are all -1; an entry with score -1 but
     * rank 5 is still shown.
     */
    private boolean isPlaceholderRank(DobbyImageGameRankData userRank) {
        return userRank.score == -1 && userRank.rank == -1 && userRank.correctAnswerCount == -1 && userRank.errorAnswerCount == -1;
    }

    /**
     * On message 0 with a rank response, appends its rows and notifies the adapter. The
     * description is set as plain text here, unlike the HTML in initView. The header is filled
     * from any row whose userName equals the account nickname, with a later match overwriting an
     * earlier one.
     */
    private Handler handler  = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        DobbyImageGameRankRes data = (DobbyImageGameRankRes)msg.obj;
                        if (!TextUtils.isEmpty(data.rewardDescription)) {
                            descriptionView.setText(data.rewardDescription);
                        }
                        ArrayList<DobbyImageGameRankData> rankList = data.rankDataList;
                        AccountInfo userData = AccountManager.getInstance().getAccountInfo();
                        for(int i = 0;i < rankList.size(); i++) {
                            DobbyImageGameRankData rankData = rankList.get(i);

                            RankListAdapter.addRankData(rankData);

                            if (rankData.userName.equals(userData.nickName)) {
                                headImageView.setUrl(rankData.headImageUrl);
                                nameView.setText(rankData.userName);
                                scoreView.setText(String.valueOf(rankData.score));
                                rankView.setText(String.valueOf(rankData.rank));
                            }
                        }
                        rankAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
