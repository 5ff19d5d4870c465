/*
 * Loads images through QBWebImageViewBase and the image pipeline, from a file and from a loopback
 * HttpServer whose hit counter shows how many fetches reached the network. show sets a URL on a
 * view and attaches it to an activity window, waitFor runs the main looper until a condition holds
 * or 10 s pass, and shown unwraps the CrossFadeDrawable the view holds. The tests cover memory
 * then disk caching, retries after a 404, the user-centre avatar and the media notification's
 * album picture. The server belongs to one test and is stopped after it, while the pipeline's
 * caches live for the whole process.
 */
package com.tencent.common.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.UserCenterActivity;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.drawable.wrapper.CrossFadeDrawable;
import com.tencent.common.imagecache.imagepipeline.core.ImagePipelineFactory;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.qimage.QImageManager;
import com.tencent.voice.service.layer.ResourceIds;
import com.tencent.voice.service.layer.notification.MediaNotification;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's image views load their URL through the image cache and show it; the user centre's
 * avatar and the media notification's album picture load through the network image cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    HttpServer server;
    /**
     * Counts every request, 404s included, so tests can tell how many loads reached the network.
     */
    final AtomicInteger hits = new AtomicInteger();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * png(4, 3, Color.RED), for example, gives a 4x3 PNG whose every pixel is red, which the tests
     * read back after decoding.
     */
    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Serves bytes at /image on loopback (anything else is 404) and counts the hits. */
    String serve(final byte[] bytes) throws Exception {
        // Port 0 picks a free port; the returned base URL carries the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            if (exchange.getRequestURI().getPath().equals("/image")) {
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                // A length of -1 tells HttpServer there is no body, and closing the exchange ends
                // the response.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10 s of wall time with 5 ms sleeps; the final assert fails if the condition is still
        // false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    /** What the view's drawable currently shows. */
    static Drawable shown(ImageView view) {
        // The cast assumes the view wraps what it shows in a CrossFadeDrawable; the inner drawable
        // is the placeholder until a loaded image replaces it.
        return ((CrossFadeDrawable) view.getDrawable()).drawable;
    }

    /** A card's image view in a shown window, given the URL. */
    static <V extends QBWebImageViewBase> V show(V view, String url) {
        // The URL is set before the view goes into a new activity's window.
        view.setUrl(url);
        Robolectric.setupActivity(Activity.class).setContentView(view);
        return view;
    }

    static Bitmap showAndWait(String url) throws Exception {
        QBWebImageViewBase view = show(new QBWebImageViewBase(RuntimeEnvironment.getApplication()), url);
        // Done once the placeholder has been replaced by a bitmap drawable.
        waitFor(() -> shown(view) instanceof BitmapDrawable);
        return ((BitmapDrawable) shown(view)).getBitmap();
    }

    @Test
    public void fileUrlIsShownInTheImageView() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(4, 3, Color.RED));
        }
        Bitmap bitmap = showAndWait("file://" + file.getAbsolutePath());

        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        // Size and the colour of an inner pixel show the file's image was decoded, not a
        // placeholder.
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
    }

    @Test
    public void secondRequestComesFromMemoryThenFromDiskAfterMemoryIsCleared() throws Exception {
        String url = serve(png(5, 2, Color.BLUE)) + "/image";

        Bitmap first = showAndWait(url);
        // The first display is the only network fetch.
        assertEquals(1, hits.get());
        // The key is built from the same request as the pipeline's, so the disk cache can be asked
        // directly; the disk write may finish after the image is shown, hence the wait.
        CacheKey key = CacheKey.forRequest(ImageRequest.fromUrl(url));
        waitFor(() -> ImagePipelineFactory.getInstance().getMainDiskCache().contains(key));

        // The very same Bitmap object means the second display came from the memory cache, with no
        // new hit.
        assertSame(first, showAndWait(url));
        assertEquals(1, hits.get());

        // After the memory caches are cleared the image must be decoded again from disk: a
        // different object with the same size and colour, and still one hit.
        QImageManager.getInstance().getPipeline().clearMemoryCaches();
        Bitmap fromDisk = showAndWait(url);
        assertNotSame(first, fromDisk);
        assertEquals(5, fromDisk.getWidth());
        assertEquals(Color.BLUE, fromDisk.getPixel(0, 0));
        assertEquals(1, hits.get());
    }

    @Test
    public void missingImageKeepsThePlaceholderAfterItsRetries() throws Exception {
        // The path is not /image, so every request gets a 404.
        String url = serve(new byte[0]) + "/missing.png";
        final AtomicInteger failures = new AtomicInteger();
        QBWebImageViewBase view = show(new QBWebImageViewBase(RuntimeEnvironment.getApplication()) {
            @Override
            public void onImageFailed(String failedUrl, Throwable cause) {
                failures.incrementAndGet();
            }
        }, url);
        // Right after attaching, the placeholder is what the view shows.
        assertSame(view.getPlaceHolderDrawable(), shown(view));

        // one retry at once, then a last load without the magic URL
        waitFor(() -> failures.get() == 3);
        // Three failures reported to the view match three 404 hits on the server, and the
        // placeholder remains shown after the last.
        assertEquals(3, hits.get());
        assertSame(view.getPlaceHolderDrawable(), shown(view));
    }

    @Test
    public void userCentreShowsTheAvatarMadeFromTheLoadedImage() throws Exception {
        String url = serve(png(8, 8, Color.GREEN)) + "/image";
        // Stored before the activity is built, so the activity reads the URL as it starts.
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "user_header", url);

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ImageView avatar = center.findViewById(R.id.user_header_icon);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The header size in pixels, which the loaded 8x8 image is expected to match after
        // becoming the avatar.
        int size = center.getResources().getDimensionPixelSize(R.dimen.dingdang_user_header_icon_size);
        // the 8x8 image made into an avatar of the header's size
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
        // One fetch for the whole avatar path.
        assertEquals(1, hits.get());
    }

    @Test
    public void mediaNotificationShowsTheAlbumPicture() throws Exception {
        MediaData media = new MediaData();
        media.sMedia = "Song";
        media.sAlbumPic = serve(png(6, 6, Color.BLUE)) + "/image";
        MediaNotification.getInstance().onUpdataMediaNotify(media, true);

        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> {
            // The notification holds RemoteViews, not views, so its content view is inflated into
            // a throwaway FrameLayout to read the album ImageView; width 6 tells the loaded
            // picture apart from any default image.
            Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
            ImageView album = shown.contentView.apply(app, new FrameLayout(app)).findViewById(ResourceIds.ViewIds.widget_album);
            return album.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) album.getDrawable()).getBitmap().getWidth() == 6;
        });
        assertEquals(1, hits.get());
    }

    @Test
    public void mediaNotificationFetchesTheNextAlbumPictureAfterAFailedOne() throws Exception {
        String base = serve(png(6, 6, Color.BLUE));
        MediaData media = new MediaData();
        media.sMedia = "Song";
        media.sAlbumPic = base + "/missing.png";
        MediaNotification.getInstance().onUpdataMediaNotify(media, true);
        // The failed 404 fetch counts as the first hit.
        waitFor(() -> hits.get() == 1);

        // the player keeps updating the notification; the next song's picture is fetched
        media.sAlbumPic = base + "/image";
        // The same media object now carries a new picture URL, and the update is repeated on every
        // poll as the player would repeat it; the wait ends once that URL has been fetched, giving
        // two hits.
        waitFor(() -> {
            MediaNotification.getInstance().onUpdataMediaNotify(media, true);
            return hits.get() == 2;
        });
    }
}
