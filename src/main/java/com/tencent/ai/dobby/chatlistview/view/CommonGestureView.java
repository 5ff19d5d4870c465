/*
 * Lays items out as swipeable pages of up to maxLine items, at most maxPage pages, inside a
 * GestureViewFlipper, with an optional page indicator and a "view all" button below. addItem only
 * counts items and creates empty page containers; the PageChangeListener supplies each page's
 * content when the flipper reports ready or a page is selected. The indicator appears once the
 * count passes one page, and flip results update it and notify the IndicatorChangeListener.
 * markFullyLoaded changes addItems and showMoreButton only if called before them.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.callback.RecordCallback;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.dobby.widget.GestureViewFlipper;
import com.tencent.ai.voiceservice.log.Logger;

/**
 * 手势切换视图
 */
public class CommonGestureView extends LinearLayout {
    private static final String TAG = CommonGestureView.class.getName();

    private GestureViewFlipper flipper = null;
    private CommonGesturePageView currentPage = null;

    private DobbyIndicatorView indicator = null;
    private TextView moreButton = null;

    private int itemCount = 0;
    /**
     * Items per page and the page limit; together they cap the list at 16 items.
     */
    private int maxLine = 4;
    private int maxPage = 4;
    private boolean indicatorHidden = false;
    private boolean moreHidden = false;
    /**
     * Once set, addItems adds exactly one page of items, and the more button no longer needs a
     * second page.
     */
    private boolean fullyLoaded = false;
    private String moreUrl = null;

    /**
     * Counts pages created by addItem and is passed to the indicator as its total.
     */
    private int pageCount = 0;

    private IndicatorChangeListener indicatorListener = null;
    private PageChangeListener pageListener = null;
    MoreDetailClickListener moreDetailListener = null;


    public CommonGestureView(Context context) {
        this(context, null);
    }

    public CommonGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public CommonGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(VERTICAL);

