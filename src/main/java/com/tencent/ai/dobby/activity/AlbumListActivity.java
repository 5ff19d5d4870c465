/*
 * Shows the photos passed in the "photoList" extra in a grid, through an AlbumGridAdapter that
 * gets this screen as its listener.
 */
package com.tencent.ai.dobby.activity;

import android.widget.GridView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.album.AlbumGridAdapter;
import com.tencent.ai.dobby.album.Photo;

import java.util.ArrayList;

/**
 * All the photos of an album answer ("photoList" extra), four to a row.
 */
public class AlbumListActivity extends BaseActivity implements AlbumGridAdapter.Listener {

    @Override
    protected int setLayoutId() {
        return R.layout.main_album_photos;
    }

    @Override
    protected void initViews() {
        // The cast is unchecked: the caller must have put the extra as an ArrayList of Photo.
        ArrayList<Photo> photos = (ArrayList<Photo>) getIntent().getSerializableExtra("photoList");
        GridView grid = (GridView) findViewById(R.id.album_photo_grid);
        grid.setAdapter(new AlbumGridAdapter(photos, this));
    }
}
