/*
 * Gives the card an empty LinearLayout body padded from card dimensions, and on bind passes the
 * scene data, cast to TextData, to the inherited bindCardData with false as its first argument.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class CardPaddingViewHolder extends CallListHolder
{

    public CardPaddingViewHolder(ViewGroup parent)
    {
        super(parent);

    }

    @Override
    protected View createContentView()
    {
        LinearLayout paddingLL = new LinearLayout(getContext());
        int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.conversation_card_padding_left_right);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.conversation_card_default_padding_top);
        // One dimension sets both horizontal sides and the top value is reused for the bottom, so
        // the body is padded symmetrically.
        paddingLL.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingTop);
        return paddingLL;
    }

    @Override
    protected void onBind(SceneData data)
    {
        TextData textData = (TextData) data;
        bindCardData(false, textData);
    }

}
