/*
 * Shows a lottery draw result: name, period, draw date and numbered balls, with up to 8 balls in
 * the first row and the rest in a second row. bindData clears both ball containers once and then
 * walks dataVec. For each entry it overwrites the texts and the tag and appends balls, so with
 * several entries the texts show the last entry while the balls from all entries pile up. A click
 * opens the tag URL when ActionThrottle allows it.
 */
package com.tencent.ai.dobby.chatlistview.view;

import SmartService.LotteryData;
import SmartService.LotteryDataResponse;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;

public class LotteryCardView extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView periodView;
    private TextView dateView;

    private ViewGroup numberContainer;
    private ViewGroup numberContainer2;

    public LotteryCardView(Context context) {
        this(context, null);
    }

    public LotteryCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.lottery_title);
        periodView = (TextView) findViewById(R.id.lottery_period);
        dateView = (TextView) findViewById(R.id.lottery_date);

        numberContainer = (ViewGroup) findViewById(R.id.lottery_number_container);
        numberContainer2 = (ViewGroup) findViewById(R.id.lottery_number_container2);

        setOnClickListener(this);
    }

    public void bindData(LotteryDataResponse lotteryResponse) {
        // A null response or a null vector leaves the previous balls and texts in place.
        if (lotteryResponse == null || lotteryResponse.dataVec == null) {
            return;
        }
        numberContainer.removeAllViews();
        numberContainer2.removeAllViews();

        for (LotteryData lotteryData : lotteryResponse.dataVec) {

            titleView.setText(lotteryData.strName);
            periodView.setText("第" + lotteryData.strPeriod + "期");
            dateView.setText("开奖日期：" + formatDate(lotteryData.strDate));

            Logger.log("updateUI","lotteryData.strUrl:"+lotteryData.strUrl);
            // The tag holds the URL that onClick opens, and the last entry's URL wins.
            setTag(lotteryData.strUrl);

            // 号码
            int dPadding = getResources().getDimensionPixelSize(R.dimen
                    .conversation_card_padding_top_bottom);
            ArrayList<String> numbers = lotteryData.codeVec;

            int numberCnt = numbers.size();
            // More than 8 numbers shows the second container. The first 8 balls (indices 0 to 7)
            // go into the first container and the rest into the second. Example: 10 numbers give 8
            // + 2.
            if (numberCnt > 8) {
                numberContainer.setPadding(numberContainer.getPaddingLeft(), dPadding,
                        numberContainer.getPaddingRight(), 0);
                numberContainer2.setPadding(numberContainer2.getPaddingLeft(), 0,
                        numberContainer2.getPaddingRight(), 0);
                numberContainer2.setVisibility(View.VISIBLE);
            } else {
                numberContainer.setPadding(numberContainer.getPaddingLeft(), dPadding,
                        numberContainer.getPaddingRight(), 0);
                numberContainer2.setVisibility(View.GONE);
            }

            // isBlue flips once and never resets within an entry, so the last colorCodeCnt numbers
            // are blue. Example: 7 numbers with colorCodeCnt 1 makes only index 6 blue. A count of
            // 0 leaves all balls red, and a count of at least numberCnt makes all of them blue.
            boolean isBlue = false;
            for (int j = 0; j < numberCnt; j++) {
                if (j >= numberCnt - lotteryData.colorCodeCnt) {
                    isBlue = true;
                }

                if (j > 7) {
                    numberContainer2.addView(createNumberBall(isBlue, numbers.get(j)));
                } else {
                    numberContainer.addView(createNumberBall(isBlue, numbers.get(j)));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Logger.log("updateUI","onClick:");
        if (ActionThrottle.allowAction()) {
            Logger.log("updateUI","onClick1:");
            UrlOpener.openUrl((String) v.getTag());
        }
    }

    /**
     * Takes the first space-separated token and splits it on '-'. Only when there are exactly two
     * parts, month and day, does it rebuild the string with the month and day markers, dropping a
     * leading zero from the month but not from the day, so "0M-DD" becomes "M月DD日". Any other
     * shape comes back trimmed but otherwise unchanged. date must not be null.
     */
    private static String formatDate(String date) {
        String res = date.trim();
        String[] hellArr = res.split(" ");

        // first is date
        if (hellArr.length > 0) {
            hellArr = hellArr[0].trim().split("-");
            if (hellArr.length == 2) {
                String month = hellArr[0];
                if (month.length() > 1) {
                    if (month.startsWith("0")) {
                        month = month.substring(1);
                    }
                }

                res = month + "月" + hellArr[1] + "日";
            }
        }

        return res;
    }

    /**
     * The ball is red by default from its constructor, and blue is applied on top when asked. It
     * is a 29dp square with a 6dp right margin separating it from the next ball.
     */
    private View createNumberBall(boolean isBlue, String number) {
        LotteryNumberTextView numberTextView = new LotteryNumberTextView(getContext());
        if (isBlue) {
            numberTextView.applyBlueStyle();
        }

        numberTextView.setText(String.valueOf(number));

        int size = getResources().getDimensionPixelSize(R.dimen.dp_29);
        LinearLayout.LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_6), 0);
        numberTextView.setLayoutParams(lp);

        return numberTextView;
    }

}
