/*
 * Builds a paged card for a game search result that mixes four kinds of entries. getDataList and
 * getMoreUrl both read the GameSearchResult held in a TextData's result. createItemView picks a
 * layout from the entry's runtime type: news and gifts get a row with title, date and optional
 * cover that opens a detail URL, while apps and live streams share a search row with icon, name
 * and count. App taps go through GameLinkOpener, and the other three kinds open through UrlOpener.
 * The raw CardViewHolder type is used, so entries arrive as Object.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.tools.GameLinkOpener;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.scenes.base.data.ResponseData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.game.GameApp;
import com.tencent.ai.voiceservice.scenes.game.GameGift;
import com.tencent.ai.voiceservice.scenes.game.GameLive;
import com.tencent.ai.voiceservice.scenes.game.GameNews;
import com.tencent.ai.voiceservice.scenes.game.GameSearchResult;

import java.util.ArrayList;

public class GameStrategyCardViewHolder extends CardViewHolder {

    public GameStrategyCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected ArrayList getDataList(SceneData data) {
        // This expects a TextData whose result value is a GameSearchResult; other input fails the
        // cast. It returns the list exactly as getmDataList gives it.
        TextData textData = (TextData) data;
        ResponseData result = textData.result;

        GameSearchResult gsr = (GameSearchResult) result.resultValue;
        return gsr.getmDataList();
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        TextData textData = (TextData) data;
        GameSearchResult gsr = (GameSearchResult) textData.result.resultValue;
        // TextUtils.isEmpty covers both null and "", so a missing link is reported as null.
        return TextUtils.isEmpty(gsr.getStrMoreUrl()) ? null : gsr.getStrMoreUrl();
    }

    @Override
    protected AbsPageItemView createItemView(Object item) {
        final Object tmp = item;

        // The type checks run in this order: news, gift, app, live. An entry matching none of them
        // falls through to return null.
        if (item instanceof GameNews) {
            View v = View.inflate(getContext(), R.layout.layout_game_strategy, null);
            // The news time is shown through string concatenation, so whatever type it has is
            // shown in its string form.
            final GameNews news = (GameNews) tmp;
            ((TextView) v.findViewById(R.id.title)).setText(news.getTitle());
            ((TextView) v.findViewById(R.id.date)).setText(news.getNewsTime() + "");
            // The cover keeps its layout-default visibility unless the image URL is non-empty.
            // Each call inflates a fresh view, so there is no earlier state to reset.
            if (!TextUtils.isEmpty(news.getImgCover())) {
                QBWebImageViewBase cover = (QBWebImageViewBase) v.findViewById(R.id.cover);
                cover.setVisibility(View.VISIBLE);
                cover.setUrl(news.getImgCover());
            }

            // The listener captures the final news reference, so a tap opens this entry's own
            // detail page.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UrlOpener.openUrl(news.getDetailUrl());
                }
            });

            // The root of layout_game_strategy must be an AbsPageItemView subclass or this cast
            // fails. The same holds for the gift and search layouts below.
            return (AbsPageItemView) v;
        } else if (item instanceof GameGift) {
            // Gifts reuse the title and date slots: the date slot shows the gift summary, and the
            // + "" turns a null summary into the text "null".
            View v = View.inflate(getContext(), R.layout.layout_game_gift, null);
            final GameGift gift = (GameGift) tmp;
            ((TextView) v.findViewById(R.id.title)).setText(gift.getTitle());
            ((TextView) v.findViewById(R.id.date)).setText(gift.getSummary() + "");
            if (!TextUtils.isEmpty(gift.getIconUrl())) {
                QBWebImageViewBase cover = (QBWebImageViewBase) v.findViewById(R.id.cover);
                cover.setVisibility(View.VISIBLE);
                cover.setUrl(gift.getIconUrl());
            }
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UrlOpener.openUrl(gift.getDetailUrl());
                }
            });

            return (AbsPageItemView) v;
        } else if (item instanceof GameApp) {
            // Apps and live streams share one layout; only the bound fields and the click target
            // differ. The icon URL here is set without the emptiness check used for news and gift
            // covers.
            View gameApp = View.inflate(getContext(), R.layout.layout_game_search, null);
            final GameApp app = (GameApp) tmp;
            QBWebImageViewBase icon = (QBWebImageViewBase) gameApp.findViewById(R.id.game_search_card_item_icon);
            icon.setUrl(app.getIconUrl());
            TextView name = (TextView) gameApp.findViewById(R.id.game_search_card_item_name);
            name.setText(app.getName());
            TextView count = (TextView) gameApp.findViewById(R.id.game_search_card_item_count);
            count.setText(app.getPlayer());
            AbsPageItemView itemView = (AbsPageItemView) gameApp;
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // App taps open the H5 play link through GameLinkOpener rather than UrlOpener.
                    GameLinkOpener.open(app.getH5PlayUrl());
                }
            });
            return itemView;
        } else if (item instanceof GameLive) {
            View gameLive = View.inflate(getContext(), R.layout.layout_game_search, null);
            final GameLive live = (GameLive) tmp;
            QBWebImageViewBase icon = (QBWebImageViewBase) gameLive.findViewById(R.id.game_search_card_item_icon);
            icon.setUrl(live.getCoverUrl());
            TextView name = (TextView) gameLive.findViewById(R.id.game_search_card_item_name);
            name.setText(live.getTitle());
            TextView count = (TextView) gameLive.findViewById(R.id.game_search_card_item_count);
            // Shows the view count followed by a fixed text label.
            count.setText(live.getViewCount() + "人在看");
            AbsPageItemView itemView = (AbsPageItemView) gameLive;
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UrlOpener.openUrl(live.getLiveUrl());
                }
            });

            return itemView;

        }

        // Reached for unrecognised entry types, in which case the caller gets no view.
        return null;
    }

}
