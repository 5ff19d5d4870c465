/*
 * AbstractImageCache loader that turns an ImageTask into a Bitmap according to its type. Type 0
 * downloads the url into the cache directory and decodes the file, type 2 decodes a resource id
 * given as text, type 3 decodes an asset path and type 5 decodes the url directly. Any other type,
 * or an empty url, yields null. A download is written to a unique temporary file and renamed to
 * the MD5 of the url only when its byte count equals the reported content length. Two static locks
 * serialize decoding and the rename step across all instances.
 */
package com.tencent.tms.qube.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NetworkImageCache extends AbstractImageCache {

    private static final Object renameLock = new Object();
    private static final Object decodeLock = new Object();
    public NetworkImageCache(Context context, File cacheDir) {
        super(context, cacheDir);
    }

    @Override
    protected Bitmap postProcess(Bitmap bitmap) {
        // Returns the bitmap unchanged.
        return bitmap;
    }

    @Override
    protected Bitmap loadBitmap(Object obj) {
        ImageTask task = (ImageTask) obj;
        if (task.type == 0) {
            File file = downloadToFile(task);
            if (null != file && file.exists()) {
                synchronized (decodeLock) {
                    // decodeLock lets only one thread at a time across all instances decode a
                    // downloaded file.
                    return decodeFile(file.getAbsolutePath(), task);
                }
            }
        } else if (task.type == 2) {
            if (!TextUtils.isEmpty(task.url)) {
                // The url holds a resource id as decimal text; Integer.parseInt throws on any
                // other text, and nothing here catches it.
                return decodeResource(resources, Integer.parseInt(task.url), task);
            }
        } else if (task.type == 3) {
            if (!TextUtils.isEmpty(task.url)) {
                return decodeAsset(assets, task.url, task);
            }
        } else if (task.type == 5) {
            if (!TextUtils.isEmpty(task.url)) {
                return decodeUrl(task.url, task);
            }
        }
        return null;
    }

    public File downloadToFile(ImageTask task) {
        File cache = null;
        if (!TextUtils.isEmpty(task.url)) {
            String key = MemoryCacheManager.md5Key(task.url);
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            FileOutputStream out = null;
            // These start unequal, 0 and -1, so a failure before the length is read leaves the
            // check below false and no cache file is made.
            int count = 0;
            int totalSize = -1;
            File temp = null;
            try {
                final URL url = new URL(encodeUrl(task.url));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                // Asks for an uncompressed body, so getContentLength can be compared with the
                // number of bytes actually read.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                in = urlConnection.getInputStream();
                totalSize = urlConnection.getContentLength();
                // 保证每次下载的都是不一样的
                temp = new File(cacheDir + File.separator + System.currentTimeMillis() + '_' + Thread.currentThread().getId());
                if (!temp.exists()) {
                    // mkdir creates only the immediate parent directory, not missing ancestors.
                    temp.getParentFile().mkdir();
                    temp.createNewFile();
                }
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                int num = 0;
                while ((num = in.read(buffer)) != -1) {
                    count += num;
                    out.write(buffer, 0, num);
                }
                out.flush();
            } catch (Exception e) {
                // 失败时由下方的长度校验决定是否保留文件
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
                // Example: Content-Length 5000 and 5000 bytes read keeps the file; a response with
                // no length reports -1 and is discarded even if complete, as is a transfer cut off
                // at 3000 bytes.
                if (totalSize == count) {
                    synchronized (renameLock) {
                        cache = new File(cacheDir + File.separator + key);
                        // If a file already exists under the hashed name, the new download is
                        // discarded and the existing file is returned.
                        if (!cache.exists()) {
                            boolean ret = false;
                            try {
                                // createNewFile claims the name atomically; only the thread that
                                // created it renames its temp file onto it.
                                ret = cache.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (ret) {
                                if (temp != null) {
                                    temp.renameTo(cache);
                                }
                            }
                        }
                    }
                }
                if (temp != null) {
                    // After a successful rename the temp path no longer exists; otherwise this
                    // removes a partial or unused download.
                    temp.delete();
                }
            }
        }
        return cache;
    }

    // URL中的中文等特殊字符转码
    public static String encodeUrl(String url) {
        String ret = url;
        try {
            Uri uri = Uri.parse(url);
            ret = new String(url);
            String path = uri.getLastPathSegment();
            if (null != path && path.length() > 0) {
                String encodePath = URLEncoder.encode(uri.getLastPathSegment(), "UTF-8");
                encodePath = encodePath.replace("+", "%20");
                ret = ret.replace(path, encodePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = url;
        }
        return ret;
    }
}
