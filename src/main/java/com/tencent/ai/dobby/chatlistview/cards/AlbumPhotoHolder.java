/*
 * Shows up to eight photo thumbnails in two rows of four, laid out from layout_album_photo_view.
 * initViews finds both rows inside the content view that the base holder appended to itemView.
 * onBind reads a Photo list from the TextData payload, hides the unused slots and loads each path
 * through ImageLoader. When there are eight or more photos, the eighth slot gets no image; it
 * becomes a button that opens AlbumListActivity with the whole photo list.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.AlbumListActivity;
import com.tencent.ai.dobby.album.Photo;
import com.tencent.ai.dobby.album.image.ImageLoader;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.ArrayList;

public class AlbumPhotoHolder extends ConversationCardViewHolder {

    private LinearLayout topRow;
    private View contentGroup;
    private LinearLayout bottomRow;

    public AlbumPhotoHolder(ViewGroup root) {
        super(root);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.layout_album_photo_view, null);
    }

    @Override
    protected void initViews() {
        // The content view returned by createContentView is taken as the first child of itemView,
        // where the base constructor added it.
        contentGroup = ((ViewGroup) itemView).getChildAt(0);
        topRow = (LinearLayout) contentGroup.findViewById(R.id.lrly_top_photo);
        bottomRow = (LinearLayout) contentGroup.findViewById(R.id.lrly_bottom_photo);
    }

    @Override
    protected void onBind(final SceneData data) {
        final ArrayList<Photo> photos = (ArrayList<Photo>) ((TextData) data).result.payload;
        int size = photos.size();
        // Clamps to the eight slots; with 12 photos only 8 are shown, and the rest can be seen
        // only through the album screen opened from the last slot.
        if(photos.size() > 8){
            size=8;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//不加载到内存
        // Slots past the photo count are hidden first, so a recycled holder bound to fewer
        // photos does not keep earlier slots showing.
        for (int i = size; i < 8; i++) {
            (i < 4 ? topRow : bottomRow).getChildAt(i % 4).setVisibility(View.GONE);
        }
        // Indices 0 to 3 map to topRow child i and 4 to 7 map to bottomRow child i - 4; for
        // example, i = 5 uses bottomRow child 1.
        for (int i = 0; i < size; i++) {
            if (i < 4) {
                ImageView imgNode = (ImageView) topRow.getChildAt(i);
                imgNode.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(getContext()).loadAfterLayout(photos.get(i).getPath(), imgNode);
            } else if (i == 7) {
                View visiableView = bottomRow.getChildAt(i - 4);
                visiableView.setVisibility(View.VISIBLE);
                bottomRow.getChildAt(i - 4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), AlbumListActivity.class);
                        intent.putExtra("photoList", photos);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                ImageView imgNode = (ImageView) bottomRow.getChildAt(i - 4);
                imgNode.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(getContext()).loadAfterLayout(photos.get(i).getPath(), imgNode);
            }
        }
    }
}
