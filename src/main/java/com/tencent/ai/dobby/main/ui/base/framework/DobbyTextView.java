/*
 * Extends TextView and hands text colors, backgrounds, pressed, enabled and visibility state,
 * animation and extra draw layers to a ViewResourceManagerImpl, while adding two ways of
 * shortening long text. With truncation enabled, onLayout replaces the shown text with an
 * ellipsized version that keeps the end of the original string. It uses originalText as the source
 * and sets ignoreTextSet so the replacement does not overwrite it. With a suffix attribute set,
 * draw lays out the lines itself through splitTextIntoLines and paints a rounded frame holding the
 * suffix text after the last line. Both paths leave the text whole unless maxLines has been set
 * positive through setMaxLines.
 */
package com.tencent.ai.dobby.main.ui.base.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.sdk.util.TextSuffixUtil;

import java.util.ArrayList;

public class DobbyTextView extends TextView {
    /**
     * Last text passed in from outside; both shortening paths start from it, not from the
     * shortened text on screen.
     */
    private CharSequence originalText;
    private int maxLines;
    public float shadowDx = 0.0f;
    public float shadowDy = 1.0f;
    public int shadowColor = 0x80000000;
    public float shadowRadius = 1.0f;
    private boolean truncateEnabled = false;
    private boolean ignoreTextSet = false;
    /**
     * Set by onSizeChanged so the next layout truncates again even though the shown text no longer
     * equals originalText.
     */
    private boolean needsTruncate = false;
    private boolean hasSuffix = false;
    /**
     * Re-applies the pressed state through resetPressed when run.
     */
    private Runnable resetPressedRunnable = new Runnable() {
        @Override
        public void run() {
            DobbyTextView.this.resetPressed();
        }
    };
    public ViewResourceManagerImpl resourceManager;

    public DobbyTextView(Context context) {
        this(context, null);
    }

    public DobbyTextView(Context context, AttributeSet attrs) {
        // resourceManager is assigned only after the TextView constructor returns, so overrides
        // called from inside it see null; requestLayout checks for that.
        super(context, attrs, 0);
        this.resourceManager = new ViewResourceManagerImpl(this);
    }

