/*
 * Produces a blurred backdrop by stretching a source bitmap onto a new bitmap of the requested
 * size, tinting it and handing it to the stack-blur library. If the library is not loaded, the
 * source is null or recycled, or the blur returns nothing usable, the unblurred bitmap comes back
 * with a half-transparent black layer drawn over it.
 */
package com.tencent.ai.dobby.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tencent.qlauncher.gaussblur.StackBlurManager;
import com.tencent.tms.qube.display.ScreenMetrics;

import qrom.component.log.QRomLog;

/**
 * Draws a background bitmap into a new bitmap of the given size and blurs it.
 */
public class ScreenBlurHelper {
	private boolean useBlur;
	private int sampleWidth;
	private int sampleHeight;
	private Context context;
    private ScreenMetrics screenMetrics;

    public ScreenBlurHelper(boolean isBlur, Context ctx) {
		QRomLog.d("ShotScreen", "ScreenShot");		
    	this.context = ctx;
    	this.useBlur = isBlur;
        this.screenMetrics = ScreenMetrics.getInstance(context);
    	this.sampleWidth = this.screenMetrics.getScreenWidth() / 5;
        // Both sample sizes are a fifth of the screen width; for example, a 1080-pixel-wide screen
        // gives 216.
        this.sampleHeight = this.screenMetrics.getScreenWidth() / 5;
    }

    public Bitmap blurBitmap(Bitmap mapBg, int width, int height, int alpha){
    	StackBlurManager _stackBlurManager = new StackBlurManager(this.context);
        Bitmap map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(map); 
        if (_stackBlurManager.isLibraryLoaded() && mapBg != null && (!mapBg.isRecycled())) {  
        	int bw = mapBg.getWidth();
        	int bh = mapBg.getHeight();
        	int left = (width - bw)/2;
        	int top = (height - bh)/2;
        	Rect src = new Rect(0, 0, width, height);
        	Rect dst = new Rect(left, top, bw+left, bh+top);
        	// Draws into the rectangle named src, which covers the whole target, so the source is
        	// stretched to width by height rather than centred.
        	canvas.drawBitmap(mapBg, null, src, null);
        	// The alpha argument is applied as a whole colour over the image; for example,
        	// 0x80000000 gives a half-transparent black tint.
        	canvas.drawColor(alpha);

        	// Detaches the bitmap from the canvas before it is handed to the blur.
        	canvas.setBitmap(null);
        	Bitmap mapcopy = _stackBlurManager.blur(map, 30);
        	if(mapcopy != null && (!mapcopy.isRecycled())) {
            	return mapcopy;
        	}
        }  
        // Only a missing library is logged; a null or recycled source falls through to the
        // fallback silently.
        if(!_stackBlurManager.isLibraryLoaded())
            QRomLog.d("ShotScreen", "getBlurBackground load blur.so failed...");
        
        // Fall back to a dimmed, unblurred image
        canvas.drawARGB(127, 0, 0, 0);
        canvas.setBitmap(null);
        return map;
    }
}
