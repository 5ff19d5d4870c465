/*
 * Fills a list with rows that each show only the title of one NewsData item, reusing row views
 * through a holder stored as the view's tag.
 */
package com.tencent.ai.dobby.cardlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.cards.NewsData;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewsData> items;
    private LayoutInflater inflater;

    public NewsListAdapter(Context context, ArrayList<NewsData> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewsViewHolder holder;
        // A new row is inflated and given its holder. A recycled row reuses the holder found in
        // its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.news_list_item_view, null);
            holder = new NewsViewHolder();
            holder.bindViews(view, i);
        } else {
            holder = (NewsViewHolder) view.getTag();
        }
        holder.titleView.setText(items.get(i).getTitle());
        return view;
    }

    /**
     * Caches the row's title view so that recycled rows skip the lookup.
     */
    private class NewsViewHolder {
        public TextView titleView;

        public void bindViews(View root, int index) {
            titleView = (TextView) root.findViewById(R.id.news_list_item_title);
            root.setTag(this);
        }
    }
}
