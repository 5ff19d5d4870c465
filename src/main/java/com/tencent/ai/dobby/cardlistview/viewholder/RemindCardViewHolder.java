/*
 * Holds a remind card: a padded root frame whose single child is a RemindCardView created with the
 * application context, filled from a RemindCardInfo on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.RemindCardInfo;
import com.tencent.ai.dobby.cardlistview.view.RemindCardView;

public class RemindCardViewHolder extends CardViewHolder {
    private RemindCardView cardView;

    public RemindCardViewHolder() {
        super(createCardView());
    }

    /**
     * Static, since the view must exist before the superclass constructor calls findViews.
     */
    private static View createCardView(){
        FrameLayout layout = createRootLayout();
        layout.addView(new RemindCardView(getAppContext()));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        cardView = (RemindCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // Throws ClassCastException for any other card type.
        RemindCardInfo remindCardInfo = (RemindCardInfo) data;
        cardView.setData(remindCardInfo);
    }
}
