/*
 * Builds a horizontal progress track for an express item list as three rows stacked inside this
 * vertical layout: a label row above, a row of icons joined by line segments, and a label row
 * below. The caller sets data with setExpressData and then calls buildRows. Each row builder reads
 * expressData.items() and the per-item width from calcItemWidth. The fields iconGap and leftInset
 * are shared by the width calculation and the margins of both row kinds, which keeps labels
 * centred over their icons. buildRows only appends views, so calling it twice adds a second set of
 * rows.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.cards.ExpressViewHolder;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.tms.qube.display.ScreenMetrics;

import java.util.List;

public class ExpressProgress extends LinearLayout {

    /**
     * Pixel sizes are converted once, when the view is built. They are subtracted in calcItemWidth
     * and reused as margins in both builders, so changing one value moves the labels and the icons
     * together.
     */
    private int iconGap = ResourceUtils.dpToPx(6);
    private int leftInset = ResourceUtils
            .dpToPx(20);

    /**
     * Stays null until setExpressData is called. buildRows dereferences it without a check, so
     * data must be set first.
     */
    private ChatListDataSource expressData = null;

    public ExpressProgress(Context context) {
        super(context);
    }

    public ExpressProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpressData(ChatListDataSource data) {
        this.expressData = data;
    }

    /**
     * Returns half the spacing between neighbouring icons, which is also the length of each line
     * segment. It takes the screen width, removes 30dp on each side, two icon gaps, two insets and
     * 6dp, then divides by 2*(n-1). Example at 3x density on a 1080px screen with 4 items:
     * 1080-180 = 900, then 900-36-120-18 = 726, then 726/6 = 121. Null or empty data returns -1. A
     * single item gives a divisor of 0, so the whole width is returned undivided.
     */
    private int calcItemWidth() {
        WindowManager mWinMgr = (WindowManager) ResourceUtils
                .getAppContext().getSystemService(Context.WINDOW_SERVICE);
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        mWinMgr.getDefaultDisplay().getMetrics(metrics);
        int width = ScreenMetrics.getInstance(getContext()).getScreenWidth()
                - getResources().getDimensionPixelSize(R.dimen.dp_30) * 2;
        int itemWidth = -1;
        if (expressData == null || expressData.size() == 0) {
            return itemWidth;
        }

        int dataSize = expressData.size();

        itemWidth = width - iconGap * 2 - leftInset * 2 - ResourceUtils.dpToPx(6);
        int divisor = (dataSize - 1) * 2;
        if (divisor != 0) {
            itemWidth /= divisor;
        }

        return itemWidth;
    }

    /**
     * The upRow flag chooses getUpText or getDownText. Each label's width is its measured text
     * plus one text size of slack, and its left margin is worked out from the previous label's
     * width so that it centres under its icon.
     */
    private void buildTextRow(boolean upRow) {
        List<ExpressViewHolder.ExpressData> testData = expressData.items();
        LinearLayout tmpRow = new LinearLayout(ResourceUtils
                .getAppContext());
        tmpRow.setOrientation(LinearLayout.HORIZONTAL);
        tmpRow.setGravity(Gravity.CENTER);
        tmpRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int itemWidth = calcItemWidth();

        float preDelta = 0;
        Resources r = getResources();

        for (int i = 0; i < testData.size(); i++) {
            TextView tmpTextView = new TextView(ResourceUtils
                    .getAppContext());
            tmpTextView.setTextColor(ResourceUtils
                    .getColor(R.color.conversatoin_split_line_color));

            TextPaint tp = tmpTextView.getPaint();
            // The base size is 12dp. In the upper row, a SELECT item is raised to 16dp in deep
            // black, and offset 6 cuts its top margin from 21dp to 15dp to allow for the larger
            // text.
            int textSize = r.getDimensionPixelSize(R.dimen.dp_12);
            tp.setTextSize(textSize);

            int offset = 0;
            if (upRow) {
                tmpTextView.setText(testData.get(i).getUpText().trim());
                if (testData.get(i).getStatus() == ExpressViewHolder.ExpressData.ExpressStatus.SELECT) {
                    textSize = r.getDimensionPixelSize(R.dimen.dp_16);
                    tp.setTextSize(textSize);
                    tmpTextView.setTextColor(r.getColor(R.color.g_deep_black_color));
                    offset = 6;
                } else if (testData.get(i).getStatus() == ExpressViewHolder.ExpressData
                        .ExpressStatus.PASSED) {
                    tmpTextView.setTextColor(r.getColor(R.color.g_deep_black_color));
                } else {
                    tmpTextView.setTextColor(r.getColor(R.color.g_half_black_color));
                }

                // The length check runs on the untrimmed text, so text made only of whitespace
                // shows its trimmed, empty value and stays visible. Truly empty text gets
                // placeholder content and INVISIBLE rather than GONE, so it still takes up
                // measured width and the next label's margin arithmetic still holds.
                if (testData.get(i).getUpText().length() == 0) {
                    tmpTextView.setText("测试用");
                    tmpTextView.setVisibility(INVISIBLE);
                } else {
                    tmpTextView.setVisibility(VISIBLE);
                }

            } else {
                tmpTextView.setText(testData.get(i).getDownText().trim());
                if (testData.get(i).getDownText().length() == 0) {
                    tmpTextView.setText("测试用");
                    tmpTextView.setVisibility(INVISIBLE);
                } else {
                    tmpTextView.setVisibility(VISIBLE);
                }

                // Labels in the lower row always end up GONE, whatever visibility was chosen just
                // above, so that row takes no horizontal space.
                tmpTextView.setVisibility(View.GONE);
            }

            // A fresh Paint is set to the view's current text size, which already includes the
            // SELECT bump, so the width matches the size that will actually be drawn.
            Paint textPaint = new Paint();
            textPaint.setTextSize(tmpTextView.getTextSize());
            String tvS = tmpTextView.getText().toString();
            float curText = textPaint.measureText(tvS) + tmpTextView.getTextSize();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) curText,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                lp.setMargins(0, ResourceUtils.dpToPx(21 - offset), 0, ResourceUtils.dpToPx(10));
            } else {
                // 让文字居中对齐到对应的图标下方
                int deltaTmp = (int) (itemWidth * 2 - preDelta / 2 - curText / 2 + iconGap - 4);
                lp.setMargins(deltaTmp, ResourceUtils.dpToPx(21 - offset), 0, ResourceUtils.dpToPx
                        (10));
            }
            // The next label needs this label's width to place its own margin.
            preDelta = curText;

            tmpTextView.setGravity(Gravity.CENTER);
            tmpTextView.setLayoutParams(lp);
            tmpRow.addView(tmpTextView);
        }

        addView(tmpRow);
    }

    /**
     * The order of the calls fixes the vertical stacking: upper labels, then icons, then lower
     * labels. Existing children are not removed.
     */
    public void buildRows() {
        setOrientation(LinearLayout.VERTICAL);

        buildTextRow(true);

        buildIconRow();

        buildTextRow(false);
    }

    /**
     * Inflates one icon layout per item. Each layout holds an icon with a line on its left
     * (preLine) and a line on its right (endLine), and both lines are sized to itemWidth so they
     * meet between neighbouring icons.
     */
    private void buildIconRow() {
        List<ExpressViewHolder.ExpressData> testData = expressData.items();

        LinearLayout row2 = new LinearLayout(ResourceUtils
                .getAppContext());
        row2.setOrientation(LinearLayout.HORIZONTAL);
        row2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int itemWidth = calcItemWidth();

        for (int i = 0; i < testData.size(); i++) {
            final View view = View.inflate(ResourceUtils
                    .getAppContext(), R.layout
                    .layout_new_express_horizon, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int offset;
            offset = 0;
            lp.setMargins(0, ResourceUtils.dpToPx(6), 0, 0);
            view.setLayoutParams(lp);

            View iconView = view.findViewById(R.id.express_icon);
            // A SELECT icon is enlarged to 14dp, and offset 4 cuts its top margin from 6dp to 2dp
            // to balance the larger size. PASSED gets its own drawable. Any other status keeps the
            // drawable from the inflated layout.
            if (testData.get(i).getStatus() == ExpressViewHolder.ExpressData
                    .ExpressStatus.SELECT) {
                // 选中就变大
                LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ResourceUtils
                        .dpToPx(14), ResourceUtils.dpToPx(14));
                offset = 4;
                iconView.setLayoutParams(iconLp);

                iconView.setBackgroundResource(R.drawable.express_select);
            } else if (testData.get(i).getStatus() == ExpressViewHolder.ExpressData
                    .ExpressStatus.PASSED) {
                iconView.setBackgroundResource(R.drawable.express_passed);
            }

            // These params replace the ones assigned just above. They give the view a wrapped
            // width and a top margin that depends on the status.
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (i == 0) {
                // Only the first item is pushed in, by leftInset minus half a gap. The others
                // follow right after their neighbour.
                lp.setMargins(leftInset - iconGap / 2, ResourceUtils.dpToPx(6 - offset), 0, 0);
            } else {
                lp.setMargins(0, ResourceUtils.dpToPx(6 - offset), 0, 0);
            }
            view.setLayoutParams(lp);

            View preLine = view.findViewById(R.id.preLine);
            View endLine = view.findViewById(R.id.endLine);
            // The first item shows only its right line, the last only its left line, and middle
            // items show both. Any line not set here keeps the visibility the layout gives it.
            // With one item, only its endLine is shown.
            if (i == 0) {
                endLine.setVisibility(VISIBLE);
            } else {
                if (i == 0 || i == testData.size() - 1) {
                    if (i == testData.size() - 1) {
                        preLine.setVisibility(VISIBLE);
                    }
                } else {
                    preLine.setVisibility(VISIBLE);
                    endLine.setVisibility(VISIBLE);
                }
            }

            // 设置这个横线的长度
            ViewGroup.LayoutParams preLineLp = preLine.getLayoutParams();
            // The height is 1 raw pixel whatever the density. Two segments of itemWidth, one per
            // neighbouring icon, span the 2*itemWidth centre spacing used by the label rows.
            preLineLp.height = 1;
            preLineLp.width = itemWidth;
            preLine.setLayoutParams(preLineLp);

            ViewGroup.LayoutParams endLineLp = endLine.getLayoutParams();
            endLineLp.width = itemWidth;
            endLineLp.height = 1;
            endLine.setLayoutParams(endLineLp);

            // Only PASSED items colour both of their segments deep black. The segments of other
            // items keep the layout's colour.
            if (testData.get(i).getStatus() == ExpressViewHolder.ExpressData
                    .ExpressStatus.PASSED) {
                preLine.setBackgroundColor(ResourceUtils
                        .getColor(R.color.g_deep_black_color));
                endLine.setBackgroundColor(ResourceUtils
                        .getColor(R.color.g_deep_black_color));
            }

            row2.addView(view);
        }

        addView(row2);
    }
}
