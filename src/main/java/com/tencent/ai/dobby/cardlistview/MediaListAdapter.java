/*
 * Fills a list with media rows, each showing an image loaded from a URL, a title and a subtitle
 * taken from one NewsData item. Row views are recycled, and the holder holding the row's child
 * views is stored as the view's tag, so lookups happen only once per inflated row.
 */
package com.tencent.ai.dobby.cardlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.cards.NewsData;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;

import java.util.ArrayList;

public class MediaListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewsData> items;
    private LayoutInflater inflater;

    public MediaListAdapter(Context context, ArrayList<NewsData> items) {
        this.context = context;
        // The caller's list is kept as given, so later changes to it show up once the adapter is
        // notified.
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
        MediaViewHolder holder;
        // A recycled row already carries its holder as the tag set in bindViews. Only a new row is
        // inflated and looked up.
        if(view == null) {
            view = inflater.inflate(R.layout.media_list_item_view, null);
            holder = new MediaViewHolder();
            holder.bindViews(view, i);
        } else {
            holder = (MediaViewHolder) view.getTag();
        }
        // Scale type, placeholder and URL are set on every call, because a recycled row may still
        // show the previous item's image.
        holder.imageView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.setPlaceHolderDrawable(context.getResources().getDrawable(R.drawable.dingdang_pay_icon));
        holder.imageView.setUrl(items.get(i).getIconUrl());
        holder.titleView.setText(items.get(i).getTitle());
        holder.extraView.setText(items.get(i).getSubTitle());
        return view;
    }

    /**
     * Holds the three child views of one row so that getView avoids calling findViewById on reuse.
     */
    private class MediaViewHolder {
        public QBWebImageViewBase imageView;
        public TextView titleView;
        public TextView extraView;

        /**
         * Setting the tag last makes this holder the one that later getView calls read back from
         * the recycled view.
         */
        public void bindViews(View root, int index) {
            imageView = (QBWebImageViewBase) root.findViewById(R.id.mediaImage);
            titleView = (TextView) root.findViewById(R.id.mediaTitle);
            extraView = (TextView) root.findViewById(R.id.mediaExtra);
            root.setTag(this);
        }
    }

}
