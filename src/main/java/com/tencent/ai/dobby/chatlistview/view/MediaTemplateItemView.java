/*
 * Displays a text media item, showing its title, a header split into author and a second field,
 * and its content, and opens the item's destination URL on click. onFinishInflate looks up the
 * views, so bindItem must come after inflation. bindItem stores the URL as the tag and installs a
 * throttled click listener that reads it back.
 */
package com.tencent.ai.dobby.chatlistview.view;

import SmartService.AIResponseDataItem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.log.Logger;

public class MediaTemplateItemView extends AbsPageItemView {

    private TextView nameView;
    private TextView authorView;
    private TextView dynastyView;

    private TextView contentView;

    public MediaTemplateItemView(Context context) {
        this(context, null);
    }

    public MediaTemplateItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaTemplateItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.template_media_item_name);
        authorView = (TextView) findViewById(R.id.template_media_item_author);

        dynastyView = (TextView) findViewById(R.id.template_media_item_dynasty);
        contentView = (TextView) findViewById(R.id.tv_poem_content);
    }

    /**
     * An empty name leaves the previous text in place.
     */
    public void setNameContent(CharSequence name) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setHeaderContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // The header is split on tabs. With two or more parts, the first goes to author and
            // the second to dynasty, and any further parts are dropped. Example: "a\tb" shows
            // author a and dynasty b. Trailing empty parts are removed by split, so "a\t" takes
            // the single-part branch and the whole string is shown. A leading tab makes the author
            // text empty.
            String[] arr = content.split("\\t");
            Logger.log("setHeaderContent", content);
            if (arr != null && arr.length > 1) {
                authorView.setVisibility(View.VISIBLE);
                authorView.setText(arr[0]);
                dynastyView.setVisibility(View.VISIBLE);
                dynastyView.setText(arr[1]);
            } else {
                // 只有作者
                authorView.setVisibility(View.VISIBLE);
                authorView.setText(content);
                dynastyView.setVisibility(View.GONE);
            }
        }
    }

    public void bindItem(AIResponseDataItem itemData) {
        Logger.log("updateUI","itemData.strTitle"+itemData.strTitle);
        setNameContent(itemData.strTitle);
        // Content is set unconditionally, unlike the title and header, which keep their old text
        // when empty.
        contentView.setText(itemData.strContentData);
        if(!TextUtils.isEmpty(itemData.strDescription)){
            setHeaderContent(itemData.strDescription);
        }
        setTag(itemData.strDestURL);
        // Each bind installs a new listener that replaces the old one. It reads the URL from the
        // tag when clicked, so it always uses the latest bound value.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ActionThrottle.allowAction()){
                    UrlOpener.openUrl((String) v.getTag());
                }
            }
        });
    }
}
