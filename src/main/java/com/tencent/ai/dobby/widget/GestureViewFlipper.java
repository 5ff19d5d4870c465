/*
 * Shows one child at a time and lets the user drag along one axis to slide the current child away
 * and reveal the previous child, or the next one when forward gestures are enabled. Touch events
 * pass through onInterceptTouchEvent and onTouchEvent. Once the pointer passes the touch slop on
 * the chosen axis, they call startDrag to pick the two views, then feed a signed offset to
 * applyOffset, which translates both views with parallax and reports progress. On release,
 * onUpAction picks a fling or half-way snap destination and drives the Scroller; computeScroll
 * steps offset until the animation ends, and onScrollEnd commits nextIndex through
 * setDisplayedChild. Registered RecordCallback listeners get onReady when a drag starts,
 * onProgress on each offset change, onStop on release and onResult when the flipper settles.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.callback.CanvasDrawer;
import com.tencent.ai.dobby.callback.RecordCallback;
import com.tencent.ai.dobby.callback.SelectionCallback;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.TableInterpolator;
import com.tencent.ai.dobby.widget.compat.ViewRefresher;

import java.util.ArrayList;
import java.util.List;

import qrom.component.log.QRomLog;

/**
 * Implements SelectionCallback so that ScrollHelper, walking an enclosing view tree, can ask this
 * flipper whether it wants a drag; see accepts and rejects.
 */
public class GestureViewFlipper extends FrameLayout implements SelectionCallback {
    /**
     * Animates offset after release; its Y coordinate carries the offset and X stays 0.
     */
    Scroller scroller;

    // 1: horizontal, 0: vertical
    byte orientation = 1;
    boolean gestureEnabled = true;
    /**
     * Pointer position at the previous move, so each move adds only the new delta to offset.
     */
    int lastX;
    int lastY;
    /**
     * Where the active pointer went down; compared with the current position to test the touch
     * slop and the dominant axis.
     */
    int downX;
    int downY;
    /**
     * Pointer being followed; -1 until the first down event.
     */
    int activePointerId = -1;
    // 1: dragging, 2: settling, 3: idle
    int scrollState = 3;

    /**
     * Child index of targetView, or -1 when there is no adjacent child or the target came from
     * getExtraView.
     */
    int targetIndex;
    /**
     * Set by startDrag and cleared by onScrollEnd, so they only describe the gesture in progress
     * or its settle animation.
     */
    View currentView;
    View targetView;
    /**
     * Set when a descendant can scroll in the drag direction; the rest of that gesture is left to
     * it until up, cancel or a new down clears the flag.
     */
    boolean intercepted;

    /**
     * Clamp range for offset chosen by startDrag: [0, total] when revealing the previous child,
     * [-total, 0] when revealing the next.
     */
    int maxOffset;
    int minOffset;

    /**
     * Integer percentage of the total length covered by offset, passed to listeners' onProgress.
     */
    float percent = 0.0f;
    /**
     * Signed slide distance along the scroll axis: positive moves the current view right or down
     * to show the previous child, negative slides the next child in over it.
     */
    int offset = 0;
    /**
     * Edge shadow painted by dispatchDraw; null unless a subclass or caller assigns it.
     */
    protected Drawable shadowDrawable;
    protected VelocityTracker velocityTracker;
    /**
     * touchSlop is the distance the pointer must travel before a drag starts; releases faster than
     * minFlingVelocity, in pixels per second, settle by velocity instead of by position.
     */
    final int touchSlop;
    final int minFlingVelocity;
    final int maxFlingVelocity;
    final int swipeThreshold;

    /**
     * Mark which animation the scroller runs, so computeScroll calls onScrollEnd once when it
     * finishes.
     */
    boolean snapping;
    boolean flinging;


    /**
     * Fraction of the leading view's travel applied to the view underneath, so that view slides
     * more slowly.
     */
    float parallax = 0.35f;
    /**
     * First registered listener; it clips whichever view is partly covered during a slide.
     */
    final ScrollListener scrollListener;
    List<RecordCallback> listeners = new ArrayList<>();
    /**
     * Outcome code: 0 previous child, 1 stay, 2 next child; -1 between gestures.
     */
    int direction = -1;
    /**
     * When false, a down event is consumed at once without resetting pointer state.
     */
    boolean idle = true;
    boolean shouldShowMask = true;
    /**
     * When true, the child-scroll check in onInterceptTouchEvent is skipped; up and cancel clear
     * it.
     */
    boolean childScrollLocked;
    /**
     * Dragging toward the next child is only allowed when this is true; dragging back to the
     * previous child is always allowed.
     */
    boolean forwardGestureEnabled = false;
    /**
     * Child index committed by onScrollEnd; -1 keeps the displayed child.
     */
    private int nextIndex = -1;

