/*
 * Holds a music card: a padded root frame whose single child is a QQMusicCardView created with the
 * application context, filled from a MusicCard on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.MusicCard;
import com.tencent.ai.dobby.cardlistview.view.QQMusicCardView;

public class QQMusicCardViewHolder extends CardViewHolder {

    private QQMusicCardView cardView;

    public QQMusicCardViewHolder() {
        super(createCardView());
    }

    private static View createCardView(){
        FrameLayout layout = createRootLayout();
        layout.addView(new QQMusicCardView(getAppContext()));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        // Child 0 is the only child, added in createCardView.
        cardView = (QQMusicCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // A card that is not a MusicCard throws ClassCastException.
        MusicCard musicData = (MusicCard)data;
        cardView.setData(musicData);
    }

}
