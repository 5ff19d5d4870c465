/*
 * Identifies an image by its URL plus a thumbnail flag, so a thumbnail and the full image of the
 * same URL are different cache entries with different disk files.
 */
package com.tencent.common.imagecache.cache.common;

import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;

/**
 * Key of an image in the memory and disk caches: its URL, and whether it is a thumbnail.
 */
public final class CacheKey {
    final String uriString;
    final boolean thumbnail;

    public CacheKey(String uriString, boolean thumbnail) {
        this.uriString = uriString;
        this.thumbnail = thumbnail;
    }

    public static CacheKey forRequest(ImageRequest request) {
        // String.valueOf turns a null source URI into the text "null" rather than failing.
        return new CacheKey(String.valueOf(request.getSourceUri()),
                request.getImageType() == ImageRequest.ImageType.THUMBNAIL);
    }

    public String getUriString() {
        return uriString;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) other;
        return thumbnail == key.thumbnail && uriString.equals(key.uriString);
    }

    @Override
    public int hashCode() {
        return uriString.hashCode() * 31 + (thumbnail ? 1 : 0);
    }

    @Override
    public String toString() {
        // Disk file names are hashed from this text, so changing it leaves existing cached files
        // unreachable.
        return thumbnail ? uriString + "#thumbnail" : uriString;
    }
}
