/*
 * Builds a horizontal step tracker from a GameRoundInfo and stacks three rows vertically: step
 * labels, step icons joined by 1px connector lines, and sub-labels. setProgressData must be called
 * before render, because both row builders read the steps from progressData without a null check.
 * calcItemWidth supplies the shared unit. Each connector half is one item width, so step centers
 * sit two item widths plus itemSpacing apart, and the label margins are computed to put each
 * label's center on that same pitch. Each render call appends three new rows to this layout.
 */
package com.tencent.ai.dobby.main.ui.base.expressprogress;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.ResourceUtils;

import java.util.List;

public class ExpressProgress extends LinearLayout{

    /**
     * Extra gap added between consecutive label centers (6dp); the first icon's left margin also
     * subtracts half of it.
     */
    private int itemSpacing;
    /**
     * Distance from the left edge to the first step's center (31dp).
     */
    private int startOffset;

    private GameRoundInfo progressData;

    public ExpressProgress(Context context) {
        super(context);
        itemSpacing = ResourceUtils.dp(6);
        startOffset = ResourceUtils.dp(31);
        progressData = null;
    }

    public ExpressProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemSpacing = ResourceUtils.dp(6);
        startOffset = ResourceUtils.dp(31);
        progressData = null;
    }

    public void setProgressData(GameRoundInfo progressData){
        this.progressData = progressData;
    }

    /**
     * Splits the fixed 280dp track into connector segments, two per gap between steps. Example:
     * 280 - 2*6 - 2*31 - 6 - 16 = 184dp free; with 5 steps there are 8 segments, so each is 23dp
     * (integer division). With one step there are no gaps and the whole 184dp is returned; with no
     * data or zero steps the result is -1.
     */
    private int calcItemWidth(){
        WindowManager manager = (WindowManager) ResourceUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int expressBg = ResourceUtils.dp(280);
        int itemwidth = -1;
        if (progressData != null && progressData.getStepCount() != 0) {
            int date_size = progressData.getStepCount();
            // Space left for the gaps between the steps
            int divideSpace = expressBg - 2 * itemSpacing - 2 * startOffset - ResourceUtils.dp(6) - ResourceUtils.dp(16);
            int gapCount = (date_size - 1) * 2;
            itemwidth = divideSpace;
            if (gapCount != 0) {
                itemwidth = divideSpace / gapCount;
            }
        }
        return itemwidth;
    }

    /**
     * Adds one horizontal row with a TextView per step, showing labels when isMain is true and
     * sub-labels otherwise. Each view is as wide as its measured text plus 10dp, and its left
     * margin is chosen so label centers are spaced like the icons below. Example with itemwidth
     * 23dp and itemSpacing 6dp: margin = 46 - prev/2 - cur/2 + 6, which puts this center 52dp
     * after the previous one whatever the two widths are; the first label is centered on
     * startOffset.
     */
    private void addLabels(boolean isMain) {
        List<ExpressStep> steps = progressData.getSteps();

        LinearLayout layout = new LinearLayout(ResourceUtils.getContext());
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        // Width of the previous label, needed to place the next one's center.
        float precentWidth = 0;
        int itemwidth = calcItemWidth();
        for (int i = 0; i < steps.size(); i++) {
            int subCount = 0;
            //To load the layout by for loop
            TextView textView = new TextView(ResourceUtils.getContext());
            textView.setTextColor(ResourceUtils.getColor(R.color.express_divide_line));

            TextPaint textPaint = textView.getPaint();
            textPaint.setTextSize(ResourceUtils.dp(12));
            if (isMain) {
                textView.setText(steps.get(i).getLabel().trim());
                if (steps.get(i).getState() == ExpressStep.StepState.SELECT){
                    // The selected step gets larger text and 6dp less top margin (15dp instead of
                    // 21dp).
                    subCount = 6;
                    textPaint.setTextSize(ResourceUtils.dp(15));
                    textView.setTextColor(getResources().getColor(R.color.g_deep_black_color));
                } else if (steps.get(i).getState() == ExpressStep.StepState.PASSED) {
                    textView.setTextColor(getResources().getColor(R.color.g_deep_black_color));
                }
                // An empty label still gets a fixed non-empty text and is made invisible, so the
                // view keeps a width and the spacing math holds.
                if (steps.get(i).getLabel().length() == 0) {
                    textView.setText("测试用");
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }

            } else {
                textView.setText(steps.get(i).getSubLabel().trim());
                if (steps.get(i).getSubLabel().length() == 0) {
                    textView.setText("测试用");
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                // Sub-label views end up GONE whichever branch ran above, so this row takes no
                // space.
                textView.setVisibility(View.GONE);
            }

            //Width of the label text plus padding
            Paint pFont = new Paint();
            // The size was set on the TextView's own paint, so getTextSize returns the 12dp or
            // 15dp chosen above.
            pFont.setTextSize(textView.getTextSize());
            float width1 = pFont.measureText(textView.getText().toString()) + ResourceUtils.dp(10);
            LinearLayout.LayoutParams textViewlayoutParams = new LinearLayout.LayoutParams(
                    (int) width1, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {

                textViewlayoutParams.setMargins((int) (startOffset - width1 / 2), ResourceUtils.dp(21-subCount), 0,
                        ResourceUtils.dp(10));
            }else{
                textViewlayoutParams.setMargins((int) (itemwidth * 2 - precentWidth/2 - width1/2 + itemSpacing), ResourceUtils.dp(21-subCount), 0, ResourceUtils.dp(10));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(textViewlayoutParams);

            layout.addView(textView);
            precentWidth = width1;

        }

        super.addView(layout);
    }

    /**
     * Rows are stacked top to bottom: labels, icons, sub-labels.
     */
    public void render() {
        setOrientation(LinearLayout.VERTICAL);
        addLabels(true);
        addStepIcons();
        addLabels(false);
    }

    /**
     * Adds the row of inflated step views, each holding an icon between a left connector (preLine)
     * and a right connector (endLine), both itemwidth wide and 1px high.
     */
    private void addStepIcons() {

        //get content
        List<ExpressStep> steps = progressData.getSteps();

        LinearLayout layout_1 = new LinearLayout(ResourceUtils.getContext());
        layout_1.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_1.setLayoutParams(params_1);
        int itemwidth = calcItemWidth();
        //To load the layout by for loop
        for (int i = 0; i < steps.size(); i++) {
            int subCount = 0;
            View child = View.inflate(ResourceUtils.getContext(), R.layout.layout_new_express_horizon, null);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, ResourceUtils.dp(6), 0, 0);
            child.setLayoutParams(params1);
            View icon = child.findViewById(R.id.express_icon);

            // The selected step's icon is resized to 14dp square and its top margin cut by 4dp, to
            // 2dp.
            if (steps.get(i).getState() == ExpressStep.StepState.SELECT) {
                subCount = 4;
                LinearLayout.LayoutParams icon_params = new LinearLayout.LayoutParams(
                        ResourceUtils.dp(14), ResourceUtils.dp(14));
                icon.setLayoutParams(icon_params);
                icon.setBackgroundResource(R.mipmap.express_select);
            } else if (steps.get(i).getState() == ExpressStep.StepState.PASSED) {
                icon.setBackgroundResource(R.mipmap.express_passed);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only the first step gets a left offset; the others follow directly, so the inflated
            // views' own widths set the pitch.
            if (i == 0) {
                //Set the spacing from the left border
                params.setMargins(startOffset - itemSpacing / 2, ResourceUtils.dp(6 - subCount), 0, 0);
            } else {
                params.setMargins(0, ResourceUtils.dp(6 - subCount), 0, 0);
            }
            child.setLayoutParams(params);

            View preLine = child.findViewById(R.id.preLine);
            View endLine = child.findViewById(R.id.endLine);
            //Special judgment for where the horizontal line begins and ends
            if (i == 0) {
                endLine.setVisibility(View.VISIBLE);
            } else if (i == 0 || i == steps.size() - 1) {
                if (i == steps.size() - 1) {
                    preLine.setVisibility(View.VISIBLE);
                }
            } else {
                preLine.setVisibility(View.VISIBLE);
                endLine.setVisibility(View.VISIBLE);
            }
            //Dynamic setting width
            ViewGroup.LayoutParams p1 = preLine.getLayoutParams();
            p1.height = 1;
            p1.width = itemwidth;
            preLine.setLayoutParams(p1);

            ViewGroup.LayoutParams p2 = endLine.getLayoutParams();
            p2.height = 1;
            p2.width = itemwidth;
            endLine.setLayoutParams(p2);

            // Passed steps draw both connectors in the dark color, marking the completed stretch
            // of the track.
            if (steps.get(i).getState() == ExpressStep.StepState.PASSED) {
                preLine.setBackgroundColor(ResourceUtils.getColor(R.color.g_deep_black_color));
                endLine.setBackgroundColor(ResourceUtils.getColor(R.color.g_deep_black_color));
            }

            layout_1.addView(child);
        }

        super.addView(layout_1);

    }
}
