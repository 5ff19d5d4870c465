/*
 * Wraps a caller-supplied item view unchanged; it has no child views to find and ignores bound
 * data.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.view.View;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;

public class EmptyViewHolder extends CardViewHolder {

    public EmptyViewHolder(View v) {
        super(v);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void bindData(CardInfo data) {

    }
}
