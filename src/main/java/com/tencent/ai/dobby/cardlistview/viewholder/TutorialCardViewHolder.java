/*
 * Holds a tutorial card: a padded root frame whose single child is a TutorialCardView built with
 * the caller's context, filled from a TutorialCardInfo on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.TutorialCardInfo;
import com.tencent.ai.dobby.cardlistview.view.TutorialCardView;

public class TutorialCardViewHolder extends CardViewHolder {

    private TutorialCardView cardView;

    public TutorialCardViewHolder(Context context) {
        super(createCardView(context));
    }

    /**
     * Static because it runs before super; its frame becomes itemView, which findViews then reads.
     */
    private static View createCardView(Context context){
        FrameLayout layout = createRootLayout();
        layout.addView(new TutorialCardView(context));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        cardView = (TutorialCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // Throws ClassCastException unless the card is a TutorialCardInfo.
        TutorialCardInfo info = (TutorialCardInfo)data;
        cardView.setData(info);
    }

}
