/*
 * Holds a news card: a padded root frame whose single child is a NewsCardView created with the
 * application context, filled from a NewsCard on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.NewsCard;
import com.tencent.ai.dobby.cardlistview.view.NewsCardView;

public class NewsCardViewHolder extends CardViewHolder {
    private NewsCardView cardView;

    public NewsCardViewHolder() {
        super(createCardView());
    }

    private static View createCardView(){
        FrameLayout layout = createRootLayout();
        layout.addView(new NewsCardView(getAppContext()));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        // Relies on createCardView adding the card view as child 0.
        cardView = (NewsCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // A card that is not a NewsCard throws ClassCastException here.
        NewsCard newsCard = (NewsCard)data;
        cardView.setData(newsCard);
    }
}
