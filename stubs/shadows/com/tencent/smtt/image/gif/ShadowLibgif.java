/*
 * Decodes a GIF with ImageIO into composed ARGB frames and per-frame delays, keeps it under a
 * counter-based handle, and renders into the caller's bitmap the frame due at Robolectric's
 * uptime, looping from the moment of decoding. Frames are drawn in turn onto one canvas at their
 * offsets, so earlier pixels show through transparent areas. Stream opening, comment and loop
 * count give 0 or null.
 */
package com.tencent.smtt.image.gif;

import android.graphics.Bitmap;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for the native GIF decoder gif-jni under Robolectric: decodes the GIF with the JVM's
 * ImageIO, composes its frames, and renders into the caller's bitmap the frame due at the current
 * (Robolectric) uptime, looping.
 */
@Implements(className = "com.tencent.smtt.image.gif.libgif")
public class ShadowLibgif {
    static final AtomicLong handles = new AtomicLong();
    static final Map<Long, Gif> gifs = new HashMap<Long, Gif>();

    static final class Gif {
        final List<int[]> frames = new ArrayList<int[]>();
        final List<Integer> delays = new ArrayList<Integer>();
        int width;
        int height;
        long startTime;
        int rendered = -1;

        int frameAt(long now) {
            long total = 0;
            for (int delay : delays) {
                total += delay;
            }
            long position = (now - startTime) % Math.max(total, 1);
            for (int i = 0; i < delays.size(); i++) {
                position -= delays.get(i);
                if (position < 0) {
                    return i;
                }
            }
            return 0;
        }
    }

    @Implementation
    protected static void nativeInit() {
    }

    @Implementation
    protected long nativeOpenArray(byte[] buffer, int[] dims) {
        Gif gif;
        try {
            gif = decode(buffer);
        } catch (Exception e) {
            return 0;
        }
        if (gif == null) {
            return 0;
        }
        dims[0] = gif.width;
        dims[1] = gif.height;
        dims[2] = 1;
        long handle = handles.incrementAndGet();
        synchronized (gifs) {
            gifs.put(handle, gif);
        }
        return handle;
    }

    @Implementation
    protected long nativeOpenFile(String path, int[] dims) {
        try {
            return nativeOpenArray(Files.readAllBytes(new File(path).toPath()), dims);
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected long nativeOpenStream(int[] dims) {
        return 0;
    }

    /**
     * Renders the frame due now; true when it differs from the one rendered last, or when reset.
     */
    @Implementation
    protected boolean nativeRenderFrame(Bitmap bitmap, long handle, boolean resetFlag) {
        Gif gif = get(handle);
        if (gif == null) {
            return false;
        }
        int index = gif.frameAt(SystemClock.uptimeMillis());
        if (index == gif.rendered && !resetFlag) {
            return false;
        }
        gif.rendered = index;
        bitmap.setPixels(gif.frames.get(index), 0, gif.width, 0, 0, gif.width, gif.height);
        return true;
    }

    @Implementation
    protected void nativeFree(long handle) {
        synchronized (gifs) {
            gifs.remove(handle);
        }
    }

    @Implementation
    protected String nativeGetComment(long handle) {
        return null;
    }

    @Implementation
    protected int nativeGetLoopCount(long handle) {
        return 0;
    }

    /**
     * The delay of the frame showing now, in ms.
     */
    @Implementation
    protected long nativeGetDurtion(long handle) {
        Gif gif = get(handle);
        return gif == null ? 0 : gif.delays.get(gif.frameAt(SystemClock.uptimeMillis()));
    }

    static Gif get(long handle) {
        synchronized (gifs) {
            return gifs.get(handle);
        }
    }

    static Gif decode(byte[] bytes) throws Exception {
        ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
        Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
        if (!readers.hasNext()) {
            return null;
        }
        ImageReader reader = readers.next();
        reader.setInput(input);
        int count = reader.getNumImages(true);
        Gif gif = new Gif();
        BufferedImage canvas = null;
        for (int i = 0; i < count; i++) {
            BufferedImage frame = reader.read(i);
            Node root = reader.getImageMetadata(i).getAsTree(nativeFormatName(reader.getImageMetadata(i)));
            int left = 0;
            int top = 0;
            int delay = 100;
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                NamedNodeMap attributes = node.getAttributes();
                if ("ImageDescriptor".equals(node.getNodeName())) {
                    left = Integer.parseInt(attributes.getNamedItem("imageLeftPosition").getNodeValue());
                    top = Integer.parseInt(attributes.getNamedItem("imageTopPosition").getNodeValue());
                } else if ("GraphicControlExtension".equals(node.getNodeName())) {
                    delay = Math.max(10, Integer.parseInt(attributes.getNamedItem("delayTime").getNodeValue()) * 10);
                }
            }
            if (canvas == null) {
                canvas = new BufferedImage(Math.max(reader.getWidth(0), frame.getWidth() + left),
                        Math.max(reader.getHeight(0), frame.getHeight() + top), BufferedImage.TYPE_INT_ARGB);
                gif.width = canvas.getWidth();
                gif.height = canvas.getHeight();
            }
            Graphics2D graphics = canvas.createGraphics();
            graphics.drawImage(frame, left, top, null);
            graphics.dispose();
            gif.frames.add(canvas.getRGB(0, 0, gif.width, gif.height, null, 0, gif.width));
            gif.delays.add(delay);
        }
        gif.startTime = SystemClock.uptimeMillis();
        return gif;
    }

    static String nativeFormatName(IIOMetadata metadata) {
        return metadata.getNativeMetadataFormatName();
    }
}
