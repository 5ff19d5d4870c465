/*
 * Decodes one local image file on a worker thread at a sample size matched to the target view, and
 * hands the result back. run() first reads the image bounds and derives a power-of-two or
 * multiple-of-eight sample size from the requested width and height. It then decodes through
 * BitmapLoader and puts the bitmap into ImageLoader's cache before delivering it. Delivery is a
 * what=1 message carrying a LoadResult to the given handler and, when a callback is set, a post to
 * the main looper.
 */
package com.tencent.ai.dobby.album.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.tencent.tms.qube.memory.BitmapLoader;

/**
 * 图片解码任务
 */
public class BitmapDecodeTask implements Runnable {
    private boolean cancelled = false;
    private Handler handler;
    private ImageLoader.BitmapCallback callback;
    private Context context;
    private String path;
    private int reqWidth;
    private int reqHeight;
    private ImageView view;


    public BitmapDecodeTask(Context context, Handler handler, ImageView view, String path, int reqWidth, int reqHeight){
        this.handler = handler;
        this.path = path;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.view = view;
        this.context = context.getApplicationContext();

    }

    @Override
    public void run() {
        // A null bitmap is still delivered, and ImageDisplayHandler then shows its default image.
        final Bitmap bitmap = decodeSampled(path, reqWidth, reqHeight);
        //send to main thread handle
        if(handler != null){
            LoadResult result = new LoadResult(view,path,bitmap);
            Message msg = handler.obtainMessage(1,result);
            msg.sendToTarget();
        }
        if(callback != null){
            //切换到主线程回调
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onBitmapLoaded(bitmap);
                }
            });
        }
    }



    /**
     * 采样率解码bitmap，同时做缓存
     */
    private Bitmap decodeSampled(String filePath,int reqWidth, int reqHeight) {
        //先获取原始大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //只获取原始大小，不decode获取删格化的bitmap
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight, which
        // calculateRawSampleSize reads; no pixel memory is allocated.
        BitmapFactory.decodeFile(filePath, options);

        //显示区域的最短边
        int smallEdge = Math.min(reqHeight, reqWidth);
        //显示区域面积
        int maxAreaSize = reqHeight * reqWidth;
        options.inSampleSize = calculateSampleSize(options, smallEdge, maxAreaSize);
        Log.d("ImageLoader","sampleSize:" + options.inSampleSize);
        //decode时必须置为false
        options.inJustDecodeBounds = false;
        //共享引用
        options.inInputShareable = true;
        //当系统内存不足时可以回收
        options.inPurgeable = true;
        //使用tms的BitmapLoader解码图片
        Bitmap bitmap = BitmapLoader.getInstance().decodeFileWithOptions(filePath, options);
        //加入内存缓存池
        if (null != bitmap) {
            // The key matches the one getByPath builds, so the next loadImage for this path is
            // served from memory; an entry already under that key is kept.
            ImageLoader.getCache().putIfAbsent(CacheKeys.keyOf(filePath), bitmap);
        }
        return bitmap;
    }

    /**
     * @param targetArea    目标面积
     */
    public int calculateSampleSize(BitmapFactory.Options options, int reqSize, int targetArea){
        // The raw value is already the larger of the area and edge ratios; this method only rounds
        // it.
        int rawSize = calculateRawSampleSize(options, reqSize, targetArea);
        int sampleSize;
        // Up to 8 the result is the smallest power of two not below raw: 3 gives 4, 8 gives 8, and
        // 0 or less gives 1. Above 8 it rounds up to a multiple of 8, so 18 gives 24.
        if (rawSize <= 8) {
            //取不小于原始值的2的幂
            sampleSize = 1;
            while (sampleSize < rawSize) {
                sampleSize <<= 1;
            }
        } else {
            //向上取8的倍数
            sampleSize = (rawSize + 7) / 8 * 8;
        }
        return sampleSize;
    }


    /**
     * Needs options filled by a bounds-only decode. The area ratio is ceil(sqrt(imageArea /
     * targetArea)) and the edge ratio is the smaller of floor(width / reqSize) and floor(height /
     * reqSize). When reqSize is given the larger ratio is returned; otherwise the area ratio is
     * returned. -1 disables an input, and both at -1 give 1.
     */
    private int calculateRawSampleSize(BitmapFactory.Options options, int reqSize, int targetArea){
        //按边长计算的采样率
        int reqEdgeWidth;
        //按面积计算的采样率
        int reqArea;
        // 原始图片高
        double originalHeight = options.outHeight;
        // 原始图片宽
        double originalWidth = options.outWidth;

        if(targetArea == -1){
            reqArea = 1;
        }else {
            reqArea = (int) Math.ceil(Math.sqrt(originalWidth * originalHeight / (double) targetArea));
        }

        if(reqSize == -1){
            reqEdgeWidth = 128;
        }else {
            reqEdgeWidth = (int) Math.min(Math.floor(originalWidth / (double) reqSize), Math.floor(originalHeight / (double) reqSize));
        }

        // Example: a 1000x1000 image for a 100x400 view gives an area ratio of ceil(sqrt(1000000 /
        // 40000)) = 5 and an edge ratio of 10, so 10 is returned and later rounded to 16.
        if(reqEdgeWidth >= reqArea){
            if(targetArea == -1 && reqSize == -1){
                reqArea = 1;
            }else if(reqSize != -1){
                reqArea = reqEdgeWidth;
            }
        }
        return reqArea;
    }

    /**
     * The display handler compares path with the view's current tag before applying the bitmap.
     */
    public class LoadResult {
        public ImageView view;
        public String path;
        public Bitmap bitmap;
        public LoadResult(ImageView view, String path, Bitmap bitmap){
            this.view = view;
            this.path = path;
            this.bitmap = bitmap;
        }
    }
}
