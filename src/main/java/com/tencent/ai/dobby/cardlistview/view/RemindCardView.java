/*
 * Shows a reminder card with a fixed title set in initViews. setData fills in the event name, the
 * alarm time, a relative date and the source of the reminder. The alarm time is stored as a string
 * of a long value and is parsed once for each of the two time fields. No clicks are handled.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.RemindCardInfo;
import com.tencent.voice.service.layer.utils.DateTimeUtils;

/**
 * 提醒卡片视图
 */
public class RemindCardView extends CardView {

    public RemindCardView(Context context) {
        super(context);
        initViews();
    }

    private TextView contentText;
    private TextView timeText;
    private TextView dateText;
    private TextView fromText;

    private RemindCardInfo remindData;

    @Override
    public void setData(CardInfo data) {
        remindData = (RemindCardInfo) data;
        // String.valueOf shows a null event name as the text "null" instead of throwing.
        contentText.setText(String.valueOf(remindData.getEventName()));
        // The alarm time must be a numeric string. A null or non-numeric value makes
        // Long.parseLong throw NumberFormatException before any text is set from it.
        timeText.setText(DateTimeUtils.formatAmPmTime(Long.parseLong(remindData.getAlarmTime())));
        // The same value is parsed again and passed to formatRelativeDate to build the date text.
        dateText.setText(DateTimeUtils.formatRelativeDate(Long.parseLong(remindData.getAlarmTime())));
        fromText.setText(remindData.getFrom());
    }

    /**
     * 初始化view
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.remind_card_view, null);
        TextView title = (TextView) view.findViewById(R.id.remind_title);
        title.setText(getContext().getString(R.string.dingdang_remind_title));

        contentText = (TextView) view.findViewById(R.id.remind_content);
        timeText = (TextView) view.findViewById(R.id.remind_time);
        dateText = (TextView) view.findViewById(R.id.remind_date);
        fromText = (TextView) view.findViewById(R.id.remind_from_text);

        addView(view);
    }
}
