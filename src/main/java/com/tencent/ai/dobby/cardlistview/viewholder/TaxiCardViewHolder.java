/*
 * Holds a taxi card: a padded root frame whose single child is a TaxiCardView created with the
 * application context, filled from a TaxiCardInfo on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.TaxiCardInfo;
import com.tencent.ai.dobby.cardlistview.view.TaxiCardView;

public class TaxiCardViewHolder extends CardViewHolder {

    private TaxiCardView cardView;

    public TaxiCardViewHolder() {
        super(createCardView());
    }

    private static View createCardView(){
        FrameLayout layout = createRootLayout();
        layout.addView(new TaxiCardView(getAppContext()));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        // Picks up the TaxiCardView that createCardView added as the frame's only child.
        cardView = (TaxiCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // Any other card type throws ClassCastException.
        TaxiCardInfo taxiCardInfo = (TaxiCardInfo)data;
        cardView.setData(taxiCardInfo);
    }
}