    public GestureViewFlipper(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The fling threshold is 400 dp per second scaled to pixels by density, matching the
     * per-second units used in onUpAction. The scroll listener is registered before any other
     * listener, so it is notified first on every event. Focus goes to the flipper before its
     * children.
     */
    public GestureViewFlipper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ViewRefresher.resetLayerType(this);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        scroller = new Scroller(context, new TableInterpolator(1));
        shadowWidth = ResourceUtils.getDimensionOffset(R.dimen.dp_12);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = (int) (400 * density);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        swipeThreshold = (int) (25 * density);

        scrollListener = new ScrollListener();
        setAnimationListener(scrollListener);
        shadowDrawable = null;
        shadowBounds = new Rect();
    }

    public GestureViewFlipper(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Adds rather than replaces: every registered listener is called in order, and a listener
     * added twice is called twice.
     */
    public void setAnimationListener(RecordCallback listener) {
        listeners.add(listener);
    }

    public void setParallax(float parallax) {
        this.parallax = parallax;
    }

    /**
     * Any state other than settling aborts a running scroller, so entering drag or idle freezes
     * offset where the animation left it.
     */
    void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        QRomLog.d("GestureViewFlipperNew", "setScrollState " + state);
        scrollState = state;
        if (state != 2) {
            stopScroll();
        }
    }

    /**
     * Length along the scroll axis, the span a full page slide covers.
     */
    int getTotalLength() {
        return isVertical() ? getHeight() : getWidth();
    }

    /**
     * Length across the scroll axis, used for the shadow's extent.
     */
    int getOppsiteLength() {
        return isVertical() ? getWidth() : getHeight();
    }

    public void setShouldShowMask(boolean shouldShowMask) {
        this.shouldShowMask = shouldShowMask;
    }

    /**
     * The view moved by the full offset is the one on top: currentView when offset is positive,
     * targetView (the next child) when negative, with dis its leading edge. With total 1000 and
     * parallax 0.35, offset 400 puts the current view at 400 and the previous child at (400 -
     * 1000) * 0.35 = -210; offset -400 gives dis 600, the next child at 600 and the current view
     * at -140.
     */
    void applyOffset() {
        int totalLength = getTotalLength();
        // Clamp before anything reads offset, so drags and scroller steps cannot pass the range
        // set by startDrag.
        if (offset < minOffset) {
            offset = minOffset;
        }
        if (offset > maxOffset) {
            offset = maxOffset;
        }
        // Integer arithmetic: offset 400 of 1000 gives 40.
        percent = Math.abs(Math.abs(offset) * 100 / getTotalLength());
        QRomLog.d("GestureViewFlipperNew", "onOffsetChanged,mOffset=" + offset);
        int dis = offset;
        View firstView = currentView;
        View secondView = targetView;
        if (offset < 0) {
            firstView = targetView;
            secondView = currentView;
            dis = offset + totalLength;
        }
        // Without both views there is nothing to position, and listeners are not notified.
        if (firstView == null || secondView == null) {
            return;
        }
        if (isVertical()) {
            // At rest the second view is parked a full length away, off screen.
            if (offset == 0) {
                ViewRefresher.setTranslationY(firstView, 0);
                ViewRefresher.setTranslationY(secondView, totalLength);
            } else {
                ViewRefresher.setTranslationY(firstView, dis);
                ViewRefresher.setTranslationY(secondView, (dis - totalLength) * parallax);
            }

        } else {
            if (offset == 0) {
                ViewRefresher.setTranslationX(firstView, 0);
                ViewRefresher.setTranslationX(secondView, totalLength);
            } else {
                ViewRefresher.setTranslationX(firstView, dis);
                ViewRefresher.setTranslationX(secondView, (dis - totalLength) * parallax);
            }

        }

        for (RecordCallback listener : listeners) {
            listener.onProgress(percent, direction);
        }

        invalidate();
    }

    /**
     * Called during drawing. While the scroller runs, this copies its Y value into offset and
     * posts another frame. On the first call after the scroller finishes, it ends the scroll; the
     * flinging and snapping flags make that happen only once.
     */
    @Override
    public void computeScroll() {
        QRomLog.d("GestureViewFlipperNew", "computeScroll...");
        if (scroller.computeScrollOffset()) {
            int cy = scroller.getCurrY();
            if (offset != cy) {
                offset = cy;
                applyOffset();
            }
            postInvalidate();
        } else {
            if (flinging || snapping) {
                snapping = false;
                flinging = false;
                onScrollEnd(true);
            }
        }
    }

