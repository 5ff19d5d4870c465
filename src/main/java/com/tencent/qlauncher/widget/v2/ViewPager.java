/*
 * Lays out its children side by side as full-width pages and scrolls between them by drag, fling
 * or method call. Touches go to a GestureDetector that feeds onScroll and onFling, while
 * onInterceptTouchEvent takes the stream from children once a horizontal drag passes the touch
 * slop. Snapping picks a target page from fling velocity or the nearest page, and scrollToPage
 * starts the Scroller that computeScroll plays back. In cyclic mode with more than one child,
 * dispatchDraw also paints the last page left of the first and the first page right of the last.
 * The listener hears page changes, every scroll change and alignment on a page.
 */
package com.tencent.qlauncher.widget.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewPager extends ViewGroup implements GestureDetector.OnGestureListener {

    /**
     * onPageChanged fires before a scroll to a different page starts, and onScrollChanged2 on
     * every offset change. onPageSelected fires whenever the offset rests on a page boundary,
     * which can repeat for the same page.
     */
    public interface OnPageChangeListener {

        public void onPageSelected(ViewPager vp, int page);

        public void onPageChanged(ViewPager vp, int from, int to);

        public void onScrollChanged2(int l, int t, int oldl, int oldt);

    }

    protected GestureDetector mGestureDetector;

    protected int mTouchSlop;

    /**
     * True during a horizontal drag, or when a scroll animation was still running at finger-down;
     * while true, isUnaligned reports true.
     */
    protected boolean mIsDragging;

    /**
     * Position of the last handled event, used both for slop checks and as the base of each
     * onScroll delta.
     */
    protected float mLastMotionX;

    protected float mLastMotionY;

    protected Scroller mScroller;

    private boolean mCycling = false;

    /**
     * Target page index, set as soon as a scroll toward it starts rather than when the scroll
     * arrives.
     */
    protected int mCurrentPage;

    protected OnPageChangeListener mPageChangeListener;

    /**
     * Minimum horizontal fling speed, 250 dp per second in pixels, needed to move one page instead
     * of snapping to the nearest.
     */
    protected int mFlingThreshold;

    public ViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrolling(context);
    }

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initScrolling(Context context) {
        mScroller = new Scroller(context);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mGestureDetector = new GestureDetector(context, this);

        mFlingThreshold = (int) (250 * getResources().getDisplayMetrics().density);
    }

    /**
     * Scrolls to a given page.
     * 
     * @param pageIndex The index of the page to scroll to.
     * @param smoothScroll Whether the scroll should be smooth or not.
     */
    public void setCurrentPage(int pageIndex, boolean smoothScroll) {
        scrollToPage(pageIndex, smoothScroll, 0);
    }

    /**
     * Scrolls to a given page, but allows customization of the velocity.
     * 
     * @param pageIndex The index of the page to scroll to.
     * @param smoothScroll Whether the scroll should be smooth or not.
     * @param velocity The suggested velocity to be used for the scroll. Only
     *            applies if {@code smoothScroll} is enabled.
     */
    private void scrollToPage(int pageIndex, boolean smoothScroll, float velocity) {

        // A drag or an off-page offset stops the running animation first, so the new scroll starts
        // from where the pages actually are.
        if (isUnaligned()) {
            stopScrolling();
        }

        // The listener is told before mCurrentPage changes, so it receives both the old and the
        // new index.
        if (mCurrentPage != pageIndex && mPageChangeListener != null) {
            mPageChangeListener.onPageChanged(this, mCurrentPage, pageIndex);
        }

        mCurrentPage = pageIndex;
        int sx, dx;

        // In cyclic mode, moving from the last page's offset to page 0 rewrites sx to the same
        // view one strip to the left, where dispatchDraw shows the last page. For example, 3 pages
        // of width 100 at scrollX 200 give sx = 200 - 200 - 100 = -100 and dx = 100.
        if (pageIndex == 0) {
            sx = isCyclic() && getScrollX() >= (getChildCount() - 1) * getWidth() ? getScrollX()
                    - (getChildCount() - 1) * getWidth() - getWidth() : getScrollX();
            dx = -sx;
        } else if (pageIndex == getChildCount() - 1) {
            sx = isCyclic() && getScrollX() <= 0 ? getScrollX() + (getChildCount() - 1) * getWidth() + getWidth()
                    : getScrollX();
            dx = (getChildCount() - 1) * getWidth() - sx;
        } else {
            // Any other page scrolls straight to the width times its index.
            sx = getScrollX();
            dx = getWidth() * pageIndex - sx;
        }

        // A zero distance skips both the scroll and the redraw.
        if (dx != 0) {
            if (smoothScroll) {
                mScroller.startScroll(sx, 0, dx, 0, computeDuration(dx, velocity));
            } else {
                scrollBy(dx, 0);
            }

            invalidate();
        }
    }

    /***
     * Returns whether the pages are being dragged or not aligned to a page boundary.
     */
    public boolean isUnaligned() {
        // A zero width counts as aligned, which keeps the modulo from dividing by zero. A negative
        // offset such as -50 leaves a nonzero remainder and so counts as unaligned.
        int pageWidth = getWidth();
        return mIsDragging || !(pageWidth == 0 || getScrollX() % pageWidth == 0);
    }

    /***
     * Quickly stops the page scroller at its current place.
     */
    public void stopScrolling() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /***
     * Returns the index of the currently displayed page.
     * 
     * @return The index of the currently displayed page.
     */
    public int getScrollPage() {
        return mCurrentPage;
    }

    /**
     * Sets the {@link OnPageChangeListener} notified of scrolling and page changes.
     * 
     * @param listener The PageChangeListener to set to this view.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    @Override
    public void computeScroll() {
        // Each animation frame moves to the Scroller's current x through the overridden scrollTo
        // and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            scrollTo(x, 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Interception only decides whether to take the gesture from the children; the scrolling
        // itself happens in onTouchEvent.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                mIsDragging = isHorizontalDrag(event);
                break;
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                // A finger landing while the Scroller still runs is intercepted at once, so the
                // pages can be caught mid-flight.
                mIsDragging = mScroller.isFinished() ? false : true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view keeps the event stream. When the detector reports an
        // up or cancel as unhandled, the pages snap to the nearest one with zero velocity.
        boolean result = mGestureDetector.onTouchEvent(event);

        if (!result) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                snapToPage(0, getScrollX());
            }
        }

        return true;
    }

    public boolean onDown(MotionEvent ev) {
        // Stopping the Scroller on touch-down lets the user grab the pages mid-animation.
        stopScrolling();
        mLastMotionX = ev.getX();
        mLastMotionY = ev.getY();
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        snapToPage(vX, getScrollX());
        return true;
    }

    public void onLongPress(MotionEvent ev) {
        performLongClick();
    }

    /**
     * Uses its own mLastMotionX rather than the detector's distance and moves by the whole-pixel
     * difference. Outside cyclic mode the delta is clamped so the offset stays between 0 and
     * (count - 1) times the width; for example, 3 pages of width 100 at scrollX 180 limit a +50
     * drag to +20.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
        mIsDragging = true;
        float x = e2.getX();
        int delta = (int) (mLastMotionX - x);
        mLastMotionX = x;
        if (delta < 0) {
            if (isCyclic()) {
                scrollBy(delta, 0);
            } else {
                scrollBy(Math.max(-getScrollX(), delta), 0);
            }
        } else if (delta > 0) {
            if (isCyclic()) {
                scrollBy(delta, 0);
            } else {
                scrollBy(Math.min(getChildCount() * getWidth() - getScrollX() - getWidth(), delta), 0);
            }
        }
        return true;
    }

    public void onShowPress(MotionEvent ev) {
    }

    /**
     * A tap is reported as this view's own click.
     */
    public boolean onSingleTapUp(MotionEvent ev) {
        return performClick();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Shifts offsets more than half a page past either end by one full strip. For example,
        // with 3 pages of width 100, x = -60 becomes 240 and x = 260 becomes -40.
        if (x < -getWidth() / 2) {
            x += getChildCount() * getWidth();
        } else if (x > (getChildCount() - 1) * getWidth() + getWidth() / 2) {
            x -= getChildCount() * getWidth();
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int cc = getChildCount();
        if (cc > 0) {
            // Iterates from count down to -1. In cyclic mode the two extra indices draw the
            // wrapped copies; otherwise getChildAt returns null for them and they are skipped.
            for (int i = cc; i >= -1; i--) {
                canvas.save();
                View v;
                if (isCyclic()) {
                    if (i < 0) {
                        // last page, shown to the left of the first one
                        v = getChildAt(i + cc);
                        canvas.translate(-cc * getWidth(), 0);
                    } else if (i >= cc) {
                        // first page, shown to the right of the last one
                        v = getChildAt(i - cc);
                        canvas.translate(cc * getWidth(), 0);
                    } else {
                        v = getChildAt(i);
                    }
                } else {
                    v = getChildAt(i);
                }

                if (v != null) {
                    drawChild(canvas, v, getDrawingTime());
                }
                canvas.restore();
            }
        }
    }

    /**
     * Defaults to 550 ms. When both distance and velocity are non-zero, it uses the time to cover
     * half a page plus a sine-eased share of the other half at the given speed, tripled and capped
     * at 550. Example: width 1000, dx 1000 and velocity 3000 give about 617 / 3000 s, so
     * round(205.6) * 3 = 618 ms, capped to 550.
     */
    protected int computeDuration(int dx, float velocity) {
        int duration = 550;

        int d = Math.abs(dx);
        float v = Math.abs(velocity);

        if (d > 0 && v > 0) {
            int halfWidth = getWidth() / 2;
            float distanceRatio = Math.min(1f, 1.0f * d / getWidth());
            float distanceInfluence = halfWidth + halfWidth * interpolate(distanceRatio);

            duration = Math.round(Math.abs(distanceInfluence / v) * 1000.0f) * 3;
            duration = Math.min(duration, 550);
        }

        return duration;
    }

    /**
     * For inputs from 0 to 1 the result stays between about -0.233 and 0.233, and it is 0 at 0.5.
     */
    protected float interpolate(float f) {
        f -= 0.5f;
        f *= 0.4712389158f;
        return (float) Math.sin(f);
    }

    protected boolean isHorizontalDrag(MotionEvent ev) {
        float x = Math.abs(ev.getX() - mLastMotionX);
        float y = Math.abs(ev.getY() - mLastMotionY);
        // A move is horizontal only when it passes the touch slop and is more than twice the
        // vertical movement.
        return (x > mTouchSlop) && ((0.5f * x) > y);
    }

    protected void snapToPage(float velocityX, int scrollX) {
        int whichPage;

        // A fling faster than the threshold moves exactly one page: positive velocity goes back,
        // negative goes forward, wrapping only in cyclic mode. A slower release picks the nearest
        // page, clamped to the last one; for example, width 100 and scrollX 160 give (50 + 160) /
        // 100 = 2.
        if (velocityX > mFlingThreshold || velocityX < -mFlingThreshold) {
            if (velocityX > mFlingThreshold) {
                if (isCyclic() && mCurrentPage == 0) {
                    whichPage = getChildCount() - 1;
                } else {
                    whichPage = Math.max(mCurrentPage - 1, 0);
                }
            } else {
                if (isCyclic() && mCurrentPage == getChildCount() - 1) {
                    whichPage = 0;
                } else {
                    whichPage = Math.min(mCurrentPage + 1, getChildCount() - 1);
                }
            }
        } else {
            whichPage = Math.min((getWidth() / 2 + scrollX) / getWidth(), getChildCount() - 1);
        }

        mIsDragging = false;
        scrollToPage(whichPage, true, velocityX);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mPageChangeListener != null) {
            mPageChangeListener.onScrollChanged2(l, t, oldl, oldt);

            // onPageSelected fires only when no drag is in progress and the offset sits exactly on
            // a page boundary.
            if (!isUnaligned()) {
                mPageChangeListener.onPageSelected(this, mCurrentPage);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child gets the full inner width and height, and the horizontal padding is added
        // again as a gap. Page i therefore starts at paddingLeft plus i times the view width,
        // which matches the offsets used for scrolling.
        int childWidth = r - l - (getPaddingLeft() + getPaddingRight());
        int childTop = getPaddingTop();
        int childBottom = b - t - getPaddingBottom();
        int childLeft = getPaddingLeft();
        int childRight = childLeft + childWidth;
        int count = getChildCount();

        int gap = getPaddingLeft() + getPaddingRight();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(childLeft, childTop, childRight, childBottom);

            childLeft += gap + childWidth;
            childRight = childLeft + childWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Children are measured with this view's own specs. The offset is then reset to the
        // current page so a size change keeps that page in view.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        scrollTo(mCurrentPage * getWidth(), 0);
    }

    public boolean isSwipeIntercepted(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isUnaligned()) {
            stopScrolling();
        }

        // Re-aligns to the current page without animation after a 400 ms delay.
        postDelayed(new Runnable() {
            public void run() {
                setCurrentPage(mCurrentPage, false);
            }
        }, 400);
    }

    public boolean isCyclic() {
        // Cycling needs more than one page; with a single child the pager behaves as non-cyclic.
        return mCycling && getChildCount() > 1;
    }

    public void setCycling(boolean cycling) {
        this.mCycling = cycling;
    }

}
