/*
 * Holds decoded bitmaps in an LRU cache keyed by CacheKeys.keyOf(path) strings, with sizes counted
 * in kilobytes against one eighth of the maximum heap.
 */
package com.tencent.ai.dobby.album.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapMemoryCache extends LruCache {

    /**
     * Example: a 256 MB heap gives maxSizeKb 262144 and cacheSizeKb 32768.
     */
    public static int maxSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

    //通常设置为最大内存的1/8
    public static int cacheSizeKb = maxSizeKb / 8;

    public BitmapMemoryCache(){
        super(cacheSizeKb);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeInKb((String)key,(Bitmap)value);
    }


    protected int sizeInKb(String key,Bitmap bitmap){
        // Integer division: a 4000000-byte bitmap counts as 3906 KB, and one under 1 KB counts as
        // 0.
        int size = bitmap.getByteCount() / 1024;
        return size;
    }

    public void putIfAbsent(String key,Bitmap bitmap){
        if(getByKey(key) == null){
            put(key,bitmap);
        }
    }

    /**
     * 通过key获取bitmap
     */
    private Bitmap getByKey(String key){
        return (Bitmap)get(key);
    }


    /**
     * 通过文件路径获取bitmap
     */
    public Bitmap getByPath(String absPath){
        return getByKey(CacheKeys.keyOf(absPath));
    }
}
