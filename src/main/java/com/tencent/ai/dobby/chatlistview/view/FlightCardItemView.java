/*
 * Shows one flight as a tappable card: origin and destination airports with terminals, departure
 * and arrival clock times, a "+N" marker when arrival falls on a later calendar day, the lowest
 * fare, the airline icon, and the company plus flight number. onFinishInflate looks up the child
 * views, so bindFlight must run after inflation. bindFlight stores the ticket URL as the view tag,
 * and onClick opens it through UrlOpener. Long presses are consumed so that inner text cannot
 * react to them.
 */
package com.tencent.ai.dobby.chatlistview.view;

import SmartService4Flight.Flight;
import SmartService4Flight.PolicyInfo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FlightCardItemView extends AbsPageItemView implements View.OnClickListener,
        View
        .OnLongClickListener {

    private TextView fromView;
    private TextView flightNumView;
    private TextView toView;
    private TextView fromTimeView;
    private TextView toTimeView;
    private TextView dayOffsetView;
    private TextView priceView;
    private TextView priceHiddenView;
    private QBWebImageViewBase iconView;

    public FlightCardItemView(Context context) {
        this(context, null);
    }

    public FlightCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        fromView = (TextView) findViewById(R.id.flight_from);
        toView = (TextView) findViewById(R.id.flight_to);

        fromTimeView = (TextView) findViewById(R.id.flight_from_time);
        toTimeView = (TextView) findViewById(R.id.flight_to_time);

        dayOffsetView = (TextView) findViewById(R.id.more_day);

        priceView = (TextView) findViewById(R.id.flight_price);
        priceHiddenView = (TextView) findViewById(R.id.flight_price);

        iconView = (QBWebImageViewBase) findViewById(R.id.flight_image);
        flightNumView = (TextView) findViewById(R.id.flight_num);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Only a String tag opens a URL. The open is posted so that it runs after the current
        // click dispatch finishes.
        if (view.getTag() != null && view.getTag() instanceof String) {
            post(new Runnable() {
                @Override
                public void run() {
                    UrlOpener.openUrl((String) view.getTag());
                }
            });
        }
    }

    public void bindFlight(Flight flight) {
        fromView.setText(flight.sOrigin.sAirport.strAirportName
                + flight.sOrigin.strTerminal);
        toView.setText(flight.sDestination.sAirport.strAirportName
                + flight.sDestination.strTerminal);

        // The flight timestamps are in seconds and are multiplied into milliseconds. HH:mm
        // formatting uses the device's default time zone.
        long departTimestamp = flight.lDepartTimestamp * 1000;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String departTimeText = format.format(new Date(departTimestamp));
        fromTimeView.setText(departTimeText);

        long arriveTimestamp = flight.lArriveTimestamp * 1000;
        format = new SimpleDateFormat("HH:mm");
        String arriveTimeText = format.format(new Date(arriveTimestamp));

        toTimeView.setText(arriveTimeText);

        long days = daysBetween(departTimestamp, arriveTimestamp);
        // When the day difference is 0, the marker's visibility and text are left as they were
        // before this call.
        if (days != 0) {
            dayOffsetView.setVisibility(VISIBLE);
            dayOffsetView.setText("+" + String.valueOf(days));
        }

        // lowestPrice returns 0 when there are no policies, and any non-positive minimum also
        // falls through to the no-quote text.
        int lowPrice = lowestPrice(flight.vPolicyInfoList);
        if (lowPrice > 0) {
            priceView.setText(String.valueOf(lowPrice));
        } else {
            priceView.setText("暂无报价");
        }

        iconView.setUrl(flight.strIconUrl);
        iconView.setPlaceHolderDrawable(ResourceUtils.getDrawable(R.drawable.dingdang_flight_fly_icon));

        // 公司名称+航班号
        String flightNo = flight.strCompanyName + flight.strFlightNo;
        flightNumView.setText(flightNo);

        // 票链接
        setTag(flight.strBuyTicketUrl);
    }

    /**
     * Formats both instants as yyyy-MM-dd and parses them back, which truncates each one to local
     * midnight. The difference is then divided by 86,400,000 ms. Example: departing at 23:30 and
     * arriving at 01:10 the next day gives 1. A ParseException is printed and 0 is returned.
     */
    private long daysBetween(long departDate, long arriveTimestamp) {
        long day = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date start = new Date(departDate);
        Date end = new Date(arriveTimestamp);

        String startStr = format.format(start);
        String endStr = format.format(end);
        try {
            start = format.parse(startStr);
            end = format.parse(endStr);
            day = (end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }

    /**
     * Scans for the smallest iPrice. A null or empty list returns 0, which the caller treats as no
     * quote.
     */
    private int lowestPrice(ArrayList<PolicyInfo> policy) {
        int result = Integer.MAX_VALUE;
        if (policy == null || policy.size() == 0) {
            // 没有报价
            return 0;
        }

        for (PolicyInfo info : policy) {
            result = info.iPrice < result ? info.iPrice : result;
        }

        return result;
    }

    @Override
    public boolean onLongClick(View v) {
        // 只消费长按事件，不做具体处理，以屏蔽内部Text的长按
        return true;
    }
}
