/*
 * Draws a circle of radius 100 at the view's centre, filled by a red, green and blue radial
 * gradient of radius 50 that is rebuilt whenever the size changes. With null positions the colors
 * are spread evenly, red at the centre, green at 25 and blue at 50. Beyond 50, CLAMP repeats the
 * edge color, so the circle's outer ring is solid blue.
 */
package com.tencent.ai.dobby.main.ui.game;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class GradualChangeImageView extends View{
	
	private RadialGradient gradient;
	private Paint paint;

    public GradualChangeImageView(Context context) {
        super(context);
        init();
    }
    
    public GradualChangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public GradualChangeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * The four-argument View constructor only exists from API 21, hence the TargetApi mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradualChangeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from the constructor, when getWidth() and getHeight() are still 0, so the gradient is
     * first centred at (0,0); onSizeChanged recentres it at the view's centre.
     */
    private void init() {
    	
    	//红、绿、蓝三色径向渐变，半径50
    	gradient = new RadialGradient(getWidth() / 2, getHeight() / 2, 50, new int[]{Color.RED,Color.GREEN, Color.BLUE}, null, Shader.TileMode.CLAMP);
    	paint = new Paint();
    	
  }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 200 by 120 view the centre becomes (100, 60), matching where onDraw draws the
        // circle.
        gradient = new RadialGradient(w / 2, h / 2, 50, new int[]{Color.RED,Color.GREEN, Color.BLUE}, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    
       // Set on every draw so the gradient last built by onSizeChanged is used.
       paint.setShader(gradient);
       canvas.drawCircle(getWidth() / 2, getHeight() / 2, 100, paint);
   
    }
	

}
