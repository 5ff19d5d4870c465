/*
 * Base for cards that split a list into pages inside a swipeable flipper, with a page indicator
 * and an optional "more" row. On bind, the subclass supplies the list from the SceneData. One
 * vertical page is created for each group of itemsPerPage items, up to pageCount pages. Only the
 * first page, plus a restored page, is filled at once; the others are filled when the flipper
 * moves to them. The bound SceneData is stored as the flipper's tag so those later fills read the
 * same data.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.callback.RecordCallback;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.DobbyIndicatorView;
import com.tencent.ai.dobby.chatlistview.view.DobbyMusicCardMoreItem;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.dobby.widget.GestureViewFlipper;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.util.List;

public abstract class CardViewHolder<T> extends ConversationCardViewHolder {


    protected GestureViewFlipper flipper;
    protected DobbyIndicatorView pageIndicator;
    protected DobbyMusicCardMoreItem moreItem;
    /**
     * With the defaults, at most 3 pages of 3 items are shown. Items past the ninth are never
     * displayed.
     */
    protected int pageCount = 3;
    protected int itemsPerPage = 3;

    /**
     * Set on bind and again by each page fill, always from the list being laid out. The layout and
     * more-row rules all read it.
     */
    private int itemCount;

    @Override
    protected View createContentView() {
        return createPageContainer();
    }

    protected CardViewHolder(ViewGroup parent) {
        super(parent);
    }

    protected ViewGroup createPageContainer() {

        ViewGroup container = (ViewGroup) View.inflate(getContext(), R.layout.abs_page_card_views, null);
        return container;
    }


    @Override
    protected void initViews() {
        flipper = ((GestureViewFlipper) itemView.findViewById(R.id.abs_page_flipper));
        pageIndicator = ((DobbyIndicatorView) itemView.findViewById(R.id.abs_page_indicator));
        moreItem = (DobbyMusicCardMoreItem) itemView.findViewById(R.id.abs_page__more);

        flipper.setParallax(1);
        flipper.setForwardGestureEnabled(true);
        flipper.setShouldShowMask(false);

        // Pages are filled lazily the first time they are shown.
        flipper.setAnimationListener(new RecordCallback() {
            @Override
            public void onReady() {
                // onReady fills the target page before it slides in, so it never appears empty.
                int index = flipper.getTargetIndex();
                LinearLayout layout = (LinearLayout) flipper.getChildAt(index);
                if (layout.getChildCount() == 0) {
                    bindPage(layout, flipper.getTag(), flipper.getTargetIndex());
                }
            }

            @Override
            public void onStop(int stopCode) {

            }

            @Override
            public void onProgress(float progress, int time) {

            }

            @Override
            public void onResult(int result, boolean autoStop) {
                // After a swipe settles, the indicator follows the current page. That page is
                // filled if onReady did not already fill it.
                int index = flipper.getCurrentIndex();
                pageIndicator.setPageIndex(index);
                LinearLayout layout = (LinearLayout) flipper.getChildAt(flipper.getCurrentIndex());
                if (layout.getChildCount() == 0) {
                    bindPage(layout, flipper.getTag(), flipper.getCurrentIndex());
                }
            }
        });
    }

    private void bindPage(LinearLayout layout, Object tag, int index) {
        SceneData sd = (SceneData) tag;
        List<T> listData = getDataList(sd);
        addPageItems(layout, index, listData);

        // Measures at the flipper's current width with unbounded height, then lays it out. The
        // newly filled page gets its size at once instead of waiting for the next layout pass.
        flipper.measure(
                View.MeasureSpec.makeMeasureSpec(flipper.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        flipper.layout(0, 0, flipper.getMeasuredWidth(), flipper.getMeasuredHeight());
    }

    @Override
    protected void onBind(final SceneData data) {
        // Holders are reused, so the tag and pages from the previous item are replaced here.
        flipper.setTag(data);
        flipper.removeAllViews();

        List<T> listData = getDataList(data);
        this.itemCount = listData.size();
        Logger.log("AbsPageCardViewHolder", "bindViewHolderBase().. listDataSize : " + listData.size());

        for (int i = 0; i < pageCount; i++) {
            // A page is made only if its first item exists. Example: 7 items gives pages 0, 1 and
            // 2 (first indexes 0, 3, 6); 2 items gives one page.
            if (getItemsPerPage() * i < itemCount) {
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutParams);
                if (i == 0) {
                    addPageItems(layout, i, listData);
                }
                flipper.addView(layout);
            }
        }

        pageIndicator.setTotalPage(flipper.getTotalNum());
        // An Integer payload is a page index to restore. That page is filled if it is still empty
        // and then shown. A missing page is skipped by the null check.
        if (data.payload instanceof Integer) {
            int index = ((Integer) data.payload).intValue();
            LinearLayout restoredPage = (LinearLayout) flipper.getChildAt(index);
            if (restoredPage != null && restoredPage.getChildCount() == 0) {
                addPageItems(restoredPage, index, listData);
            }
            pageIndicator.setPageIndex(index);
            flipper.setDisplayedChild(index);
        } else {
            pageIndicator.setPageIndex(0);
        }

        // One page or less needs no indicator.
        if (itemCount <= getItemsPerPage()) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }

        final String url = getMoreUrl(data);
        int indicatorTop = getResources().getDimensionPixelSize(R.dimen.conversation_card_indicator_margin_top_large);

        if (itemCount > getItemsPerPage()) {
            pageIndicator.setDrawLine(true);

            // The more row appears only with several pages, load-more enabled and a non-empty URL.
            // Otherwise the indicator uses the smaller top margin.
            if (isLoadMoreEnabled() && !TextUtils.isEmpty(url)) {
                moreItem.setVisibility(View.VISIBLE);
            } else {
                indicatorTop = getResources().getDimensionPixelSize(R.dimen.conversation_card_indicator_margin_top_small);
                moreItem.setVisibility(View.GONE);
            }
        } else {
            pageIndicator.setDrawLine(false);
            moreItem.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageIndicator.getLayoutParams();
        params.setMargins(0, indicatorTop, 0, 0);

        // The listener is replaced on each bind and captures this bind's data and URL.
        // shouldInterceptMore lets a subclass suppress opening the URL.
        moreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shouldInterceptMore(data) && !TextUtils.isEmpty(url)) {
                    UrlOpener.openUrl(url);
                }
            }
        });
    }

    protected boolean isLoadMoreEnabled() {
        // By default true only when every page is full. Example: 9 or more items with 3 pages of
        // 3.
        return itemCount >= pageCount * getItemsPerPage();
    }

    protected abstract boolean shouldInterceptMore(SceneData data);

    private void addPageItems(LinearLayout layout, int pageIndex, List<T> listData) {
        // Fills slots from pageIndex × per-page up to the next page. Example: 5 items on page 1
        // covers indexes 3 to 5, and index 5 is skipped.
        itemCount = listData.size();
        int start = getItemsPerPage() * pageIndex;
        int end = getItemsPerPage() * (pageIndex + 1);
        for (int i = start; i < end; i++) {
            if (i < itemCount) {
                AbsPageItemView itemView = createItemView(listData.get(i));
                if (itemView != null) {
                    // Position 3 marks a single-item list, 1 the first item on a page, and 2 the
                    // last item of a one-page list. Other items get no position call.
                    if (itemCount == 1) {
                        itemView.setPosition(3);
                    } else if (i == getItemsPerPage() * pageIndex) {
                        itemView.setPosition(1);
                    } else if (itemCount <= getItemsPerPage() && i == itemCount - 1) {
                        itemView.setPosition(2);
                    }
                    layout.addView(itemView);

                    // The last item of a page, or of the whole list, gets no spacing line below
                    // it.
                    if (i % getItemsPerPage() == getItemsPerPage() - 1
                            || i == itemCount - 1) {
                        itemView.setNeedSpaceLine(false);
                    }
                }
            }
        }
    }


    protected int getItemsPerPage() {
        return itemsPerPage;
    }

    protected abstract AbsPageItemView createItemView(T data);

    protected abstract String getMoreUrl(SceneData data);

    protected abstract List<T> getDataList(SceneData data);

}
