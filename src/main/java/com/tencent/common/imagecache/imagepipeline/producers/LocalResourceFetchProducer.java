/*
 * Reads an Android raw resource whose id comes from the request's source URI. It reuses the base
 * class's read into a pooled buffer on the executor. The stream and the length come from two
 * separate lookups of the same id.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class LocalResourceFetchProducer extends LocalFetchProducer {
    private final Resources resources;

    public LocalResourceFetchProducer(Executor executor, PooledByteBufferFactory pooledByteBufferFactory, Resources resources) {
        super(executor, pooledByteBufferFactory);
        this.resources = resources;
    }

    @Override
    protected InputStream getInputStream(ImageRequest imageRequest) {
        return resources.openRawResource(getResourceId(imageRequest));
    }

    @Override
    protected int getLength(ImageRequest imageRequest) {
        // Starts at -1, so a resource without a file descriptor tells the base class that the size
        // is unknown.
        int fileLength = -1;
        AssetFileDescriptor fd = null;
        try {
            // openRawResourceFd only works for resources stored uncompressed; for others it throws
            // NotFoundException, which leaves the length at -1.
            fd = resources.openRawResourceFd(getResourceId(imageRequest));
            fileLength = (int) fd.getLength();
        } catch (Resources.NotFoundException ignored) {
            // No assets - no fun
        } finally {
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException ignored) {
                // Doesn't matter if it fails
            }
        }
        return fileLength;
    }

    @Override
    protected String getProducerName() {
        return "LocalResourceFetchProducer";
    }

    private static int getResourceId(ImageRequest imageRequest) {
        final Uri uri = imageRequest.getSourceUri();
        // Drops the leading slash from the URI path and parses the rest as the id, so a path of
        // "/123" gives 123; a non-numeric path throws NumberFormatException.
        return Integer.parseInt(uri.getPath().substring(1));
    }
}
