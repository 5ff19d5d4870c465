/*
 * Overrides postProcess of NetworkImageCache so that a bitmap passed to it comes back as a
 * fixed-size avatar, cropped to a circle or to a rounded square and optionally ringed with a
 * half-transparent white border. makeCircleAvatar paints the mask shape, draws the source into it
 * with SRC_IN, strokes the ring and then recycles the source. cornerRatio and showBorder are
 * instance state read on every call, so they only affect bitmaps processed after they are set.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.tms.qube.memory.NetworkImageCache;

import java.io.File;

public class CircleAvatarLoader extends NetworkImageCache {
    public CircleAvatarLoader(Context ctx, File diskCacheDir) {
        super(ctx, diskCacheDir);
    }

    /**
     * Defaults to 0, which selects the circle mask.
     */
    private float cornerRatio;
    private boolean showBorder = true;

    /** Above 0, the avatar is a square whose corners are rounded by this share of its size. */
    public void setCornerRatio(float cornerRatio) {
        this.cornerRatio = cornerRatio;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    //对bitmap进行change操作，生成圆形头像
    @Override
    protected Bitmap postProcess(Bitmap bitmap) {
        // Operate bitmap to get the circle avatar
        Bitmap bitmapCircle = makeCircleAvatar(bitmap);
        return bitmapCircle;
    }

    /**
     * Returns null for null input; otherwise the input bitmap is recycled and must not be drawn
     * again by the caller.
     */
    private Bitmap makeCircleAvatar(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // The output size comes from a dimension resource, not from the source, so drawBitmap
        // scales the whole source into it and stretches a non-square image.
        int size = MediaNavigator.getPixelSize(VoiceApplication.getInstance(), R.dimen.dingdang_user_header_icon_size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect src = new Rect(0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        final Rect dst = new Rect(0, 0, size, size);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff424242);

        // Clears the new bitmap to transparent, so pixels outside the mask stay invisible after
        // the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);

        if (cornerRatio > 0) {
            // The corner radius scales with the output, e.g. size 100 and ratio 0.2 give 20 px
            // corners.
            canvas.drawRoundRect(new RectF(dst), size * cornerRatio, size * cornerRatio, paint);
        } else {
            canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        }
        // SRC_IN keeps only the source pixels that fall inside the shape just drawn, which crops
        // the image to it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        Paint mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3.0f);
        mBorderPaint.setColor(0xffffffff);
        mBorderPaint.setAlpha(128);
        if (showBorder) {
            // The ring is a circle in both modes; for size 100 its radius is 49 with a 3 px stroke
            // centred on it.
            canvas.drawCircle(size / 2, size / 2, (size - 2) / 2, mBorderPaint);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return output;
    }
}
