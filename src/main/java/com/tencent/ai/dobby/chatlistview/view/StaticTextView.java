/*
 * Draws a prebuilt text Layout, offset by padding and vertical gravity, instead of laying text out
 * itself. TextLayoutBuilder builds such a Layout sized to the text's own width, and setLayout
 * installs it; onMeasure then sizes the view from that layout's width and height.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.tencent.ai.dobby.VoiceApplication;

public class StaticTextView extends View{
    private Layout layout;
    private int gravity = Gravity.TOP | Gravity.START;



    public StaticTextView(Context context) {
        super(context);
    }

    public StaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StaticTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * A null layout throws immediately, so onMeasure and onDraw only ever see a non-null layout
     * once one has been set.
     */
    public void setLayout(Layout newLayout) {
        if(newLayout == null) {
            throw new RuntimeException("layout is NULL");
        }
        this.layout = newLayout;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is always the layout width plus horizontal padding, whatever the width spec
        // says. The height follows an EXACTLY spec; otherwise it is the layout height plus
        // vertical padding.
        if(layout != null) {
            int width = layout.getWidth();
            width = width + getPaddingLeft() + getPaddingRight();

            int measuredHeightSize = MeasureSpec.getSize(heightMeasureSpec);
            int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

            int measuredHeight = measuredHeightSize;


            if (modeHeight != MeasureSpec.EXACTLY) {
                measuredHeight = getPaddingTop() + layout.getHeight() + getPaddingBottom();
            }

            setMeasuredDimension(width, measuredHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(layout != null) {
            canvas.save();
            // The vertical offset places the text inside the padded box according to the gravity.
            canvas.translate(getPaddingLeft(), getPaddingTop() + getVerticalOffset());
            this.layout.draw(canvas);
            canvas.restore();
        }

    }

    /**
     * Example with a box height of 100 and text height of 40: BOTTOM gives 60 and center gives 30.
     * Text as tall as the box or taller gets offset 0.
     */
    private int getVerticalOffset() {
        int voffset = 0;
        final int vgravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        final Layout l = this.layout;
        if (vgravity != Gravity.TOP) {
            int boxht = getBoxHeight();
            int textht = l.getHeight();

            if (textht < boxht) {
                if (vgravity == Gravity.BOTTOM)
                    voffset = boxht - textht;
                else // centered
                    voffset = (boxht - textht) >> 1;
            }
        }
        return voffset;
    }

    private int getBoxHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Builds an unwrapped StaticLayout. The text size is read as sp, and text must be non-null
     * before build.
     */
    public static class TextLayoutBuilder {

        private CharSequence text;
        private int textSize;
        private int textColor;
        private Typeface typeface = Typeface.DEFAULT;
        private float letterSpacing = 0;
        private float lineSpacingMultiplier = 1F;
        private float lineSpacingExtra = 0F;
        private boolean includePad = true;
        private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

        public TextLayoutBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public TextLayoutBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextLayoutBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }


        public TextLayoutBuilder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public Layout build() {

            TextPaint mTextPaint = new TextPaint();
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getAppResources().getDisplayMetrics()));
            mTextPaint.setTypeface(this.typeface);
            mTextPaint.setColor(this.textColor);
            mTextPaint.setAntiAlias(true);

            // Letter spacing is applied only on Lollipop and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTextPaint.setLetterSpacing(letterSpacing);
            }


            // The layout width is the measured width of the whole text, so the text fits on one
            // line at that paint.
            int textWidth = (int) mTextPaint.measureText(this.text, 0, this.text.length());
            return new StaticLayout(this.text, mTextPaint, textWidth, alignment, this.lineSpacingMultiplier, this.lineSpacingExtra, includePad);
        }

        private Resources getAppResources() {
            return VoiceApplication.getInstance().getResources();
        }
   }
}
