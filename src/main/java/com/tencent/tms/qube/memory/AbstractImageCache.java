/*
 * loadImage checks the memory cache on the caller's thread and shows a hit at once. A miss sets
 * the placeholder and queues the work on a two-thread pool shared by all instances, and the result
 * is posted back to the main thread. The pending map records the last task asked for each view. A
 * late result for an older task still reaches the callback but is not put in the view.
 */
package com.tencent.tms.qube.memory;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps for image views off the main thread: from the memory cache, else from the file
 * cached on disk under the md5 of the URL, else through loadBitmap (a subclass's download or
 * decode), then postProcess. The result is shown in the view (if it still waits for that task) and
 * handed to the callback on the main thread.
 */
public abstract class AbstractImageCache {

    /**
     * One image to load: type 0 a network URL, 1 a local file path, 2 a resource id, 3 an asset
     * name, 5 a URL decoded directly; width and height the wanted size (-1: as it is).
     */
    public static class ImageTask {
        /**
         * The type is part of getKey, so the same URL with another type, size or mode is cached
         * separately.
         */
        public int type;
        public String url;
        public int width = -1;
        public int height = -1;
        public int placeholderResId;
        public int mode;

        public String getKey() {
            // For example, type 0, url "a.png", 100 by 50 and mode 0 give "0_a.png_100x50_0".
            return type + "_" + url + "_" + width + "x" + height + "_" + mode;
        }
    }

    public interface ImageLoadCallback {
        /**
         * The drawable is null when the image could not be loaded.
         */
        void onExecuteTaskEnd(ImageTask task, ImageView imageView, BitmapDrawable drawable);
    }

    /**
     * The pool is static, so at most two images load at once across all caches in the process.
     */
    static final Executor executor = Executors.newFixedThreadPool(2);

    protected final Context context;
    protected final File cacheDir;
    protected final Resources resources;
    protected final AssetManager assets;
    final MemoryCacheManager memoryCache;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a view that is gone drop out of the map without a remove. Access is always
     * synchronized on the map itself.
     */
    final Map<ImageView, ImageTask> pending = new WeakHashMap<ImageView, ImageTask>();

    public AbstractImageCache(Context context, File cacheDir) {
        // Falls back to the given context when there is no application context; the cache keeps
        // this context for its whole life.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.cacheDir = cacheDir;
        this.resources = context.getResources();
        this.assets = context.getAssets();
        this.memoryCache = MemoryCacheManager.getInstance(this.context, 0);
    }

    /**
     * The folder name in the external cache folder when preferExternal and it is mounted, else in
     * the app's own cache folder.
     */
    public static File getDiskCacheDir(Context context, String name, boolean preferExternal) {
        File base = null;
        // External storage is used only when asked for, mounted, and when it returns a folder;
        // otherwise the internal cache folder is used.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, name);
    }

    protected abstract Bitmap loadBitmap(Object task);

    protected abstract Bitmap postProcess(Bitmap bitmap);

    public void loadImage(ImageTask task, ImageView imageView) {
        loadImage(task, imageView, null);
    }

    public void loadImage(final ImageTask task, final ImageView imageView, final ImageLoadCallback callback) {
        RecyclingBitmapDrawable cached = memoryCache.get(task);
        if (cached != null && cached.hasValidBitmap()) {
            if (imageView != null) {
                synchronized (pending) {
                    // The task is recorded even on a hit, so show() sees it as current and any
                    // older task still loading for this view loses.
                    pending.put(imageView, task);
                }
            }
            show(task, imageView, callback, cached);
            return;
        }
        if (imageView != null) {
            synchronized (pending) {
                pending.put(imageView, task);
            }
            // The placeholder shows while the image loads; a value of 0 leaves whatever the view
            // already has.
            if (task.placeholderResId != 0) {
                imageView.setImageResource(task.placeholderResId);
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only network tasks look for a file cached on disk; all other types go straight
                // to loadBitmap.
                Bitmap bitmap = task.type == 0 ? memoryCache.decodeFile(cacheDir.getPath(), task) : null;
                if (bitmap == null) {
                    bitmap = loadBitmap(task);
                }
                if (bitmap != null) {
                    bitmap = postProcess(bitmap);
                }
                final RecyclingBitmapDrawable drawable = bitmap == null ? null : new RecyclingBitmapDrawable(resources, bitmap);
                if (drawable != null) {
                    // The entry is stored under the md5 of getKey(), so another size or mode of
                    // the same URL gets its own entry.
                    memoryCache.put(MemoryCacheManager.md5Key(task.getKey()), drawable);
                }
                // The result is posted even when the drawable is null, so the callback always
                // hears how the task ended.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(task, imageView, callback, drawable);
                    }
                });
            }
        });
    }

    void show(ImageTask task, ImageView imageView, ImageLoadCallback callback, BitmapDrawable drawable) {
        if (imageView != null) {
            boolean current;
            synchronized (pending) {
                ImageTask waiting = pending.get(imageView);
                current = waiting == task;
                // Only the task last asked for this view clears its entry and may set the image; a
                // newer task keeps waiting.
                if (waiting == task) {
                    pending.remove(imageView);
                }
            }
            if (current && drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }
        if (callback != null) {
            callback.onExecuteTaskEnd(task, imageView, drawable);
        }
    }

    static BitmapFactory.Options sizedOptions(ImageTask task, BitmapFactory.Options bounds) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Scaling applies only when both wanted sizes are positive and the bounds pass found a
        // width; otherwise the image decodes at full size.
        if (bounds != null && task.width > 0 && task.height > 0 && bounds.outWidth > 0) {
            options.inSampleSize = BitmapLoader.calculateInSampleSize(bounds, task.width, task.height);
        }
        return options;
    }

    public static Bitmap decodeFile(String path, ImageTask task) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first decode only reads the size into bounds, which sizedOptions uses to pick the
        // sample size for the real decode.
        BitmapFactory.decodeFile(path, bounds);
        return BitmapFactory.decodeFile(path, sizedOptions(task, bounds));
    }

    protected Bitmap decodeResource(Resources res, int id, ImageTask task) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, bounds);
        return BitmapFactory.decodeResource(res, id, sizedOptions(task, bounds));
    }

    protected Bitmap decodeAsset(AssetManager assetManager, String name, ImageTask task) {
        try {
            InputStream in = assetManager.open(name);
            try {
                // Streams get no bounds pass, so asset images always decode at full size; any
                // error gives null.
                return BitmapFactory.decodeStream(in, null, sizedOptions(task, null));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    protected Bitmap decodeUrl(String url, ImageTask task) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                // As with assets, the image is decoded at full size, and any failure, network
                // errors included, gives null.
                return BitmapFactory.decodeStream(in, null, sizedOptions(task, null));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
