/*
 * Shows an encyclopedia-style card. createContentView inflates the layout as a BaikeCardView and
 * keeps it in cardView, and onBind later fills that same view from the response payload, so the
 * view must exist before the first bind.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import TIRI.BaikeRsp;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.BaikeCardView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class BaikeCardViewHolder extends ConversationCardViewHolder {

    private BaikeCardView cardView;

    BaikeCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected ViewGroup createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        cardView = (BaikeCardView) inflater.inflate(R.layout.layout_baike_views, null);
        return cardView;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onBind(SceneData baseData) {

        TextData scene = (TextData) baseData;
        // The casts assume every bound scene is TextData carrying a BaikeRsp; any other data fails
        // with ClassCastException.
        BaikeRsp rsp = (BaikeRsp) scene.result.payload;

        cardView.bind(rsp.sPicUrl, rsp.sKeyWord, rsp.sBaikeInfo, rsp.sPageUrl);
    }
}
