/*
 * Holds a device-adding card: a padded root frame whose single child is a DeviceAddingCardView
 * built with the given context.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.DeviceAddingCardInfo;
import com.tencent.ai.dobby.cardlistview.view.DeviceAddingCardView;

public class DeviceAddingCardViewHolder extends CardViewHolder {

    private DeviceAddingCardView cardView;

    public DeviceAddingCardViewHolder(Context context) {
        super(createCardView(context));
    }

    /**
     * Static because it must run before the superclass constructor; it builds the item view passed
     * to super.
     */
    private static View createCardView(Context context){
        FrameLayout layout = createRootLayout();
        layout.addView(new DeviceAddingCardView(context));
        return layout;
    }

    @Override
    protected void findViews() {
        ViewGroup layout = (ViewGroup)itemView;
        // The card view is the frame's only child, added in createCardView.
        cardView = (DeviceAddingCardView)layout.getChildAt(0);
    }

    @Override
    protected void bindData(CardInfo data) {
        // A card of another type throws ClassCastException here.
        DeviceAddingCardInfo info = (DeviceAddingCardInfo)data;
        cardView.setData(info);
    }

}
