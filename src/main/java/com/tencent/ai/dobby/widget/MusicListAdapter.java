/*
 * Adapter that lists a copy of a MediaData list as rows with a title, a " - singer" suffix and a
 * now-playing marker. The playing row's singer text is drawn darker. The list itself is copied at
 * construction, but its MediaData objects are shared, so changes to isPlaying show after
 * notifyDataSetChanged.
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
import com.tencent.ai.dobby.util.StringUtils;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {
    private List<MediaData> items = new ArrayList<MediaData>();
    private Context context;

    /**
     * Every branch refreshes the whole list. Matching uses ==, so a message triggers a refresh
     * only when its obj is the very same String instance as one of these literals.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == "play") {
                MusicListAdapter.this.notifyDataSetChanged();
            } else if (msg.obj == "pause") {
                MusicListAdapter.this.notifyDataSetChanged();
            } else if (msg.obj == "stop") {
                MusicListAdapter.this.notifyDataSetChanged();
            } else if (msg.obj == "prepared") {
                MusicListAdapter.this.notifyDataSetChanged();
            }
        }
    };

    public MusicListAdapter(Context _context, List<MediaData> _items) {
        super();
        context = _context;
        // A null list leaves the adapter empty rather than failing.
        if (_items != null)
            items.addAll(_items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it changes whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder holder;
        // Inflation and findViewById happen only for new row views; recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            holder = new MusicViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.music_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.music_list_item_song);
            holder.singerView = (TextView) convertView.findViewById(R.id.music_list_item_singer);
            holder.nowPlayingView = convertView.findViewById(R.id.list_now_playing_view);

            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }

        MediaData data = items.get(position);

        // A null entry renders as a blank row.
        if (data != null) {
            holder.titleView.setText(data.sMedia);
            if (!StringUtils.isEmpty(data.sPerson)) {
                holder.singerView.setText(" - " + data.sPerson);
            } else {
                holder.singerView.setText("");
            }
        } else {
            holder.titleView.setText("");
            holder.singerView.setText("");
        }

        // Both branches set colour and visibility because a recycled row otherwise keeps the
        // previous row's playing style.
        if (data != null && data.isPlaying()) {
            holder.singerView.setTextColor(MediaNavigator.getColorRes(context, R.color.g_full_black_color));
            holder.nowPlayingView.setVisibility(View.VISIBLE);
        } else {
            holder.singerView.setTextColor(MediaNavigator.getColorRes(context, R.color.g_half_black_color));
            holder.nowPlayingView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private static class MusicViewHolder {
        TextView titleView;
        TextView singerView;
        View nowPlayingView;
    }
}
