/*
 * Default row for media lists: shows song, singer, album and a now-playing marker, and keeps the
 * base click behavior. The second constructor lets subclasses pass another layout that holds the
 * same view IDs. bindSinger and bindAlbum are hooks that subclasses override to format those two
 * fields.
 */
package com.tencent.ai.dobby.widget.media.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.widget.media.BaseMediaViewHolder;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class MediaDetailItemViewHolder extends BaseMediaViewHolder {

    protected TextView songName;

    protected TextView singerName;

    protected TextView albumName;
    
    protected View nowPlayingView;
    
    public MediaDetailItemViewHolder(int type) {
        this(type, View.inflate(VoiceApplication.getInstance(), R.layout.media_detail_item_views, null));
    }
    
    /**
     * A layout passed here must contain the four IDs looked up in initViews, or bindData calls
     * setText on a null view.
     */
    public MediaDetailItemViewHolder(int type, View view) {
        super(type, view);
    }
    
    @Override
    public void bindData(int position, MediaData data) {
        if (null != data) {
            songName.setText(data.sMedia);
            
            // An empty value is written explicitly so a recycled row does not keep the previous
            // item's singer; the album is handled the same way.
            if (!TextUtils.isEmpty(data.sPerson)) {
                bindSinger(data.sPerson);
            } else {
                singerName.setText("");
            }
            
            if (!TextUtils.isEmpty(data.sAlbum)) {
                bindAlbum(data.sAlbum);
            } else {
                albumName.setText("");
            }
            
            boolean isPlaying = data.isPlaying();
            if (isPlaying) {
                // INVISIBLE keeps the marker's space, so the row layout does not shift when
                // playback state changes.
                nowPlayingView.setVisibility(View.VISIBLE);
            } else {
                nowPlayingView.setVisibility(View.INVISIBLE);
            }
        } else {
            // With null data, the album text and the now-playing marker are left as they were.
            songName.setText("");
            singerName.setText("");
        }
    }

    @Override
    public void initViews() {
        songName = (TextView) itemView.findViewById(R.id.media_item_song);
        singerName = (TextView) itemView.findViewById(R.id.media_item_singer);
        albumName = (TextView) itemView.findViewById(R.id.media_item_album);
        nowPlayingView = itemView.findViewById(R.id.list_now_playing_view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
    
    protected void bindSinger(String text) {
        // Adds a dash prefix, e.g. singer "A" shows as "-A".
        singerName.setText("-" + text);
    }

    protected void bindAlbum(String text) {
        albumName.setText("-" + text);
    }
}
