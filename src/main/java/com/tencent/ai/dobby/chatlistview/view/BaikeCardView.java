/*
 * Shows an encyclopedia-style card with an optional icon, a title and body text, and opens a
 * more-details URL on tap when one was bound. Views are found in onFinishInflate, so bind must run
 * after the view is inflated from a layout; the URL is kept in a field, not in the tag.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.dobby.widget.DobbyLinearLayout;

public class BaikeCardView extends DobbyLinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView contentView;
    private String moreUrl;

    public BaikeCardView(Context context) {
        super(context);
    }

    public BaikeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaikeCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.baike_icon);
        nameView = (TextView) findViewById(R.id.baike_name);
        contentView = (TextView) findViewById(R.id.baike_content);
    }

    public void bind(String icon, String name, String content, String moreUrl) {

        // Clearing the image first keeps a previous card's icon from showing while the new one
        // loads.
        iconView.setImageBitmap(null);
        if (! TextUtils.isEmpty(icon)) {
            iconView.setVisibility(View.VISIBLE);
            ImageCache.getInstance().loadImage(icon, iconView);
        } else {
            // Hidden here; a later bind with an icon makes it visible again.
            iconView.setVisibility(View.GONE);
        }

        this.moreUrl = moreUrl;
        if (TextUtils.isEmpty(this.moreUrl)) {
            // Without a URL the body is shown in full; with one, the line limit from the layout
            // stays. Once lifted, the limit is not put back by a later bind.
            contentView.setMaxLines(Integer.MAX_VALUE);
        }

        contentView.setText(content);
        nameView.setText(name);
    }


    @Override
    public void onClick(View v) {
        // An empty or null URL makes the tap do nothing.
        if (! TextUtils.isEmpty(moreUrl)) {
            UrlOpener.openUrl(moreUrl);
        }
    }
}
