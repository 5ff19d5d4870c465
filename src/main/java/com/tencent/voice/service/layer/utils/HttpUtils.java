package com.tencent.voice.service.layer.utils;

import com.tencent.ai.voiceservice.log.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Plain HTTP requests for downloads (the alarm sound).
 */
public class HttpUtils {

    public static HttpPost buildPost(String url, HttpEntity entity, Header... headers) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        for (Header header : headers) {
            post.addHeader(header);
        }
        return post;
    }

    /**
     * The response body, or null when the server does not answer 200.
     */
    public static byte[] executeForBytes(HttpUriRequest request) throws IOException {
        // A new client per call, closed below, so no connection is kept between calls.
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            CloseableHttpResponse response = client.execute(request);
            try {
                int status = response.getStatusLine().getStatusCode();
                // Every status other than 200, including other 2xx codes, yields null.
                if (status != HttpStatus.SC_OK) {
                    Logger.info("HttpUtils", request.getURI() + " answered " + status);
                    return null;
                }
                // The whole body is held in memory.
                return EntityUtils.toByteArray(response.getEntity());
            } finally {
                // The response is closed before the client. IOException from execute or the read
                // propagates to the caller.
                response.close();
            }
        } finally {
            client.close();
        }
    }
}
