/*
 * Chooses a decoder by platform level: on Lollipop and later the image's stream is decoded into a
 * bitmap taken from a pool; on earlier releases its bytes are copied out and decoded into a
 * pinned, counted bitmap.
 */
package com.tencent.common.imagecache.imagepipeline.decode;

import android.graphics.Bitmap;
import android.os.Build;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;

public class DecoderDispatcher {
  public final PooledBitmapDecoder ashmemDecoder;
  public final SampledStreamDecoder streamDecoder;

  public DecoderDispatcher(PooledBitmapDecoder pooledBitmapDecoder, SampledStreamDecoder sampledStreamDecoder) {
    this.ashmemDecoder = pooledBitmapDecoder;
    this.streamDecoder = sampledStreamDecoder;
  }

  public CloseableReference<Bitmap> decode(EncodedImage encodedImage) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return streamDecoder.decode(encodedImage);
    }
    return ashmemDecoder.decodeFromPooled(encodedImage);
  }
}
