/*
 * Decodes an encoded image stream into a Bitmap reused from bitmapPool, in two passes over the
 * same stream. readBounds reads only the dimensions, and the stream is rewound to its mark. The
 * full decode then writes into the pooled bitmap through inBitmap, and the returned reference
 * hands the bitmap back to bitmapPool when closed.
 */
package com.tencent.common.imagecache.imagepipeline.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.Preconditions;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;
import com.tencent.common.imagecache.imagepipeline.memory.BitmapPool;
import com.tencent.common.imagecache.imagepipeline.nativecode.Bitmaps;

import java.io.IOException;
import java.io.InputStream;

public class SampledStreamDecoder {

  private static final byte[] EOI_MARKER = {-1, -39};

  final BitmapPool bitmapPool;
  final BitmapPool fallbackPool;

  /**
   * Scratch buffer given to BitmapFactory for the bounds pass and left on the options for the full
   * decode; every call on this instance shares this one array.
   */
  final byte[] tempStorage = new byte[16 * 1024];

  public SampledStreamDecoder(BitmapPool bitmapPool, BitmapPool fallbackPool) {
    this.bitmapPool = bitmapPool;
    this.fallbackPool = fallbackPool;
  }

  CloseableReference<Bitmap> decode(final EncodedImage encodedImage) {
    InputStream inputStream = encodedImage.getInputStream();
    int sampleSize = encodedImage.getSampleSize();
    return decodeStream(inputStream, sampleSize);
  }

  CloseableReference<Bitmap> decodeStream(InputStream inputStream, int sampleSize) {
    Preconditions.checkNotNull(inputStream);
    // Marking with the largest limit lets reset() rewind after the bounds pass however many bytes
    // it consumed; a reset failure is rethrown as RuntimeException.
    inputStream.mark(Integer.MAX_VALUE);
    final BitmapFactory.Options options = readBounds(inputStream);
    try{
      inputStream.reset();
    }catch (IOException e){
      throw new RuntimeException(e);
    }
    // Requests by full-size pixel count, so 400x300 asks for 120000 even when sampleSize will
    // shrink the decoded image.
    Bitmap bitmap = (Bitmap) this.bitmapPool.get(options.outHeight * options.outWidth);
    if (bitmap == null) {
      throw new NullPointerException("BitmapPool.get returned null");
    }
    options.inBitmap = bitmap;
    options.inSampleSize = sampleSize;
    Bitmap result;
    try{
      result = BitmapFactory.decodeStream(inputStream, null, options);
    } catch (RuntimeException e) {
      this.bitmapPool.release(bitmap);
      throw e;
    }
    // BitmapFactory must have decoded into the pooled bitmap. Any other result is recycled, the
    // pooled bitmap is returned to the pool and IllegalStateException is thrown, since only the
    // pooled bitmap can go back to the pool.
    if (bitmap != result) {
      this.bitmapPool.release(bitmap);
      result.recycle();
      throw new IllegalStateException();
    }
    return CloseableReference.of(result,this.bitmapPool);
  }

  BitmapFactory.Options readBounds(InputStream inputStream) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inTempStorage = this.tempStorage;
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(inputStream, null, options);
    // -1 in either dimension means the header could not be read, so the stream is rejected with
    // IllegalArgumentException.
    if ((options.outWidth == -1) ||(options.outHeight == -1)) {
      throw new IllegalArgumentException();
    }
    options.inJustDecodeBounds = false;
    options.inDither = true;
    options.inPreferredConfig = Bitmaps.BITMAP_CONFIG;
    options.inMutable = true;
    return options;
  }

}
