/*
 * Holds a media-play card: a padded root frame whose single child is a MediaPlayCardView built
 * with the caller's context, filled from a MediaPlayCardInfo on bind.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.MediaPlayCardInfo;
import com.tencent.ai.dobby.cardlistview.view.MediaPlayCardView;

public class MediaPlayCardViewHolder extends CardViewHolder {

    private MediaPlayCardView cardView;

    public MediaPlayCardViewHolder(Context context) {
        super(createCardView(context));
    }

    /**
     * Static because it runs before super, producing the item view the base constructor receives.
     */
    private static View createCardView(Context context){
        FrameLayout layout = createRootLayout();
        layout.addView(new MediaPlayCardView(context));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        cardView = (MediaPlayCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // Any other card type here throws ClassCastException.
        MediaPlayCardInfo info = (MediaPlayCardInfo)data;
        cardView.setData(info);
    }

}
