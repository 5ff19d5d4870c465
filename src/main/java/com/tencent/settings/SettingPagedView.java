/*
 * Horizontally paged settings container that draws its pages with a parallax and shadow effect and
 * decides when to take a drag away from an outer pager or horizontal scroll view. dispatchDraw
 * shifts each page whose left edge lies left of the scroll position by three quarters of that
 * distance. It then darkens the page being covered and draws a shadow strip at the incoming page's
 * edge. onInterceptTouchEvent records the down point, which checkForDrag later uses to scale the
 * drag threshold by the gesture's angle. Page changes reach the listener both from setCurrentPage
 * and from the end of a page animation.
 */
package com.tencent.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qlauncher.home.PagedView;
import com.tencent.qlauncher.widget.v2.ViewPager;
import com.tencent.qlauncher.widget.v2.ViewPagerV2;
import com.tencent.tms.util.DrawableLoader;

/**
 * 自定义PagedView实现类
 */
public class SettingPagedView extends PagedView {

    /**
     * 起点x坐标
     */
    private float touchDownX;
    /**
     * 起点y坐标
     */
    private float touchDownY;
    /**
     * 是否允许滑动
     */
    private boolean pageEnableScroll = true;   // 是否允许翻页
    /**
     * 页面切换监听
     */
    private PageChangeListener pageChangeListener;

    /**
     * 视窗范围
     */
    private final Rect visibleRect = new Rect();

    /**
     * 外部的ViewPager对象
     */
    protected ViewPager viewPager;

    /**
     * 阴影的Drawable
     */
    private Drawable shadowDrawable;
    /**
     * 阴影的绘画
     */
    private Paint shadowPaint;

    /**
     * 外部的水平滚动图
     */
    private View horizontalScrollView;

    /**
     * 第二个版本的ViewPager对象
     */
    protected ViewPagerV2 viewPagerV2;

    /**
     * 页面监听
     */
    public interface PageChangeListener {
        public void onPageChanged(int index);
    }