        setupFlipper();
    }

    private void setupFlipper() {
        // The flipper is attached first, so the indicator, dividers and button added later sit
        // below it.
        flipper = new GestureViewFlipper(ResourceUtils.getAppContext());
        flipper.setParallax(1);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flipper.setLayoutParams(params);
        flipper.setForwardGestureEnabled(true);
        flipper.setShouldShowMask(false);
        flipper.setAnimationListener(new RecordCallback() {
            @Override
            public void onReady() {
                if (pageListener != null) {
                    loadPageIfEmpty(flipper.getTargetIndex());
                }
            }

            @Override
            public void onProgress(float progress, int step) {

            }

            @Override
            public void onStop(int icon) {

            }

            @Override
            public void onResult(int index, boolean swipe) {
                // The index comes from the flipper, not from the callback's index argument.
                int targetIndex = flipper.getCurrentIndex();
                if (indicator != null) {
                    indicator.setPageIndex(targetIndex);
                }
                if (indicatorListener != null) {
                    indicatorListener.onIndicatorChanged(targetIndex);
                }
            }
        });

        addView(flipper);
    }

    public void addItems(int size) {
        // When fully loaded, size is ignored and maxLine items are added; otherwise at most size
        // items up to the 16-item cap, so a size of 10 gives 10 items on 3 pages.
        if (fullyLoaded) {
            for (int i=0; i<maxLine; i++) {
                addItem();
            }
        } else {
            for (int i = 0; i < size && i < maxLine * maxPage; i++) {
                addItem();
            }
        }
        // The page total is refreshed after each batch, since addItem may have created new pages
        // and the indicator.
        if (!indicatorHidden && indicator != null) {
            indicator.setTotalPage(pageCount);
        }
    }

    private void addIndicator() {
        if (indicator == null && !indicatorHidden) {
            indicator = new DobbyIndicatorView(ResourceUtils.getAppContext());
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionSize(R.dimen.indicator_line_height));
            indicator.setLayoutParams(params);

            addView(indicator);
        }
    }

    private void addMoreButton() {
        // Shown only when there are more items than fit on one page or the list is fully loaded,
        // and only once.
        if (moreButton == null && !moreHidden && (fullyLoaded || itemCount > maxLine)) {
            // add an extra divider when the indicator is hidden or the list is fully loaded
            if (indicatorHidden || fullyLoaded) {
                addDivider();
            }

            moreButton = new TextView(ResourceUtils.getAppContext());
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionSize(R.dimen.dp_32));
            params.gravity = Gravity.CENTER;

            moreButton.setLayoutParams(params);
            moreButton.setGravity(Gravity.CENTER);

            TextPaint txtpaint = moreButton.getPaint();
            txtpaint.setTextSize(ResourceUtils.dpToPx(12));
            moreButton.setTextColor(ResourceUtils.getColor(R.color.g_main_color));
            moreButton.setText("查看全部");
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One tap does both: the URL opens if it is set, then the listener is told.
                    if (moreUrl != null) {
                        UrlOpener.openUrl(moreUrl);
                    }
                    if (moreDetailListener != null) {
                        moreDetailListener.onMoreDetailClick(v);
                    }
                }
            });
            
            // This divider always sits directly above the button, so when the extra divider was
            // also added, two 1-pixel lines are stacked.
            View vDevide = new View(ResourceUtils.getAppContext());
            LayoutParams pp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
            pp.gravity = Gravity.CENTER;
            vDevide.setLayoutParams(pp);
            vDevide.setBackgroundColor(ResourceUtils.getColor(R.color.g_divide_line_color));
            this.addView(vDevide);
            this.addView(moreButton);
        }
    }

    public void setCurrentIndicator(int index) {
        if (!indicatorHidden) {
            if (indicator != null && flipper != null) {
                indicator.setPageIndex(index);
                flipper.setDisplayedChild(index);
            }
            // Runs even when the indicator or flipper is missing, because loadPageIfEmpty checks
            // the flipper itself.
            loadPageIfEmpty(index);
        }
    }

    private void loadPageIfEmpty(int index) {
        if (flipper != null) {
            // getChildAt returns null past the last page, so an index beyond the pages does
            // nothing.
            CommonGesturePageView page = (CommonGesturePageView) flipper.getChildAt(index);
            if (page != null && page.getChildCount() == 0) {
                if (pageListener != null) {
                    pageListener.onPageFilled(index, page);
                }
                // After the listener adds content, the flipper is measured at its current width
                // with unbounded height and laid out at the origin, so the new page gets its size
                // without waiting for a layout pass.
                flipper.measure(MeasureSpec.makeMeasureSpec(flipper.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                flipper.layout(0, 0, flipper.getMeasuredWidth(), flipper.getMeasuredHeight());
            }
        }
    }

    public int getMaxLine() {
        return maxLine;
    }

    public int getMaxPage() {
        return maxPage;
    }

    private void addDivider() {
        View view = new View(ResourceUtils.getAppContext());
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.setBackgroundColor(ResourceUtils.getColor(R.color.g_divide_line_color));
        addView(view);
    }

    public void addItem() {

        // Past 16 items the call is logged and ignored.
        if (itemCount >= maxLine * maxPage) {
            Logger.w("CommonGestureView", "mItemCount >= MAX_LINES * MAX_PAGES");
            return;
        }
        // A new page starts at items 0, 4, 8 and 12; other items only raise the count, since no
        // item view is added here.
        if (itemCount % maxLine == 0) {
            currentPage = new CommonGesturePageView(ResourceUtils.getAppContext());
            flipper.addView(currentPage);
            pageCount++;
        }
        itemCount++;
        // The indicator is first added with the fifth item, and addIndicator adds it only once.
        if (itemCount > maxLine) {
            Logger.d(TAG, "if (mItemCount > mMaxLine)" + itemCount);
            addIndicator();
        }
    }

    public void setPageChangeCallBack(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setIndicatorChangeCallBack(IndicatorChangeListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }

    public void setDetailMoreURL(String url) {
        this.moreUrl = url;
    }

    public void showMoreButton(){
        addMoreButton();
    }

    public void setMoreDetailClickedCallBack(MoreDetailClickListener moreDetailListener) {
        this.moreDetailListener = moreDetailListener;
    }

    public void markFullyLoaded() {
        fullyLoaded = true;
    }

    public interface IndicatorChangeListener {
        void onIndicatorChanged(int page);
    }

    public interface PageChangeListener {
        void onPageFilled(int page, CommonGesturePageView view);
    }

    public interface MoreDetailClickListener {
        void onMoreDetailClick(View v);
    }
}
