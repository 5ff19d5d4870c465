/*
 * Binds the full conversation list from ConversationDataManager into card holders. Each
 * RecyclerView callback is forwarded to a public card-level method for create, bind, attach and
 * detach, which a subclass can override one at a time. Creation is dispatched by view type through
 * CardViewHolderFactory. Every holder is cast to BaseCardHolder, so holders of other types would
 * fail on bind, attach or detach. Cards are resumed when attached to the window and paused when
 * detached.
 */
package com.tencent.ai.dobby.chatlistview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tencent.ai.dobby.chatlistview.cards.BaseCardHolder;
import com.tencent.ai.dobby.chatlistview.cards.CardViewHolderFactory;
import com.tencent.ai.voiceservice.log.Logger;

import qrom.component.log.QRomLog;

public class MainRecyclerAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((BaseCardHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachCardViewHolder((BaseCardHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachCardViewHolder((BaseCardHolder) holder);
    }

    public BaseCardHolder createCardViewHolder(ViewGroup parent, int viewType) {
        Logger.log("MainRecyclerAdapter", "onCreateViewHolder() called with: parent = [" + parent + "], viewType = [" + viewType + "]");
        return CardViewHolderFactory.createViewHolder(parent, viewType);
    }

    public void bindCardViewHolder(BaseCardHolder holder, int position) {
        Logger.log("MainRecyclerAdapter", "onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
        // Reads the item at the same position that getItemViewType used. The holder the factory
        // built for that type therefore receives matching data.
        holder.bindData(ConversationDataManager.getInstance().getItem(position));

    }

    @Override
    public int getItemCount() {
        return ConversationDataManager.getInstance().getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return ConversationDataManager.getInstance().getItemType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever items before this one are inserted or
        // removed.
        return position;
    }

    public void attachCardViewHolder(BaseCardHolder holder) {
        QRomLog.d("MainRecyclerAdapter", "onViewAttachedToWindow() called with: holder = [" + holder + "]");
        // The null checks let callers pass a missing holder without a crash. In that case only the
        // log line is written.
        if (holder != null) {
            holder.onResume();
        }
    }

    public void detachCardViewHolder(BaseCardHolder holder) {
        QRomLog.d("MainRecyclerAdapter", "onViewDetachedFromWindow() called with: holder = [" + holder + "]");
        if (holder != null) {
            holder.onPause();
        }
    }
}
