/*
 * Extends RecyclerView for the chat list so it can bring the latest question to the top of the
 * view. moveToPosition scrolls at once when the target is on screen; otherwise it starts a smooth
 * scroll and leaves a pending target, which the scroll listener aligns to the top once that row is
 * laid out. getLastAskPosition and getLastItemFillHeight find the last CardData among
 * ConversationDataManager's visible items and measure the space left below it. When no alignment
 * is pending, the listener records whether the last item is fully visible.
 */
package com.tencent.ai.dobby.chatlistview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.CardData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.util.List;

public class MainRecyclerView extends RecyclerView {
    private static final String TAG = "MainRecyclerView";

    /**
     * Largest height seen across size changes.
     */
    private int maxHeight;
    private int targetPosition;
    private boolean scrollPending;
    private boolean atBottom;
    public float mOffsetRatio = 0;

    public MainRecyclerView(Context context) {
        this(context, null);
    }


    public MainRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MainRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled()... move = " + scrollPending);
                Log.d(TAG, "onScrolled()... dy = " + dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                Log.d(TAG, "manager = " + manager.getHeight());

                if (scrollPending) {
                    // n is the target's index among the current children: target 12 with first
                    // visible 9 gives child 3.
                    int n = targetPosition - manager.findFirstVisibleItemPosition();

                    // The target may not be laid out yet; then the alignment waits for a later
                    // callback. If it has already scrolled past, the pending alignment is dropped.
                    if (n >= recyclerView.getChildCount()) {
                        return;
                    }
                    scrollPending = false;
                    if (n < 0) {
                        return;
                    }
                    // Scrolling by the child's top brings its top edge to the top of the list.
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.smoothScrollBy(0, top);
                } else {
                    // atBottom is true only while the last adapter item is completely visible.
                    int position = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();

                    if (position == (totalItemCount - 1)) {
                        Log.d(TAG, "lastVisibleItem == (totalItemCount - 1) ");
                        atBottom = true;
                    } else {
                        atBottom = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxHeight = Math.max(oldh, h);
    }

    public int getLastAskPosition() {
        List<SceneData> conversationList = ConversationDataManager.getInstance().getVisibleItems();

        int size = conversationList.size();

        Logger.d(TAG, "getLastAskPosition size:" + size);
        // Scans from the end, so the result is the newest CardData's index in the visible list, or
        // -1 when there is none.
        for (int i = size - 1; i >= 0; i--) {
            if (conversationList.get(i) instanceof CardData) {
                return i;
            }
        }
        return -1;
    }

    public int getLastItemFillHeight() {
        Logger.d(TAG, "getLastItemFillHeight()... height = " + getLayoutManager().getHeight());
        int decorationHeight = getContext().getResources().getDimensionPixelSize(R.dimen.conversation_item_decoration_height);
        int lastIndex = getLastAskPosition();

        int max = getAdapter().getItemCount();
        int height;

        if (lastIndex >= 0) {
            int showHeight = 0;
            int itemHeight = 0;

            //最后一次提问到倒数第二条
            for (int i = lastIndex; i < max - 1; i++) {
                View itemView = getLayoutManager().findViewByPosition(i);

                if (itemView != null) {
                    itemHeight = itemView.getMeasuredHeight() + decorationHeight;
                    Logger.d(TAG, "itemHeight:" + i + "=" + itemHeight);
                }
                itemHeight += decorationHeight / 2;
                showHeight += itemHeight;
            }

            Logger.d(TAG, "height - showHeight:" + (getLayoutManager().getHeight() - showHeight));
            //当前height-最后一条的高度
            height = getLayoutManager().getHeight() - showHeight;

        } else {
            // With no question, the whole list height counts as free.
            height = getLayoutManager().getHeight();
        }
        return height;
    }

    public void moveToPosition(int n) {
        targetPosition = n;
        int firstItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        Log.d(TAG, "scollToPosition()... firstItem = " + firstItem + ", lastItem = " + lastItem + ", n = " + n);

        if (n <= firstItem) {
            smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // The target is visible, so its child is found by offset and aligned by its top: first
            // visible 5 and n = 7 take child 2.
            int top = getChildAt(n - firstItem).getTop();
            Log.d(TAG, "top= " + top);
            smoothScrollBy(0, top);
        } else {
            // The target is below the screen and not yet laid out, so the scroll listener finishes
            // the alignment.
            smoothScrollToPosition(n);
            scrollPending = true;
        }
    }

    public void scrollToLastQuestion() {
        // Posted to the view's message queue, so it runs after the work currently running on the
        // UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                ConversationDataManager conversationDataManager = ConversationDataManager.getInstance();
                int size = conversationDataManager.getItemCount();
                getAdapter().notifyItemChanged(getAdapter().getItemCount() - 1, 1);
                int lastIndex = getLastAskPosition();
                // With no question, the target is the top. When the question sits two or more
                // items before the end of the full list, the target becomes size - 2: with size
                // 10, a question at 6 moves to 8, while a question at 8 is kept.
                if (lastIndex == -1) {
                    lastIndex = 0;
                } else if (size - 1 - lastIndex >= 2) {
                    lastIndex = size - 2;
                }
                Logger.d(TAG, "LASTindex:" + lastIndex);
                Logger.d(TAG, "Size:" + size);
                moveToPosition(lastIndex);
            }
        });

    }
}
