/*
 * A custom View whose two constructors both call initBitmaps, which decodes the same drawable five
 * times and wraps the first copy in a BitmapShader with its own Matrix. onDraw relies on that
 * setup: it applies the matrix to the shader and then draws nothing beyond what View itself draws.
 * The phase field and the other four bitmaps are not read by the shown code.
 */
package com.tencent.ai.dobby.main.ui.voiceinput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;

public class VoiceVolumeAnimationView extends View {
    private Bitmap headerBitmap1 = null;
    private Bitmap headerBitmap2 = null;
    private Bitmap headerBitmap3 = null;
    private Bitmap headerBitmap4 = null;
    private Bitmap headerBitmap5 = null;

    private float phase = 0;
    private BitmapShader headerShader = null;

    private Matrix shaderMatrix;

    public VoiceVolumeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();

    }

    public VoiceVolumeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }


    private void initBitmaps () {
        headerBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.dobby_header);
        headerBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.dobby_header);
        headerBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.dobby_header);
        headerBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.dobby_header);
        headerBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.dobby_header);
        // REPEAT tiles the bitmap horizontally and CLAMP stretches its edge rows vertically, so a
        // translated matrix would slide the image sideways without repeating it up or down.
        headerShader = new BitmapShader(headerBitmap1, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shaderMatrix = new Matrix();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // headerShader is non-null here only because every constructor runs initBitmaps first.
        headerShader.setLocalMatrix(shaderMatrix);
    }
}
