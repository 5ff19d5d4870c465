/*
 * Wraps a caller-supplied item view as is; findViews and bindData do nothing, so binding any card
 * changes nothing shown.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.view.View;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;

public class PlaceholderViewHolder extends CardViewHolder {

    public PlaceholderViewHolder(View v) {
        super(v);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void bindData(CardInfo data) {

    }
}
