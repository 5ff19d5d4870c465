/*
 * Shows an astrology answer card inside a padded vertical LinearLayout built once by
 * createContentView. Each onBind clears that layout and inflates a single child chosen by the
 * response's iSubCmd: 1 and 2 get the introduction view, 3 gets the match view, and any other
 * value leaves the card empty.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.AstroRspV2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AstroIntroductView;
import com.tencent.ai.dobby.chatlistview.view.AstroMatchView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class AstroCardHolder extends ConversationCardViewHolder {

    // 完整星座内容 和匹配星座

    public AstroCardHolder(ViewGroup root) {
        super(root);
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int sidePadding= getResources().getDimensionPixelSize(R.dimen.conversation_card_padding_left_right);
        int defaultPddingTop=getResources().getDimensionPixelSize(R.dimen.conversation_card_default_padding_top);
        // The same padding is used for the top and bottom edges, so the card is vertically
        // symmetric.
        layout.setPadding(sidePadding,defaultPddingTop,sidePadding,defaultPddingTop);
        return layout;
    }

    @Override
    protected void onBind(SceneData data) {
        // The payload must be an AstroRspV2 inside TextData; any other data throws
        // ClassCastException here.
        AstroRspV2 astroRspV2 = (AstroRspV2) ((TextData) data).result.payload;
        ViewGroup layout= (ViewGroup) contentView;
        // Holders are recycled, so without this the previous bind's child would stay above the new
        // one.
        layout.removeAllViews();
        switch (astroRspV2.iSubCmd){
            case 1:
            case 2:
                //完整介绍
                AstroIntroductView introductView= (AstroIntroductView) LayoutInflater.from(getContext()).inflate(R.layout.layout_astro_introduction_view,null);
                introductView.bindData(astroRspV2);
                layout.addView(introductView);
                break;
            case 3:
                //对应星座
                AstroMatchView matchView= (AstroMatchView) LayoutInflater.from(getContext()).inflate(R.layout.layout_astro_match_view,null);
                matchView.bindData(astroRspV2);
                layout.addView(matchView);
                break;
            // An unknown sub-command leaves the layout empty, because the old views were already
            // removed.
            default:
                break;
        }
    }

}
