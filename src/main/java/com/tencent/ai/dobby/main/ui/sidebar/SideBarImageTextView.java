/*
 * A horizontal row with a web image view on the left and single-line text on the right, both
 * wrap-content and centred vertically. initViews builds both children from each constructor, and
 * the setters forward to them, so neither child is ever null after construction.
 */
package com.tencent.ai.dobby.main.ui.sidebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.utils.DimenUtils;
import com.tencent.common.imagecache.QBWebImageViewBase;

public class SideBarImageTextView extends LinearLayout{
    QBWebImageViewBase image;
    TextView text;
    public SideBarImageTextView(Context context) {
        super(context);
        initViews();
    }

    public SideBarImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        image=new QBWebImageViewBase(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(params);
        addView(image);

        text = new TextView(getContext());
        // The size is given in pixels from a dimension resource, so it is not scaled again as sp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(getContext(), R.dimen.textsize_14));
        text.setSingleLine(true);
        // Opaque dark grey in ARGB form.
        text.setTextColor(0xff333333);
        text.setIncludeFontPadding(false);
        text.setPadding(0, 0, 0, 0);
        // Text longer than the available width is cut at the end with an ellipsis.
        text.setEllipsize(TextUtils.TruncateAt.END);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(params);
        addView(text);
    }


    public void setImageViewId(int id){
        image.setImageResource(id);
    }

    public void setImageViewUrl(String id){
        image.setUrl(id);
    }

    /**
     * id is passed straight to setBackgroundColor, so it is used as a colour value, not a
     * resource.
     */
    public void setImageViewBackground(int id){
        image.setBackgroundColor(id);
    }

    /**
     * Changes the existing layout params in place; nothing here calls setLayoutParams or
     * requestLayout, so the new size shows at the next layout pass.
     */
    public void setImageSize(int w,int h){
        LayoutParams params = (LayoutParams) image.getLayoutParams();
        params.width=w;
        params.height=h;

    }

    /**
     * Same in-place change as setImageSize, applied to the margins.
     */
    public void setImageMargins(int l, int t, int r, int b){
        LayoutParams params = (LayoutParams) image.getLayoutParams();
        params.setMargins(l, t, r, b);
    }

    public void setText( String t){
        text.setText(t);
    }

    /**
     * size is in pixels, matching the unit used in initViews.
     */
    public void setTextSize(int size){
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color){
        text.setTextColor(color);
    }
}