    /**
     * Commits nextIndex, which resets every child's translation and visibility through showOnly.
     * It then clears the gesture state and reports the result to listeners before direction is
     * reset. anim is false when the gesture ended without an animation.
     */
    void onScrollEnd(boolean anim) {
        QRomLog.d("GestureViewFlipperNew", "onScrollEnd,chld count=" + getChildCount());
        if (nextIndex != -1) {
            QRomLog.d("GestureViewFlipperNew", "onScrollEnd,mNextIndex=" + nextIndex);
            setDisplayedChild(nextIndex);
        }

        currentView = null;
        targetView = null;
        offset = 0;
        idle = true;
        nextIndex = -1;
        // Leaving the settling state also aborts any scroller still running.
        setScrollState(3);
        for (RecordCallback listener : listeners) {
            listener.onResult(direction, anim);
        }
        direction = -1;
    }

    private int shadowWidth;
    Rect shadowBounds;

    /**
     * Draws the children, then a shadow along the leading edge of the sliding view. simp is that
     * edge's position: offset when positive, total plus offset when negative; at 0 nothing is
     * drawn. Alpha fades as the edge moves away: simp 400 of 1000 gives (1 - 0.4) * 255 = 153. The
     * shadow spans shadowWidth pixels just before the edge and is drawn only in horizontal mode.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An exception while drawing children is printed, and drawing continues with the shadow.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shadowDrawable != null && shouldShowMask) {
            int simp = 0;
            if (offset > 0) {
                simp = offset;
            } else if (offset < 0) {
                simp = getTotalLength() + offset;
            }
            if (simp == 0) {
                return;
            }
            // shadow alpha = 1 - offset / totalLength
            int perc = (int) ((1 - ((float) simp / getTotalLength())) * 255);
            shadowDrawable.setAlpha(perc);
            shadowBounds.set(simp - shadowWidth, 0, simp, getOppsiteLength());
            shadowDrawable.setBounds(shadowBounds);
            if (isHorizontal()) {
                shadowDrawable.draw(canvas);
            }

        }
    }

    /**
     * Stops any animation and resets offset; views keep their current translations until the next
     * applyOffset or showOnly.
     */
    public void setHorizontalScroll(boolean horizontal) {
        stopScroll();
        if (horizontal) {
            orientation = 1;
        } else {
            orientation = 0;
        }
        offset = 0;
    }

    void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * When false, both touch handlers refuse every event except the down event.
     */
    public void setFunctionWindowNeedGesture(boolean enable) {
        gestureEnabled = enable;
    }

