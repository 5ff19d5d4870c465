/*
 * Shows lottery results in a conversation card. It inflates a LotteryCardView layout and hands it
 * the LotteryDataResponse carried in a TextData's result.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.LotteryDataResponse;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.LotteryCardView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

/**
 * Lottery card view holder
 */
public class LotteryCardViewHolder extends ConversationCardViewHolder {

    public LotteryCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_lottery_view, null);
    }

    @Override
    protected void onBind(SceneData data) {
        // This expects a TextData with a LotteryDataResponse result value. The base class's
        // contentView must be a LotteryCardView for the cast below to succeed.
        LotteryDataResponse lotteryData = (LotteryDataResponse) ((TextData) data).result.resultValue;
        ((LotteryCardView) contentView).bindData(lotteryData);
    }
}
