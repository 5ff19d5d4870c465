/*
 * Builds a card of media template entries from an AIResponseDataItem list held in a TextData's
 * result. getDataList keeps only entries whose type code is 6 or 1 and records whether more than
 * one survived. createItemView uses that flag to choose either list rows or a single-item view.
 * getMoreUrl scans the same raw list for the destination URL of the first type-8 entry, and
 * load-more is turned off.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.AIResponseDataItem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.MediaTemplateItemView;
import com.tencent.ai.dobby.chatlistview.view.MediaTemplateOneView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaTemplateCardViewHolder extends CardViewHolder<AIResponseDataItem> {

    /**
     * Written by getDataList and read by createItemView, so getDataList must run first for a given
     * bind. The default of false selects the single-item layout.
     */
    private boolean hasMultipleItems = false;

    public MediaTemplateCardViewHolder(ViewGroup parent) {
        super(parent);

    }

    @Override
    protected List<AIResponseDataItem> getDataList(SceneData data) {
        ArrayList<AIResponseDataItem> list2 =
                (ArrayList<AIResponseDataItem>) ((TextData) data).result.resultValue;
        ArrayList<AIResponseDataItem> list = new ArrayList<AIResponseDataItem>();
        for (AIResponseDataItem item : list2) {
            // For example, types [1, 8, 6, 3] keep the first and third entries; the type-8 entry
            // is left for getMoreUrl.
            if ((item.eDataType == 6) || (item.eDataType == 1)) {
                list.add(item);
            }
        }

        // The flag is set from the last filtered list: true for two or more items, else false.
        hasMultipleItems = list.size() > 1;
        return list;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        ArrayList<AIResponseDataItem> list2 =
                (ArrayList<AIResponseDataItem>) ((TextData) data).result.resultValue;
        String moreUrl = null;
        // The scan stops at the first type-8 entry. If there is none, null is returned and the
        // card has no more link.
        for (AIResponseDataItem item : list2) {
            if ((item.eDataType == 8)) {
                moreUrl = item.strDestURL;
                break;
            }
        }
        return moreUrl;
    }

    @Override
    protected AbsPageItemView createItemView(AIResponseDataItem data) {
        AbsPageItemView ret = null;
        // A single filtered item gets the full single view, bound with bindData. Two or more items
        // get list rows, bound with bindItem.
        if (hasMultipleItems) {
            Logger.info("MediaTemplateCardViewHolder", "createItemView");
            MediaTemplateItemView itemView = (MediaTemplateItemView) LayoutInflater.from(getContext())
                    .inflate(R.layout.template_media_item, null);
            ret = itemView;
            itemView.bindItem(data);
        } else {
            MediaTemplateOneView itemView = (MediaTemplateOneView) LayoutInflater.from(getContext())
                    .inflate(R.layout.template_media_one, null);
            ret = itemView;
            itemView.bindData(data);
        }

        return ret;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

}
