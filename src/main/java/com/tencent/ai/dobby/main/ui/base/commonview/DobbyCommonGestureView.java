/*
 * Hosts a GestureFlipLayout pager inside a vertical LinearLayout and fills its pages lazily. Pages
 * change either by a swipe, which runs the pager's animation listener, or in code through
 * setCurrentIndicator; both paths end in loadPage, which asks PageChangeCallBack to fill a page
 * only while it has no children and then measures and lays out the pager again. maxLine sets the
 * data offset between consecutive pages.
 */
package com.tencent.ai.dobby.main.ui.base.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.main.ui.base.DobbyIndicatorView;
import com.tencent.ai.dobby.main.ui.base.PageAnimationListener;
import com.tencent.ai.dobby.main.ui.base.GestureFlipLayout;

/**
 * 依托于GestureView实现的通用分页控件
 */
public class DobbyCommonGestureView extends LinearLayout {

    // page
    private GestureFlipLayout pager = null;
    private DobbyCommonGesturePageView pageView = null;

    private DobbyIndicatorView indicator = null;
    private TextView titleView = null;
    // Current PageIndex
    private int selectedIndex = 0;
    // Lines per page
    private int maxLine = 4;
    // Max page count
    private int maxPage = 4;

    // Indicator Lock true：不允许切换Page;false:允许切换Page
    private boolean indicatorLocked = false;
    // More Button
    private boolean moreEnabled = false;
    // Auto Play
    private boolean autoPlay = false;
    // More Url
    private String detailMoreUrl = null;
    // Menu PageCount
    private int pageCount = 0;


    // 指示器change回调
    private IndicatorChangeCallBack indicatorChangeCallBack = null;
    private PageChangeCallBack pageChangeCallBack = null;
    MoreDetailClickListener moreDetailClickCallBack = null;

    public interface IndicatorChangeCallBack {
        void onIndicatorChanged(int index);
    }

    /**
     * 切换页面的时候通过回调填充对应的页
     * pageIndex:表示当前的页码
     * pageContentStartListIndex:表示该页面中的内容列表对应的Data的起始下标
     */
    public interface PageChangeCallBack {
        void onPageNeeded(int pageIndex, int pageContentStartListIndex, DobbyCommonGesturePageView pageView);
    }

    // 更多点击事件
    public interface MoreDetailClickListener {

    }

    /**
     * Does nothing while indicatorLocked is true; otherwise it moves the indicator and pager
     * straight to pageIndex and fills that page if it is empty. Unlike a swipe, this path does not
     * call IndicatorChangeCallBack.
     */
    public void setCurrentIndicator(int pageIndex) {
        if (!indicatorLocked) {
            if (indicator != null) {
                indicator.setPageIndex(pageIndex);
            }
            if (pager != null) {
                pager.setDisplayedChild(pageIndex);
            }
            // 回调
            loadPage(pageIndex);
        }
    }

    public void setPageChangeCallBack(PageChangeCallBack pageCallBack) {
        pageChangeCallBack = pageCallBack;
    }

    public void setIndicatorChangeCallBack(IndicatorChangeCallBack callBack) {
        indicatorChangeCallBack = callBack;
    }

    public void setDetailMoreURL(String moreUrl) {
        detailMoreUrl = moreUrl;
    }

    public void setMoreDetailClickedCallBack(MoreDetailClickListener listener) {
        moreDetailClickCallBack = listener;
    }

    /**
     * Affects only pages filled afterwards, since a page that already has content is never
     * refilled.
     */
    public void setMax_Line(int maxLineNum) {
        maxLine = maxLineNum;
    }

    public void setMax_Page(int maxPageNum) {
        maxPage = maxPageNum;
    }

    public int getMax_Line() {
        return maxLine;
    }

    public int getMax_Page() {
        return maxPage;
    }

    public DobbyCommonGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DobbyCommonGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Sets this view's own params, full width and content height, and vertical orientation before
     * the pager is added as its child.
     */
    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // vertical
        setOrientation(LinearLayout.VERTICAL);

        setupPager();
    }

    private void setupPager() {
        // Created with ResourceUtils.getAppContext() rather than this view's context, and with no
        // attributes.
        pager = new GestureFlipLayout(ResourceUtils.getAppContext(), null);
        // 视图视差
        pager.setParallax(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pager.setLayoutParams(layoutParams);
        // 是否允许滑动切页
        pager.setForwardGestureEnabled(true);
        // Mask
        pager.setShouldShowMask(false);
        // Pager动画监听
        pager.setAnimationListener(new PageAnimationListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageChanged(int index, boolean byUser) {
                // Uses the pager's current index rather than the index argument, and passes it to
                // both the indicator and IndicatorChangeCallBack.
                int currentIndex = pager.getCurrentIndex();
                if (indicator != null) {
                    indicator.setPageIndex(currentIndex);
                }
                // pager滑动时更新
                if (indicatorChangeCallBack != null) {
                    indicatorChangeCallBack.onIndicatorChanged(currentIndex);
                }
            }

            @Override
            public void onAnimationEnd() {
                // Filling waits until the flip animation ends and uses the pager's target index.
                if (pageChangeCallBack != null) {
                    loadPage(pager.getTargetIndex());
                }
            }

        });

        // 添加到视图
        addView(pager);
    }

    /**
     * 加载新数据
     */
    private void loadPage(final int pageIndex) {

        // Every pager child must be a DobbyCommonGesturePageView, otherwise this cast throws
        // ClassCastException; an index with no child yields null and is skipped below.
        DobbyCommonGesturePageView pageView = (DobbyCommonGesturePageView) pager.getChildAt(pageIndex);
        // The child-count check fills each page once: a page revisited with content already
        // present skips both the callback and the relayout.
        if (pageView != null && pageView.getChildCount() == 0) {
            if (pageChangeCallBack != null) {
                // The start index is pageIndex * maxLine: page 2 with maxLine 4 starts at data
                // item 8.
                pageChangeCallBack.onPageNeeded(pageIndex, pageIndex * maxLine, pageView);
            }
            // Measures at the pager's current width exactly with unbounded height, then lays it
            // out at its measured size, so the content just added gets a size without waiting for
            // the next layout pass.
            pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            pager.layout(0, 0, pager.getMeasuredWidth(), pager.getMeasuredHeight());


        }
    }
}
