/*
 * Supplies a grid of square photo thumbnails, four per screen-width row, from a list of Photo
 * objects. Cells are recycled through a ViewHolder kept in each view's tag. ImageLoader fills each
 * cell's image from the photo's file path after layout.
 */
package com.tencent.ai.dobby.album;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.album.image.ImageLoader;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

    private List<Photo> photos;
    private Listener listener;

    public AlbumGridAdapter(List<Photo> photos, Listener listener) {
        this.photos = photos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.album_grid_item, null);
            // Cell width is (screen width − 2 × 2dp) / 4; for example a 1080 px screen at density
            // 3 gives spacing 6 and cells (1080 − 12) / 4 = 267 px square.
            int spacing = (int) dpToPx(parent.getContext(), 2);
            int width = (getScreenWidth(parent.getContext()) - spacing * 2) / 4; // size of items
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width); // size of the view
            convertView.setLayoutParams(params);
            holder.imageView = convertView.findViewById(R.id.iv_album_item);
            // Only newly inflated cells get sized and tagged; recycled ones keep their size and
            // holder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Photo photo = photos.get(position);
        // Called for recycled cells too, so the same ImageView is given the new photo's path on
        // every bind.
        ImageLoader.getInstance(convertView.getContext()).loadAfterLayout(photo.getPath(), holder.imageView);

        return convertView;
    }


    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static float dpToPx(Context context, int dp) {
        // Converts dp to pixels with the display density, for example 2 dp at density 3 gives 6.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }



    /**
     * Caches the cell's ImageView so findViewById runs only once per inflated cell.
     */
    private static class ViewHolder {
        ImageView imageView;
    }

    public interface Listener {

    }
}
