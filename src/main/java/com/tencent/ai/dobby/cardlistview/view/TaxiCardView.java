/*
 * Shows a taxi card with an icon and title fixed in initViews. setData fills the main line with
 * the card's detail and the second line with its description. No clicks are handled.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.TaxiCardInfo;

/**
 * 打车卡片视图
 */
public class TaxiCardView extends CardView {

    public TaxiCardView(Context context) {
        super(context);
        initViews();
    }

    private TextView titleText;
    private TextView extraText;

    private TaxiCardInfo taxiData;

    @Override
    public void setData(CardInfo data) {
        taxiData = (TaxiCardInfo) data;
        titleText.setText(taxiData.getDetail());
        extraText.setText(taxiData.getDescription());
    }

    /**
     * 初始化view
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.taxi_card_view, null);

        ImageView icon = (ImageView) view.findViewById(R.id.taxi_icon);
        // The icon is always this bundled drawable, whatever the card's data.
        icon.setImageResource(R.drawable.ic_settings_bluetooth2);
        TextView title = (TextView) view.findViewById(R.id.taxi_title);
        title.setText(getContext().getString(R.string.dingdang_taxi_title));

        titleText = (TextView) view.findViewById(R.id.taxi_text);
        extraText = (TextView) view.findViewById(R.id.taxi_extra);

        addView(view);
    }
}
