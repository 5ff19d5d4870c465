/*
 * Holds a pay card: a padded root frame whose single child is a PayCardView created with the
 * application context, filled from a PayCardInfo on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.PayCardInfo;
import com.tencent.ai.dobby.cardlistview.view.PayCardView;

public class PayCardViewHolder extends CardViewHolder {

    private PayCardView cardView;

    public PayCardViewHolder() {
        super(createCardView());
    }

    /**
     * Builds the item view statically, since it must exist before the superclass constructor runs
     * findViews.
     */
    private static View createCardView(){
        FrameLayout layout = createRootLayout();
        layout.addView(new PayCardView(getAppContext()));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        cardView = (PayCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // Throws ClassCastException for any other card type.
        PayCardInfo payCardInfo = (PayCardInfo)data;
        cardView.setData(payCardInfo);
    }
}
