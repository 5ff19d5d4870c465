/*
 * Vertical list container that lays out adapter items itself, starts scrolled to the bottom, and
 * keeps as children only the items that reach into the viewport. When the width changes it
 * measures every item once to get totalHeight and each item's top and height, and stores these in
 * the adapter. layoutFromBottom then places the last items and scrolls so the end of the list is
 * visible. Scrolling goes through scrollTo, and onScrollChanged hands children that leave the
 * viewport to ViewRecycler and adds items that enter it, using each child's view ID as its adapter
 * position. A vertical drag becomes scroll offsets, and a fast release goes to FlingController,
 * whose overscroll callback clamps the position.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.main.ui.common.recycler.ViewRecycler;
import com.tencent.common.dbutils.Logger2;

public class DobbyListView extends ViewGroup implements ScrollListener, OverScrollListener {

    /* package */ ListAdapter adapter;

    //滑动状态控制，用于fling 动画
    protected FlingController flingController;


    //行间距
    private int lineSpace = 0;
    //头间距
    private int topMargin = ResourceUtils.dpToPx(10);
    //尾间距
    private int bottomMargin = ResourceUtils.dpToPx(5);
    //边间距
    private int sideMargin = 0;

    //列表总高
    private int totalHeight = 0;
    //上次布局时的宽度
    private int lastWidth = -1;

    /**
     * TOUCH_NONE holds until a vertical move passes the slop test, and TOUCH_DRAG holds while the
     * finger scrolls the list; both handlers reset to TOUCH_NONE on down, up and cancel.
     */
    public static final byte TOUCH_NONE = 0;
    public static final byte TOUCH_DRAG = 1;

    protected byte touchState;

    /**
     * Both handlers share these. When a child takes the down event only onInterceptTouchEvent
     * records it, and onTouchEvent then measures the slop from these values; during a drag downY
     * follows each applied move.
     */
    protected float downX;
    protected float downY;

    /**
     * Raw pixels, not scaled by density; a move counts as a drag only when its vertical distance
     * exceeds this and also exceeds its horizontal distance.
     */
    protected int touchSlop = 10;

    /**
     * Obtained lazily on the first event of a gesture and recycled on up or cancel by whichever
     * handler sees it, which is why both handlers check for null first.
     */
    protected VelocityTracker velocityTracker;
    protected int minFlingVelocity;

    private ScrollStateListener scrollListener;



    public DobbyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView( Context context) {
        // The controller is put into state 2 before any touch; onTouchEvent enters TOUCH_DRAG only
        // when setState to that state succeeds.
        initFlingController();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    private void initFlingController() {
        flingController = new FlingController(this);
        if (flingController != null && flingController.getState() != 2) {
            flingController.setState(this, (byte) 2);
        }
    }

    public void setLineSpace(int space) {
        this.lineSpace = space;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Only stores the back reference; no layout is requested here, so items appear at the next
        // layout pass whose bounds changed.
        this.adapter.setListView(this);
    }



    public void setTouchEnable(boolean state) {

    }

    public void setScrollStateListener(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays out only when the bounds changed and the height is positive. Item heights depend on
        // width, so positions are recomputed only when the width differs from the last one;
        // lastWidth starts at -1, so the first pass always measures.
        if (getHeight() > 0 && changed) {
            //容器宽高可用，开始布局全部child
            if (lastWidth != (right - left)) {

                //重新计算宽度，重新布局
                computeTotalHeight();
                lastWidth = right - left;

                layoutFromBottom();
            } else {
                layoutFromBottom();
            }
        }
    }

    /**
     * 计算列表总高度，并记录每个item的位置
     */
    private void computeTotalHeight() {
        //计算Listview 高度
        totalHeight = topMargin;
        Logger2.log("DobbyListView", "mTotalHeight: " + totalHeight);

        // Every item is measured, not only the visible ones, each at an exact width (view width
        // minus both side margins, or its own positive layout width) and an unspecified height.
        // Example with topMargin 10, bottomMargin 5, lineSpace 0 and heights 40 and 60: items
        // start at 10 and 50, and totalHeight ends at 115.
        for (int i = 0; i < adapter.getCount(); i ++) {
            View child = adapter.getView(i, null, this);
            int contentWidth = getWidth() - 2 * sideMargin;
            LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0) {
                contentWidth = layoutParams.width;
            }

            // The width override was read before this, so a child that had no params always uses
            // the view width minus side margins.
            ensureLayoutParams(child, i);

            child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int height = child.getMeasuredHeight();
            //存储位置参数，便于子item轻量级布局
            adapter.setItemPosition(i, totalHeight, height);

            totalHeight += height + lineSpace;
            Logger2.log("DobbyListView", "mTotalHeight: " + totalHeight);

        }
        totalHeight += bottomMargin;
        Logger2.log("DobbyListView", "mTotalHeight: " + totalHeight);
    }

    /**
     * 从底部开始布局列表
     */
    private void layoutFromBottom() {
        Logger2.log("DobbyListView", "getHeight(): " + getHeight());

        //清除所有子元素
        removeAllViews();

        // startPos is the distance from the list's bottom edge to the top of the item being
        // placed, so totalHeight - startPos gives its top in content coordinates. With the example
        // above, the last item (60 high) gets startPos 65 and top 50, the first (40 high) startPos
        // 105 and top 10.
        int startPos = bottomMargin;
        int id = adapter.getCount() - 1;
        // Places only as many items from the end as fill one viewport height; onScrollChanged adds
        // the rest as the list scrolls.
        while (id >= 0 && startPos < getHeight()) {
            View child = adapter.getView(id, null, this);
            int contentWidth = getWidth() - 2 * sideMargin;
            LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0) {
                contentWidth = layoutParams.width;
            }

            ensureLayoutParams(child, id);

            child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int height = child.getMeasuredHeight();
            startPos += height;

            int posY = totalHeight - startPos;
            Logger2.log("DobbyListView", "posY: " + posY);
            child.layout(sideMargin, posY, sideMargin + child.getMeasuredWidth(),
                    posY + child.getMeasuredHeight());
            // Inserting at index 0 keeps children ordered by ascending adapter position, which
            // onScrollChanged relies on; the view ID carries that position so the neighbours to
            // load can be found.
            addView(child, 0);
            child.setId(id);

            if (id != 0) {
                startPos += lineSpace;
            } else{
                startPos += topMargin;
            }
            id--;
        }
        //定位视图位于底部
        int offset = totalHeight - getHeight();
        Logger2.log("DobbyListView", "offset: " + offset);
        // This puts the list end at the viewport bottom. When the content is shorter than the view
        // the offset is negative, and scrollByInternal does nothing while scrollY stays below
        // zero.
        scrollTo(0, offset);
    }

    /**
     * Sees every event bound for children and takes over the gesture only by returning true on a
     * move that passes the slop test; later events then go to onTouchEvent. A down stops a running
     * fling, so touching a moving list halts it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (velocityTracker == null) {
            //获取VelocityTracker类实例
            velocityTracker = VelocityTracker.obtain();
        }
        //将当前事件添加到VelocityTracker中
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                if (flingController != null && !flingController.isFinished()) {
                    flingController.setStopped(true);
                }

                touchState = TOUCH_NONE;
                if (flingController != null) {
                    flingController.reset();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                //处理上下滑动事件
                if (touchState == TOUCH_NONE) {
                    float offsetY = Math.abs(event.getY() - downY);
                    float offsetX = Math.abs(event.getX() - downX);
                    if (offsetY > touchSlop && offsetY > offsetX) {
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_DRAG) {
                    if (flingController != null) {
                        flingController.reset();
                    }

                    handleUpAction(event);

                }

                touchState = TOUCH_NONE;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return false;
    }

    /**
     * Returning true on down keeps the rest of the gesture coming here when no child consumed it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取触摸事件，对应ACTION_DOWN、ACTION_MOVE、ACTION_UP
        int action = event.getActionMasked();
        if (velocityTracker == null) {
            //获取VelocityTracker类实例
            velocityTracker = VelocityTracker.obtain();
        }
        //将当前事件添加到VelocityTracker中
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                if (flingController != null && !flingController.isFinished()) {
                    flingController.setStopped(true);
                }

                touchState = TOUCH_NONE;
                if (flingController != null) {
                    flingController.reset();
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                //处理上下滑动事件
                if (touchState == TOUCH_NONE) {
                    float offsetY = Math.abs(event.getY() - downY);
                    float offsetX = Math.abs(event.getX() - downX);
                    if (offsetY > touchSlop && offsetY > offsetX) {
                        //超过阈值采用我们的惯性滑动
                        if (flingController == null) {
                            initFlingController();
                        }

                        // A drag starts only if the controller accepts state 2. downY is reset to
                        // the current Y so the first scroll step starts at zero instead of jumping
                        // by the slop distance.
                        if (flingController != null && flingController.setState(this, (byte) 2)) {
                            onScrollStart();

                            downY = event.getY();
                            touchState = TOUCH_DRAG;
                            if (scrollListener != null) {
                                scrollListener.onDragStart();
                            }
                            return true;
                        }
                    }
                } else if (touchState == TOUCH_DRAG) {

                    velocityTracker.computeCurrentVelocity(1000);
                    final int initialVelocity = (int) velocityTracker.getYVelocity();

                    if (flingController != null && flingController.getState() != 2) {
                        flingController.setState(this, (byte) 2);
                    }

                    // Positive when the finger moves up: downY 500 and Y 480 scroll the content by
                    // +20. downY moves only when a non-zero whole-pixel offset is applied, so
                    // small moves add up instead of being dropped.
                    int offsetY = (int) (downY - event.getY());
                    if (Math.abs(offsetY) > 0) {
                        scrollByOffset(offsetY, true);

                        downY = event.getY();
                        return true;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // handleUpAction must run before the tracker is recycled below, because it reads
                // the release velocity from it.
                if (touchState == TOUCH_DRAG) {
                    if (flingController != null) {
                        flingController.reset();
                    }

                    handleUpAction(event);

                }

                touchState = TOUCH_NONE;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return super.onTouchEvent(event);
    }


    /**
     * 处理手指离开屏幕后的动作
     */
    private void handleUpAction(MotionEvent event) {
        Logger2.log("DobbyListView", "upAction");

        // Flings only when scrollY is above zero and the release speed in pixels per second
        // exceeds the platform minimum; slower releases leave the list where the finger stopped.
        if (getScrollY() > 0) {
            velocityTracker.computeCurrentVelocity(1000);
            final int initialVelocity = (int) velocityTracker.getYVelocity();
            Logger2.log("DobbyListView", "upAction initialVelocity : " + initialVelocity);

            if (!(initialVelocity < 0 && -getScrollY() >= totalHeight- getHeight())) {

                //在系统允许最小弹射速度的基础上处理
                if (Math.abs(initialVelocity) > minFlingVelocity) {

                    if (flingController != null) {
                        flingController.startScroll(-getScrollY(), getHeight(), 10000000, 0, 0);
                        Logger2.log("DobbyListView", "upAction startFling");
                        // The tracker velocity is positive for a downward finger, the opposite
                        // sign of the drag offset, so it is negated first.
                        flingController.fling(-initialVelocity, (byte) 2);
                    }
                }
            }
        }
    }

    /**
     * 滑动指定偏移
     * @param offset  长度
     */
    public void scrollByOffset(int offset, boolean animate) {
        scrollByInternal(offset, animate, true);
    }

    /**
     * 滚动一定的偏移量，结果限定在可滚动范围内
     * @param offset 偏移
     */
    public void scrollByInternal(int offset, boolean animate, boolean scrollCallback) {
        if (Math.abs(offset) > 0 && getChildCount() > 0) {

            if (getScrollY() < 0) {
                return;
            }

            // Clamped to the range 0 to totalHeight - height: with totalHeight 2000, height 800,
            // scrollY 1150 and offset 100, the target 1250 becomes 1200. scrollTo triggers
            // onScrollChanged, so children match the new position before the listener gets the
            // value.
            int destOffset = getScrollY() + offset;
            if (destOffset < 0) {
                destOffset = 0;
            } else if (destOffset >= totalHeight- getHeight()) {
                destOffset = totalHeight- getHeight();
            }

            scrollTo(0, destOffset);

            if (scrollListener != null) {
                scrollListener.onScrolled(getScrollY());
            }
        }

        if(flingController != null && !flingController.isFinished() && flingController.getMode() == 2) {
        }
    }

    protected void onScrollStart() {
    }

    /**
     * 根据滚动位置回收移出可见区域的元素，并补充进入可见区域的元素
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // down and up mark whether items are still needed below the last child or above the first.
        // Each turns false once that child reaches the viewport edge, measured as child.getY() -
        // scrollY against the range 0 to height.
        boolean down = true;
        boolean up = true;

        int childCount = getChildCount();
        if (childCount > 0) {
            // Going from last to first means removing child i only shifts children already
            // visited, so none is skipped. A child leaves when it lies entirely above the top or
            // at or below the bottom edge.
            for (int i = childCount - 1; i >= 0; i --) {
                //不需要重新渲染的元素，直接remove
                View child = getChildAt(i);
                //判断是否还需要加载下复数个元素
                if (i == childCount - 1 && (-getScrollY() + child.getY() + child.getHeight() >= getHeight()) ) {
                    down = false;
                }

                if (i == 0 && (-getScrollY() + child.getY() <= 0)) {
                    up = false;
                }

                if ((-getScrollY() + child.getY() + child.getHeight() <= 0 || -getScrollY() + child.getY() >= getHeight())) {
                    removeView(child);
                    //回收view
                    ViewRecycler.getInstance().recycle(child);
                }
            }
        }

        //加载底部元素
        if (down) {
            // New items start at the last child's bottom plus lineSpace and are added until the
            // next top would reach the viewport bottom or the adapter runs out. Their positions
            // overwrite the ones computeTotalHeight stored.
            if (getChildCount() > 0) {
                View lastChild = getChildAt(getChildCount() - 1);
                //根据最后一个元素的显示位置决定是否引入下一个元素
                float childY = lastChild.getY() + lastChild.getHeight() + lineSpace;
                int size = adapter.getCount();
                for (int i = lastChild.getId() + 1; i < size; i ++) {
                    if (-getScrollY() + childY >= getHeight()) break;
                        View child = adapter.getView(i, null, this);
                        //计算宽高
                        int contentWidth = getWidth() - 2 * sideMargin;
                        LayoutParams layoutParams = child.getLayoutParams();
                        if (layoutParams != null && layoutParams.width > 0) {
                            contentWidth = layoutParams.width;
                        }

                        ensureLayoutParams(child, i);

                        child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        //保存位置
                        adapter.setItemPosition(i, (int)childY, child.getMeasuredHeight());
                        child.layout(sideMargin, (int)childY,
                                sideMargin + child.getMeasuredWidth(),
                                (int)childY + child.getMeasuredHeight());

                        //重新位置元素
                        childY += child.getHeight() + lineSpace;

                        addView(child);
                        //只用子元素的位置id
                        child.setId(i);
                }
            } else {
                // With no children left, the list is rebuilt from item 0 at topMargin, but only
                // when scrollY increased.
                if (t - oldt > 0) {

                    float childY = topMargin;
                    int size = adapter.getCount();
                    for (int i = 0; i < size; i ++) {
                        if (-getScrollY() + childY >= getHeight()) break;
                            long start = System.currentTimeMillis();
                            View child = adapter.getView(i, null, this);
                            long cost = System.currentTimeMillis() - start;
                            //计算宽高
                            int contentWidth = getWidth() - 2 * sideMargin;
                            LayoutParams layoutParams = child.getLayoutParams();
                            if (layoutParams != null && layoutParams.width > 0) {
                                contentWidth = layoutParams.width;
                            }

                            ensureLayoutParams(child, i);

                            child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                            //保存位置
                            adapter.setItemPosition(i, (int)childY, child.getMeasuredHeight());
                            child.layout(sideMargin, (int)childY,
                                    sideMargin + child.getMeasuredWidth(),
                                    (int)childY + child.getMeasuredHeight());

                            //重新位置元素
                            childY += child.getHeight() + lineSpace;

                            addView(child);
                            //只用子元素的位置id
                            child.setId(i);

                    }
                }
            }
        }

        //加载顶部元素
        if (up && getChildCount() > 0) {
            if (getChildCount() > 0) {
                View index = getChildAt(0);
                float childY = index.getY();

                // Items above are placed by subtracting height plus lineSpace from the first
                // child's top. Example: first top 500, scrollY 400, lineSpace 0 and an item 150
                // high give top 350 and a screen bottom of 100, so it is added at index 0.
                for (int i = index.getId() - 1; i >= 0; i --) {
                    if (-getScrollY() + childY - lineSpace < 0) break;
                        View child = adapter.getView(i, null, this);
                        //计算宽高
                        int contentWidth = getWidth() - 2 * sideMargin;
                        LayoutParams layoutParams = child.getLayoutParams();
                        if (layoutParams != null && layoutParams.width > 0) {
                            contentWidth = layoutParams.width;
                        }

                        ensureLayoutParams(child, i);

                        child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                        //保存位置
                        childY -= child.getMeasuredHeight() + lineSpace;
                        adapter.setItemPosition(i, (int)childY, child.getMeasuredHeight());
                        if (-getScrollY() + childY + child.getMeasuredHeight() >= 0) {
                            child.layout(sideMargin, (int) childY,
                                    sideMargin + child.getMeasuredWidth(),
                                    (int) childY + child.getMeasuredHeight());

                            addView(child, 0);
                            //只用子元素的位置id
                            child.setId(i);
                        } else {
                            break;
                        }
                }
            } else {
                boolean isPullUp = t - oldt > 0;
                if (!isPullUp) {

                    float childY = bottomMargin;
                    for (int i = ((View) null).getId() - 1; i >= 0; i --) {
                        if (-getScrollY() + childY - lineSpace < 0) break;
                        View child = adapter.getView(i, null, this);
                        //计算宽高
                        int contentWidth = getWidth() - 2 * sideMargin;
                        LayoutParams layoutParams = child.getLayoutParams();
                        if (layoutParams != null && layoutParams.width > 0) {
                            contentWidth = layoutParams.width;
                        }

                        ensureLayoutParams(child, i);

                        child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                        //保存位置
                        childY -= child.getMeasuredHeight() + lineSpace;
                        adapter.setItemPosition(i, (int)childY, child.getMeasuredHeight());
                        if (-getScrollY() + childY + child.getMeasuredHeight() >= 0) {
                            child.layout(sideMargin, (int) childY,
                                    sideMargin + child.getMeasuredWidth(),
                                    (int) childY + child.getMeasuredHeight());

                            addView(child, 0);
                            //只用子元素的位置id
                            child.setId(i);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onOverScroll(int l, int t, int oldl, int oldt) {
        // Each step is capped at a quarter of the view height, so with height 800 a jump of 300
        // moves only 200. The target is clamped at the end it moves toward, and a running fling
        // stops there.
        int offset = t - oldt;
        int dureOffset;
        if (Math.abs(offset) > getHeight() / 4) {
            if (offset > 0) {
                dureOffset = getHeight()/ 4;
            } else {
                dureOffset = -getHeight() / 4;
            }
        } else {
            dureOffset = offset;
        }
        int destOffsetY = dureOffset + getScrollY();
        if (t > oldt) {
            int maxexScrollY = totalHeight- getHeight();

            if (destOffsetY >= maxexScrollY) {
                destOffsetY = maxexScrollY;
                if (flingController != null &&!flingController.isFinished()) {
                    flingController.setStopped(true);
                }
            }
        } else if (t < oldt){
            if (destOffsetY < 0) {
                if (flingController != null && !flingController.isFinished()) {
                    flingController.setStopped(true);
                }
                destOffsetY = 0;
            }
        }

        scrollTo(0, destOffsetY);

        return false;
    }

    @Override
    public void onScrollEnd() {
        Logger2.log("DobbyListView", "onScrollEnd");
    }

    private void ensureLayoutParams(View child, int id) {
        // Defaults are used when the child has none, and a converted copy when checkLayoutParams
        // rejects them.
        LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(layoutParams)) {
            layoutParams = generateLayoutParams(layoutParams);
        }
        child.setLayoutParams(layoutParams);
    }
}
