/*
 * A footer row that shows a single left-aligned "查看更多" label and draws a divider line across its
 * top edge after the children are drawn. The divider paint is static, so every instance shares it,
 * and each construction sets its color and width again from resources.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.MediaNavigator;

public class DobbyMusicCardMoreItem extends FrameLayout{
    /**
     * Shared across instances; initViews reconfigures it each time a row is built.
     */
    static Paint dividerPaint = new Paint();
    public DobbyMusicCardMoreItem(Context context){
        super(context);
        initViews();
    }

    public DobbyMusicCardMoreItem(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the line sits above the label. At y 0, roughly half of
        // the stroke lies outside the view.
        canvas.drawLine(0,0,getWidth(),0,dividerPaint);
    }

    private void initViews(){
        dividerPaint.setColor(getResources().getColor(R.color.conversatoin_split_line_color));
        dividerPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_1));
        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,MediaNavigator.getPixelSize(getContext(),R.dimen.textsize_12));
        titleView.setTextColor(getResources().getColor(R.color.g_main_color));
        titleView.setIncludeFontPadding(false);
        titleView.setText("查看更多");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleView,lp);
    }
}
