/*
 * Ranking row that adds a 1-based index and playing-state text colors on top of the media detail
 * row. It keeps its own references to the same song, singer, album and now-playing views the
 * parent finds, looking them up again after the parent's initViews. It also overrides the singer
 * and album formatting hooks.
 */
package com.tencent.ai.dobby.widget.media.item;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class RankItemViewHolder extends MediaDetailItemViewHolder {

    private TextView indexView;
    
    private TextView songView;
    
    private TextView singerView;
    
    private TextView albumView;
    
    private View nowPlayingView;

    public RankItemViewHolder(int type) {
        // Uses the album item layout, which must hold the parent's view IDs plus media_item_index.
        super(type, View.inflate(VoiceApplication.getInstance(), R.layout.media_album_item_views, null));
    }

    @Override
    public void bindData(int position, MediaData data) {
        super.bindData(position, data);
        // The index is position plus one, e.g. position 0 shows "1"; it is set even when data is
        // null.
        indexView.setText(String.valueOf(position + 1));
        if (null != data) {
            boolean isPlaying = data.isPlaying();
            Resources resources = VoiceApplication.getInstance().getResources();
            // Playing rows get full black on all three texts; other rows use black for the song
            // and half black for singer and album.
            if (isPlaying) {
                songView.setTextColor(resources.getColor(R.color.g_full_black_color));
                singerView.setTextColor(resources.getColor(R.color.g_full_black_color));
                albumView.setTextColor(resources.getColor(R.color.g_full_black_color));
                // The parent binding already set this same view's visibility; setting it again
                // gives the same result.
                nowPlayingView.setVisibility(View.VISIBLE);
            } else {
                songView.setTextColor(resources.getColor(R.color.black));
                singerView.setTextColor(resources.getColor(R.color.g_half_black_color));
                albumView.setTextColor(resources.getColor(R.color.g_half_black_color));
                nowPlayingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        indexView = (TextView) itemView.findViewById(R.id.media_item_index);
        songView = (TextView) itemView.findViewById(R.id.media_item_song);
        singerView = (TextView) itemView.findViewById(R.id.media_item_singer);
        albumView = (TextView) itemView.findViewById(R.id.media_item_album);
        nowPlayingView = itemView.findViewById(R.id.list_now_playing_view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
    
    @Override
    protected void bindSinger(String text) {
        // No dash, unlike the parent, e.g. "A" stays "A".
        singerName.setText(text);
    }
    
    @Override
    protected void bindAlbum(String text) {
        // The album is set off by a spaced dash, e.g. "B" shows as " - B".
        albumName.setText(" - " + text);
    }
}
