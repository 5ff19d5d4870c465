/*
 * Writes a two-frame GIF with ImageIO, gives its file URL to QBWebGifImageView, and checks that
 * the loaded drawable is a running GifDrawable whose painted frame follows the main looper's
 * clock. writeGif builds the file. drawnColor tells which frame a drawable paints by catching its
 * bitmap draw. The test advances the looper in 100 ms steps to see the frames alternate and then
 * loop.
 */
package com.tencent.common.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.tencent.ai.dobby.chatlistview.view.QBWebGifImageView;
import com.tencent.common.imagecache.drawable.wrapper.CrossFadeDrawable;
import com.tencent.common.imagecache.gfw.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
 * A GIF URL given to the GIF image view loads as an animation that plays its frames.
 */
@RunWith(RobolectricTestRunner.class)
public class GifTest {

    /** A 4x4 GIF: a red frame, then a blue one, 100 ms each. */
    static void writeGif(File file) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // A write sequence is needed to put more than one frame into the same file.
            writer.prepareWriteSequence(null);
            // Opaque red, then blue; read back as ARGB they equal Color.RED and Color.BLUE, which
            // the test compares against.
            for (int rgb : new int[] { 0xff0000, 0x0000ff }) {
                BufferedImage frame = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 4; x++) {
                    for (int y = 0; y < 4; y++) {
                        frame.setRGB(x, y, rgb);
                    }
                }
                // The metadata starts from the writer's defaults for this image type and is edited
                // as a native tree.
                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(frame), null);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                // delayTime is in hundredths of a second, so 10 gives the 100 ms per frame that
                // the test steps by.
                control.setAttribute("delayTime", "10");
                control.setAttribute("transparentColorIndex", "0");
                // The default tree may already contain a GraphicControlExtension; removing it
                // first leaves each frame with only the one built here.
                Node existing = root.getElementsByTagName("GraphicControlExtension").item(0);
                if (existing != null) {
                    root.removeChild(existing);
                }
                root.appendChild(control);
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame, null, metadata), null);
            }
            // Ends the sequence, which writes the GIF trailer before try-with-resources closes the
            // stream.
            writer.endWriteSequence();
        }
    }

    /** The colour of the frame the drawable paints. */
    static int drawnColor(Drawable drawable) {
        // A one-element array lets the anonymous Canvas pass the colour back out.
        final int[] color = new int[1];
        drawable.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, android.graphics.Paint paint) {
                // Only this drawBitmap overload is caught, and a later call overwrites an earlier
                // one; if the drawable never calls it, drawnColor returns 0. Pixel (1,1) lies
                // inside the 4x4 frame.
                color[0] = bitmap.getPixel(1, 1);
            }
        });
        return color[0];
    }

    @Test
    public void gifUrlAnimatesInTheGifImageView() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "joke.gif");
        writeGif(file);
        QBWebGifImageView view = new QBWebGifImageView(RuntimeEnvironment.getApplication());
        view.setData("file://" + file.getAbsolutePath());
        Robolectric.setupActivity(Activity.class).setContentView(view);
        // The view's drawable is a CrossFadeDrawable wrapper; the decoded GIF shows up as its
        // inner drawable once loading finishes, which is what the wait checks.
        CrossFadeDrawable shown = (CrossFadeDrawable) view.getDrawable();
        ImageCacheTest.waitFor(() -> shown.drawable instanceof GifDrawable);

        GifDrawable gif = (GifDrawable) shown.drawable;
        // Matches the 4x4 size written by writeGif.
        assertEquals(4, gif.getIntrinsicWidth());
        assertTrue(gif.isRunning());
        // Frames follow the clock: each shows for 100 ms, then the GIF loops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms, which frame shows depends on when the animation started against the clock,
        // so either colour is accepted here.
        int first = drawnColor(view.getDrawable());
        assertTrue(first == Color.RED || first == Color.BLUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms later the other frame must show, and after another 100 ms the first one again,
        // because the two frames loop.
        assertEquals(first == Color.RED ? Color.BLUE : Color.RED, drawnColor(view.getDrawable()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(first, drawnColor(view.getDrawable()));
    }
}
