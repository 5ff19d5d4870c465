/*
 * Shows a home-screen news card. The constructor inflates the layout through initViews and makes
 * this view the click listener for the header, the list area and the play button. setData then
 * takes a NewsCard, keeps its first media item in currentMedia and fills the non-scrolling list
 * with a NewsListAdapter. onClick reads both newsData and currentMedia, so setData must run before
 * any click is handled.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.ScrollDisabledListView;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.NewsCard;
import com.tencent.ai.dobby.cardlistview.NewsListAdapter;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

/**
 * 新闻卡片的视图
 */
public class NewsCardView extends CardView implements View.OnClickListener {
    private RelativeLayout header;  //新闻卡片的头部视图
    private TextView playButton;    //播放全部按钮
    private ScrollDisabledListView listView;      //展示新闻列表
    private View listArea;          //新闻列表区域
    private MediaData currentMedia; //新闻列表中的第一条
    private NewsCard newsData;

    public NewsCardView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setData(CardInfo data) {
        newsData = (NewsCard) data;
        // The header, the list area and the play button all start from this first media item. An
        // empty media list makes get(0) throw here, so a card reaching this view needs at least
        // one media entry.
        currentMedia = newsData.getMediaDataList().get(0);
        // The rows come from getNewsList, while the clicks below use getMediaDataList; the two
        // lists are read separately.
        NewsListAdapter adapter = new NewsListAdapter(context, newsData.getNewsList());
        listView.setAdapter(adapter);
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        //加载卡片信息布局

        View view = LayoutInflater.from(context).inflate(R.layout.news_card_view, null);

        header = (RelativeLayout) view.findViewById(R.id.news_card_header);
        header.setOnClickListener(this);

        listView = (ScrollDisabledListView) view.findViewById(R.id.news_listview);

        playButton = (TextView) view.findViewById(R.id.news_play_btn);
        playButton.setOnClickListener(this);

        listArea = view.findViewById(R.id.news_list_area);
        listArea.setOnClickListener(this);
        // The layout is inflated with no parent and then added as this card's only child, so the
        // card shows exactly the inflated tree.
        addView(view);
    }

    @Override
    public void onClick(View v) {
        // The header and the list area share one action: open the whole group at the first item
        // and report the same "view all" event.
        switch (v.getId()) {
            //点击标题，打开整个新闻列表
            case R.id.news_card_header:
                MediaNavigator.openMediaGroup(currentMedia);
                StatReporter.reportEvent("homepage.news.click_to_view_all");
                break;

            //点击新闻列表
            case R.id.news_list_area:
                MediaNavigator.openMediaGroup(currentMedia);
                StatReporter.reportEvent("homepage.news.click_to_view_all");
                break;

            //点击播放全部
            case R.id.news_play_btn:
                // Playback is keyed by the card's group id and starts from the first item; the
                // detail screen opens only after playback has been requested.
                MediaPlayHelper.playMedia(newsData.getGroupId(), currentMedia);
                MediaNavigator.openMediaDetail();
                StatReporter.reportEvent("homepage.news.play_all");
                break;

            default:
        }
    }
}
