/*
 * Applies decode results to their ImageViews on the main looper.
 */
package com.tencent.ai.dobby.album.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.tencent.ai.dobby.R;

/**
 * 控制图片显示，即UI操作会进入此类中
 */

public class ImageDisplayHandler extends Handler {

    public ImageDisplayHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BitmapDecodeTask.LoadResult result = (BitmapDecodeTask.LoadResult) msg.obj;
        ImageView imageView = result.view;
        String path = (String) imageView.getTag();
        // The tag holds the path of the view's latest loadImage request, so a reused view that was
        // re-tagged since the task started drops the stale bitmap. A null bitmap falls back to the
        // launcher icon.
        if (path.equals(result.path)) {
            //或者解码结果，或者默认图
            if (result.bitmap != null) {
                imageView.setImageBitmap(result.bitmap);
            } else {
                imageView.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }
}