    /**
     * Decides whether the flipper takes over a gesture from its children. It returns true only
     * once scrollState is dragging, after which the framework routes the remaining events to
     * onTouchEvent. Every event is fed to the velocity tracker, so a fling measured in onUpAction
     * includes moves seen here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getActionMasked();
        final int actionIndex = event.getActionIndex();
        // Once a child has claimed the gesture or gestures are off, later events go straight to
        // the children; only a new down resets that.
        if (action == MotionEvent.ACTION_DOWN) {
            if (!idle) {
                return true;
            }
        } else if (intercepted || !gestureEnabled) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                cancelGesture();
                break;
            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(activePointerId);
                if (index >= 0) {
                    final int x = (int) (event.getX(index) + 0.5f);
                    final int y = (int) (event.getY(index) + 0.5f);
                    // The start checks run only until a drag begins.
                    if (scrollState != 1) {
                        int newX = x - downX;
                        int newY = y - downY;
                        // If some descendant under the pointer can scroll along the flipper's
                        // axis, the gesture is handed to it for the rest of the sequence.
                        if ((isHorizontal() && newX != 0 && !childScrollLocked && ScrollHelper.canChildScroll(this, false, false, newX, x, y)) ||
                                (isVertical() && newY != 0 && !childScrollLocked && ScrollHelper.canChildScroll(this, false, true, newY, x, y))) {
                            lastX = x;
                            lastY = y;
                            intercepted = true;
                            return false;
                        }

                        boolean startScroll = false;
                        int offset = 0;
                        // A drag starts only past the touch slop and when movement is mostly along
                        // the axis. offset is the negated movement, so a rightward drag gives a
                        // negative value, which startDrag reads as revealing the previous child.
                        // lastX moves to the slop boundary so the first drag step excludes the
                        // slop: down at 100, slop 16, pointer at 130 gives lastX 116.
                        if (isHorizontal() && Math.abs(newX) > touchSlop && Math.abs(newX) > Math.abs(newY)) {
                            startScroll = true;
                            offset = -newX;
                            lastX = downX + (newX < 0 ? -1 : 1) * touchSlop;
                        }

                        if (isVertical() && Math.abs(newY) > touchSlop && Math.abs(newY) > Math.abs(newX)) {
                            startScroll = true;
                            offset = -newY;
                            lastY = downY + (newY < 0 ? -1 : 1) * touchSlop;
                        }
                        // Negative values (previous child) always qualify, while positive ones
                        // need forwardGestureEnabled; startDrag also fails when there is no
                        // adjacent view.
                        if (startScroll && (offset < 0 || forwardGestureEnabled)
                                && startDrag(offset)) {
                            // Stops ancestors from intercepting the rest of this drag.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            setScrollState(1);
                            for (RecordCallback listener : listeners) {
                                listener.onReady();
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);

                lastX = downX = (int) (event.getX() + 0.5f);
                lastY = downY = (int) (event.getY() + 0.5f);
                intercepted = false;
                // A touch during the settle animation catches it: the scroller is aborted, and the
                // drag continues from the current offset with the same views.
                if (scrollState == 2) {
                    flinging = false;
                    snapping = false;
                    setScrollState(1);
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // Clearing the tracker forgets this gesture's samples before the next one.
                velocityTracker.clear();
                intercepted = false;
            }
            break;
            // Both pointer cases keep a single active pointer and restart the slop origin from its
            // position, so switching fingers does not jump the offset.
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = event.getPointerId(actionIndex);

                lastX = downX = (int) (event.getX(actionIndex) + 0.5f);
                lastY = downY = (int) (event.getY(actionIndex) + 0.5f);
            }
            break;
        }

        return scrollState == 1;
    }

    /**
     * Picks the displayed view and its neighbour; the sign of offset selects the neighbour,
     * negative for the previous child and positive for the next child or an extra view. The
     * neighbour is made visible and parked one full length away, the offset range is set for that
     * side, and the scroll listener is attached to the view that will be partly covered. Returns
     * false when either view is missing, so no drag starts.
     */
    boolean startDrag(int offset) {
        currentView = getCurrentView();
        targetView = getAdjacentView(offset);
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
            if (isVertical()) {
                ViewRefresher.setTranslationY(targetView, getTotalLength());
            } else {
                ViewRefresher.setTranslationX(targetView, getTotalLength());
            }
            QRomLog.d("GestureViewFlipperNew", "onScrollStarted,curr=" + indexOfChild(currentView) + ",target=" + indexOfChild(targetView));
        }

