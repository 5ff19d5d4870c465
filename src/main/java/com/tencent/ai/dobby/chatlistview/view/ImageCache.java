/*
 * Provides one shared network image cache, backed by a disk directory obtained from
 * getDiskCacheDir, and loads URLs into ImageViews through it. Each loadImage overload builds an
 * ImageTask from the URL and an optional size, then hands it to the inherited loader with an
 * optional completion callback.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.tms.qube.memory.NetworkImageCache;
import com.tencent.tms.qube.memory.AbstractImageCache.ImageLoadCallback;
import com.tencent.tms.qube.memory.AbstractImageCache.ImageTask;

public class ImageCache extends NetworkImageCache {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed cache to
     * other threads.
     */
    private static volatile ImageCache instance;
    public ImageCache() {
        super(VoiceApplication.getInstance(), getDiskCacheDir(VoiceApplication.getInstance(), "dingdang", true));
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Width and height are copied as given; the overloads below pass -1 for both when the caller
     * asks for no size.
     */
    public ImageTask buildOptions(String url, int width, int height) {
        ImageTask options = new ImageTask();
        options.type = 0;
        options.url = url;
        options.width = width;
        options.height = height;
        return options;
    }

    /**
     * 普通加载
     */
    public void loadImage(String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)){
            instance.loadImage(buildOptions(url, -1, -1), imageView, null);
        }
    }

    /**
     * 带事件通知的加载
     */
    public void loadImage(String url, ImageView imageView, ImageLoadCallback imageLoadCallback){
        // A null or empty URL returns without loading, so the callback is never invoked.
        if(!TextUtils.isEmpty(url)){
            instance.loadImage(buildOptions(url, -1, -1), imageView, imageLoadCallback);
        }
    }

    /**
     * 指定宽高加载
     */
    public void loadImage(String url, int width, int height, ImageView imageView, ImageLoadCallback imageLoadCallback){
        if(!TextUtils.isEmpty(url)){
            instance.loadImage(buildOptions(url, width, height), imageView, imageLoadCallback);
        }
    }
}