    public void setTruncateAtStyleFileName(boolean en) {
        truncateEnabled = en;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Exceptions from the platform setText are swallowed; originalText is still recorded
        // below.
        try {
            super.setText(text, type);
        } catch (Exception e) {
        }

        // Skipped while onLayout installs the truncated text, so originalText keeps the full
        // string.
        if (!ignoreTextSet) {
            originalText = text;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Continues only when truncation is on and either the size changed or the text on screen
        // is still the full original; once a truncated string is shown, later layouts leave it
        // alone until the size changes again.
        if (!truncateEnabled || (!needsTruncate && (TextUtils.isEmpty(originalText) || !originalText.equals(getText())))) {
            return;
        }
        ignoreTextSet = true;
        // Turns the requestLayout triggered by setText into a no-op, so no further layout pass is
        // requested from inside this one; the flag is cleared again below in case no such call
        // came.
        resourceManager.skipRequestLayout = true;
        setText(getTruncateString());
        resourceManager.skipRequestLayout = false;
        ignoreTextSet = false;
        needsTruncate = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsTruncate = true;
    }

    public void setSuffixStringAttr(String str) {
        this.hasSuffix = str != null;
        this.suffixText = str == null ? "" : str;
    }

    /**
     * Returns the source unchanged when maxLines is unset, the text is empty, the width is
     * unknown, or the text fits on maxLines lines. A truncated result is a plain String.
     */
    private CharSequence getTruncateStringWithoutSuffix() {
        CharSequence source;
        if (maxLines <= 0) {
            source = originalText;
        } else if (TextUtils.isEmpty(originalText)) {
            source = originalText;
        } else {
            int width = getWidth();
            CharSequence result = new String(originalText.toString());
            if (!TextUtils.isEmpty(result)) {
                TextPaint paint = getPaint();
                // The text fits when its single-line width is within maxLines view widths; for
                // example, 3 lines of 200px hold up to 600px of measured text.
                if (width <= 0 || maxLines * width >= (float) paint.measureText(result.toString())) {
                    source = originalText;
                } else {
                    String truncated;
                    // Picks the tail to keep. If TextSuffixUtil gives a suffix s and s.length() +
                    // 3 is less than the text length, the tail is the last s.length() + 3 chars.
                    // Otherwise it is the last 3 chars, or "..." for text of 3 chars or fewer.
                    // Example: 20 chars with a 4-char suffix keeps the last 7.
                    String charSequenceNeedSuffix = TextSuffixUtil.findSuffix(result.toString());
                    if (TextUtils.isEmpty(charSequenceNeedSuffix) || charSequenceNeedSuffix.length() + 3 >= result.length()) {
                        if (result.length() > 3) {
                            charSequenceNeedSuffix = result.toString().substring(result.length() - 3);
                        } else {
                            charSequenceNeedSuffix = "...";
                        }
                    } else {
                        charSequenceNeedSuffix = result.toString().substring(result.length() - (charSequenceNeedSuffix.length() + 3));
                    }
                    // Texts of 3 chars or fewer reach here with a 3-char tail and are returned as
                    // they are.
                    if (result.length() - charSequenceNeedSuffix.length() <= 0) {
                        return result;
                    }
                    // The whole text is ellipsized to fit maxLines widths less the tail's width,
                    // then the tail is appended.
                    truncated = TextUtils.ellipsize(result, paint, (maxLines * ((float) getWidth())) - paint.measureText(charSequenceNeedSuffix), TextUtils.TruncateAt.END).toString() + charSequenceNeedSuffix;
                    return truncated;
                }
            } else {
                return result;
            }
        }
        return source;
    }

    /**
     * With a suffix set the full text is kept, since draw does its own line splitting.
     */
    private CharSequence getTruncateString() {
        if (!hasSuffix) {
            return getTruncateStringWithoutSuffix();
        } else {
            return originalText;
        }
    }

    @Override
    public void setMaxLines(int max) {
        super.setMaxLines(max);
        // Stored here because truncation and the suffix drawing path read it.
        maxLines = max;
    }

    public void setTextColorWithAlpha(int color, int range) {
        applyColorState(color, range, 0, 0, 0, 255);
    }

    public void setTextColorNormalIntIds(int color) {
        applyColor(color, 0, 0, 255);
    }

    public void setTextColorNormalIds(int color) {
        applyColor(color, 0, 0, 255);
    }

    public void applyColor(int color, int range, int pressedColorlor, int disabledColor) {
        this.resourceManager.setTextColorIds(color, range, pressedColorlor, disabledColor);
    }

    public void applyBackground(int drawableIds, int color, int horizontalOffset, int verticalOffset) {
        this.resourceManager.setTextColorIds(drawableIds, color, horizontalOffset, verticalOffset);
    }

    @Override
    public void setTextSize(float textSize) {
        // The value is taken as pixels, not scaled units.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextShadow(boolean isSetShadow) {
        if (isSetShadow) {
            getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            getPaint().clearShadowLayer();
        }
    }

    public ViewResourceManager getDobbyViewResourceManager() {
        return this.resourceManager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Manager layers are drawn before the text, after it, and as an overlay on top; errors
        // from any of them or from TextView drawing are swallowed so the frame still completes.
        try {
            this.resourceManager.drawBeforeText(canvas);
            super.onDraw(canvas);
            this.resourceManager.drawAfterText(canvas);
            this.resourceManager.drawOverlay(canvas);
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e2) {

        } catch (StackOverflowError e3) {

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e2) {

        }
    }

    public void setBackgroundAlpha(int alpha) {
        if (this.resourceManager.hasBackground()) {
            this.resourceManager.setBackgroundAlpha(alpha);
        }
    }

    public void setTextAlpha(int alpha) {
        this.resourceManager.setTextAlpha(alpha);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.resourceManager.setEnabled(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        this.resourceManager.setPressedState(pressed);
        super.setPressed(pressed);
    }

    @Override
    public void setSelected(boolean selected) {
        this.resourceManager.setPressedState(selected);
        super.setSelected(selected);
    }

    @Override
    public void setVisibility(int visibility) {
        this.resourceManager.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    @Override
    public void setAnimation(Animation animation) {
        if (!this.resourceManager.handleAnimation(animation)) {
            super.setAnimation(animation);
        }
    }

    /**
     * Re-applies the current pressed state, which passes it to the manager again; does nothing
     * unless pressedStateEnabled is set.
     */
    void resetPressed() {
        if (this.resourceManager.pressedStateEnabled) {
            if (isPressed()) {
                setPressed(true);
            } else {
                setPressed(false);
            }
        }
    }

    public void applyColorState(int i, int i2, int i3, int i4, int alpha, int color) {
        this.resourceManager.setTextColorIdsWithAlpha(i, i2, i3, i4, alpha, color);
    }

    @Override
    public void requestLayout() {
        // The null check covers calls made during the TextView constructor. When skipRequestLayout
        // is set, one request is dropped and the flag cleared.
        if (this.resourceManager == null || !this.resourceManager.skipRequestLayout) {
            super.requestLayout();
        } else {
            this.resourceManager.skipRequestLayout = false;
        }
    }

    public void setIsReUsed(boolean isReUsed) {
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            super.setTypeface(tf, style);
        } catch (NullPointerException e) {
        }
    }

    private String cachedSuffix = null;
    private String suffixText = "";
    /**
     * Horizontal bounds of the suffix frame, set while drawing the last line; -1 until then.
     */
    private float suffixLeft = -1;
    private float suffixRight = -1;
    /**
     * Number of rows used by the suffix drawing path, set by splitTextIntoLines.
     */
    private int lineCount = 1;

    /**
     * Sums the ceiling of each character's width, so the result is at least the paint's measured
     * width; for example, widths 3.2 and 4.5 give 4 + 5 = 9. Returns 0 for a null paint or empty
     * text.
     */
    public static int measureTextWidth(Paint paint, String copyText) {
        int width = 0;
        if(paint != null && copyText != null && copyText.length()>0){
            int len = copyText.length();

            float[] widths = new float[len];

            paint.getTextWidths(copyText, widths);

            for(int j=0; j<len; j++){
                float wid = widths[j];
                width += (int) Math.ceil(wid);
            }
        }
        return width;
    }

    /**
     * Fills noteList with the lines to draw and sets lineCount. wordWidth is the space reserved on
     * the last line for the suffix frame. The box size only gates the early return and limits the
     * row count by height; line width comes from the view width minus 10.
     */
    protected void splitTextIntoLines(String keyword, int boxWidth, int boxHeight, int wordWidth, ArrayList<String> noteList) {
        if (TextUtils.isEmpty(keyword) || boxWidth == 0 || boxHeight <= 0) {
            return;
        }

        if (noteList == null) {
            noteList = new ArrayList<String>();
        }
        noteList.clear();
        int mContentWidth = 0;
        lineCount = 1;
        String temp = null;
        if (maxLines <= 0) {
            noteList.add(keyword);
            return;
        }

        int width = getWidth()-10;
        int viewWidth = width;

        TextPaint paint = getPaint();
        mContentWidth = (int) (paint.measureText(keyword) + wordWidth);
        float textHeight = paint.getTextSize();
        // Line count estimate: 450px of content in a 200px line gives 450/200 + 1 = 3, then it is
        // capped at maxLines.
        lineCount = (int) (mContentWidth / viewWidth + 1);
        int counter = Math.min(lineCount, maxLines);

        // Drop lines that do not fit into the box height
        while (counter > 0 && (counter * textHeight) > boxHeight) {
            counter--;
        }

        // Example: with 40px text in a 100px box, 3*40 = 120 is too tall, so 2 lines remain.
        lineCount = counter;

        // Text that fits on one line, reserved width included, is kept whole.
        if (viewWidth > 0 && viewWidth > mContentWidth) {
            noteList.add(keyword);
            return;
        }

        // Same tail choice as getTruncateStringWithoutSuffix, made once from the full text.
        String charSequenceNeedSuffix = TextSuffixUtil.findSuffix(keyword);

        if (TextUtils.isEmpty(charSequenceNeedSuffix) || charSequenceNeedSuffix.length() + 3 >= keyword.length()) {
            if (keyword.length() > 3) {
                charSequenceNeedSuffix = keyword.substring(keyword.length() - 3);
            } else {
                charSequenceNeedSuffix = "...";
            }
        } else {
            charSequenceNeedSuffix = keyword.substring(keyword
                    .length()
                    - (charSequenceNeedSuffix.length() + 3));
        }

        if (keyword.length() - charSequenceNeedSuffix.length() <= 0) {
            noteList.add(keyword);
            return;
        }

        String string = "";
        for (int i = 0; i < counter; i++) {
            // The last allowed line is ellipsized to leave room for the reserved width and the
            // tail, then the tail is appended.
            if (i == counter - 1) {
                string = TextUtils.ellipsize(keyword, paint, viewWidth
                                - wordWidth
                                - paint.measureText(charSequenceNeedSuffix),
                        TextUtils.TruncateAt.END).toString()
                        + charSequenceNeedSuffix;
            } else {
                // For earlier lines the text is ellipsized to one width. When the result ends in
                // "..." or "…", the line is the prefix of keyword up to and including the
                // character at the ellipsis position; otherwise the ellipsized text itself is
                // used.
                temp = TextUtils.ellipsize(keyword, paint, viewWidth, TextUtils.TruncateAt.END).toString();
                int addIndex = temp.indexOf("...");
                int addIndex2 = temp.indexOf("…");

                if (addIndex > 0 && addIndex == temp.length() - 3) {
                    string = keyword.substring(0, addIndex + 1);
                } else if (addIndex2 > 0 && addIndex2 == temp.length() - 1) {
                    string = keyword.substring(0, addIndex2 + 1);
                } else {
                    string = temp;
                }

            }
            noteList.add(string);

            // The consumed characters are removed so the next line continues from there.
            if (keyword.length() > string.length()) {
                keyword = keyword.substring(string.length());
            } else {
                keyword = "";
            }


        }

    }

    @Override
    public void draw(Canvas canvas) {
        // When drawEnabled is false nothing is drawn at all.
        if (this.resourceManager.drawEnabled) {
            boolean needsSuffix = hasSuffix;
            // Without a suffix, or without a positive maxLines, the normal TextView drawing is
            // used.
            if (!needsSuffix || maxLines <= 0) {
                super.draw(canvas);
                return;
            }
            String text;
            TextPaint paint = getPaint();
            text = getText().toString();
            int width = getWidth();
            int wordWidth = (int) paint.measureText(suffixText == null ? "" : suffixText);
            ArrayList<String> noteList = new ArrayList<String>();
            // The canvas size serves as the box, and 20px beyond the suffix width is reserved on
            // the last line.
            splitTextIntoLines(text, canvas.getWidth(), canvas.getHeight(), wordWidth + 20, noteList);
            // lineCount is reset by splitTextIntoLines and can reach 0 when even one line exceeds
            // the height. Normal drawing is used then.
            if (lineCount <= 0) {
                super.draw(canvas);
                return;
            }
            // Each line gets an equal share of the view height, and the baseline centers the
            // font's top-to-bottom span in that share. Example: share 60, top -40, bottom 10 gives
            // (60 - 10 - 40)/2 + 40 = 45.
            int viewHeight = getHeight() / lineCount;
            float y = 0;
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            y = (viewHeight - fm.bottom + fm.top)/2 - fm.top;
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setTextSize(ResourceUtils.dp(10));
            for (int i = 0; i < noteList.size(); i++) {
                if (noteList.get(i) != null) {
                    // The frame starts 10px after the last line's text and is as wide as the
                    // suffix measured with the 10dp paint, plus 20px.
                    if (i == lineCount - 1) {
                        suffixLeft = measureTextWidth(paint, noteList.get(i)) + 10;
                        suffixRight = measureTextWidth(borderPaint, suffixText == null ? "" : suffixText) + suffixLeft + 20;
                    }
                    canvas.drawText(noteList.get(i), 0, y, paint);
                    y += viewHeight;
                }
            }

            borderPaint.setColor(ResourceUtils.getColor(R.color.text_view_suffix_frame_color));
            borderPaint.setAntiAlias(true);

            // Top of the last row, plus a margin that centers the 12dp-high frame in it.
            int scrollY = (lineCount - 1) * getHeight()/lineCount;
            int margin = (getHeight() / lineCount - ResourceUtils.dp(12))/2;
            RectF r = new RectF(suffixLeft, scrollY + margin, suffixRight, scrollY + margin + ResourceUtils.dp(12));
            canvas.drawRoundRect(r, 4, 4, borderPaint);

            borderPaint.setColor(ResourceUtils.getColor(R.color.text_view_suffix_text_color));
            // The suffix baseline sits 10px in from the frame's left edge, raised above the
            // frame's bottom by the frame height minus the text size (12dp - 10dp = 2dp).
            canvas.drawText(suffixText, r.left + 10, r.bottom - (r.height() - borderPaint.getTextSize()), borderPaint);

        }
    }
}
