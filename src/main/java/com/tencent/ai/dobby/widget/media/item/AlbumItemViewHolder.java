/*
 * Row for album lists: shows the cover, the album name and a line built from the singer or the
 * publish time. On click it opens the album's group page instead of playing the item. Views are
 * looked up once in initViews and filled in bindData, and the click uses the MediaData tag that
 * the base bind stores.
 */
package com.tencent.ai.dobby.widget.media.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.chatlistview.view.ImageCache;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.dobby.widget.media.BaseMediaViewHolder;
import com.tencent.ai.voiceservice.scenes.media.data.AlbumMediaData;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class AlbumItemViewHolder extends BaseMediaViewHolder {

    private TextView mAlbumName;

    private TextView mAlbumSinger;

    /**专辑封面*/
    private ImageView mAlbumIcon;

    public AlbumItemViewHolder(int type) {
        // Inflated without a parent; the base constructor then sets the row's layout params.
        super(type, View.inflate(VoiceApplication.getInstance(), R.layout.layout_album_item_view, null));
    }

    @Override
    public void initViews() {
        mAlbumIcon = (ImageView) itemView.findViewById(R.id.album_icon);
        mAlbumName = (TextView) itemView.findViewById(R.id.album_name);
        mAlbumSinger = (TextView) itemView.findViewById(R.id.album_singer);
    }

    @Override
    public void bindData(int position, MediaData data) {
        VoiceApplication application = VoiceApplication.getInstance();
        // Only AlbumMediaData items are shown; for any other item the views keep what they last
        // held.
        if (null != data && data instanceof AlbumMediaData) {
            AlbumMediaData albumData = (AlbumMediaData) data;
            
            // The cover is loaded only when a URL exists; otherwise the image view is left
            // unchanged.
            if (!TextUtils.isEmpty(data.sAlbumPic)) {
                // Width and height both use album_icon_size, so the image is requested square.
                int loadIconWidth = application.getResources().getDimensionPixelSize(R.dimen.album_icon_size);
                int loadIconHeight = application.getResources().getDimensionPixelSize(R.dimen.album_icon_size);
                ImageCache.getInstance().loadImage(data.sAlbumPic, loadIconWidth, loadIconHeight, mAlbumIcon, null);
            }

            mAlbumName.setText(data.sAlbum);
            // Singer comes before publish time: with no singer, the publish time fills the singer
            // slot. On every path shown here time stays empty, so an item with no singer but a
            // time shows the time as if it were the singer.
            String singer = "";
            String time = "";
            if(!TextUtils.isEmpty(data.sPerson)){
                singer = data.sPerson;
                if(!TextUtils.isEmpty("")){
                    time = albumData.sAlbumPubTime;
                }
            }else if(!TextUtils.isEmpty(albumData.sAlbumPubTime)){
                singer =  albumData.sAlbumPubTime;
            }

            // The format string receives two arguments, singer then time.
            mAlbumSinger.setText(application.getString(R.string.album_card_singer_push_teime, singer, time));
        }
    }

    @Override
    public void onClick(View view) {
        final MediaData data = (MediaData) view.getTag();
        if (data != null) {
            // Replaces the base click entirely, so no playback or statistics happen here; a null
            // tag before the first bind is ignored.
            MediaNavigator.openAlbumGroup(data.getGroupId(), null, data);
        }
    }

}
