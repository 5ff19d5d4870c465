/*
 * Hosts child views as side-by-side pages, each one view-width wide, and moves between them by
 * dragging, flinging, focus changes or direct calls. Touch handling decides when a gesture becomes
 * a horizontal drag (touchState 1), follows the finger, and on release picks a target page from
 * distance and velocity. Every animated page change goes through animatePageScroll, which records
 * nextPage and starts the Scroller. computeScroll then feeds the Scroller's positions into
 * scrollTo, which clamps, overscrolls or, in circular mode, wraps the offset; when the animation
 * ends it commits nextPage into currentPage and updates the indicator. dispatchDraw draws only the
 * pages in view, including a wrapped copy across the circular seam.
 */
package com.tencent.qlauncher.home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.tencent.qlauncher.widget.PageIndicator;
import com.tencent.tms.qlauncher.compatibility.view.FractionAnimatorViewGroup;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

public abstract class PagedView extends FractionAnimatorViewGroup {
    /**
     * Drives every animated page change; its running state also tells touch handling whether a
     * page is still in motion.
     */
    protected Scroller scroller;
    /**
     * Time of the last scroll in seconds, taken from System.nanoTime() as a float.
     */
    protected float lastScrollTime;
    private VelocityTracker velocityTracker;
    protected float lastMotionX;
    protected float lastMotionY;
    /**
     * Fractional part of a drag step not yet applied, because scrollBy takes whole pixels; it is
     * carried into the next move event.
     */
    protected float scrollRemainder;
    protected int touchSlop;
    private int maxFlingVelocity;
    /**
     * The x offset last passed through scrollTo after wrapping or clamping; scrollBy and the snap
     * methods measure from it rather than from getScrollX().
     */
    protected int currentScrollX;
    /**
     * Minimum horizontal speed, in pixels per second, for a release to count as a fling.
     */
    protected int snapVelocity = 500;
    protected boolean firstLayout = true;
    protected boolean allowEdgeOverscroll = true;
    protected View.OnLongClickListener longClickListener;
    protected PageIndicator indicator;
    protected int currentPage = -1;
    /**
     * Page an animation is heading to, or -1 when no page change is pending; computeScroll copies
     * it into currentPage when the Scroller finishes.
     */
    protected int nextPage = -1;
    protected float density;
    private float downX;
    private int pageWidth;
    protected float totalMotionX;
    /**
     * 0 means at rest or not yet dragging; 1 means a horizontal drag or a caught scroll is in
     * progress.
     */
    protected int touchState = 0;
    protected boolean allowLongPress = true;
    private int pagingTouchSlop;
    protected boolean circleScroll = false;
    /**
     * Reused buffer for getVisiblePageRange so dispatchDraw allocates nothing per frame.
     */
    protected int[] visiblePages = new int[2];
    /**
     * Id of the pointer being followed, or -1 when no gesture is active.
     */
    protected int activePointerId = -1;
    protected boolean pageMoving = false;

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Page swipes give no haptic feedback.
        setHapticFeedbackEnabled(false);
        init();
    }

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        // call overloads constructor <code>public PagedView(Context context, AttributeSet attrs, int defStyle)</code>
        this(context, attrs, 0);
    }

    protected void init() {
        // The Scroller eases with the quintic curve defined in ScrollInterpolator below.
        this.scroller = new Scroller(getContext(), new ScrollInterpolator());
        this.currentPage = -1;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.pagingTouchSlop = configuration.getScaledPagingTouchSlop();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.density = getResources().getDisplayMetrics().density;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /**
     * Jumps without animation; forceFinished stops the Scroller so the next computeScroll does not
     * pull the view back toward an older target.
     */
    protected void scrollToCurrentPage() {
        updatePageWidth();
        int points = this.currentPage * this.pageWidth;
        scrollTo(points, 0);
        scroller.setFinalX(points);
        scroller.forceFinished(true);
    }

    /**
     * Jumps to a page without animation. The index is clamped, so with 5 pages a request for 9
     * lands on page 4 and -2 lands on page 0.
     */
    public void setCurrentPage(int currentPage) {
        QRomLog.d("PagedView", "setCurrentPage()... orientation = " + getResources().getConfiguration().orientation);
        if(!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if(getChildCount() == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        this.currentPage = currentPage;
        this.nextPage = -1;
        scrollToCurrentPage();
        if(indicator != null) {
            indicator.setScreens(this.currentPage, getChildCount());
        }
        invalidate();
    }

    /**
     * Same clamping as setCurrentPage, but it animates there through snapToPage instead of
     * jumping.
     */
    public void setSnapToPage(int currentPage) {
        if(!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if(getChildCount() == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        this.currentPage = currentPage;
        this.nextPage = -1;
        snapToPage(this.currentPage);
        if(indicator != null) {
            indicator.setScreens(this.currentPage, getChildCount());
        }
    }

    /**
     * The pageMoving flag keeps begin and end hooks paired: repeated begin calls during one
     * movement fire onPageBeginMoving only once.
     */
    protected void pageBeginMoving() {
        if(!pageMoving) {
            this.pageMoving = true;
            onPageBeginMoving();
        }
    }

    protected void pageEndMoving() {
        if(pageMoving) {
            pageMoving = false;
            onPageEndMoving();
        }
    }

    protected void onPageBeginMoving() {
    }

    protected void onPageEndMoving() {
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
        int pageCount = getPageCount();
        for(int i = 0; i < pageCount; i++) {
            getPageAt(i).setOnLongClickListener(listener);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Uses currentScrollX rather than getScrollX(), so after a circular wrap the step
        // continues from the wrapped offset.
        scrollTo(currentScrollX + x, getScrollY() + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Offsets between 0 and the last page's start pass through; beyond either end the view
        // wraps (circular), overscrolls, or is pinned to the edge. Circular example with 3 pages
        // of 1000 px: x = -600 is past half a page, so it becomes 2400 and the last page shows on
        // the left of the seam; x = 2600 is past 2500, so it becomes -400.
        updatePageWidth();
        if(x < 0) {
            if(getCircleScroll()) {
                if(x < -pageWidth / 2) {
                    x += getChildCount() * pageWidth;
                }
                super.scrollTo(x, y);
            } else if(allowEdgeOverscroll) {
                super.scrollTo(x, y);
            } else {
                x = 0;
                super.scrollTo(0, y);
            }
        } else if(x > (getChildCount() - 1) * pageWidth) {
            if(getCircleScroll()) {
                if(x > (getChildCount() - 1) * pageWidth + pageWidth / 2) {
                    x -= getChildCount() * pageWidth;
                }
                super.scrollTo(x, y);
            } else if(allowEdgeOverscroll) {
                super.scrollTo(x, y);
            } else {
                x = (getChildCount() - 1) * pageWidth;
                super.scrollTo((getChildCount() - 1) * pageWidth, y);
            }
        } else {
            super.scrollTo(x, y);
        }
        currentScrollX = x;
        lastScrollTime = (float) System.nanoTime() / 1.0E9f;
    }

    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()) {
            if(getScrollX() != scroller.getCurrX() || getScrollY() != scroller.getCurrY()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            invalidate();
        } else if(nextPage != -1) {
            currentPage = Math.max(0, Math.min(nextPage, getPageCount() - 1));
            if(indicator != null) {
                indicator.setScreens(currentPage, getChildCount());
            }
            nextPage = -1;
            if(touchState == 0) {
                pageEndMoving();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child gets the full size minus padding. WRAP_CONTENT gives an AT_MOST limit and
        // any other layout value gives EXACTLY, so an explicit child size in pixels is not used.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        for(int i = 0, count = getChildCount(); i < count; i++) {
            View child = getPageAt(i);
            android.view.ViewGroup.LayoutParams params = child.getLayoutParams();
            int widthSize = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            int heightSize = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            child.measure(MeasureSpec.makeMeasureSpec(width - horizontalPadding, widthSize), MeasureSpec
                    .makeMeasureSpec(height - verticalPadding, heightSize));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        updatePageWidth();
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for(int i = 0; i < childCount; i++) {
            View view = getPageAt(i);
            // GONE children are skipped and take no slot, so later pages move one pageWidth to the
            // left.
            if(view.getVisibility() != 8) {
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                // Advances by pageWidth rather than the child's measured width, so page i starts
                // at paddingLeft + i * pageWidth and matches the offsets used by snapping.
                left += pageWidth;
            }
        }
        // On the first layout with a valid currentPage, the view scrolls straight to that page.
        // The scroll bar is disabled around the jump so that it does not appear.
        if(firstLayout && currentPage >= 0 && currentPage < getChildCount()) {
            setHorizontalScrollBarEnabled(false);
            int newX = currentPage * pageWidth;
            scrollTo(newX, 0);
            scroller.setFinalX(newX);
            scroller.forceFinished(true);
            setHorizontalScrollBarEnabled(true);
            firstLayout = false;
        }
    }

    /**
     * Called once per drawn page inside a canvas save/restore, with the real child index and a
     * page offset of -pageCount, 0 or pageCount for wrapped copies; the base version leaves the
     * canvas unchanged.
     */
    protected void transformChildForDraw(Canvas child, int i, int j) {
    }

    /**
     * Fills range with the first and last page overlapping the viewport, or -1 and -1 when there
     * are no pages. Example with 3 pages of 1000 px and scrollX 1500: the first loop stops at page
     * 1, the second extends to page 2, giving [1, 2].
     */
    protected void getVisiblePageRange(int[] range) {
        int minimumWidth = getChildCount();
        updatePageWidth();
        if(minimumWidth > 0) {
            int startPage = 0;
            int endPage = 0;
            int childOffset = pageWidth;
            while(childOffset <= getScrollX() && startPage < minimumWidth - 1) {
                startPage++;
                childOffset += pageWidth;
            }
            endPage = startPage;
            while(childOffset < getScrollX() + pageWidth && endPage < minimumWidth - 1) {
                endPage++;
                childOffset += pageWidth;
            }
            // In circular mode a negative scroll reports -1 and a scroll past the last page
            // reports pageCount. These virtual indexes stand for the wrapped last and first page.
            // Example: scrollX -300 gives [-1, 0].
            range[0] = getCircleScroll() && getScrollX() < 0 ? -1 : Math.max(0, startPage);
            range[1] = getCircleScroll() && getScrollX() > (minimumWidth - 1) * pageWidth
                    ? minimumWidth : Math.min(getChildCount() - 1, endPage);
        } else {
            range[0] = -1;
            range[1] = -1;
        }
    }

    public boolean getCircleScroll() {
        // Wrapping needs at least two pages; with one page the edges behave as non-circular.
        return circleScroll && getChildCount() > 1;
    }

    public void setCircleScroll(boolean circleScroll) {
        this.circleScroll = circleScroll;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int pageCount = getChildCount();
        View targetView = null;
        if(pageCount > 0) {
            getVisiblePageRange(visiblePages);
            int startPage = visiblePages[0];
            int endPage = visiblePages[1];
            // Pages are drawn from last to first. Each is inside its own save/restore so a
            // transform from transformChildForDraw does not carry over to the next page.
            for(int i = endPage; i >= startPage; i--) {
                canvas.save();
                if(getCircleScroll()) {
                    // Index -1 maps to the last child and index pageCount to the first, with the
                    // page offset telling the subclass which side of the seam the copy sits on.
                    if(i < 0) {
                        targetView = getChildAt(i + pageCount);
                        transformChildForDraw(canvas, i + pageCount, -pageCount);
                    } else if(i > (pageCount - 1)) {
                        targetView = getChildAt(i - pageCount);
                        transformChildForDraw(canvas, i - pageCount, pageCount);
                    } else {
                        targetView = getChildAt(i);
                        transformChildForDraw(canvas, i, 0);
                    }
                } else {
                    targetView = getChildAt(i);
                    transformChildForDraw(canvas, i, 0);
                }
                if(targetView != null) {
                    drawChild(canvas, targetView, getDrawingTime());
                }
                canvas.restore();
            }
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        boolean screenChanged = false;
        int page = indexOfChild(child);
        // Snaps when the child is on another page or a scroll is still running; returns true only
        // in that case.
        if(page != currentPage || !scroller.isFinished()) {
            snapToPage(page);
            screenChanged = true;
        }
        return screenChanged;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // While an animation is pending, focus goes to the page being scrolled to rather than the
        // one being left.
        int page = nextPage != -1 ? nextPage : currentPage;
        View v = getPageAt(page);
        if(v != null) {
            return v.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Adds nothing when currentPage is out of range, for example -1 before any page has been
        // set.
        if(currentPage >= 0 && currentPage < getPageCount()) {
            getPageAt(currentPage).addFocusables(views, direction);
        } else {
            return;
        }
        // Left and right navigation also offer the neighbouring page's focusables, so arrow keys
        // can move focus onto the next page.
        if(direction == View.FOCUS_LEFT) {
            if(currentPage > 0) {
                getPageAt(currentPage - 1).addFocusables(views, direction);
            }
        } else if(direction == View.FOCUS_RIGHT && currentPage < getPageCount() - 1) {
            getPageAt(currentPage + 1).addFocusables(views, direction);
        }
    }

    @Override
    public void focusableViewAvailable(View v) {
        // Walks up from v through its parents. The view is accepted only if currentPageView is
        // reached before this view or a non-View parent.
        View currentPageView = getPageAt(currentPage);
        View mv;
        mv = v;
        // only accept focusable views that live inside the current page
        while(true) {
            if(mv == currentPageView) {
                break;
            }
            if(mv == this || !(mv.getParent() instanceof View)) {
                return;
            }
            mv = (View) mv.getParent();
        }
        super.focusableViewAvailable(v);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child claims the gesture, any long press pending on the current page is
        // cancelled.
        if(disallowIntercept) {
            View currentPageView = getPageAt(currentPage);
            if(currentPageView != null) {
                currentPageView.cancelLongPress();
            }
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true only while touchState is 1, which sends the rest of the gesture to
        // onTouchEvent instead of the children.
        boolean intercept = true;
        initVelocityTracker(event);
        if(getChildCount() <= 0) {
            return super.onInterceptTouchEvent(event);
        }
        int action = event.getAction();
        // Once dragging, further moves are taken without re-checking the slop.
        if(action == MotionEvent.ACTION_MOVE && touchState == 1) {
            return true;
        }
        try {
            switch(action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if(activePointerId != -1) {
                    checkForDrag(event);
                    break;
                }
                // no pointer went down before this move, so treat it as a down event
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX();
                final float y = event.getY();
                downX = x;
                lastMotionX = x;
                lastMotionY = y;
                scrollRemainder = 0.0f;
                totalMotionX = 0.0f;
                activePointerId = event.getPointerId(0);
                allowLongPress = true;
                // A down event during a running scroll catches the page (touchState 1) unless the
                // Scroller is less than touchSlop from its end. In that case the scroll is stopped
                // and the touch goes to the children.
                final int xDist = Math.abs(scroller.getFinalX() - scroller.getCurrX());
                final boolean finishedScrolling = (scroller.isFinished() || xDist < touchSlop);
                if(finishedScrolling) {
                    touchState = 0;
                    scroller.abortAnimation();
                } else {
                    touchState = 1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A gesture that ends while caught or dragging still settles on the nearest page.
                if(touchState == 1) {
                    snapToDestination();
                }
                touchState = 0;
                allowLongPress = false;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                recycleVelocityTracker();
                break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if(touchState == 0) {
            intercept = false;
        }
        return intercept;
    }

    protected void checkForDrag(MotionEvent event) {
        checkForDragWithSlop(event, 1.0f);
    }

    /**
     * The scale multiplies the normal touch slop; a scale of 2 needs twice the movement before a
     * drag starts.
     */
    protected void checkForDragWithSlop(MotionEvent event, float scale) {
        final int pointerIndex = getPointerIndex(event, activePointerId);
        if(pointerIndex != -1) {
            final float x = event.getX(pointerIndex);
            final float y = event.getY(pointerIndex);
            final int xDiff = (int) Math.abs(x - lastMotionX);
            final int yDiff = (int) Math.abs(y - lastMotionY);
            final int touchSlop = Math.round(this.touchSlop * scale);
            boolean xPaged = xDiff > pagingTouchSlop;
            boolean xMoved = xDiff > touchSlop;
            boolean yMoved = yDiff > touchSlop;
            // Movement past any slop cancels a pending long press. Only horizontal movement past
            // the scaled slop starts a drag, and it also resets the tracking origin so the page
            // does not jump by the slop distance.
            if(xMoved || xPaged || yMoved) {
                if(xMoved) {
                    touchState = 1;
                    totalMotionX += Math.abs(lastMotionX - x);
                    lastMotionX = x;
                    lastMotionY = y;
                    scrollRemainder = 0.0f;
                    lastScrollTime = (float) System.nanoTime() / 1.0E9f;
                    pageBeginMoving();
                }
                cancelAllowedLongPress();
            }
        }
    }

    protected void cancelAllowedLongPress() {
        // Runs at most once per gesture because the flag is cleared here and set again only on a
        // new down event.
        if(allowLongPress) {
            allowLongPress = false;
            View currentPage = getPageAt(this.currentPage);
            if(currentPage != null) {
                currentPage.cancelLongPress();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if(getChildCount() <= 0) {
            return super.onTouchEvent(event);
        } else {
            initVelocityTracker(event);
            try {
                switch(event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if(!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    lastMotionX = event.getX();
                    lastMotionY = event.getY();
                    downX = lastMotionX;
                    scrollRemainder = 0.0f;
                    totalMotionX = 0.0f;
                    activePointerId = event.getPointerId(0);
                    // A down that onInterceptTouchEvent already marked as caught starts the
                    // movement hooks here.
                    if(touchState == 1) {
                        pageBeginMoving();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(touchState == 1) {
                        final int pointerIndex = getPointerIndex(event, activePointerId);
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);
                        // Adds back the remainder from the previous step. Example: last x 100, x
                        // 97.6 gives 2.4, so the view scrolls 2 px and keeps 0.4; next x 96.9
                        // gives 97.6 + 0.4 - 96.9 = 1.1, so it scrolls 1 px and keeps 0.1.
                        final float deltaX = lastMotionX + scrollRemainder - x;
                        totalMotionX += Math.abs(deltaX);
                        // Steps under one pixel leave lastMotionX unchanged, so small moves add up
                        // until they reach a whole pixel.
                        if(Math.abs(deltaX) >= 1.0f) {
                            lastScrollTime = (float) System.nanoTime() / 1.0E9f;
                            scrollBy((int) deltaX, 0);
                            lastMotionX = x;
                            lastMotionY = y;
                            scrollRemainder = deltaX - (int) deltaX;
                        } else {
                            awakenScrollBars();
                        }
                    } else {
                        checkForDrag(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(touchState == 1) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        final float x = event.getX(getPointerIndex(event, activePointerId));
                        final int activePointerId = this.activePointerId;
                        updatePageWidth();
                        // Velocity is in pixels per second, capped at the system's maximum fling
                        // speed.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
                        final int deltaX_can = (int) (x - downX);
                        // A release is significant when the finger ended more than 200 px from
                        // where it went down. It is a fling when total motion exceeds 25 px and
                        // speed exceeds snapVelocity.
                        final boolean isSignificantMove = Math.abs(deltaX_can) > 200;
                        final int snapVelocity = this.snapVelocity;
                        totalMotionX += Math.abs(lastMotionX + scrollRemainder - x);
                        boolean isFling = totalMotionX > 25 && Math.abs(velocityX) > snapVelocity;
                        // a fling against the drag direction keeps the current page
                        boolean weWantToGetBigger = Math.abs(deltaX_can) > pageWidth * 0.33f
                                && Math.signum(velocityX) != Math.signum(deltaX_can) && isFling;
                        // Positive velocity or a rightward significant move goes to the previous
                        // page; the mirror case goes to the next page. Example: finger moved 400
                        // px left, then flung right at 1200 px/s with a 1000 px page. 400 exceeds
                        // 330 and the signs differ, so the page stays on currentPage. Other
                        // releases snap to the nearest page.
                        if((isSignificantMove && deltaX_can > 0 && !isFling)
                                || (isFling && velocityX > 0)) {
                            snapToPageWithVelocity(weWantToGetBigger ? currentPage : currentPage - 1, velocityX);
                        } else if((isSignificantMove && deltaX_can < 0 && !isFling)
                                || (isFling && velocityX < 0)) {
                            snapToPageWithVelocity(weWantToGetBigger ? currentPage : currentPage + 1, velocityX);
                        } else {
                            snapToDestination();
                        }
                    }
                    touchState = 0;
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if(touchState == 1) {
                        snapToDestination();
                    }
                    touchState = 0;
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Only the pointer tracking changes here; the drag continues with the
                    // remaining finger.
                    onSecondaryPointerUp(event);
                    break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return handled;
        }
    }

    private void initVelocityTracker(MotionEvent event) {
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, intercepted or not, is fed to the tracker so the velocity covers the whole
        // gesture.
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if(velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // Reads the index of the pointer that went up from the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        // When the followed pointer lifts, tracking moves to the other one (index 0 or 1).
        // Positions are reset to its location, and the velocity history is cleared so the jump
        // between fingers does not register as speed.
        if(pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = ev.getX(newPointerIndex);
            lastMotionX = downX;
            lastMotionY = ev.getY(newPointerIndex);
            scrollRemainder = 0.0f;
            activePointerId = ev.getPointerId(newPointerIndex);
            if(velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int page = indexOfChild(child);
        // Focus moves from keyboard or D-pad bring the child's page on screen; in touch mode focus
        // changes do not scroll.
        if(page >= 0 && page != getCurrentPage() && !isInTouchMode()) {
            snapToPage(page);
        }
    }

    int getPageNearestToCenterOfScreen() {
        updatePageWidth();
        int halfScreenSize = pageWidth;
        // Adds half a page to the scroll offset and divides by the page width. With 1000 px pages,
        // scrollX 1400 gives 1900, which is page 1, and scrollX 1600 gives 2100, which is page 2.
        int screenCenter = getScrollX() + (halfScreenSize / 2);
        return screenCenter / pageWidth;
    }

    protected void snapToDestination() {
        snapToPageWithDuration(getPageNearestToCenterOfScreen(), 550);
    }

    float distanceInfluence(float f) {
        // A sine curve centred on a ratio of 0.5: it returns 0 there, negative values below and
        // positive above, always small.
        return (float) Math.sin((float) ((f - 0.5f) * 0.4712389167638204));
    }

    protected int snapToPageWithVelocity(int whichPage, int velocity) {
        velocity = Math.abs(velocity);
        // Below 250 px/s the fixed 550 ms duration is used.
        if(velocity < 250) {
            snapToPageWithDuration(whichPage, 550);
        } else {
            updatePageWidth();
            int newX = whichPage * pageWidth;
            // Target wrapping follows snapToPageWithDuration below.
            if(getCircleScroll()) {
                if(whichPage < 0) {
                    whichPage = getChildCount() - 1;
                    if(currentScrollX > (getChildCount() - 1) * pageWidth) {
                        newX += getChildCount() * pageWidth;
                    }
                } else if(whichPage > (getChildCount() - 1)) {
                    whichPage = 0;
                    if(currentScrollX < 0) {
                        newX -= getChildCount() * pageWidth;
                    }
                }
            } else {
                whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
                newX = whichPage * pageWidth;
            }
            // Duration comes from half a page, stretched by distanceInfluence, divided by the
            // speed (at least 2200 px/s), then multiplied by 3. Example: page 1000, delta 1000
            // gives ratio 1, influence about 0.233, scaled distance about 617. At 3000 px/s this
            // is 3 * round(205.6) = 618 ms; a slower fling is treated as 2200 px/s and gives 840
            // ms.
            int delta = newX - currentScrollX;
            int distance = pageWidth / 2;
            float distanceRatio = Math.min(1.0f, 1.0f * Math.abs(delta) / (2 * distance));
            float distanceInfluence = distanceInfluence(distanceRatio);
            velocity = Math.max(2200, velocity);
            float scaledDistance = distance + distanceInfluence * distance;
            int duration = 3 * Math.round(1000
                    * Math.abs(scaledDistance / velocity));
            animatePageScroll(whichPage, delta, duration);
        }
        // Returns the page actually targeted after wrapping or clamping.
        return whichPage;
    }

    public void snapToPage(int whichPage) {
        snapToPageWithDuration(whichPage, 550);
    }

    /**
     * Without circular scroll the page is clamped to the existing range. With it, -1 becomes the
     * last page and pageCount becomes the first; the target offset is moved by one full cycle only
     * when the view already sits past the opposite edge. Example with 3 pages of 1000 px: page -1
     * from offset 2300 targets 2000, while from offset -200 it targets -1000, which scrollTo wraps
     * to 2000.
     */
    public void snapToPageWithDuration(int whichPage, int duration) {
        updatePageWidth();
        int newX = whichPage * pageWidth;
        if(getCircleScroll()) {
            if(whichPage < 0) {
                whichPage = getChildCount() - 1;
                if(currentScrollX > (getChildCount() - 1) * pageWidth) {
                    newX += getChildCount() * pageWidth;
                }
            } else if(whichPage > (getChildCount() - 1)) {
                whichPage = 0;
                if(currentScrollX < 0) {
                    newX -= getChildCount() * pageWidth;
                }
            }
        } else {
            whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
            newX = whichPage * pageWidth;
        }
        int delta = newX - currentScrollX;
        animatePageScroll(whichPage, delta, duration);
    }

    protected void animatePageScroll(int whichPage, int delta, int duration) {
        // nextPage and the indicator change before the animation starts; currentPage changes only
        // when computeScroll sees the Scroller finish.
        this.nextPage = whichPage;
        if(indicator != null) {
            indicator.setScreens(nextPage, getChildCount());
        }
        View focusedChild = getFocusedChild();
        // Focus is dropped if it sits on the page being left, so it does not stay on a page
        // scrolled off screen.
        if(focusedChild != null && whichPage != currentPage && focusedChild == getPageAt(currentPage)) {
            focusedChild.clearFocus();
        }
        pageBeginMoving();
        awakenScrollBars(duration);
        // A zero duration becomes one millisecond per pixel, so a 750 px move takes 750 ms.
        if(duration == 0) {
            duration = Math.abs(delta);
        }
        if(!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(currentScrollX, 0, delta, 0, duration);
        // Computes the first frame at once so the Scroller's current position is valid before the
        // next draw.
        scroller.computeScrollOffset();
        invalidate();
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // not support
        return true;
    }

    /**
     * The new indicator is synced at once with the current page and page count.
     */
    public void setIndicator(PageIndicator indicator) {
        this.indicator = indicator;
        if(this.indicator != null) {
            this.indicator.setScreens(currentPage, getChildCount());
        }
    }

    /**
     * A pointer id the event lacks falls back to index 0, and an index past the count falls back
     * to the last pointer.
     */
    private int getPointerIndex(MotionEvent event, int pointerId) {
        int pointerIndex = event.findPointerIndex(pointerId);
        int count = event.getPointerCount();
        if(pointerIndex < 0) {
            pointerIndex = 0;
        } else if(pointerIndex >= count) {
            pointerIndex = count - 1;
        }
        return pointerIndex;
    }

    // takes the view width as the page width whenever it is known
    private void updatePageWidth() {
        // Both orientation paths end with pageWidth equal to getWidth(). The only case that keeps
        // the old value is a stored positive width while the view currently reports zero.
        if(pageWidth <= 0 || getWidth() > 0) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                pageWidth = getWidth();
                if(pageWidth > 0) {
                    return;
                }
            }
            pageWidth = getWidth();
        }
    }

    // quintic ease-out
    private static class ScrollInterpolator implements Interpolator {

        public ScrollInterpolator() {

        }
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    }
}
