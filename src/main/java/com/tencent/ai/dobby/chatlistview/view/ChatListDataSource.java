/*
 * Exposes a list of express card data items together with a separate count.
 */
package com.tencent.ai.dobby.chatlistview.view;

import com.tencent.ai.dobby.chatlistview.cards.ExpressViewHolder;

import java.util.List;

public interface ChatListDataSource {
    List<ExpressViewHolder.ExpressData> items();
    int size();
}
