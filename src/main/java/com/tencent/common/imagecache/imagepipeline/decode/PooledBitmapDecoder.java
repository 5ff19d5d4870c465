/*
 * Decodes encoded images held in pooled byte buffers into Bitmaps whose lifetime is tracked by the
 * shared BitmapCounter. Bytes are copied into an array borrowed from byteArrayPool, decoded with
 * BitmapFactory, pinned and counted. When the returned CloseableReference is released, it
 * decrements the counter and recycles the bitmap. decodeWithLength appends the end marker that
 * hasJpegEoi checks when it is absent, and decodeToAshmem uses that path to turn a buffer from the
 * ashmem factory into a cleared bitmap.
 */
package com.tencent.common.imagecache.imagepipeline.decode;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.Preconditions;
import com.tencent.common.imagecache.common.ResourceReleaser;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;
import com.tencent.common.imagecache.imagepipeline.memory.BitmapCounter;
import com.tencent.common.imagecache.imagepipeline.memory.ByteArrayPool;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.nativecode.Bitmaps;

import qrom.component.log.QRomLog;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PooledBitmapDecoder {
  final ByteArrayPool byteArrayPool;
  private AshmemBufferFactory ashmemFactory;

  final BitmapCounter bitmapCounter;

  final ResourceReleaser<Bitmap> bitmapReleaser;

  public PooledBitmapDecoder(ByteArrayPool byteArrayPool, AshmemBufferFactory ashmemFactory) {
    this.ashmemFactory = ashmemFactory;
    this.byteArrayPool = byteArrayPool;
    this.bitmapCounter = BitmapCounter.getInstance();
    // The counter is decremented first; recycle sits in finally, so the bitmap is recycled even if
    // decrease throws.
    this.bitmapReleaser = new ResourceReleaser<Bitmap>() {
      @Override
      public void release(Bitmap value) {
        try {
          bitmapCounter.decrease(value);
        } finally {
          QRomLog.d("TMYCRASH","bitmap recycled "+value.toString()+"<<<<<<<<<<<<<<<<<<");
          value.recycle();
        }
      }
    };
  }

  /**
   * The borrowed array and the image's buffer reference are both closed in finally blocks, whether
   * decoding returns or throws.
   */
  CloseableReference<Bitmap> decodeFromPooled(EncodedImage encodedImage) {
    final CloseableReference<PooledByteBuffer> ref = encodedImage.getByteBufferRef();
    Preconditions.checkNotNull(ref);
    PooledByteBuffer pooledByteBuffer = ref.get();
    final int inputLength = pooledByteBuffer.size();
    try {
      CloseableReference<byte[]> ref2 = this.byteArrayPool.get(inputLength);
      try {
        byte[] intermediateArray = ref2.get();
        pooledByteBuffer.read(0, intermediateArray, 0, inputLength);
        return decodeBytes(intermediateArray, inputLength, null, encodedImage.getSampleSize());
      } finally {
        CloseableReference.closeSafely(ref2);
      }
    } finally {
      CloseableReference.closeSafely(ref);
    }
  }

  /**
   * A pinning failure recycles the bitmap and throws CorruptedImageException. If the counter
   * refuses the bitmap, it is recycled and a RuntimeException is thrown. A caller therefore only
   * receives a bitmap that is pinned, counted and owned by the returned reference.
   */
  CloseableReference<Bitmap> decodeBytes(byte[] intermediateArray, int length, Bitmap.Config bitmapConfig, int sampleSize) {
    Bitmap bitmap = decodeSampled(intermediateArray, length, bitmapConfig, sampleSize);
    try {
      Bitmaps.pinBitmap(bitmap);
    } catch (Exception e) {
       if (bitmap != null) bitmap.recycle();
       throw new CorruptedImageException();
    }
    if (!this.bitmapCounter.increase(bitmap)) {
      bitmap.recycle();
      throw new RuntimeException("too many bitmaps");
    }
    QRomLog.d("TMYCRASH","bitmap created "+bitmap.toString()+">>>>>>>>>>>>>>>>>>>>>>>>>");
    return CloseableReference.of(bitmap, this.bitmapReleaser);
  }

  @SuppressLint("NewApi")
  static Bitmap decodeSampled(byte[] encodedBytes, int length, Bitmap.Config config, int sampleSize) {
    final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    decodeOptions.inDither = true;
    decodeOptions.inPreferredConfig = (config == null) ? Bitmaps.BITMAP_CONFIG : config;
    if (sampleSize != 1) {
      decodeOptions.inSampleSize = sampleSize;
    }
    decodeOptions.inPurgeable = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      decodeOptions.inMutable = true;
    return Preconditions.checkNotNull(BitmapFactory.decodeByteArray(encodedBytes, 0, length, decodeOptions),
      "BitmapFactory returned null");

  }

  /**
   * Writes the two marker bytes at indices length and length+1, so the array must hold at least
   * length+2 bytes; decodeWithLength requests that size from the pool for this reason.
   */
  private static void writeJpegEoi(byte[] encodedBytes, int length) {
    encodedBytes[length] = (byte) -1;
    encodedBytes[(length + 1)] = (byte) -39;
  }

  /**
   * False for fewer than 2 bytes; otherwise compares the last two of the first length bytes, so
   * length 100 checks indices 98 and 99.
   */
  private static boolean hasJpegEoi(byte[] encodedBytes, int length) {
    return (length >= 2) &&(encodedBytes[(length - 2)] == -1) &&(encodedBytes[(length - 1)] == -39);
  }

  /**
   * inputLength must not exceed the buffer size. For example, 100 bytes without the marker get
   * bytes 100 and 101 written, and 102 bytes are decoded at sample size 1.
   */
  CloseableReference<Bitmap> decodeWithLength(EncodedImage encodedImage, int inputLength, Bitmap.Config bitmapConfig) {
    final CloseableReference<PooledByteBuffer> ref = encodedImage.getByteBufferRef();
    Preconditions.checkNotNull(ref);
    try {
      PooledByteBuffer pooledByteBuffer = ref.get();
      Preconditions.checkArgument(inputLength <= pooledByteBuffer.size());
      CloseableReference<byte[]> ref2 = this.byteArrayPool.get(inputLength + 2);
      try {
        byte[] intermediateArray = ref2.get();
        pooledByteBuffer.read(0, intermediateArray, 0, inputLength);
        if (!hasJpegEoi(intermediateArray, inputLength)) {
          writeJpegEoi(intermediateArray, inputLength);
          inputLength += 2;
        }
        return decodeBytes(intermediateArray, inputLength, bitmapConfig, 1);
      } finally {
        CloseableReference.closeSafely(ref2);
      }
    } finally {
      CloseableReference.closeSafely(ref);
    }
  }

  /**
   * Decodes the factory buffer's whole size, clears every pixel to transparent with eraseColor(0),
   * and closes the EncodedImage and the factory reference before returning; the caller owns the
   * returned bitmap reference.
   */
  public CloseableReference<Bitmap> decodeToAshmem(short length, short height, Bitmap.Config config) {
    CloseableReference<PooledByteBuffer> pooledRef = this.ashmemFactory.create(length, height);
    try {
      EncodedImage encodedImage = new EncodedImage(pooledRef);
      try{
        int inputLength = pooledRef.get().size();
        CloseableReference<Bitmap> result = decodeWithLength(encodedImage,inputLength, config);
        result.get().eraseColor(0);
        QRomLog.d("TMYMULTI","bitmap created in ashmem,bitmap="+result.get().toString());
        return result;
      } finally {
        EncodedImage.closeSafely(encodedImage);
      }
    } finally {
      pooledRef.close();
    }
  }

  public static class CorruptedImageException extends RuntimeException {
    public CorruptedImageException() {
      super("image was corrupted");
    }
  }

}
