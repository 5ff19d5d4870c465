/*
 * Lists train search results from a QueryRsp payload. getDataList returns its trainInfos,
 * getMoreUrl returns its moreUrl, and createItemView hands each TrainInfo to createTrainItemView.
 * Each row draws its texts as StaticTextView layouts built through TextLayoutBuilder. It adds a
 * label and remaining-count pair per displayed seat class, shows the lowest seat price followed by
 * "起", and opens the ticket-buying URL on tap.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService4TrainTicket.QueryRsp;
import SmartService4TrainTicket.SeatInfo;
import SmartService4TrainTicket.TrainInfo;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.StaticTextView;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.util.ArrayList;
import java.util.List;

public class TrainListAdapter extends CardViewHolder<TrainInfo> {

    public TrainListAdapter(ViewGroup parent){
        super(parent);
    }

    @Override
    protected List<TrainInfo> getDataList(SceneData data) {
        QueryRsp queryRsp = (QueryRsp)data.result.payload;
        return queryRsp.trainInfos;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        QueryRsp queryRsp = (QueryRsp)data.result.payload;
        return queryRsp.moreUrl;
    }

    @Override
    protected AbsPageItemView createItemView(TrainInfo data) {
        return createTrainItemView(data);
    }

    /**
     * Each call inflates a new row and builds every text layout fresh, so seat views are never
     * appended to a row that already has them.
     */
    private AbsPageItemView createTrainItemView(final TrainInfo info) {
        AbsPageItemView trainItem = (AbsPageItemView)View.inflate(getContext(), R.layout.layout_new_train_item, null);
        StaticTextView startAddres = (StaticTextView) trainItem.findViewById(R.id.train_from);
        // Every StaticTextView here is filled the same way. Text, size, color and an optional bold
        // typeface go into a builder, and build() produces the layout passed to setLayout.
        StaticTextView.TextLayoutBuilder bFrom = new StaticTextView.TextLayoutBuilder();
        bFrom.setText(info.fromStation);
        bFrom.setTextSize(12);
        bFrom.setTextColor(ResourceUtils.getColor(R.color.g_deep_black_color));
        startAddres.setLayout(bFrom.build());

        StaticTextView endAddres = (StaticTextView) trainItem.findViewById(R.id.train_to);
        StaticTextView.TextLayoutBuilder bTo = new StaticTextView.TextLayoutBuilder();
        bTo.setText(info.toStation);
        bTo.setTextSize(12);
        bTo.setTextColor(ResourceUtils.getColor(R.color.g_deep_black_color));
        endAddres.setLayout(bTo.build());

        StaticTextView startTime = (StaticTextView) trainItem.findViewById(R.id.train_from_time);
        StaticTextView.TextLayoutBuilder bStartTime = new StaticTextView.TextLayoutBuilder();
        bStartTime.setText(info.fromTime);
        bStartTime.setTextSize(19);
        bStartTime.setTextColor(ResourceUtils.getColor(R.color.g_deep_black_color));
        bStartTime.setTypeface(Typeface.DEFAULT_BOLD);
        startTime.setLayout(bStartTime.build());

        StaticTextView trainNumber = (StaticTextView) trainItem.findViewById(R.id.train_num);
        StaticTextView.TextLayoutBuilder bTrainNumber = new StaticTextView.TextLayoutBuilder();
        bTrainNumber.setTextColor(ResourceUtils.getColor(R.color.g_half_black_color));
        bTrainNumber.setTextSize(12);
        bTrainNumber.setText(info.trainNum);
        trainNumber.setLayout(bTrainNumber.build());

        StaticTextView endTime = (StaticTextView) trainItem.findViewById(R.id.train_to_time);
        StaticTextView.TextLayoutBuilder bEndTime = new StaticTextView.TextLayoutBuilder();
        bEndTime.setText(info.toTime);
        bEndTime.setTextSize(19);
        bEndTime.setTypeface(Typeface.DEFAULT_BOLD);
        bEndTime.setTextColor(ResourceUtils.getColor(R.color.g_deep_black_color));
        endTime.setLayout(bEndTime.build());

        ArrayList<SeatInfo> seats = info.seats;
        LinearLayout seatInfoLayout = (LinearLayout) trainItem.findViewById(R.id.seat_info_LinearLayout);

        // Zero means no price has been recorded yet. While lowestPrice is below 0.001, the current
        // seat's price is taken outright; after that, only a cheaper price replaces it.
        float lowestPrice = 0;
        // The price is tracked before the name filter below, so seats left out of the display
        // still count toward the lowest price. For example, prices [0, 200, 150] move lowestPrice
        // from 0 to 200 to 150.
        for (int i = 0; i < seats.size(); i++) {
            float curPrice = seats.get(i).price;
            if (lowestPrice < 0.001) {
                lowestPrice = seats.get(i).price;
            } else if (lowestPrice > curPrice) {
                lowestPrice = curPrice;
            }

            String seatName = seats.get(i).seatName;
            //座位名称去掉“上”字，带有“中”或“下”的不显示
            boolean hasDiff = false;
            // String.replace removes every "上" in the name. The "中" and "下" check then runs on the
            // stripped name.
            if (seatName.contains("上")) {
                seatName = seatName.replace("上", "");
            }
            if (seatName.contains("中") || seatName.contains("下")) {
                hasDiff = true;
            }
            if (hasDiff) {
                continue;
            }
            // Each displayed seat adds two views: a wrap-content gray label ending in ":", and a
            // match-parent remaining count with a 6dp right margin.
            StaticTextView seat_name = new StaticTextView(getContext());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            seat_name.setLayoutParams(params1);
            StaticTextView.TextLayoutBuilder builder = new StaticTextView.TextLayoutBuilder();
            builder.setTextSize(10);
            builder.setTextColor(ResourceUtils.getColor(R.color.g_card_gray_color));
            builder.setText(seatName + ":");
            seat_name.setLayout(builder.build());
            seatInfoLayout.addView(seat_name);
            StaticTextView seat_num = new StaticTextView(getContext());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;
            params2.setMargins(0, 0, ResourceUtils.dpToPx(6), 0);
            seat_num.setLayoutParams(params2);
            builder = new StaticTextView.TextLayoutBuilder();
            builder.setTextSize(10);
            builder.setTextColor(ResourceUtils.getColor(R.color.g_mid_gray_color));
            builder.setText(String.valueOf(seats.get(i).remainNum));
            seat_num.setLayout(builder.build());
            seatInfoLayout.addView(seat_num);
        }
        StaticTextView trainPrice = (StaticTextView) trainItem.findViewById(R.id.train_price);
        StaticTextView.TextLayoutBuilder bTrainPrice = new StaticTextView.TextLayoutBuilder();
        // The int cast truncates, so 120.5 shows as "120". With no seats the loop never runs and
        // "0" is shown.
        bTrainPrice.setText(String.valueOf( (int)lowestPrice));
        bTrainPrice.setTextColor(ResourceUtils.getColor(R.color.train_price_red));
        bTrainPrice.setTextSize(18);
        bTrainPrice.setTypeface(Typeface.DEFAULT_BOLD);
        trainPrice.setLayout(bTrainPrice.build());
        trainPrice.setGravity(Gravity.BOTTOM);

        StaticTextView lowestPriceTagTv = (StaticTextView) trainItem.findViewById(R.id.lowest_price_tag_tv);
        StaticTextView.TextLayoutBuilder bLowestPriceTag = new StaticTextView.TextLayoutBuilder();
        bLowestPriceTag.setText("起");
        bLowestPriceTag.setTextColor(ResourceUtils.getColor(R.color.black));
        bLowestPriceTag.setTextSize(12);
        lowestPriceTagTv.setLayout(bLowestPriceTag.build());
        lowestPriceTagTv.setGravity(Gravity.BOTTOM);

        // info is final so the listener can capture it and open its buyTicketUrl on tap.
        trainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.openUrl(info.buyTicketUrl);
            }
        });
        return trainItem;
    }
}
