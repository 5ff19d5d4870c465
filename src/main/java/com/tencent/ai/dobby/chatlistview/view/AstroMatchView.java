/*
 * Shows the compatibility result for two zodiac signs, decoded from the response payload with
 * JceCodec. Only the first match node is displayed, and with an empty node list the text views
 * keep their earlier values. Views are found in onFinishInflate, so bindData must come after
 * layout inflation, and the more-URL stored in the tag drives the click.
 */
package com.tencent.ai.dobby.chatlistview.view;

import SmartService.AstroRspV2;

import TIRI.AstroMatch;
import TIRI.AstroMatchNode;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.UrlOpener;

public class AstroMatchView extends LinearLayout implements View.OnClickListener {

    private TextView primaryView;
    private TextView secondView;
    private TextView indexView;
    private TextView contentView;

    public AstroMatchView(Context context) {
        this(context, null);
    }

    public AstroMatchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AstroMatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        primaryView = (TextView) findViewById(R.id.astro_match_primary);
        secondView = (TextView) findViewById(R.id.astro_match_second);
        indexView = (TextView) findViewById(R.id.astro_match_index);
        contentView = (TextView) findViewById(R.id.astro_match_content);

        setOnClickListener(this);
    }


    public void bindData(AstroRspV2 rsp) {
        AstroMatch match = JceCodec.decode(AstroMatch.class, rsp.vcData);
        // The size check keeps get(0) from being called on an empty list.
        if (match.vcMatchNode.size() > 0) {
            AstroMatchNode node = match.vcMatchNode.get(0);
            primaryView.setText(node.sAstroName);
            secondView.setText(node.sMatchAstroName);
            // The match level is shown as a percentage, so 85 becomes "85%".
            indexView.setText(node.iMatchLevel + "%");
            contentView.setText(node.sMatchDesc);
        }

        // The tag holds the URL when present; otherwise it is cleared.
        if (! TextUtils.isEmpty(rsp.sMoreUrl)) {
            setTag(rsp.sMoreUrl);
        } else {
            setTag(null);
        }
    }

    @Override
    public void onClick(View v) {
        // v is this view, registered in onFinishInflate, so its tag is the String or null that
        // bindData set.
        String url = (String) v.getTag();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlOpener.openUrl(url);
    }
}
