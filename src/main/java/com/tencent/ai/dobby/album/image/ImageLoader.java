/*
 * Loads local images into ImageViews. A hit in the shared bitmap cache is shown at once; a miss is
 * decoded by a BitmapDecodeTask on the shared pool and delivered through ImageDisplayHandler. The
 * private constructor assigns the static executor, cache and handler, so getInstance must run
 * before loadImage.
 */
package com.tencent.ai.dobby.album.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.tencent.ai.dobby.R;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 图片轻量级别的加载器
 * <p>
 * 1、主要用在ImageView中加载本地bitmap，加载的时候也进行内存缓存。
 * 2、利用线程池来实现任务调度。
 * 3、对bitmap进行采样压缩。
 */

public class ImageLoader {

    private static volatile ImageLoader instance = null;
    //真正执行的地方
    private static ThreadPoolExecutor executor = null;
    //内存缓存池
    private static BitmapMemoryCache memoryCache;

    private static ImageDisplayHandler mainHandler;

    private Context context;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance. Only the first caller's context is kept.
     */
    public static ImageLoader getInstance(Context context){
        if(null == instance){
            synchronized (ImageLoader.class){
                if(null == instance){
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }
    private ImageLoader(Context context){
        this.context = context.getApplicationContext();
        executor = ImageLoadExecutor.getInstance();
        memoryCache = new BitmapMemoryCache();
        mainHandler = new ImageDisplayHandler();
    }

    /**
     * 先让view的layout准备好，再加载，这样可以按需求动态计算出最合适的采样div
     */
    public void loadAfterLayout(final String path, final ImageView imageView){
        // Posting queues the load behind the view's pending layout, so getWidth and getHeight
        // report laid-out sizes rather than 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                loadImage(path,imageView, imageView.getWidth(), imageView.getHeight());
            }
        });
    }


    public void loadImage(String path, ImageView imageView, int reqWidth, int reqHeight) {
        //防止图片位置错乱和最好使用默认图
        imageView.setImageResource(R.mipmap.ic_launcher);
        // Placeholder and tag are set before the lookup so ImageDisplayHandler can discard any
        // earlier result for a path this view no longer shows.
        imageView.setTag(path);
        Bitmap bitmap = memoryCache.getByPath(path);
        if (bitmap != null) {
            Log.d("ImageLoader", "fromCache");
            imageView.setImageBitmap(bitmap);
        } else {
            Log.d("ImageLoader", "fromDisk");
            BitmapDecodeTask bitmapLoader = new BitmapDecodeTask(context, mainHandler, imageView, path, reqWidth, reqHeight);
            executor.execute(bitmapLoader);
        }
    }


    /**
     * 获取缓存对象
     */
    public static BitmapMemoryCache getCache() {
        // The constructor later assigns a new cache, so entries added here before the first
        // getInstance are absent from the cache loadImage reads.
        if (memoryCache == null) {
            memoryCache = new BitmapMemoryCache();
        }
        return memoryCache;
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
