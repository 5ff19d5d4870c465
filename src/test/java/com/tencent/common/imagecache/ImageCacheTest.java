package com.tencent.common.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.datasource.ImageRequestBuilder;
import com.tencent.common.imagecache.drawable.wrapper.CrossFadeDrawable;
import com.tencent.common.imagecache.imagepipeline.core.ImagePipelineFactory;
import com.tencent.common.imagecache.imagepipeline.producers.ProducerInfo;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.qimage.QImageManager;
import com.tencent.common.imagecache.qimage.datasource.BitmapController;
import com.tencent.common.imagecache.qimage.datasource.ControllerListener;
import com.tencent.common.imagecache.qimage.datasource.ImageController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads go through the request builder and a bitmap controller into a CrossFadeDrawable, the way
 * the image views drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Serves bytes at /image on loopback and counts the hits. */
    String serve(final byte[] bytes, final AtomicInteger hits) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            if (exchange.getRequestURI().getPath().equals("/image")) {
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static class Result implements ControllerListener<BitmapController, Bitmap> {
        Bitmap bitmap;
        Throwable failure;
        boolean done;

        public void onSubmit(BitmapController info) {
        }

        public Drawable buildDrawable(BitmapController info, Bitmap image) {
            bitmap = image;
            done = true;
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), image);
        }

        public void onIntermediateImageSet(BitmapController info, Object image) {
        }

        public void onAnimatedImageSet(BitmapController info, Animatable animatable) {
        }

        public void onFailure(BitmapController info, Throwable throwable) {
            failure = throwable;
            done = true;
        }

        public void onRetryFailure(BitmapController info, Throwable throwable) {
        }
    }

    static void waitFor(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("load ended", result.done);
    }

    static Result load(String url, CrossFadeDrawable drawable) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ProducerInfo info = new ProducerInfo();
        info.producerName = url;
        info.requestId = url;
        ImageController controller = ImageRequestBuilder.create(context)
                .setImageRequest(ImageRequest.fromUrl(url))
                .setCallerContext(info)
                .build();
        Result result = new Result();
        controller.setDrawable(drawable);
        controller.setControllerListener(result);
        controller.onAttach();
        waitFor(result);
        return result;
    }

    static void waitForDisk(String url) throws InterruptedException {
        CacheKey key = CacheKey.forRequest(ImageRequest.fromUrl(url));
        long end = System.currentTimeMillis() + 10000;
        while (!ImagePipelineFactory.getInstance().getMainDiskCache().contains(key) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    @Test
    public void fileUrlIsDecodedIntoTheDrawable() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(4, 3, Color.RED));
        }
        CrossFadeDrawable drawable = new CrossFadeDrawable();
        Result result = load("file://" + file.getAbsolutePath(), drawable);

        assertNull(result.failure);
        assertEquals(4, result.bitmap.getWidth());
        assertEquals(3, result.bitmap.getHeight());
        assertEquals(Color.RED, result.bitmap.getPixel(1, 1));
        assertSame(result.bitmap, ((BitmapDrawable) drawable.drawable).getBitmap());
    }

    @Test
    public void secondLoadComesFromMemoryThenFromDiskAfterMemoryIsCleared() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        String url = serve(png(5, 2, Color.BLUE), hits) + "/image";
        QImageManager.getInstance();

        Bitmap first = load(url, new CrossFadeDrawable()).bitmap;
        assertEquals(1, hits.get());
        waitForDisk(url);

        Bitmap fromMemory = load(url, new CrossFadeDrawable()).bitmap;
        assertSame(first, fromMemory);
        assertEquals(1, hits.get());

        QImageManager.getInstance().getPipeline().clearMemoryCaches();
        Bitmap fromDisk = load(url, new CrossFadeDrawable()).bitmap;
        assertNotSame(first, fromDisk);
        assertEquals(5, fromDisk.getWidth());
        assertEquals(Color.BLUE, fromDisk.getPixel(0, 0));
        assertEquals(1, hits.get());
    }

    @Test
    public void missingImageLeavesThePlaceholder() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        String url = serve(new byte[0], hits) + "/missing.png";
        CrossFadeDrawable drawable = new CrossFadeDrawable();
        ColorDrawable placeholder = new ColorDrawable(Color.GRAY);
        drawable.setTargetDrawable(placeholder);
        drawable.showTarget();

        Result result = load(url, drawable);

        assertTrue(result.failure != null);
        assertNull(result.bitmap);
        assertSame(placeholder, drawable.drawable);
        assertEquals(1, hits.get());
    }
}