    /**
     * Basic Construction
     *
     * @param context        the context
     * @param attrs          AttributeSet
     * @param defStyleAttrs  the default style to apply to this view
     */
    public SettingPagedView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // Turns off the inherited edge-overscroll flag.
        allowEdgeOverscroll = false;
        shadowDrawable = DrawableLoader.getDrawable(context, "launcher_setting_shadow");
        shadowPaint = new Paint();
        // Only the colour is fixed here; dispatchDraw sets the alpha on every frame from the
        // scroll offset.
        shadowPaint.setColor(Color.BLACK);
    }

    public SettingPagedView(Context context) {
        this(context, null);
    }

    public SettingPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

	/**
	 * 设置ViewPagerV2对象
	 *
	 * @param viewPagerV2
	 *            相对的ViewPager类
	 */
	public void setViewPagerV2(ViewPagerV2 viewPagerV2) {
		this.viewPagerV2 = viewPagerV2;
	}

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Saves only this view's own state, so the pages' child views are not frozen or restored
        // with it.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    	if (getChildCount() > 0) {
    		// Fills the inherited visiblePages pair with the first and last page indices on
    		// screen.
    		getVisiblePageRange(visiblePages);
    		final int startIndex = visiblePages[0];
    		final int endIndex = visiblePages[1];

    		final int scrollX = getScrollX();
    		final int width = getWidth();

    		for (int i = startIndex; i <= endIndex; i++) {
    			// A page whose left edge is left of scrollX is being covered, so it is pushed
    			// right by three quarters of that distance and appears to move at a quarter of the
    			// scroll speed; with width 1000 and scrollX 400, page 0 is shifted 300 and shows
    			// from -100 instead of -400.
    			if (getWidth() * i < scrollX) {
    				float depth = (scrollX - i * width) * 0.75f;
    				canvas.translate(depth, 0);
    				drawChild(canvas, getChildAt(i), getDrawingTime());
    				canvas.translate(-depth, 0);
    			} else {
    				drawChild(canvas, getChildAt(i), getDrawingTime());
    			}
    		}

    		// Index of the page being covered; the overlay is drawn only between page stops.
    		int startIndex2 = scrollX / width;
    		if (scrollX % width != 0) {
    			// Alpha grows with progress toward the next page: with width 1000 and scrollX 400
    			// the remainder 400 gives a shadow alpha of 102 and a rect alpha of 81, and the
    			// factor 256 keeps the result below 256 because the remainder is at most width
    			// minus one.
    			int shadowAlpha = (int) ((scrollX % width) * 256f / width);
    			int rectAlpha = (int) (shadowAlpha * 0.8f);
    			shadowPaint.setAlpha(rectAlpha);
    			// This is drawn after the children, so it darkens the part of the covered page
    			// that the next page has not yet hidden.
    			canvas.drawRect(startIndex2 * width, 0, (startIndex2 + 1) * width, getHeight(), shadowPaint);
    			if (shadowDrawable != null) {
    				// The strip ends at the next page's left edge and is as wide as the drawable's
    				// intrinsic width.
    				shadowDrawable.setBounds((startIndex2 + 1) * width - shadowDrawable.getIntrinsicWidth(), 0,
    						(startIndex2 + 1) * width, getHeight());
    				shadowDrawable.setAlpha(shadowAlpha);
    				shadowDrawable.draw(canvas);
    			}
    		}
    	}
    }

    @Override
    public void setCurrentPage(int currentPage) {
        // Reports the currentPage field as the superclass left it, not the raw argument.
        super.setCurrentPage(currentPage);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(this.currentPage);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While scrolling is off, the view neither consumes nor intercepts touches, so they go to
        // the children.
        if (!pageEnableScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pageEnableScroll) {
            return false;
        }

        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            // Only the first outer component that is set is consulted, in the order ViewPager,
            // horizontal scroll view, ViewPagerV2.
            if (viewPager != null) {
                    // Copies the event into the ViewPager's coordinate space by subtracting its
                    // left and top, asks the pager whether it claims the swipe, then recycles the
                    // copy.
                    MotionEvent newEvent = MotionEvent.obtain(ev.getDownTime(),
                            ev.getEventTime(), ev.getAction(),
                            ev.getX() - viewPager.getLeft(),
                            ev.getY() - viewPager.getTop(), ev.getPressure(),
                            ev.getSize(), ev.getMetaState(),
                            ev.getXPrecision(), ev.getYPrecision(),
                            ev.getDeviceId(), ev.getEdgeFlags());
                    boolean isSwipeIntercepted = viewPager
                            .isSwipeIntercepted(newEvent);
                    newEvent.recycle();

                    // This view takes the drag only when the outer pager is on page 0, does not
                    // claim the swipe, and the finger has moved right since the down event;
                    // otherwise the outer pager keeps the drag.
                    if (viewPager.getScrollPage() == 0 && !isSwipeIntercepted
                            && ev.getX() - touchDownX > 0) {
                        return super.onInterceptTouchEvent(ev);
                    } else {
                        return false;
                    }
            } else if(horizontalScrollView != null){
                /*
                 * 外部的水平滚动图从0移动,并且手指是从左向右滑动
                 */
                if(horizontalScrollView.getScrollX() == 0 && ev.getX() - lastMotionX > 0
                &&  Math.abs(ev.getX() - lastMotionX) > Math.abs(ev.getY() - lastMotionY)){
                    // When the scroll view is at its start and the move since the last motion
                    // point is mostly horizontal and rightward, the drag is taken at once without
                    // the superclass check.
                    return true;
                }
                /*
                 * 在外部的水平滚动图的范围,则不动作
                 */
                if(visibleRect.isEmpty()){
                    // The scroll view's on-screen rect is read once and reused while it is
                    // non-empty; it is compared against raw screen coordinates.
                    horizontalScrollView.getGlobalVisibleRect(visibleRect);
                }
                if(visibleRect.contains((int)ev.getRawX(), (int)ev.getRawY())){
                    return false;
                }
            } else if(viewPagerV2 != null){
            	// Same rule as for the first ViewPager, but without the swipe check.
            	return viewPagerV2.getScrollPage() == 0 && ev.getX() - touchDownX > 0 ?
            			super.onInterceptTouchEvent(ev)
            			: false;
            }
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void checkForDrag(MotionEvent ev) {
        float nowX = ev.getX();
        float nowY = ev.getY();
        float deltaX = Math.abs(nowX - touchDownX);
        float deltaY = Math.abs(nowY - touchDownY);

        // A move with no horizontal change returns before the angle is computed, which avoids
        // dividing by zero.
        if (Float.compare(deltaX, 0f) == 0)
            return;

        // Holds the angle itself, in radians from horizontal, not its tangent.
        float tanAngle = (float) Math.atan(deltaY / deltaX);
        // Movement past touchSlop on either axis cancels a pending long press, even when the drag
        // is refused below.
        if(deltaX > touchSlop || deltaY > touchSlop){
            cancelAllowedLongPress();
        }

        // 夹角大于60度取消拖动事件
        if (tanAngle > 1.0471976f) {
            return;
        } else if (tanAngle > 0.5235988f) {
            // 夹角在30度到60度之间时按比例提高拖动阈值
            float tanCoefficient = (tanAngle - 0.5235988f)
                    / 0.5235988f;
            // Between 30 and 60 degrees, the slop multiplier rises from 1 to 5 with the square
            // root of progress through that range; at 45 degrees the progress is 0.5 and the
            // multiplier is about 3.83.
            float coefficient = 1.0f + 4 * (float) Math.sqrt(tanCoefficient);

            super.checkForDragWithSlop(ev, coefficient);
        } else {
            super.checkForDrag(ev);
        }
    }

    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        // Fires after every page animation, so a listener can also hear the same page reported
        // from setCurrentPage.
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentPage);
        }
    }

    /**
     * 设置是否可以翻页
     */
    public void setPageEnableScroll(boolean enabled) {
        pageEnableScroll = enabled;
    }

    /**
     * 注册页码改变监听
     */
    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Used by onInterceptTouchEvent only when no ViewPager is set.
     */
    public void setHorizontalScrollView(View horizontalScrollView){
        this.horizontalScrollView = horizontalScrollView;
    }
}
