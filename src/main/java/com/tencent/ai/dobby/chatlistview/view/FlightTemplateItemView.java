/*
 * Renders a flight-status template from a list of card-element maps keyed by integer column ids.
 * Row 0 feeds the company name and icon, row 1 the airports, row 2 the dates, status and an image,
 * and row 3 the two times. A row that is missing hides the views it would fill. The company icon
 * is fetched through ImageCache with this view as the callback, and arrives in onExecuteTaskEnd as
 * a drawable to the left of the company text. onLayout then moves two children so they share one
 * left edge.
 */
package com.tencent.ai.dobby.chatlistview.view;

import SmartService.CardElement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.CardElementUtils;
import com.tencent.tms.qube.memory.AbstractImageCache;

import java.util.ArrayList;
import java.util.Map;

public class FlightTemplateItemView extends AbsPageItemView implements AbstractImageCache
        .ImageLoadCallback {

    private ImageView iconView;
    private TextView companyView;
    private TextView fromAirportView;
    private TextView fromDateView;
    private TextView toAirportView;
    private TextView toDateView;
    private TextView statusView;
    private TextView actualTimeView;
    private TextView expectedTimeView;

    public FlightTemplateItemView(Context context) {
        this(context, null);
    }

    public FlightTemplateItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightTemplateItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 公司名称
        companyView = (TextView) findViewById(R.id.template_flight_company);
        fromAirportView = (TextView) findViewById(R.id.template_flight_from_airport);
        toAirportView = (TextView) findViewById(R.id.template_flight_to_airport);

        fromDateView = (TextView) findViewById(R.id.template_flight_from_date);
        toDateView = (TextView) findViewById(R.id.template_flight_to_date);

        iconView = (ImageView) findViewById(R.id.template_flight_icon);
        statusView = (TextView) findViewById(R.id.template_flight_status);

        actualTimeView = (TextView) findViewById(R.id.template_flight_fly_actual);
        expectedTimeView = (TextView) findViewById(R.id.template_flight_fly_expected);
    }

    /**
     * After normal layout, the second child of row 1 and the second child of row 3 are moved so
     * their left edge matches the third child of row 2, keeping their own width and vertical
     * position. This needs children 1 to 3 to be ViewGroups with enough children, or the casts and
     * lookups fail.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        ViewGroup tmp = (ViewGroup) getChildAt(1);
        View view1 = tmp.getChildAt(1);

        tmp = (ViewGroup) getChildAt(2);
        View view2 = tmp.getChildAt(2);

        tmp = (ViewGroup) getChildAt(3);
        View view3 = tmp.getChildAt(1);

        view1.layout(view2.getLeft(), view1.getTop(), view2.getLeft() + view1.getWidth(), view1
                .getBottom());
        view3.layout(view2.getLeft(), view3.getTop(), view2.getLeft() + view3.getWidth(), view3
                .getBottom());
    }

    @Override
    public void onExecuteTaskEnd(AbstractImageCache.ImageTask imageTask, ImageView pImageView,
            BitmapDrawable drawable) {
        // A null drawable leaves the company text without an icon. A loaded one is drawn at its
        // intrinsic size, 11dp from the text.
        if (drawable != null) {
            companyView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            companyView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen
                    .dp_11));
        }
    }

    public void bindCards(ArrayList<Map<Integer, CardElement>> cardList) {
        // Null or empty input returns without touching any view. Below, each row is read only when
        // the list is long enough to hold it.
        if (cardList == null || cardList.isEmpty()) {
            return;
        }
        int size = cardList.size();
        Map<Integer, CardElement> card;
        if (size > 0) {
            card = cardList.get(0);
            CardElementUtils.setCardText(100, companyView, card);
            // 公司 icon
            String url = CardElementUtils.getCardString(5, card);
            if (!TextUtils.isEmpty(url)) {
                // No target ImageView is passed, so the result is delivered only through
                // onExecuteTaskEnd.
                ImageCache.getInstance().loadImage(url, null, this);
            }
        }
        if (size > 1) {
            card = cardList.get(1);
            CardElementUtils.setCardText(100, fromAirportView, card);
            CardElementUtils.setCardText(102, toAirportView, card);

        } else {
            fromAirportView.setVisibility(View.GONE);
            toAirportView.setVisibility(View.GONE);
        }

        if (size > 2) {
            card = cardList.get(2);
            int iconWidth = getResources().getDimensionPixelSize(R.dimen.dp_24);
            int iconHeight = getResources().getDimensionPixelSize(R.dimen.dp_6);
            CardElementUtils.setCardText(100, fromDateView, card);
            CardElementUtils.fillCardText(101, toDateView, card, true);
            bindStatusText(102, statusView, card);
            CardElementUtils.loadCardImage(5, iconWidth, iconHeight, iconView, card);
        } else {
            fromDateView.setVisibility(View.GONE);
            // toDateView becomes INVISIBLE rather than GONE, so it keeps its space in the row
            // while the views around it collapse.
            toDateView.setVisibility(View.INVISIBLE);
            statusView.setVisibility(View.GONE);
        }

        if (size > 3) {
            card = cardList.get(3);
            CardElementUtils.setCardText(100, actualTimeView, card);
            CardElementUtils.setCardText(101, expectedTimeView, card);
        }else{
            actualTimeView.setVisibility(View.GONE);
            expectedTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads strValue from the element under colhead and trims it, then colours it by content: the
     * cancelled text gets the cancel colour, the delayed text gets the delay colour, and anything
     * else gets the default. A missing or empty value leaves the view's text and colour unchanged.
     */
    private void bindStatusText(int colhead, TextView view, Map<Integer, CardElement> card) {
        CardElement element;
        String value = null;

        if (card != null && card.containsKey(colhead)) {
            element = card.get(colhead);
            if (element != null) {
                value = element.strValue;
            }
        }

        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
            view.setText(value);

            Resources r = getResources();
            if (TextUtils.equals(value, "取消")) {
                view.setTextColor(r.getColor(R.color.dingdang_flight_status_cancel_color));
            } else if (TextUtils.equals(value, "延误")) {
                view.setTextColor(r.getColor(R.color.dingdang_flight_status_delay_color));
            } else {
                view.setTextColor(r.getColor(R.color.dingdang_flight_status_default_color));
            }
        }
    }
}
