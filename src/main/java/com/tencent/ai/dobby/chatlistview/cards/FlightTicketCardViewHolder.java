/*
 * Turns a flight-query response into a paged card of flight items. getDataList pulls the flight
 * list out of a TextData whose result holds a QueryTicketRsp. getMoreUrl supplies that response's
 * more link, and createItemView inflates and binds one item view per flight. These overrides fill
 * the hooks of CardViewHolder, and the holder takes no action of its own on a more request.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService4Flight.Flight;
import SmartService4Flight.QueryTicketRsp;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.FlightCardItemView;
import com.tencent.ai.voiceservice.scenes.base.data.ResponseData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Show a flight ticket card.
 */
public class FlightTicketCardViewHolder extends CardViewHolder<Flight> {

    public FlightTicketCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected List<Flight> getDataList(SceneData data) {
        // Returns a new list that is empty when data is null or not a TextData, when it has no
        // result, when its value is not a QueryTicketRsp, or when the flight list is null.
        // Otherwise the list holds the response's flights in their original order.
        List<Flight> list = new ArrayList<Flight>();
        if (data == null || !(data instanceof TextData)) {
            return list;
        }

        ResponseData result = ((TextData) data).result;
        if (result == null) {
            return list;
        }

        Object resultValue = result.resultValue;
        if (resultValue instanceof QueryTicketRsp) {
            QueryTicketRsp ticketRsp = (QueryTicketRsp) resultValue;
            ArrayList<Flight> flightList = ticketRsp.vFlightList;
            if (flightList != null) {
                list.addAll(flightList);
            }
        }

        return list;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        // Returning false means this holder does not handle the more request itself.
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        if (data != null && data instanceof TextData) {
            TextData textData = (TextData) data;
            // Unlike getDataList, this casts without checks, so a TextData whose result is null or
            // not a QueryTicketRsp throws here.
            QueryTicketRsp ticketRsp = (QueryTicketRsp) textData.result.resultValue;
            return ticketRsp.strMoreUrl;
        }
        // Null or non-TextData input gives no more link.
        return null;
    }

    @Override
    protected AbsPageItemView createItemView(Flight data) {
        // This stays null when the flight is null, so no view is produced for that entry.
        FlightCardItemView itemView = null;
        if (data != null) {
            // The root of flight_card_item_view must be a FlightCardItemView or this cast fails.
            // The view is inflated without a parent.
            itemView =
                    (FlightCardItemView) LayoutInflater.from(getContext()).inflate(R.layout.flight_card_item_view,
                            null);
            itemView.bindFlight(data);
        } else {
            Logger.d("FlightTicketCardViewHolder", "createItemView()... flight is null");
        }

        return itemView;
    }

}
