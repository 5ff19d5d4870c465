/*
 * Shows only the visible conversation items. Creating each card holder is handed to the wrapped
 * adapter, while binding, item count and view type all come from ConversationDataManager's
 * visible-item list. Attach and detach callbacks are not overridden here, so the inherited
 * MainRecyclerAdapter code still resumes and pauses each card.
 */
package com.tencent.ai.dobby.chatlistview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tencent.ai.dobby.chatlistview.cards.BaseCardHolder;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

public class DelegatingRecyclerAdapter extends MainRecyclerAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((BaseCardHolder) holder, position);
    }

    /**
     * Used only to create holders. Every other callback reads the data manager directly.
     */
    private MainRecyclerAdapter delegate;

    public DelegatingRecyclerAdapter(MainRecyclerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public BaseCardHolder createCardViewHolder(ViewGroup parent, int viewType) {
        return delegate.createCardViewHolder(parent, viewType);
    }

    @Override
    public void bindCardViewHolder(BaseCardHolder holder, int position) {
        // The position indexes the visible list. getItemCount and getItemViewType read the same
        // list, so a holder always gets data of the type it was created for.
        SceneData data = ConversationDataManager.getInstance().getVisibleItems().get(position);
        holder.bindData(data);
    }

    @Override
    public int getItemCount() {
        return ConversationDataManager.getInstance().getVisibleItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return ConversationDataManager.getInstance().getVisibleItemType(position);
    }
}
