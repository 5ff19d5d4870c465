/*
 * Chat card for a navigation answer: it inflates the navigation layout, finds its clickable item
 * in initViews, and on each bind installs a click listener that starts navigation to the bound
 * place name through MapNavigator with the application context.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.log.MapNavigator;

/**
 * A class to display navigation information.
 */
public class MapNavigationViewHolder extends ConversationCardViewHolder {
    private View navigationRoot;
    private LinearLayout navigationItem;

    /**
     * Constructor.
     *
     * @param parent parent container.
     */
    MapNavigationViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.layout_new_navigation, null);
    }

    @Override
    protected void initViews() {
        // The navigation root is the first child of the item view, so the item view must be a
        // ViewGroup with that layout first.
        navigationRoot = ((ViewGroup) itemView).getChildAt(0);
        // The cast requires that id_navigation_item be a LinearLayout in the navigation layout.
        navigationItem = (LinearLayout) navigationRoot.findViewById(R.id.id_navigation_item);
    }

    @Override
    protected void onBind(SceneData data) {
        // The result value must be a String place name; it is captured at bind time and passed to
        // navigation on click.
        final String name = (String) ((TextData) data).result.resultValue;
        // Each bind replaces the previous listener, so a recycled card navigates to the name it
        // was bound to last.
        navigationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context from ResourceUtils, not the card's own context.
                MapNavigator.startNavigation(ResourceUtils.getAppContext(), name);
            }
        });
    }

}
