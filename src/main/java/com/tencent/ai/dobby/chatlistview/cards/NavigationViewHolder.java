/*
 * Renders a single website navigation card from a WebSiteInfo payload. createContentView inflates
 * the layout, and initViews finds the item container under the first child of itemView. onBind
 * fills the icon from strContentURL and the title from strTitle, then wires the tap to strDestURL.
 * openedData, a static set shared by all instances, records which SceneData objects have already
 * triggered the automatic open.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.website.WebSiteInfo;

/**
 * Navigation card showing one website's icon and title. The destination URL opens when the
 * answer is first shown and again on a tap.
 */
public class NavigationViewHolder extends ConversationCardViewHolder
{
    private View         rootView;
    private LinearLayout navigationItem;

    /**
     * Weak keys let an entry disappear once its SceneData is no longer referenced elsewhere.
     * Membership follows SceneData's equals and hashCode, so an equal scene object counts as
     * already opened.
     */
    private static final Set<SceneData> openedData =
            Collections.newSetFromMap(new WeakHashMap<SceneData, Boolean>());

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
        // The payload must be a WebSiteInfo inside a TextData; anything else throws
        // ClassCastException before any view is touched.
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
                UrlOpener.openUrl(info.strDestURL);
            }
        });
        // The URL is opened once when the answer's card is first bound; a rebind does not open it
        // again.
        if (openedData.add(data)) {
            UrlOpener.openUrl(info.strDestURL);
        }
    }
}
