/*
 * Lists nearby spots from a SurroundSearchResults payload. getDataList hands the spots to the base
 * holder, getMoreUrl returns the payload's moreUrl, and createItemView builds one row per spot.
 * Each row shows title, address and distance. A tap asks MapNavigator to navigate to the spot's
 * address using the application context.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.SurroundSearchResults;
import SmartService.SurroundSpotInfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.voiceservice.log.MapNavigator;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.ArrayList;

/**
 * Extends the raw CardViewHolder type, so createItemView receives items as Object and casts each
 * one to SurroundSpotInfo.
 */
public class SurroundListAdapter extends CardViewHolder {
    public SurroundListAdapter(ViewGroup parent){
        super(parent);
    }

    @Override
    protected ArrayList getDataList(SceneData data) {
        SurroundSearchResults searchResults = (SurroundSearchResults)((TextData)data).result.payload;
        return searchResults.spots;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        SurroundSearchResults searchResults = (SurroundSearchResults)((TextData)data).result.payload;
        return searchResults.moreUrl;
    }

    @Override
    protected AbsPageItemView createItemView(Object item) {
        final SurroundSpotInfo data = (SurroundSpotInfo) item;
        AbsPageItemView surroundItem = (AbsPageItemView)View.inflate(getContext(), R.layout.layout_new_surround, null);
        TextView title = (TextView)surroundItem.findViewById(R.id.title_surround);
        title.setText(data.title);
        TextView addres = (TextView) surroundItem.findViewById(R.id.addres_surround);
        addres.setText(data.addr);
        TextView distance = (TextView) surroundItem.findViewById(R.id.distance_surround);
        // The distance is shown as its String.valueOf text followed by "m". For example, an int
        // 350 becomes "350m".
        distance.setText(String.valueOf(data.distance) + "m");

        surroundItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is given the address text rather than coordinates, and the
                // application context rather than the row's context.
                MapNavigator.navigate(ResourceUtils.getAppContext(), data.addr);
            }
        });
        return surroundItem;
    }
}
