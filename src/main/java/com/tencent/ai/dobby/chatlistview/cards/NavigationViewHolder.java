package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.website.WebSiteInfo;

/**
 * Navigation card showing one website's icon and title. Tapping it opens the destination URL.
 */
public class NavigationViewHolder extends ConversationCardViewHolder
{
    private View         rootView;
    private LinearLayout navigationItem;

    NavigationViewHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected View createContentView()
    {
        return View.inflate(getContext(), R.layout.layout_new_navigation, null);
    }

    @Override
    protected void initViews()
    {
        rootView = ((ViewGroup) itemView).getChildAt(0);
        navigationItem = (LinearLayout) rootView.findViewById(R.id.id_navigation_item);
    }

    @Override
    protected void onBind(SceneData data)
    {
        final WebSiteInfo info = (WebSiteInfo) ((TextData)data).result.payload;

        QBWebImageViewBase iconView = (QBWebImageViewBase) navigationItem.findViewById(R.id.id_navigation_icon);
        iconView.setUrl(info.strContentURL);

        TextView callPersonNameText = (TextView) navigationItem.findViewById(R.id.id_call_personname);
        callPersonNameText.setText(info.strTitle);
        navigationItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UrlOpener.openUrl2(info.strDestURL);
            }
        });

        // The URL is also opened at bind time, with no tap. Every rebind of this holder opens it
        // again.
        UrlOpener.openUrl2(info.strDestURL);
    }
}
