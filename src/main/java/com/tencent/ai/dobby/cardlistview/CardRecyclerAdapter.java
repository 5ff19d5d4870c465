/*
 * Adapts the shared CardManager card list to a RecyclerView, with an optional header row before
 * the cards and an optional footer row after them. When a header is present, a card's position is
 * its adapter position minus one. Header and footer rows use fixed view types, are built around
 * the stored views and are never bound to a card. View holders come from CardViewHolderFactory and
 * receive attach and detach callbacks as RecyclerView reports them.
 */
package com.tencent.ai.dobby.cardlistview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ai.dobby.cardlistview.viewholder.CardViewHolder;
import com.tencent.ai.dobby.cardlistview.viewholder.CardViewHolderFactory;

// View type 1000 is the header view, 1001 is the footer view
public class CardRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private View headerView = null;
    private View footerView = null;

    public CardRecyclerAdapter(
            FragmentActivity activity
    ) {
        context = activity;
    }

    /**
     * Header and footer holders wrap the stored views. Card holders get a null view, so the
     * factory builds their layout from the view type alone.
     */
    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            return CardViewHolderFactory.createViewHolder(context, parent, viewType, headerView);
        } else if (viewType == 1001) {
            return CardViewHolderFactory.createViewHolder(context, parent, viewType, footerView);
        } else {
            return CardViewHolderFactory.createViewHolder(context, parent, viewType, null);
        }
    }

    /**
     * Header and footer rows carry no card. For a card row, one is subtracted when a header
     * exists, so adapter position 1 binds card 0.
     */
    public void bindCard(CardViewHolder holder, int position) {
        if (getItemViewType(position) == 1000 || getItemViewType(position) == 1001) {
            return;
        }
        int pos = position;
        if (headerView != null) {
            pos--;
        }
        holder.bind(CardManager.getInstance().getCard(pos));
    }

    @Override
    public int getItemCount() {
        // Card count plus one per extra row. For example, 3 cards with only a footer give 4 rows,
        // and the footer sits at position 3.
        if (headerView == null && footerView == null) {
            return CardManager.getInstance().getCount();
        } else if (headerView == null && footerView != null) {
            return CardManager.getInstance().getCount() + 1;
        } else if (headerView != null && footerView == null) {
            return CardManager.getInstance().getCount() + 1;
        }
        return CardManager.getInstance().getCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked first, then footer at the last position. Any other row falls through
        // to the card's own type. For example, with a header and 3 cards, position 2 reads card 1.
        int type = -1;
        if (headerView == null && footerView == null) {
            type = CardManager.getInstance().getItemViewType(position);
        } else if (headerView != null && position == 0) {
            type = 1000;
        } else if (footerView != null && position == getItemCount() - 1) {
            type = 1001;
        } else {
            int pos = position;
            if (headerView != null) {
                pos--;
            }
            type = CardManager.getInstance().getItemViewType(pos);
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CardViewHolder)holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((CardViewHolder)holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((CardViewHolder)holder);
    }

    /**
     * The null check lets a missing holder pass through without a call.
     */
    public void attachHolder(CardViewHolder holder) {
        if (holder != null) {
            holder.onAttached();
        }
    }

    public void detachHolder(CardViewHolder holder) {
        if (holder != null) {
            holder.onDetached();
        }
    }

    /**
     * The footer is set before getItemCount is read, so the count already includes it. For
     * example, with 3 cards and no header the insert is reported at position 3.
     */
    public void addFooterView(View view) {
        footerView = view;
        notifyItemInserted(getItemCount() - 1);
    }

}
