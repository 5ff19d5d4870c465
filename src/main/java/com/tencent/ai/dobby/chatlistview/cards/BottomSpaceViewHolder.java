/*
 * Adds a blank trailing row to the chat list. At bind time the row's top padding is set to the
 * fill height reported by a MainRecyclerView container. With any other container the row keeps its
 * default padding.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.MainRecyclerView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

/**
 * ViewHolder to fill the bottom space of RecyclerView.
 */
public class BottomSpaceViewHolder extends BaseCardHolder {

    /**
     * This is the parent passed to the constructor, kept so onBind can ask the list for its fill
     * height.
     */
    private ViewGroup container;

    public BottomSpaceViewHolder(ViewGroup container) {
        super(container);
        this.container = container;
    }

    @Override
    protected View createContentView() {
        TextView spaceView = new TextView(getContext());
        spaceView.setId(R.id.recycler_bottom_id);
        return spaceView;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onBind(SceneData data) {
        // fill the last item view height.
        if (container instanceof MainRecyclerView) {
            int fillHeight = ((MainRecyclerView) container).getLastItemFillHeight();

            // Only the top padding changes, so the empty TextView grows by fillHeight above its
            // own text.
            itemView.setPadding(0, fillHeight, 0, 0);
        }
    }
}
