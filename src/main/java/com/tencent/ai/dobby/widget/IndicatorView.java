/*
 * Draws a row of page indicator dots for a ViewPager, one copy of a single drawable per page, and
 * overlays the same drawable in its selected state at the current page. The constructor reads the
 * drawable, spacing and follow-scroll flag from styled attributes, and updateItemSize derives the
 * cell size from the drawable. setViewPager supplies the page count and registers this view as the
 * pager's listener, so measuring and drawing depend on it. Page events move the highlight and are
 * then forwarded to an optional outside listener.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tencent.ai.dobby.StyleAttrs;

public class IndicatorView extends View implements ViewPager.OnPageChangeListener {

    private Drawable indicatorDrawable;
    private int indicatorSpacing;

    private int itemSize;
    private int pageCount;
    private int currentPage;
    private boolean followScroll;

    private float pageOffset;
    private int measuredWidth;
    private int contentWidth;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleAttrs.StyleableAttrs.IndicatorView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            // The cases are indices into the StyleableAttrs.IndicatorView array: 0 sets the
            // drawable, 1 the gap between items (5dp when unset), and 2 whether the highlight
            // tracks scrolling.
            switch (attr) {
                case 0:
                    indicatorDrawable = ta.getDrawable(attr);
                    break;
                case 1:
                    indicatorSpacing = (int) ta.getDimension(
                            attr,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    5, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    followScroll = ta.getBoolean(attr, false);
                    break;
                default:
                    break;
            }
        }
        ta.recycle();
        updateItemSize();
    }

    private void updateItemSize() {
        if (indicatorDrawable == null) {
            return;
        }
        // Each item occupies a square cell sized by the larger intrinsic dimension, and measuring
        // and drawing both step by this size plus the spacing.
        itemSize = Math.max(indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());
        indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(),
                indicatorDrawable.getIntrinsicWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Content width is both paddings plus every item plus the gaps between them, e.g. 3 pages
        // of 10px with 5px spacing and no padding gives 30 + 10 = 40.
        int measuredWidth = getPaddingLeft() + getPaddingRight() + itemSize * pageCount
                + indicatorSpacing * (pageCount - 1);
        // Kept so onDraw can centre the content inside whatever width the spec finally allows.
        contentWidth = measuredWidth;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                measuredWidth = Math.min(measuredWidth, specSize);
                break;
            case MeasureSpec.EXACTLY:
                // EXACTLY takes the larger value, so a spec narrower than the content is
                // overridden by the content width.
                measuredWidth = Math.max(measuredWidth, specSize);
                break;
            default:
                break;
        }
        this.measuredWidth = measuredWidth;
        return measuredWidth;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int measuredHeight;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                measuredHeight = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = getPaddingTop() + getPaddingBottom() + itemSize;
                measuredHeight = Math.min(measuredHeight, specSize);
                break;
            default:
                measuredHeight = getPaddingTop() + getPaddingBottom() + itemSize;
                break;
        }
        return measuredHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Half the free space shifts the row to the centre, e.g. 300 measured and 100 content
        // gives a start of 100.
        int offsetStart = measuredWidth / 2 - contentWidth / 2;
        canvas.translate(offsetStart + getPaddingLeft(), getPaddingTop());
        // A single page draws nothing, and without a drawable there is nothing to draw.
        if (pageCount != 1 && indicatorDrawable != null) {
            for (int i = 0; i < pageCount; i++) {
                indicatorDrawable.setState(EMPTY_STATE_SET);
                indicatorDrawable.draw(canvas);
                canvas.translate(itemSize + indicatorSpacing, 0);
            }
            canvas.restore();
            // The highlight sits at a fractional slot, e.g. 10px items, 5px spacing, page 2 and
            // offset 0.5 put it 37.5px from the row start.
            float offset = (itemSize + indicatorSpacing) * (currentPage + pageOffset);
            canvas.translate(offsetStart + getPaddingLeft(), getPaddingTop());
            canvas.translate(offset, 0);
            indicatorDrawable.setState(SELECTED_STATE_SET);
            indicatorDrawable.draw(canvas);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            PagerAdapter pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter == null) {
                // An adapter must be set on the pager first, because the page count comes from it.
                throw new RuntimeException("请看使用说明");
            }
            // The count is read only here, so a later change in the adapter's size shows only
            // after setViewPager is called again.
            pageCount = pagerAdapter.getCount();
            // This replaces the pager's single listener, which is why outside listeners go through
            // setOnPageChangeListener and get events forwarded.
            viewPager.setOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
            // Width depends on pageCount, so a new layout pass is needed as well as a redraw.
            requestLayout();
            invalidate();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without follow-scroll, the highlight jumps only when onPageSelected fires and pageOffset
        // keeps its last value.
        if (followScroll) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
