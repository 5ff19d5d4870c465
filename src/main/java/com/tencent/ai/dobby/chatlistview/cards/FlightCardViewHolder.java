/*
 * Turns a scene result into a list of flight item views. getDataList pulls the ComplexCommCardItem
 * entries out of a CommonCard, and createItemView builds one FlightTemplateItemView for each
 * entry; a throttled click on that view opens the entry's strDestURL.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.ComplexCommCardItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.FlightTemplateItemView;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.json.ResponseData.CommonCard;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.ArrayList;
import java.util.List;

public class FlightCardViewHolder extends CardViewHolder<ComplexCommCardItem> {
    public FlightCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected List<ComplexCommCardItem> getDataList(SceneData data) {
        // Returns an empty list, never null, when data is not a TextData or has no CommonCard.
        // Entries of other types are skipped, so a card with three items, only one of them a
        // ComplexCommCardItem, yields a list of one.
        List<ComplexCommCardItem> items = new ArrayList<>();
        if (data instanceof TextData) {
            // The cast assumes that a TextData result holds a CommonCard; any other non-null
            // resultValue throws ClassCastException.
            CommonCard result = (CommonCard) data.result.resultValue;
            if (result != null) {
                for (Object item : result.items) {
                    if (item instanceof ComplexCommCardItem) {
                        items.add((ComplexCommCardItem) item);
                    }
                }
            }
        }
        return items;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        if (data instanceof TextData) {
            CommonCard result = (CommonCard) data.result.resultValue;
            if (result != null) {
                // The card's cardId serves as the more-URL; the result is null when there is no
                // TextData or no CommonCard.
                return result.cardId;
            }
        }
        return null;
    }

    @Override
    protected AbsPageItemView createItemView(final ComplexCommCardItem item) {
        FlightTemplateItemView view = (FlightTemplateItemView) LayoutInflater.from(getContext()).inflate(R.layout.template_flight_item, null);
        // A null item still gets an inflated view, but with no content bound and no click
        // listener.
        if (item != null) {
            view.bindCards(item.vecContentElements);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks refused by ActionThrottle.allowAction are dropped without feedback.
                    if (ActionThrottle.allowAction()) {
                        UrlOpener.openUrl(item.strDestURL);
                    }
                }
            });
        }
        return view;
    }
}
