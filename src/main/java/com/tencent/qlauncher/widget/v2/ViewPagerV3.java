/*
 * Lays out children as a strip of equal-size items, each preceded by childGap and sized from the
 * view height and a width:height ratio. The user can drag the strip freely from its start up to
 * the point where the last item ends one gap before the right edge. Touches go from
 * onInterceptTouchEvent, which also asks the parent not to intercept moves that are mostly
 * horizontal, to the GestureDetector. Its onScroll moves the strip and, when
 * currentAndOtherChildDifferenceInHeight is positive, scales and fades the first item against the
 * rest by total drag. Release and fling add no motion, so the strip stays where the finger left
 * it.
 */
package com.tencent.qlauncher.widget.v2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ViewPagerV3 extends ViewGroup implements GestureDetector.OnGestureListener {

    /**
     * Quintic ease-out, (t-1)^5 + 1: fast at first, then flattening.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };
    protected Scroller scroller;
    protected int touchSlop;
    protected GestureDetector gestureDetector;
    protected boolean isDragging;
    protected float lastMotionX;
    protected float lastMotionY;
    protected int flingDistanceThreshold;

    /**
     * Not assigned in this class, so it keeps its default 0 unless a subclass changes it; layout
     * and the drag effects then treat item 0 as current.
     */
    protected int currentPage;
    /**
     * Signed total of the horizontal scroll applied by onScroll; nothing here resets it.
     */
    private int dragOffset;
    protected int childWidth = 1;
    protected int childHeight = 1;
    protected int childPixelWidth;
    protected int childPixelHeight;
    protected int childGap;
    /**
     * Any positive value enables the shrink-and-fade of non-current items.
     */
    protected int currentAndOtherChildDifferenceInHeight;
    
    protected OnPageChangeListener onPageChangeListener;
    
    public ViewPagerV3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewPagerV3(Context context) {
        this(context, null);
    }

    public ViewPagerV3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void init(Context context) {
        scroller = new Scroller(context, scrollInterpolator);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, this);

        flingDistanceThreshold = (int) (getResources().getDisplayMetrics().density * 250);
    }
    
    public void setChildWidth(int childWidth) {
        this.childWidth = childWidth;
    }
    
    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
    }
    
    public void setChildGap(int childGap) {
        this.childGap = childGap;
    }
    
    public void setCurrentAndOtherChildDifferenceInHeight(int diff) {
        this.currentAndOtherChildDifferenceInHeight = diff;
    }
    
    /**
     * True while dragging or when scrollX is not a multiple of the view width; here only
     * onConfigurationChanged reads it.
     */
    public boolean needsSnap() {
        final int width = getWidth();
        return isDragging || (width != 0 && getScrollX() % width != 0);
    }
    
    public void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }
    
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its x and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // Intercepts at once if a scroll animation is still running.
                isDragging = !scroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                // Distances are from the down point, since this branch does not update lastMotionX
                // and lastMotionY.
                final float dx = Math.abs(x-lastMotionX);
                final float dy = Math.abs(y-lastMotionY);
                // While horizontal movement leads, the parent is asked not to intercept, so an
                // enclosing scrolling container does not take a sideways drag; otherwise it may.
                if (dx > dy) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Math.tan(Math.PI / 2) evaluates to a huge finite double, so the angle test
                // passes for any positive dx and the touch slop alone decides.
                if ((dx * Math.tan(Math.PI/2) > dy) && dx > touchSlop) {
                    isDragging = true;
                } else {
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }
        return isDragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A release the detector does not consume goes to snapToPage, which is empty here, so the
        // strip stays put.
        if (!gestureDetector.onTouchEvent(ev)) {
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    snapToPage(0, getScrollX());
                    break;
            }
        }
        // Always true so the whole gesture is delivered here.
        return true;
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops any running scroll and resets the reference point for onScroll.
        stopScrolling();
        lastMotionX = e.getX();
        lastMotionY = e.getY();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return performClick();
    }
    
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    
    /**
     * Draws children in index order inside save/restore, so later items paint over earlier ones.
     */
    protected void dispatchDraw(Canvas canvas) {
        final int count = getChildCount();
        if (count > 0) {
            for (int i=0; i<count; i++) {
                canvas.save();
                final View child = getChildAt(i);
                if (child != null) {
                    final long drawingTime = getDrawingTime();
                    drawChild(canvas, child, drawingTime);
                }
                canvas.restore();
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        final float x = e2.getX();
        final float y = e2.getY();
        int deltaX = (int) (lastMotionX - x);
        final int deltaY = (int) (lastMotionY - y);
        lastMotionX = x;
        lastMotionY = y;
        if (!isDragging) {
        }
        // whether it is across borders or it is not overlapped horizontally
        if ((x < 0) || (Math.abs(deltaX) * Math.tan(Math.PI/6) <= Math.abs(deltaY))) {
            // Touches left of the view, and moves at 30 degrees or steeper from horizontal, are
            // not applied and clear isDragging.
            isDragging = false;
            return true;
        }
        isDragging = true;

        if (deltaX < 0) {
            // Left clamp keeps scrollX at or above 0: from scrollX 100, deltaX -150 becomes -100.
            deltaX = Math.max(-getScrollX() > 0? 0 : -getScrollX(), deltaX);
            scrollBy(deltaX, 0);
        } else if (deltaX > 0) {
            // The border is the strip's total width minus the view width plus one gap, since value
            // * page width equals the view width.
            float value = (float) getWidth() / getPageWidth(); // number of pages visible at once
            // A strip that fits in the view keeps border 0, so it cannot move right.
            float rightBorder = 0;
            if ((getPageWidth() * getChildCount()) > getWidth()) {
                // With width 1080, child 600, gap 40 and 3 items, border = 1920 - 1080 + 40 = 880;
                // the last item, laid out from 1320 to 1920, then ends at 1040 on screen, one gap
                // before the edge.
                rightBorder = getPageWidth() * getChildCount() - value * getPageWidth() + childGap;
            }
            // Stops rightward moves at or past the border, then trims the step to land on it: at
            // scrollX 850 a deltaX of 60 becomes min(60, 30) = 30.
            deltaX = getScrollX() >= rightBorder ? 0 : deltaX ; 
            deltaX = Math.min(deltaX, (int) rightBorder - getScrollX());
            scrollBy(deltaX, 0);
        }
        
        dragOffset += deltaX;
        // dragOffset is never reset here, so the effect follows the total drag since the view was
        // created, not just the current gesture.
        if (currentAndOtherChildDifferenceInHeight > 0) {
            // Fraction of one child width dragged, rounded to two decimals; throws if
            // childPixelWidth is 0.
            final float offset = new BigDecimal(Math.abs(dragOffset)).divide(new BigDecimal(childPixelWidth), 2, RoundingMode.HALF_EVEN).floatValue();
            float currentAnimationScaleX, currentAnimationScaleY, secondAnimationScaleX, secondAnimationScaleY;
            float currentAnimationAlpha, secondAnimationAlpha;
            // to alpha & scale animation 
            if (currentPage == 0) {
                // With currentPage 0, child 0 shrinks as 1 - offset/2 and the rest grow as 0.3 +
                // offset, scale floored at 0.85 and alpha at 0.3: at offset 0.4 child 0 gets scale
                // 0.85 and alpha 0.8, the others scale 0.85 and alpha 0.7.
                currentAnimationScaleX = Math.max(0.85f, Math.abs(1.0f-offset/2));
                currentAnimationScaleY = Math.max(0.85f, Math.abs(1.0f-offset/2));
                secondAnimationScaleX = Math.max(0.85f, Math.min(1.0f, 0.3f + Math.abs(offset)));
                secondAnimationScaleY = Math.max(0.85f, Math.min(1.0f, 0.3f + Math.abs(offset)));
                currentAnimationAlpha = Math.max(0.3f, Math.abs(1.0f-offset/2)); 
                secondAnimationAlpha = Math.max(0.3f, 0.3f + Math.abs(offset));
            } else {
                // When currentPage is not 0 the roles swap: child 0 grows and the others shrink.
                currentAnimationScaleX = Math.max(0.85f, Math.min(1.0f, 0.3f + Math.abs(offset)));
                currentAnimationScaleY = Math.max(0.85f, Math.min(1.0f, 0.3f + Math.abs(offset)));
                secondAnimationScaleX = Math.max(0.85f, Math.abs(1.0f-offset/2));
                secondAnimationScaleY = Math.max(0.85f, Math.abs(1.0f-offset/2));
                currentAnimationAlpha = Math.max(0.3f, 0.3f + Math.abs(offset));
                secondAnimationAlpha = Math.max(0.3f, Math.abs(1.0f-offset/2)); 
            }
            
            // the first child and the others animate in opposite directions
            for (int i=0; i<getChildCount(); i++) {
                final View child = getChildAt(i);
                if (i == 0) {
                    child.setScaleX(currentAnimationScaleX);
                    child.setScaleY(currentAnimationScaleY);
                    child.setAlpha(currentAnimationAlpha);
                } else {
                    child.setScaleX(secondAnimationScaleX);
                    child.setScaleY(secondAnimationScaleY);
                    child.setAlpha(secondAnimationAlpha);
                }
            }
        }
        
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Consumes the fling without starting any motion, so the strip stops where the last scroll
        // left it.
        return true;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are centered vertically; child i starts at one gap plus i page widths from the
        // left edge, so with gap 40 and child 600, child 1 starts at 680.
        final int top = (getHeight() - childPixelHeight) / 2;
        final int bottom = top + childPixelHeight;

        // layout
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int left = childGap + i * (childPixelWidth + childGap);
            final int right = left + childPixelWidth;
            child.layout(left, top, right, bottom);
            // Only items other than currentPage are shrunk and faded; that item keeps its scale
            // and alpha.
            if (currentAndOtherChildDifferenceInHeight > 0) {
                // scale animation
                if (i != currentPage) {
                    child.setScaleX(0.85f);
                    child.setScaleY(0.85f);
                    child.setAlpha(0.30f);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = childPixelHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Item height is the full spec height and the width follows the ratio by integer division:
        // height 800 with ratio 3:4 gives 600.
        childPixelWidth = (childPixelHeight * childWidth / childHeight);

        final int childWidthSpec = MeasureSpec.makeMeasureSpec(childPixelWidth, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(childPixelHeight, MeasureSpec.EXACTLY);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }

        setMeasuredDimension(width, height);
    }
    
    // this pager does not snap to pages
    protected void snapToPage(float velocityX, final int scrollX) {
    }

    private int getPageWidth() {
        // Distance between the left edges of neighbouring items.
        return childPixelWidth + childGap;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only aborts a running scroll; the scroll offset stays as it was after the change.
        super.onConfigurationChanged(newConfig);
        if (needsSnap()) {
            stopScrolling();
        }
    }
    
    public interface OnPageChangeListener {
    }
}
