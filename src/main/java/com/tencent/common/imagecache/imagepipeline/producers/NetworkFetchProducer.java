/*
 * Gives LocalFetchProducer a stream opened from the request's URI, with 15-second connect and read
 * timeouts. For HTTP connections the status is checked first: any code outside 200-299 disconnects
 * the connection and throws FileNotFoundException. Any other IOException is wrapped as a
 * FileNotFoundException with the original as its cause, so callers see only that one exception
 * type.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferFactory;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

/**
 * Fetches the bytes of a request's URL (http, https or file) at the bottom of the pipeline.
 */
public class NetworkFetchProducer extends LocalFetchProducer {
    static final int TIMEOUT_MS = 15000;

    public NetworkFetchProducer(Executor executor, PooledByteBufferFactory pooledByteBufferFactory) {
        super(executor, pooledByteBufferFactory);
    }

    @Override
    protected InputStream getInputStream(ImageRequest imageRequest) throws FileNotFoundException {
        // String.valueOf turns a null URI into "null", which the URL constructor then rejects with
        // a MalformedURLException that is wrapped below.
        String url = String.valueOf(imageRequest.getSourceUri());
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                // Integer division keeps only the hundreds digit: 204 gives 2 and passes, while
                // 304 gives 3 and fails.
                if (code / 100 != 2) {
                    ((HttpURLConnection) connection).disconnect();
                    throw new FileNotFoundException("HTTP " + code + " for " + url);
                }
            }
            return connection.getInputStream();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            FileNotFoundException notFound = new FileNotFoundException(url + ": " + e);
            notFound.initCause(e);
            throw notFound;
        }
    }

    @Override
    protected int getLength(ImageRequest imageRequest) {
        return -1;
    }

    @Override
    protected String getProducerName() {
        return "NetworkFetchProducer";
    }
}
