/*
 * Holds an FM card: a padded root frame whose single child is an FMCardView created with the
 * application context, filled from an FmCard on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.FmCard;
import com.tencent.ai.dobby.cardlistview.view.FMCardView;

public class FMCardViewHolder extends CardViewHolder {
    private FMCardView cardView;

    public FMCardViewHolder() {
        super(createCardView());
    }

    private static View createCardView(){
        FrameLayout layout = createRootLayout();
        layout.addView(new FMCardView(getAppContext()));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        // Child 0 is the FMCardView added in createCardView.
        cardView = (FMCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // Throws ClassCastException unless the card bound for this view type is an FmCard.
        FmCard fmCard= (FmCard)data;
        cardView.setData(fmCard);
    }

}
