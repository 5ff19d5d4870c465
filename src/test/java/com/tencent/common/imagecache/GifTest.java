package com.tencent.common.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.tencent.common.imagecache.datasource.ImageRequestBuilder;
import com.tencent.common.imagecache.drawable.wrapper.CrossFadeDrawable;
import com.tencent.common.imagecache.gfw.GifDrawable;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.producers.ProducerInfo;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.qimage.datasource.AnimatedController;
import com.tencent.common.imagecache.qimage.datasource.ControllerListener;
import com.tencent.common.imagecache.qimage.datasource.ImageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * A GIF URL loads through the animated controller into a GifDrawable (as the GIF image views
 * build it), which plays its frames.
 */
@RunWith(RobolectricTestRunner.class)
public class GifTest {

    /** A 4x4 GIF: a red frame, then a blue one, 100 ms each. */
    static void writeGif(File file) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int rgb : new int[] { 0xff0000, 0x0000ff }) {
                BufferedImage frame = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 4; x++) {
                    for (int y = 0; y < 4; y++) {
                        frame.setRGB(x, y, rgb);
                    }
                }
                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(frame), null);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", "10");
                control.setAttribute("transparentColorIndex", "0");
                Node existing = root.getElementsByTagName("GraphicControlExtension").item(0);
                if (existing != null) {
                    root.removeChild(existing);
                }
                root.appendChild(control);
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame, null, metadata), null);
            }
            writer.endWriteSequence();
        }
    }

    static class GifListener implements ControllerListener<AnimatedController, PooledByteBuffer> {
        GifDrawable gif;
        boolean animated;
        Throwable failure;

        public void onSubmit(AnimatedController info) {
        }

        public Drawable buildDrawable(AnimatedController info, PooledByteBuffer result) {
            byte[] bytes = new byte[result.size()];
            result.read(0, bytes, 0, bytes.length);
            gif = new GifDrawable(bytes);
            gif.setAutoPlay(true);
            gif.setDisplayRect(new Rect(0, 0, 4, 4));
            return gif;
        }

        public void onIntermediateImageSet(AnimatedController info, Object image) {
        }

        public void onAnimatedImageSet(AnimatedController info, Animatable animatable) {
            animated = true;
        }

        public void onFailure(AnimatedController info, Throwable throwable) {
            failure = throwable;
        }

        public void onRetryFailure(AnimatedController info, Throwable throwable) {
        }
    }

    /** The colour of the frame the drawable paints. */
    static int drawnColor(Drawable drawable) {
        final int[] color = new int[1];
        drawable.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, android.graphics.Paint paint) {
                color[0] = bitmap.getPixel(1, 1);
            }
        });
        return color[0];
    }

    @Test
    public void gifUrlLoadsAndAnimates() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "joke.gif");
        writeGif(file);
        String url = "file://" + file.getAbsolutePath();
        ProducerInfo info = new ProducerInfo();
        info.producerName = url;
        info.requestId = url;
        ImageController controller = ImageRequestBuilder.create(RuntimeEnvironment.getApplication())
                .setImageRequest(ImageRequest.fromUrl(url))
                .setCallerContext(info)
                .buildDataSource();
        GifListener listener = new GifListener();
        CrossFadeDrawable shown = new CrossFadeDrawable();
        controller.setDrawable(shown);
        controller.setControllerListener(listener);
        controller.onAttach();
        long end = System.currentTimeMillis() + 10000;
        while (listener.gif == null && listener.failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertEquals(null, listener.failure);
        assertNotNull(listener.gif);
        assertTrue(listener.animated);
        assertEquals(listener.gif, shown.drawable);
        assertEquals(4, listener.gif.getIntrinsicWidth());
        listener.gif.start();
        // Frames follow the clock: each shows for 100 ms, then the GIF loops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int first = drawnColor(listener.gif);
        assertTrue(first == Color.RED || first == Color.BLUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(first == Color.RED ? Color.BLUE : Color.RED, drawnColor(listener.gif));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(first, drawnColor(listener.gif));
    }
}
