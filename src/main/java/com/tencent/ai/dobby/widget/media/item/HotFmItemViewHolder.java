/*
 * Hot-radio row that reuses the media detail row's text and now-playing binding from its own
 * layout, and adds a square icon loaded from the album picture URL.
 */
package com.tencent.ai.dobby.widget.media.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.chatlistview.view.ImageCache;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class HotFmItemViewHolder extends MediaDetailItemViewHolder {

    private ImageView hotIcon;

    public HotFmItemViewHolder(int type) {
        super(type, View.inflate(VoiceApplication.getInstance(), R.layout.media_hot_fm_item_views, null));
    }

    @Override
    public void bindData(int position, MediaData data) {
        // The parent binding runs first, so text and now-playing state are set before the icon
        // load starts.
        super.bindData(position, data);
        if (null != data && !TextUtils.isEmpty(data.sAlbumPic)) {
            VoiceApplication application = VoiceApplication.getInstance();
            // One dimension is used for both sides, so the icon is requested square.
            int size = application.getResources().getDimensionPixelSize(R.dimen.hot_fm_detail_icon_size);
            ImageCache.getInstance().loadImage(data.sAlbumPic, size, size, hotIcon, null);
        }
    }

    @Override
    public void initViews() {
        // super fills the shared text views first; the icon is then looked up in the same inflated
        // layout.
        super.initViews();
        hotIcon = (ImageView) itemView.findViewById(R.id.media_item_hot_icon);
    }

}