        // Revealing the previous child: offset runs from 0 to total, and the previous child is the
        // one partly covered.
        if (offset < 0) {
            scrollListener.attach(targetView);
            minOffset = 0;
            maxOffset = getTotalLength();
        } else {
            minOffset = -getTotalLength();
            maxOffset = 0;
            scrollListener.attach(currentView);
        }
        boolean ret = currentView != null && targetView != null;
        QRomLog.d("GestureViewFlipperNew", "onStartScroll returened " + ret);
        return ret;
    }

    /**
     * Moves the offset with the active pointer, first starting a drag itself when the gesture
     * reaches this method without one. During the settle animation every event is consumed and
     * ignored. It always returns true, so the whole sequence stays here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSettling()){
            QRomLog.d("GestureViewFlipperNew", "onTouchEvent,e="+event.getActionMasked());
            final int action = event.getActionMasked();
            final int actionIndex = event.getActionIndex();
            if (action == MotionEvent.ACTION_DOWN) {
                if (!idle) {
                    return true;
                }
            } else if (!gestureEnabled) {
                return false;
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    activePointerId = event.getPointerId(0);

                    lastX = downX = (int) (event.getX() + 0.5f);
                    lastY = downY = (int) (event.getY() + 0.5f);
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Cancel is handled like up. Even without a drag, onUpAction runs, sees offset
                    // 0 and reports a no-change result to listeners.
                    onUpAction();
                }
                break;

                case MotionEvent.ACTION_MOVE: {
                    final int index = event.findPointerIndex(activePointerId);
                    if (index < 0) {
                        return false;
                    }
                    final int x = (int) (event.getX(index) + 0.5f);
                    final int y = (int) (event.getY(index) + 0.5f);
                    // Same start test as in onInterceptTouchEvent, without the child-scroll check.
                    if (scrollState != 1) {
                        int offset = 0;
                        boolean startScroll = false;
                        int newX = x - downX;
                        int newY = y - downY;
                        if (isHorizontal() && Math.abs(newX) > touchSlop && Math.abs(newX) > Math.abs(newY)) {
                            startScroll = true;
                            offset = -newX;
                            lastX = downX + (newX < 0 ? -1 : 1) * touchSlop;
                        }
                        if (isVertical() && Math.abs(newY) > touchSlop && Math.abs(newX) < Math.abs(newY)) {
                            startScroll = true;
                            offset = -newY;
                            lastY = downY + (newY < 0 ? -1 : 1) * touchSlop;
                        }
                        if (startScroll && (offset < 0 || forwardGestureEnabled) && startDrag(offset)) {
                            if (this.getParent() != null) {
                                this.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            for (RecordCallback listener : listeners) {
                                listener.onReady();
                            }
                            setScrollState(1);
                        }
                    }
                    // Adds the pointer's movement since the last event to offset, so dragging
                    // right or down makes it larger. The ±total clamp here is wider than
                    // startDrag's range, which applyOffset then enforces.
                    if (scrollState == 1) {
                        final int dx = x - lastX;
                        final int dy = y - lastY;
                        final int totalLength = getTotalLength();
                        // During a drag, direction reads 1 until release picks an outcome.
                        direction = 1;
                        if (isVertical()) {
                            offset = offset + dy;
                        } else {
                            offset = offset + dx;
                        }
                        if (offset > totalLength) {
                            offset = totalLength;
                        } else if (offset < -totalLength) {
                            offset = -totalLength;
                        }
                        applyOffset();
                    }
                    // Kept current on every move, so the next delta starts here.
                    lastX = x;
                    lastY = y;
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                    handlePointerUp(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    activePointerId = event.getPointerId(actionIndex);
                    lastX = downX = (int) (event.getX(actionIndex) + 0.5f);
                    lastY = downY = (int) (event.getY(actionIndex) + 0.5f);
                }
                break;
            }
        }
        return true;
    }


    /**
     * Only the first child starts visible. Inserting at or before the displayed index shifts that
     * index so the same child stays shown: with children 0..2 showing 1, inserting at 0 moves
     * displayedIndex to 2. An append passes index -1 and leaves it unchanged. For the very first
     * child, 1 is clamped back to 0.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (getChildCount() == 1) {
            QRomLog.d("GestureViewFlipperNew", "addView,index" + indexOfChild(child) + " setVis=vis");
            child.setVisibility(VISIBLE);
        } else {
            QRomLog.d("GestureViewFlipperNew", "addView,index" + indexOfChild(child) + " setVis=gone");
            child.setVisibility(INVISIBLE);
        }

        if (index >= 0 && index <= displayedIndex) {
            setDisplayedChild(displayedIndex + 1);
        }
    }

    /**
     * Shows the given child, makes every other child INVISIBLE, and clears all translations set by
     * applyOffset; immediate is not read.
     */
    void showOnly(int childIndex, boolean immediate) {
        QRomLog.d("GestureViewFlipperNew", "showOnly,childIndex=" + childIndex);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (i == childIndex) {
                QRomLog.d("GestureViewFlipperNew", "index+" + i + ",setVis=vis");
                child.setVisibility(View.VISIBLE);
            } else {
                QRomLog.d("GestureViewFlipperNew", "index+" + i + ",setVis=gone");
                child.setVisibility(View.INVISIBLE);
            }
            ViewRefresher.setTranslationX(child, 0);
            ViewRefresher.setTranslationY(child, 0);
        }
    }

    /**
     * Resets the index, since no child remains to show.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        displayedIndex = 0;
    }

    @Override
    public void removeView(View view) {
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * Keeps displayedIndex on the same child when an earlier one is removed: showing 3 of 5,
     * removing 1 gives 2. Removing the displayed child leaves the index on its successor, clamped
     * by setDisplayedChild. With no children left the clamp yields -1, which is then reset to 0.
     */
    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        QRomLog.d("GestureViewFlipperNew", "removeViewAt,index=" + index);
        int count = getChildCount();
        if (index < displayedIndex) {
            displayedIndex--;
        }
        setDisplayedChild(displayedIndex);
        if (count == 0) {
            displayedIndex = 0;
        }
    }

    void showChild(int index) {
        showOnly(index, false);
    }


    /**
     * Index of the shown child; setDisplayedChild keeps it within [0, count - 1], and it is 0 when
     * empty.
     */
    int displayedIndex;

    /**
     * Clamps whichChild into range and shows only that child. If focus was inside the flipper,
     * focus is requested again, since the focused child may now be hidden.
     */
    public void setDisplayedChild(int whichChild) {
        displayedIndex = whichChild;
        QRomLog.d("GestureViewFlipperNew", "setDisplayedChild,whichChild=" + whichChild);
        if (whichChild >= getChildCount()) {
            displayedIndex = getChildCount() - 1;
        } else if (whichChild < 0) {
            displayedIndex = 0;
        }

        final boolean hasFocus = getFocusedChild() != null;
        showChild(displayedIndex);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    /**
     * Routed through removeView so the displayed index is adjusted the same way.
     */
    @Override
    public void removeViewInLayout(View view) {
        removeView(view);
    }

    /**
     * If the displayed child was in the removed range, the same index is clamped again; if it lay
     * after the range, it shifts down by count: showing 5, removing 2 from 1 gives 3.
     */
    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedIndex = 0;
        } else if (displayedIndex >= start && displayedIndex < (start + count)) {
            setDisplayedChild(displayedIndex);
        } else if (displayedIndex >= (start + count)) {
            setDisplayedChild(displayedIndex - count);
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    /**
     * Returns the neighbour for a drag sign and records its index in targetIndex. Negative looks
     * at the previous child. Positive uses the next child or, at the last one, getExtraView, which
     * is added at the end without a layout pass and keeps targetIndex at -1. Zero or a missing
     * neighbour returns null.
     */
    View getAdjacentView(int offset) {
        targetIndex = -1;
        View ret = null;
        int count = getChildCount();
        if (count == 0) {
            return ret;
        }
        QRomLog.d("GestureViewFlipperNew", "getCurrentView,count=" + count + ",which=" + displayedIndex);
        if (offset < 0) {
            if ((displayedIndex - 1 >= 0)) {
                if (count > displayedIndex - 1) {
                    targetIndex = displayedIndex - 1;
                    ret = getChildAt(targetIndex);
                } else {
                    targetIndex = count - 1;
                    ret = getChildAt(targetIndex);
                }

            }
        } else if (offset > 0) {
            if ((displayedIndex + 1) < count) {
                targetIndex = displayedIndex + 1;
                ret = getChildAt(targetIndex);
            } else {
                ret = getExtraView();
                targetIndex = -1;
                if (ret != null) {
                    addViewInLayout(ret, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        return ret;
    }

    /**
     * Content past the last child; returning null here stops forward drags at the last child.
     */
    public View getExtraView() {
        return null;
    }

    /**
     * Falls back to the last child when displayedIndex is past the end.
     */
    public View getCurrentView() {
        int count = getChildCount();
        if (count == 0) {
            return null;
        }
        QRomLog.d("GestureViewFlipperNew", "getCurrentView,count=" + count + ",which=" + displayedIndex);
        return count > displayedIndex ? getChildAt(displayedIndex) : getChildAt(getChildCount() - 1);
    }

    /**
     * Destination for a slow release: past half the length the slide completes, otherwise it
     * returns to 0. With total 1000, offset 600 gives 1000 and direction 0; -300 gives 0 and
     * direction 1; -700 gives -1000 and direction 2. totalLength is reused as the result.
     */
    int computeSnapOffset() {
        int totalLength = getTotalLength();
        if (offset > 0) {
            if (offset > totalLength * 0.5f) {
                direction = 0;
            } else {
                direction = 1;
                totalLength = 0;
            }
        } else {
            if (offset > -totalLength * 0.5f) {
                direction = 1;
                totalLength = 0;
            } else {
                direction = 2;
                totalLength = -totalLength;
            }
        }
        return totalLength;
    }

    /**
     * Destination for a fast release, chosen from the velocity sign alone: flinging along the drag
     * completes the slide, flinging back cancels it. It uses the range from startDrag, so a
     * positive offset ends at total or 0, and a negative one at -total or 0.
     */
    int computeFlingOffset(int velocity) {
        if (offset > 0) {
            if (velocity > 0) {
                direction = 0;
                return maxOffset;
            }
            direction = 1;
            return minOffset;

        } else {
            if (velocity < 0) {
                direction = 2;
                return minOffset;
            }
            direction = 1;
            return maxOffset;

        }
    }

    // 1: stay on the current child, 2: next child, 0: previous child
    private int getIndexByDirection(int direction) {
        // Any other value gives -1, which onScrollEnd treats as no change.
        if (direction == 1) {
            return displayedIndex;
        } else if (direction == 2) {
            return displayedIndex + 1;
        } else if (direction == 0) {
            return displayedIndex - 1;
        }
        return -1;
    }

    /**
     * Ends a gesture. At 0 or at either full extent the result is already reached, so listeners
     * get onStop and the scroll ends at once. Otherwise the velocity along the axis picks fling or
     * snap. Both run a 300 ms scroller from offset to the destination, and computeScroll calls
     * onScrollEnd when it finishes.
     */
    public void onUpAction() {
        childScrollLocked = false;
        boolean noAnim = false;
        if (offset == 0) {
            direction = 1;
            noAnim = true;
            nextIndex = displayedIndex;
        } else if (offset == getTotalLength()) {
            direction = 0;
            nextIndex = displayedIndex - 1;
            noAnim = true;
        } else if (offset == -getTotalLength()) {
            direction = 2;
            nextIndex = displayedIndex + 1;
            noAnim = true;
        }
        if (noAnim) {
            for (RecordCallback listener : listeners) {
                listener.onStop(direction);
            }
            onScrollEnd(false);
        } else {
            final VelocityTracker vt = velocityTracker;
            // A unit of 1000 gives pixels per second, matching minFlingVelocity.
            vt.computeCurrentVelocity(1000);

            final int initialVelocity = (int) (isVertical() ? vt.getYVelocity() : vt.getXVelocity());
            if (Math.abs(initialVelocity) > minFlingVelocity) {
                stopScroll();
                flinging = true;
                setScrollState(2);
                int todest = computeFlingOffset(initialVelocity);

                // nextIndex is fixed before animating and applied only when the animation ends.
                nextIndex = getIndexByDirection(direction);
                QRomLog.e("GestureViewFlipperNew", "upAction,startFling,velocity=" + initialVelocity + ",mOffset=" + offset + ",target=" + todest);
                // The scroller's Y channel carries the offset; X is unused.
                scroller.startScroll(0, offset, 0, todest - offset, 300);
                invalidate();
                for (RecordCallback mListener : listeners) {
                    mListener.onStop(direction);
                }
            } else {
                stopScroll();
                setScrollState(2);
                int todest = computeSnapOffset();
                nextIndex = getIndexByDirection(direction);
                snapping = true;
                QRomLog.e("GestureViewFlipperNew", "upAction,startScroll,mOffset=" + offset + "target=" + todest);
                scroller.startScroll(0, offset, 0, todest - offset, 300);
                invalidate();
                for (RecordCallback mListener : listeners) {
                    mListener.onStop(direction);
                }
            }
        }
    }

    public int getCurrentIndex() {
        return displayedIndex;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public int getTotalNum() {
        return getChildCount();
    }

    protected boolean isVertical() {
        return orientation == 0;
    }

    boolean isHorizontal() {
        return orientation == 1;
    }

    /**
     * When the followed pointer lifts, another one is followed instead: index 1 if the lifted
     * pointer was 0, otherwise 0. The slop origin restarts at its position so the offset does not
     * jump.
     */
    void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastX = downX = (int) (ev.getX(newPointerIndex) + 0.5f);
            lastY = downY = (int) (ev.getY(newPointerIndex) + 0.5f);
        }
    }

    /**
     * Drops velocity samples and lock flags and returns to idle, which also aborts any scroller;
     * offset and view translations are left as they are.
     */
    public void cancelGesture() {
        if (null != velocityTracker) {
            velocityTracker.clear();
        }
        intercepted = false;
        childScrollLocked = false;
        setScrollState(3);
    }

    /**
     * Answers read by ScrollHelper when this flipper sits inside another view tree: vertical
     * checks call accepts and horizontal ones call rejects. A nested flipper therefore counts as
     * horizontally scrollable when it has more than one child, and never counts vertically.
     */
    @Override
    public boolean accepts(int delta) {
        return false;
    }

    /**
     * True with two or more children, whatever delta is.
     */
    @Override
    public boolean rejects(int delta) {
        return getChildCount() > 1;
    }

    /**
     * True while the release animation runs; onTouchEvent ignores events then.
     */
    public boolean isSettling() {
        return scrollState == 2;
    }



    /**
     * Clips the partly covered view during a slide so only its uncovered part is drawn. attach
     * sets it as that view's draw listener, onProgress computes the visible length, and onResult
     * detaches it once the scroll ends.
     */
    public class ScrollListener implements CanvasDrawer, RecordCallback {
        View trackedView;
        /**
         * Length of the tracked view, in its own coordinates, that the sliding view does not
         * cover.
         */
        int pixelOffset;

        void reset() {
            pixelOffset = 0;
            trackedView = null;
            QRomLog.d("TMYGES", "reset...");
        }

        public void attach(View target) {
            trackedView = target;
            if (target != null) {
                setDrawListeners(trackedView, this);
            }
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onStop(int direction) {

        }

        /**
         * Converts the covering view's edge into the tracked view's coordinates by subtracting the
         * tracked view's translation. With total 1000 and parallax 0.35, offset 400 puts the
         * previous child at -210, so pixelOffset = 400 + 210 = 610. Offset -400 puts the current
         * view at -140 with the next child's edge at 600, so pixelOffset = 1000 + 140 - 400 = 740.
         */
        @Override
        public void onProgress(float percent, int direction) {
            if (trackedView == null) {
                return;
            }
            if (isHorizontal()) {
                if (offset < 0) {
                    pixelOffset = getTotalLength() - (int) ViewRefresher.getTranslationX(trackedView) + offset;
                } else {
                    pixelOffset = offset - (int) ViewRefresher.getTranslationX(trackedView);
                }
                QRomLog.d("TMYGES", "onAnimation mx=" + pixelOffset + ",mOffset=" + offset);
            } else {
                if (offset < 0) {
                    pixelOffset = getTotalLength() - (int) ViewRefresher.getTranslationY(trackedView) + offset;
                } else {
                    pixelOffset = offset - (int) ViewRefresher.getTranslationY(trackedView);
                }
            }
            // Redraws so drawForeground sees the new value.
            trackedView.invalidate();
        }

        /**
         * Sets the listener on each matching view type; a null listener removes it.
         */
        void setDrawListeners(View view, CanvasDrawer listener) {
            if (null == view) {
                return;
            }
            if (view instanceof DobbyFrameLayout) {
                ((DobbyFrameLayout) view).setOnDrawListener(listener);
            }
            if (view instanceof DobbyLinearLayout) {
                ((DobbyLinearLayout) view).setOnDrawListener(listener);
            }
            if (view instanceof DobbyRelativeLayout) {
                ((DobbyRelativeLayout) view).setOnDrawListener(listener);
            }

            if (view instanceof DobbyViewGroup) {
                ((DobbyViewGroup) view).setOnDrawListener(listener);
            }
            if (view instanceof DobbyView) {
                ((DobbyView) view).setOnDrawListener(listener);
            }
        }

        /**
         * Runs at the end of every scroll, so no view keeps the clip after the slide.
         */
        @Override
        public void onResult(int dir, boolean immediatly) {
            setDrawListeners(trackedView, null);
            reset();
        }

        /**
         * Restricts the canvas to the range from 0 to pixelOffset along the scroll axis, at full
         * size across it.
         */
        @Override
        public void drawForeground(Canvas canvas) {
            if (trackedView != null) {
                QRomLog.d("TMYGES", "gesture predrawed mx=" + pixelOffset + ",target=" + trackedView.getClass().getSimpleName());
                if (isHorizontal()) {
                    canvas.clipRect(0, 0, pixelOffset, trackedView.getHeight());
                } else {
                    canvas.clipRect(0, 0, trackedView.getWidth(), pixelOffset);
                }
            }
        }

        @Override
        public void drawBackground(Canvas canvas) {
        }
    }

    public void setForwardGestureEnabled(boolean forwardGestureEnabled) {
        this.forwardGestureEnabled = forwardGestureEnabled;
    }

    /**
     * Hit-tests a view tree at a point to find out whether some descendant reports that it can
     * take the drag.
     */
    public static class ScrollHelper {



        /**
         * Walks children from the topmost down, recursing into a visible child under (x, y) with
         * the point moved into that child's coordinates. A view answers only if it is a
         * SelectionCallback and checkV is true; callers pass true for every level below the root,
         * so the root itself never counts. Vertical drags ask accepts(-dx), horizontal ones ask
         * rejects(-dx), and the first true answer wins.
         */
        public static boolean canChildScroll(View v, boolean checkV, boolean vertical, int dx, int x, int y) {
            if (v instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) v;
                final int scrollX = (int) (v.getScrollX() + ViewRefresher.getTranslationX(v) + 0.5f);
                final int scrollY = (int) (v.getScrollY() + ViewRefresher.getTranslationX(v) + 0.5f);
                int count = group.getChildCount();

                // Count backwards - let topmost views consume scroll distance
                // first.
                for (int i = count - 1; i >= 0; i--) {
                    final View child = group.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE && x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop() && y + scrollY < child.getBottom() && canChildScroll(child, true, vertical, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                        return true;
                    }
                }
            }

            boolean can = false;
            if (v instanceof SelectionCallback) {
                SelectionCallback callback = (SelectionCallback) v;
                return checkV && (vertical ? callback.accepts(-dx) : callback.rejects(-dx));
            }
            return can;
        }
    }
}
