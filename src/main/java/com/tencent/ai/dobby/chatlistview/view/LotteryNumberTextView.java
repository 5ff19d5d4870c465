/*
 * A centred TextView used as one lottery ball. All three constructors end in the two-argument one,
 * so every instance starts with the red style, and defStyleAttr is ignored. applyBlueStyle and
 * applyRedStyle each set both the text colour and the background drawable, so either call fully
 * replaces the other style.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.ai.dobby.R;

public class LotteryNumberTextView extends TextView {

    public LotteryNumberTextView(Context context) {
        this(context, null);
    }

    public LotteryNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LotteryNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void initView() {
        applyRedStyle();
        setGravity(Gravity.CENTER);
    }

    public void applyBlueStyle() {
        setTextColor(getResources().getColor(R.color.lotter_number_blue_text_size));
        setBackgroundResource(R.drawable.lottery_number_blueball);
    }

    public void applyRedStyle() {
        setTextColor(getResources().getColor(R.color.lotter_number_red_text_size));
        setBackgroundResource(R.drawable.lottery_number_redball);
    }
}
