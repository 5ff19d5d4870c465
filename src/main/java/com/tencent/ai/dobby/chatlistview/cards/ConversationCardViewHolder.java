/*
 * Base for conversation cards: the constructor indents the whole item horizontally, gives
 * contentView the card background and enlarges its padding by shadow insets, adjustParams adds a
 * top margin, and measureWidth removes the same horizontal indent from the inherited width.
 * contentView is read right after super(parent), so the base constructor must already have created
 * it.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;

public abstract class ConversationCardViewHolder extends BaseCardHolder
{

    public ConversationCardViewHolder(ViewGroup parent)
    {
        super(parent);
        Resources resources = getResources();
        int marginLeftRight = resources.getDimensionPixelSize(R.dimen.card_view_padding_left);
        itemView.setPadding(marginLeftRight, 0, marginLeftRight, 0);
        // The padding is saved before setBackgroundResource because a background drawable with
        // padding replaces the view's padding; the saved values are added back below.
        int paddingTop = contentView.getPaddingTop();
        int paddingBottom = contentView.getPaddingBottom();
        int paddingLeft = contentView.getPaddingLeft();
        int paddingRight = contentView.getPaddingRight();
        contentView.setBackgroundResource(R.drawable.dingdang_conversation_card_bg);
        int paddingTopToShpade = resources.getDimensionPixelSize(R.dimen.conversation_card_shpade_top);
        int paddingLeftToShpade = resources.getDimensionPixelSize(R.dimen.conversation_card_shpade_left);
        int paddingBottomToShpade = resources.getDimensionPixelSize(R.dimen.conversation_card_shpade_bottom);
        // The right side also gets the left inset, so a layout padding of 10px and a left inset of
        // 4px gives 14px on both sides.
        contentView.setPadding(paddingLeft + paddingLeftToShpade, paddingTop + paddingTopToShpade, paddingRight
                + paddingLeftToShpade, paddingBottom + paddingBottomToShpade);

    }

    @Override
    public LinearLayout.LayoutParams adjustParams(LinearLayout.LayoutParams layoutParams)
    {
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_6), 0, 0);
        return layoutParams;
    }

    /**
     * 这里指出了，一般的聊天内容item和聊天内容的边缘距离
     */
    @Override
    public int measureWidth(ViewGroup parentView)
    {
        return super.measureWidth(parentView) - (getResources().getDimensionPixelSize(R.dimen.card_view_padding_left) * 2);
    }

    @Override
    protected void initViews()
    {

    }
}
