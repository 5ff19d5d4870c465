/*
 * Adapter for news queues that shows only a title and a now-playing marker per row, using its own
 * row layout. Like the music adapter, it copies the list at construction, falls back to blank rows
 * for null entries and reuses row views through a tag holder. Its handler refreshes only when
 * msg.obj is identical to one of four string literals.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private List<MediaData> items = new ArrayList<MediaData>();
    private Context context;

    /**
     * Each branch does the same full refresh; identity comparison means only the same String
     * instances trigger it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == "play") {
                NewsListAdapter.this.notifyDataSetChanged();
            } else if (msg.obj == "pause") {
                NewsListAdapter.this.notifyDataSetChanged();
            } else if (msg.obj == "stop") {
                NewsListAdapter.this.notifyDataSetChanged();
            } else if (msg.obj == "prepared") {
                NewsListAdapter.this.notifyDataSetChanged();
            }
        }
    };

    public NewsListAdapter(Context _context, List<MediaData> _items) {
        super();
        context = _context;
        // A null list yields an empty adapter.
        if (_items != null)
            items.addAll(_items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end, which callers must check before use.
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        // A row view is inflated only when none is offered for reuse; the holder stored in its tag
        // avoids repeated lookups.
        if (convertView == null) {
            holder = new NewsViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
            // The news row layout reuses the music title ID, so both layouts need a view with that
            // ID.
            holder.titleView = (TextView) convertView.findViewById(R.id.music_list_item_song);
            holder.nowPlayingView = convertView.findViewById(R.id.list_now_playing_view);

            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        MediaData data = items.get(position);

        if (data != null) {
            holder.titleView.setText(data.sMedia);
        } else {
            holder.titleView.setText("");
        }

        // The marker is set in both branches so that a recycled row doesn't keep showing a stale
        // playing indicator.
        if (data != null && data.isPlaying()) {
            holder.nowPlayingView.setVisibility(View.VISIBLE);
        } else {
            holder.nowPlayingView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private static class NewsViewHolder {
        TextView titleView;
        View nowPlayingView;
    }
}
