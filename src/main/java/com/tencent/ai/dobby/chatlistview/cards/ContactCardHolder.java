/*
 * Calling card: createContentView builds a padded RelativeLayout, and onBind hands it to
 * CallListHolder.bindCardData with isCall true, so rows dial numbers instead of sending SMS.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

/**
 * 联系人卡片
 */
public class ContactCardHolder extends CallListHolder {

    public ContactCardHolder(ViewGroup root) {
        super(root);
    }

    @Override
    protected View createContentView() {
        // A RelativeLayout matches the RelativeLayout.LayoutParams that bindCardData uses when it
        // adds the gesture view.
        RelativeLayout layout = new RelativeLayout(getContext());
        int sidePadding=getResources().getDimensionPixelSize(R.dimen.conversation_card_padding_left_right);
        int defaultPddingTop=getResources().getDimensionPixelSize(R.dimen.conversation_card_default_padding_top);
        layout.setPadding(sidePadding,defaultPddingTop,sidePadding,defaultPddingTop);
        return layout;
    }

    @Override
    protected void onBind(SceneData data) {
        // Data that is not TextData throws ClassCastException here.
        bindCardData(true, (TextData) data);
    }
}
