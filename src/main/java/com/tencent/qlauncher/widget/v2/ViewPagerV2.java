/*
 * Lays out children as a horizontal row of equal-size pages, each as tall as this view and as wide
 * as the childWidth:childHeight ratio gives, separated by childGap, with the first page centered
 * so that scroll offset i times the page width centers page i. Touches go from
 * onInterceptTouchEvent, which claims moves that are mostly horizontal and past the touch slop,
 * into the GestureDetector. Its onScroll drags the row between its ends and, when
 * currentAndOtherChildDifferenceInHeight is positive, scales and fades the current and target
 * pages. On fling or release, snapToPage picks a page and scrollToPage moves there, animating
 * through the shared Scroller, which computeScroll advances each frame, and telling the listener
 * of the change. currentPage, dragOffset and isDragging carry state across these calls.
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

public class ViewPagerV2 extends ViewGroup implements GestureDetector.OnGestureListener {

    /**
     * Quintic ease-out: t is shifted to t - 1, so the output is (t-1)^5 + 1, which rises fast and
     * then flattens; t = 0.5 gives 1 - 0.03125 = 0.96875, so almost all of the distance is covered
     * in the first half of the duration.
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
    /**
     * True while the gesture is treated as a horizontal drag; set by the intercept and scroll
     * handlers, cleared on up, cancel and snap, and read by needsSnap.
     */
    protected boolean isDragging;
    /**
     * onScroll computes its own deltas from these instead of using the detector's distance
     * arguments, so onDown and ACTION_DOWN must reset them.
     */
    protected float lastMotionX;
    protected float lastMotionY;
    /**
     * 250 dp in pixels (500 at density 2); snapToPage compares fling velocity in pixels per second
     * against it to decide whether a fling changes page.
     */
    protected int flingDistanceThreshold;

    protected int currentPage;
    /**
     * Signed sum of the horizontal scroll applied since the last snap, positive toward later
     * pages; it drives the scale and fade during a drag.
     */
    private int dragOffset;
    /**
     * Ratio terms for each child's shape; onMeasure divides by childHeight, and the defaults of 1
     * give square pages.
     */
    protected int childWidth = 1;
    protected int childHeight = 1;
    protected int childPixelWidth;
    protected int childPixelHeight;
    protected int childGap;
    /**
     * Only whether it is positive matters: a positive value turns on the shrink-and-fade of
     * non-current pages (scale 0.85, alpha 0.3).
     */
    protected int currentAndOtherChildDifferenceInHeight;
    
    protected OnPageChangeListener onPageChangeListener;
    
    public ViewPagerV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewPagerV2(Context context) {
        this(context, null);
    }

    public ViewPagerV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the constructor; the GestureDetector calls back into this view's OnGestureListener
     * methods.
     */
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
     * A velocity of zero makes an animated move take the full 550 ms.
     */
    public void setCurrentPage(int currentPage, boolean animate) {
        scrollToPage(currentPage, animate, 0);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scrollToPage(int currentPage, boolean animate, float velocityX) {
        if (needsSnap()) {
            stopScrolling();
        }

        if (this.currentPage != currentPage && onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(this, this.currentPage, currentPage);
        }
        this.currentPage = currentPage;

        final int dx = currentPage * getPageWidth() - getScrollX();
        if (dx != 0) {
            if (animate) {
                // The page width rather than dx is passed as the distance, so the duration depends
                // only on velocity.
                int duration = computeSettleDuration(getPageWidth(), velocityX);
                scroller.startScroll(getScrollX(), 0, dx, 0, duration);
                // Relays out every child at its resting position and sets the final scale and
                // alpha at once, while the scroll itself animates.
                if (currentAndOtherChildDifferenceInHeight > 0) {
                    // layout
                    for (int i=0; i<getChildCount(); i++) {
                        final int top = (getHeight() - childPixelHeight) / 2;
                        final int bottom = top + childPixelHeight;
                        final View child = getChildAt(i);
                        final int left = (getWidth() - childPixelWidth) / 2 + i * (childPixelWidth + childGap);
                        final int right = left + childPixelWidth;
                        child.layout(left, top, right, bottom);
                        if (currentAndOtherChildDifferenceInHeight > 0) {
                            if (i != this.currentPage) {
                                child.setScaleX(0.85f);
                                child.setScaleY(0.85f);
                                child.setAlpha(0.30f);
                            } else {
                                child.setScaleX(1.0f);
                                child.setScaleY(1.0f);
                                child.setAlpha(1.0f);
                            }
                        }
                    }
                }
            } else {
                // Jumps without the Scroller, then sets each page's final scale and alpha.
                scrollBy(dx, 0);
                if (currentAndOtherChildDifferenceInHeight > 0) {
                    for (int i=0; i<getChildCount(); i++) {
                        final View child = getChildAt(i);
                        final float scale = i != this.currentPage ? 0.85f : 1.0f;
                        child.setScaleX(scale);
                        child.setScaleY(scale);
                        child.setAlpha(i != this.currentPage ? 0.30f : 1.0f);
                    }
                }
            }
            invalidate();
        }
        
    }
    
    /**
     * True while dragging or when scrollX is not a whole multiple of this view's width; a zero
     * width skips the modulo, which would otherwise divide by zero.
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
    
    /**
     * Returns the settled page, not one derived from the current scroll offset.
     */
    public int getScrollPage() {
        return currentPage;
    }
    
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    @Override
    public void computeScroll() {
        // Drives the Scroller started in scrollToPage: each frame moves to its current x and
        // requests another frame until computeScrollOffset returns false.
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
                // A down while the scroll animation is still running is intercepted at once, so
                // the user can catch a moving page.
                isDragging = !scroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Measured from the down position, because this branch does not update lastMotionX
                // and lastMotionY; returning true hands the rest of the gesture to onTouchEvent.
                isDragging = shouldStartDrag(ev);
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
        // A release the detector does not consume, such as the end of a slow drag, snaps to the
        // nearest page with zero velocity.
        if (!gestureDetector.onTouchEvent(ev)) {
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    snapToPage(0, getScrollX());
                    break;
            }
        }
        // Always claims the event so later events of the gesture keep arriving.
        return true;
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops any settle animation and leaves the row where it is.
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
     * Draws children in index order, each inside save/restore, so a later child paints over an
     * earlier one where they overlap.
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
            // Moves at 30 degrees or steeper are not applied: deltaX 10 and deltaY 6 give 10 *
            // tan(30°) = 5.77 <= 6.
            isDragging = false;
            return true;
        }
        isDragging = true;
        
        if (deltaX < 0) {
            // Left bound is scroll 0: at scrollX 100 a deltaX of -150 becomes max(-100, -150) =
            // -100 and lands exactly on 0; if scrollX is already negative the bound is 0.
            deltaX = Math.max(-getScrollX() > 0? 0 : -getScrollX(), deltaX);
            scrollBy(deltaX, 0);
        } else if (deltaX > 0) {
            // Right bound is the last page's offset, (count - 1) * page width: 3 pages of 640 px
            // allow 1280, so at scrollX 1250 a deltaX of 80 becomes min(30, 80) = 30.
            deltaX = Math.min(getChildCount() * getPageWidth() - getScrollX() - getPageWidth(), deltaX);
            scrollBy(deltaX, 0);
        }

        dragOffset += deltaX;
        if (currentAndOtherChildDifferenceInHeight > 0) {
            // Drag progress as a fraction of a child width, rounded to two decimals: dragOffset
            // -320 with childPixelWidth 600 gives 0.53; the BigDecimal division throws if
            // childPixelWidth is 0.
            final float offset = new BigDecimal(Math.abs(dragOffset)).divide(new BigDecimal(childPixelWidth), 2, RoundingMode.HALF_EVEN).floatValue();
            float currentAnimationScaleX, currentAnimationScaleY, secondAnimationScaleX, secondAnimationScaleY;
            float currentAnimationAlpha, secondAnimationAlpha;
            // to alpha & scale animation 
            if (currentPage == 0) {
                // With offset 0.5, the current page scale is max(0.85, 0.75) = 0.85 and its alpha
                // is 0.75. The target page gets scale 0.85 and alpha 0.8.
                currentAnimationScaleX = Math.max(0.85f, Math.abs(1.0f-offset/2));
                currentAnimationScaleY = Math.max(0.85f, Math.abs(1.0f-offset/2));
                secondAnimationScaleX = Math.max(0.85f, Math.min(1.0f, 0.3f + Math.abs(offset)));
                secondAnimationScaleY = Math.max(0.85f, Math.min(1.0f, 0.3f + Math.abs(offset)));
                // Alpha follows the same curves as scale, but floored at 0.3 instead of 0.85.
                currentAnimationAlpha = Math.max(0.3f, Math.abs(1.0f-offset/2)); 
                secondAnimationAlpha = Math.max(0.3f, 0.3f + Math.abs(offset));
            } else {
                // Here the formulas sit in the swapped variables and the loop below swaps them
                // back, so on every page the current page follows 1 - offset/2 and the target
                // follows 0.3 + offset.
                currentAnimationScaleX = Math.max(0.85f, Math.min(1.0f, 0.3f + Math.abs(offset)));
                currentAnimationScaleY = Math.max(0.85f, Math.min(1.0f, 0.3f + Math.abs(offset)));
                secondAnimationScaleX = Math.max(0.85f, Math.abs(1.0f-offset/2));
                secondAnimationScaleY = Math.max(0.85f, Math.abs(1.0f-offset/2));
                currentAnimationAlpha = Math.max(0.3f, 0.3f + Math.abs(offset));
                secondAnimationAlpha = Math.max(0.3f, Math.abs(1.0f-offset/2)); 
            }
            
            // the current page and the target page animate in opposite directions
            final int targetPage = dragOffset > 0 ? currentPage + 1 : currentPage - 1;
            // A target of -1 or childCount matches no child, so at either end only the current
            // page and the rest change.
            for (int i=0; i<getChildCount(); i++) {
                final View child = getChildAt(i);
                // The current page shrinks and the target page grows; the others stay shrunk.
                if (i == currentPage) {
                    child.setScaleX(currentPage == 0 ? currentAnimationScaleX : secondAnimationScaleX);
                    child.setScaleY(currentPage == 0 ? currentAnimationScaleY : secondAnimationScaleY);
                    child.setAlpha(currentPage == 0 ? currentAnimationAlpha : secondAnimationAlpha);
                } else if (i == targetPage) {
                    child.setScaleX(currentPage == 0 ? secondAnimationScaleX : currentAnimationScaleX);
                    child.setScaleY(currentPage == 0 ? secondAnimationScaleY : currentAnimationScaleY);
                    child.setAlpha(currentPage == 0 ? secondAnimationAlpha : currentAnimationAlpha);
                } else {
                    child.setScaleX(0.85f);
                    child.setScaleY(0.85f);
                    child.setAlpha(0.30f);
                }
            }
        }
        
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive velocityX, a finger moving right, heads toward the previous page.
        snapToPage(velocityX, getScrollX());
        return true;
    }
    
    /**
     * Starts at 550 ms; for non-zero distance and velocity it becomes three times the time to
     * cover half a page plus a sine-weighted part at that velocity, capped at 550. With 600 passed
     * as both dx and page width, the ratio is 1, the weight sin(0.2356) ≈ 0.233 gives f ≈ 70, and
     * at 5000 px/s the result is 3 * round(1000 * 370 / 5000) = 222 ms.
     */
    protected int computeSettleDuration(int dx, float velocity) {
        int duration = 550;
        final int absDelta = Math.abs(dx);
        final float absVelocity = Math.abs(velocity);
        if (absDelta > 0 && absVelocity > 0) {
            final int pageDelta = getPageWidth() / 2;
            float distanceRatio = Math.min(1.f, absDelta * 1.0f / getPageWidth() );
            float f = pageDelta * distanceInfluence(distanceRatio);
            duration = 3 * (Math.round(1000 * Math.abs((f + pageDelta) / absVelocity)));
        }
        return Math.min(duration, 550);
    }
    
    /**
     * Returns 0 at f = 0.5, negative values below it and positive values above it.
     */
    private float distanceInfluence(float f) {
        return (float) Math.sin((float) ((f - 0.5f) * 0.4712389167638204));
    }
    
    /**
     * True when the move from the last recorded point is longer than the touch slop horizontally
     * and within 30 degrees of horizontal, that is dy < dx * 0.577.
     */
    protected boolean shouldStartDrag(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        final float dx = Math.abs(x-lastMotionX);
        final float dy = Math.abs(y-lastMotionY);
        if ((dx * Math.tan(Math.PI/6) > dy) && dx > touchSlop) {
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers each child vertically and puts child i at (width - childPixelWidth) / 2 + i *
        // page width: with width 1080, child 600 and gap 40, child 1 starts at 880 and scrollX 640
        // brings it to 240.
        final int top = (getHeight() - childPixelHeight) / 2;
        final int bottom = top + childPixelHeight;

        // layout
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int left = (getWidth() - childPixelWidth) / 2 + i * (childPixelWidth + childGap);
            final int right = left + childPixelWidth;
            child.layout(left, top, right, bottom);
            // Only non-current pages are shrunk and faded here; the current page keeps its scale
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
        // Pages take the full spec height and a width from the ratio by integer division: height
        // 800 with ratio 3:4 gives 600. The view takes the spec sizes in any mode.
        final int height = childPixelHeight = MeasureSpec.getSize(heightMeasureSpec);
        childPixelWidth = (childPixelHeight * childWidth / childHeight);

        final int childWidthSpec = MeasureSpec.makeMeasureSpec(childPixelWidth, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(childPixelHeight, MeasureSpec.EXACTLY);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }

        setMeasuredDimension(width, height);
    }
    
    /**
     * A velocity past the threshold moves exactly one page from currentPage, wherever the drag
     * left the row. A fling toward an end already reached, or a slow release, rounds to the
     * nearest page: with page width 640, scrollX 900 gives (320 + 900) / 640 = 1 and scrollX 1000
     * gives 2.
     */
    protected void snapToPage(float velocityX, final int scrollX) {
        int page = 0;

        if (velocityX > flingDistanceThreshold && currentPage > 0) {
            page = currentPage - 1;
        } else if (velocityX < -(flingDistanceThreshold) && currentPage < getChildCount() - 1) {
            page = currentPage + 1;
        } else {
            final int width = getPageWidth();
            page = (width / 2 + scrollX) / width;
            page = Math.min(page, getChildCount() - 1);
        }

        // With no children the clamp above gives -1, which this raises to 0.
        if (page < 0) page = 0;

        // Resets the drag so the next gesture's scale and fade start from offset 0.
        dragOffset = 0;
        isDragging = false;
        scrollToPage(page, true, velocityX);
    }
    
    private int getPageWidth() {
        // Scroll distance between neighbouring pages.
        return childPixelWidth + childGap;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (needsSnap()) {
            stopScrolling();
        }
        
        // After 400 ms, once the new configuration is measured and laid out, it jumps to the same
        // page without animation so the offset matches the new page width; the page does not
        // change, so the listener is not called.
        postDelayed(new Runnable() {
            
            @Override
            public void run() {
                setCurrentPage(currentPage, false);
            }
        }, 400);
    }
    
    /**
     * Called from scrollToPage before currentPage changes, only when the old and new indices
     * differ.
     */
    public interface OnPageChangeListener {
        void onPageChanged(ViewPagerV2 v, int oldPageIndex, int newPageIndex);
    }
}
