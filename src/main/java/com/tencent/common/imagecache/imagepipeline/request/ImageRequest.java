package com.tencent.common.imagecache.imagepipeline.request;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.imagecache.datasource.BitmapDecoder;

import java.io.File;

/**
 * One image to load: its URL and how far down the pipeline the load may go. The producers record
 * on it the level the request has reached.
 */
public class ImageRequest {

    public enum ImageType {
        DEFAULT,
        THUMBNAIL
    }

    /**
     * Pipeline levels, from the fetch up to the decoded-image memory cache.
     */
    public enum RequestLevel {
        /**
         * Values rise from the network fetch (1) to the decoded memory cache (4).
         */
        FULL_FETCH(1),
        DISK_CACHE(2),
        ENCODED_MEMORY_CACHE(3),
        BITMAP_MEMORY_CACHE(4);

        final int value;

        RequestLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The lowest level a fetch may go down to (see setFetchLevel).
     */
    public interface FetchLevel {
        /**
         * With the disk cache as the lowest level, the load is kept off the network.
         */
        RequestLevel DISK_CACHE = RequestLevel.DISK_CACHE;
    }

    /**
     * Load levels a view asks for (setRequestLevel(int)).
     */
    public interface RequestLoadLevel {
        int NORMAL = 0;
        int THUMBNAIL = 1;
    }

    final Uri sourceUri;
    String magicUrl;
    Uri sourceFileUri;
    Uri targetFileUri;
    ImageType imageType = ImageType.DEFAULT;
    int requestLoadLevel = RequestLoadLevel.NORMAL;
    RequestLevel requestLevel;
    /**
     * FULL_FETCH by default, the lowest level, so nothing is ruled out.
     */
    RequestLevel fetchLevel = RequestLevel.FULL_FETCH;
    BitmapDecoder spareSupplier;
    int fadeDuration;
    int cacheLevel;
    boolean diskCacheEnabled = true;
    Object resizeOptions;
    Object postprocessor;

    ImageRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    /**
     * Null for a null or empty URL.
     */
    public static ImageRequest fromUrl(String url) {
        // An empty string and null both give null, so callers must check before use.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new ImageRequest(Uri.parse(url));
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /**
     * The local file of a file: URL, or the file set with setSourceFileUri.
     */
    public File getSourceFile() {
        // A file set with setSourceFileUri takes precedence over the request URL. The result is
        // null only when that URI has no path; for any other scheme it is still a File of the path
        // part.
        Uri uri = sourceFileUri != null ? sourceFileUri : sourceUri;
        return uri.getPath() == null ? null : new File(uri.getPath());
    }

    public File getTargetFile() {
        // Null when no target is set or the target has no path.
        return targetFileUri == null || targetFileUri.getPath() == null ? null : new File(targetFileUri.getPath());
    }

    public void setSourceFileUri(Uri uri) {
        this.sourceFileUri = uri;
    }

    public void setTargetFileUri(Uri uri) {
        this.targetFileUri = uri;
    }

    public void setMagicUrl(String magicUrl) {
        this.magicUrl = magicUrl;
    }

    public void setSpareSupplier(BitmapDecoder spareSupplier) {
        this.spareSupplier = spareSupplier;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public void setCacheLevel(int cacheLevel) {
        this.cacheLevel = cacheLevel;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    /**
     * Returns the view's load level (a RequestLoadLevel constant), not the pipeline level set with
     * setRequestLevel(RequestLevel).
     */
    public int getRequestLevel() {
        return requestLoadLevel;
    }

    /**
     * Takes a RequestLoadLevel constant; the overload taking a RequestLevel writes a different
     * field.
     */
    public void setRequestLevel(int requestLoadLevel) {
        this.requestLoadLevel = requestLoadLevel;
    }

    /**
     * Records the pipeline level the request has reached.
     */
    public void setRequestLevel(RequestLevel requestLevel) {
        this.requestLevel = requestLevel;
    }

    /**
     * Also records the level reached (the producers call it under this name).
     */
    public void setLowestPermittedRequestLevel(RequestLevel level) {
        setRequestLevel(level);
    }

    /**
     * The lowest level the load may go down to (DISK_CACHE: no network fetch); the producer
     * context reads it.
     */
    public RequestLevel getFetchLevel() {
        return fetchLevel;
    }

    public void setFetchLevel(RequestLevel level) {
        this.fetchLevel = level;
    }

    public Object getResizeOptions() {
        return resizeOptions;
    }

    public Object getPostprocessor() {
        return postprocessor;
    }

    @Override
    public String toString() {
        // String.valueOf keeps this from throwing if sourceUri is null.
        return String.valueOf(sourceUri);
    }
}
