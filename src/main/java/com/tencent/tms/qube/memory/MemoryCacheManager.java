/*
 * Process-wide singleton that owns the drawable memory cache and decodes image files from disk.
 * Lookups hash the task key with md5Key, but put stores the key exactly as given, so callers must
 * pass an already hashed key to find the entry again. Downloaded files are looked up under the MD5
 * of the url, the name NetworkImageCache.downloadToFile writes. Only the first getInstance call
 * creates the instance, so the context and size from later calls are ignored.
 */
package com.tencent.tms.qube.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.tms.util.DeviceUtil;
import com.tencent.tms.remote.net.HexUtil;

import java.io.File;
import java.security.MessageDigest;

public class MemoryCacheManager {

    private static MemoryCacheManager instance = null;
    private static Context appContext = null;

    private final Object fileLock = new Object();
    private final Object cacheLock = new Object();
    private DrawableMemoryLruCache memoryCache;


    private MemoryCacheManager(int poolSize) {
        memoryCache = new DrawableMemoryLruCache(poolSize);
    }


    /**
     * memPercent 不在 (0, 1) 之间时，缓存大小取内存等级的三分之一
     */
    public static MemoryCacheManager getInstance(Context context, float memPercent) {
        synchronized (MemoryCacheManager.class) {
            if (instance == null) {
                appContext = context;
                // Example: a memory class of 192 with memPercent 0 gives 192 / 3 = 64, then 64 *
                // 1024 * 1024 = 67108864 bytes; integer division truncates, so 100 gives 33 MB.
                if (memPercent <= 0 || memPercent >= 1) {
                    instance = new MemoryCacheManager(DeviceUtil.getMemoryClass(context) / 3 * 1024 * 1024);
                } else {
                    // Example: a memory class of 192 with 0.25 gives (int) (201326592 * 0.25) =
                    // 50331648 bytes.
                    instance = new MemoryCacheManager((int) (DeviceUtil.getMemoryClass(context) * 1024 * 1024 * memPercent));
                }
            }
            return instance;
        }
    }

    public void put(String key, RecyclingBitmapDrawable bmpDrawable) {
        // A null key or a null drawable is ignored without an error.
        if (null != key && null != bmpDrawable) {
            synchronized (cacheLock) {
                if (null != memoryCache) {
                    memoryCache.putDrawable(key, bmpDrawable);
                }
            }
        }
    }


    /**
     * 根据 ImageTask 生成对应的缓存 Key，进而从内存缓存池查找图片
     */
    public RecyclingBitmapDrawable get(AbstractImageCache.ImageTask task) {
        RecyclingBitmapDrawable bmpDrawable = null;
        synchronized (cacheLock) {
            if (null != memoryCache && null != task) {
                String memKey = task.getKey();
                if (!TextUtils.isEmpty(memKey)) {
                    bmpDrawable = memoryCache.getDrawable(md5Key(memKey));
                }
            }
        }
        return bmpDrawable;
    }

    /**
     * Serialized twice, on this instance and on fileLock. Type 1 treats url as a local path; other
     * types look for the hashed url in cachePath.
     */
    public synchronized Bitmap decodeFile(String cachePath, AbstractImageCache.ImageTask task) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(task.url)) {
            synchronized (fileLock) {
                File file = null;
                if (task.type == 1) {
                    file = new File(task.url);
                } else {
                    String key = md5Key(task.url);
                    file = new File(cachePath + File.separator + key);
                }
                if (null != file && file.exists()) {
                    String path = file.getAbsolutePath();
                    bitmap = AbstractImageCache.decodeFile(path, task);
                    if (null == bitmap) {
                        // A file that cannot be decoded is deleted, so the next call for this task
                        // finds no file.
                        file.delete();
                    } else {
                        // Rotates the decoded bitmap using the orientation read from the same file
                        // path.
                        int orientation = BitmapLoader.getInstance().readOrientation(appContext, path);
                        bitmap = BitmapLoader.getInstance().rotateBitmap(appContext, orientation, bitmap);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the hex of the MD5 digest of the key's bytes in the platform default charset; if MD5
     * is unavailable, it returns the decimal String.hashCode instead.
     */
    public static String md5Key(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = HexUtil.toHexString(mDigest.digest());
        } catch (Exception e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

}
