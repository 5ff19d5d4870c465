/*
 * Shows an encyclopedia-style result: the content view is inflated once as a BaikeCardView, and
 * each onBind passes the picture URL, keyword, info text and page URL from the BaikeRsp payload to
 * it.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import TIRI.BaikeRsp;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.BaikeCardView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class BaikeCardHolder extends ConversationCardViewHolder {

    private BaikeCardView cardView;

    BaikeCardHolder(ViewGroup root) {
        super(root);
    }

    @Override
    protected ViewGroup createContentView() {
        // This runs inside the superclass constructor; because cardView has no initializer, the
        // value set here survives after super returns.
        cardView = (BaikeCardView) LayoutInflater.from(getContext()).inflate(R.layout.layout_baike_views, null);
        return cardView;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onBind(SceneData data) {
        BaikeRsp rsp = (BaikeRsp) ((TextData) data).result.payload;
        cardView.bind(rsp.sPicUrl , rsp.sKeyWord , rsp.sBaikeInfo, rsp.sPageUrl);
    }
}
