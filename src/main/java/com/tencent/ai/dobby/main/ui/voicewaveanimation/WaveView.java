/*
 * Draws a voice-input panel: a two-layer wave band rendered through a bitmap shader, a draggable
 * voice icon, keyboard and service icons, cancel hints and a marquee line of text. Touches post
 * numbered messages to AppController's handler: 1009 when a press starts on the voice icon, 1005
 * when that press is released, and 1007 or 1008 when a release lands on the keyboard or service
 * icon. The wave bitmap is built once, on the first onSizeChanged. After that the ratio setters
 * animate it, and onDraw maps their values onto the shader matrix. onTouchEvent and onDraw share
 * the drag position, the recording flag and iconX/iconY, which onDraw writes and the next hit test
 * reads.
 */
package com.tencent.ai.dobby.main.ui.voicewaveanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.main.controller.AppController;
import com.tencent.ai.dobby.sdk.util.LogUtils;

/**
 * Wave hill class.
 */

public class WaveView extends View {

  public static final int lightWaveColor = Color.parseColor("#28D5E1FC");
  public static final int darkWaveColor = Color.parseColor("#3CD5E1FC");
  public static final ShapeType DEFAULT_SHAPE = ShapeType.SQUARE;
  /**
   * Baseline amplitude ratio. buildWaveShader uses it to draw the bitmap, and onDraw divides by
   * it, so an amplitudeRatio equal to it draws the wave at vertical scale 1.
   */
  private static float defaultWaveRatio = 0.03f;
  private float amplitudeRatio = defaultWaveRatio;
  private float waveLengthRatio = 1.f;
  private float waterLevelRatio = 0.01f;
  private float waveShiftRatio = 0f;
  private boolean showWave;
  private float riseRatio = 0.1f;
  private float alphaRatio = 0f;
  private int lightColor = lightWaveColor;
  private int darkColor = darkWaveColor;
  private ShapeType shapeType = DEFAULT_SHAPE;
  private String cancelHint = "上滑取消";
  private String releaseToCancelHint = "松开手指，取消发送";
  private Paint hintPaint = null;
  private Paint textPaint = null;

  private double angularFrequency;
  private float amplitude;
  private float defaultWaterLevel;
  private float waveLength;
  private BitmapShader waveShader;
  private Matrix shaderMatrix;
  private Paint wavePaint;
  private Paint borderPaint;
  private int downX = -1;
  private int downY = -1;

  private boolean isRecording = false;
  private String marqueeText = "";
  private float marqueeOffset = 0f;
  private boolean showHint = true;

  private Bitmap voiceIcon = null;
  private Bitmap keyboardIcon = null;
  private Bitmap serviceIcon = null;
  /**
   * Top-left corner of the voice icon as last drawn; the touch hit area moves with the icon only
   * after a redraw.
   */
  private int iconX = 0;
  private int iconY = 0;
  /**
   * dragX also acts as a flag: a nonzero value makes onDraw place the icon at dragY instead of at
   * the bottom.
   */
  private double dragX = 0;
  private double dragY = 0;

  private boolean touchedIcon = false;

  /**
   * When buildWaveShader runs on the first onSizeChanged, onDraw has normally not yet replaced
   * this with getHeight(), so the bitmap height comes from this 200dp value.
   */
  private int waveHeight = ResourceUtils.dp2px(200);
  private int defaultHeight = ResourceUtils.dp2px(72);

  private boolean viewRisen = false;

  /**
   * Multiplier applied inside setWaveShiftRatio and setAmplitudeRatio; it is set through
   * setAmplitudeRatio_Default.
   */
  private int scale = 1;

  private boolean initialized = false;

  private boolean drawEnabled = true;


  private int marqueeSpeed = 10;


  private boolean isInCancelZone = false;

  public WaveView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initResources();
  }

  public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initResources();
  }

  private void initResources() {

    hintPaint = new Paint();
    hintPaint.setColor(0xff9196ab);
    hintPaint.setTextSize(ResourceUtils.dp2px(20));
    textPaint = new Paint();
    textPaint.setColor(0xff000000);
    textPaint.setTextSize(ResourceUtils.dp2px(20));
    shaderMatrix = new Matrix();
    wavePaint = new Paint();
    wavePaint.setAntiAlias(true);

    voiceIcon = BitmapFactory.decodeResource(getResources(), R.drawable.voice_icon);
    keyboardIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.newkeyboard);
    serviceIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.service_entry);


  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    LogUtils.log("MotionEvent.onFocusChanged");
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    LogUtils.log("MotionEvent.onTouchEvent");
    boolean isIcon = false;
    Message msg;
    int x = (int) event.getX();
    int y = (int) event.getY();
    // A press inside the icon bounds skips the keyboard and service tests below.
    if (x >= iconX && x < iconX + voiceIcon.getWidth() && y >= iconY
        && y < iconY + voiceIcon.getHeight()) {
      isIcon = true;
    } else {
      // These rectangles match where onDraw places the bitmaps, 17dp from the side and 11dp above
      // the bottom. A release inside one posts its message even if the press began elsewhere.
      if (event.getAction() == MotionEvent.ACTION_UP
          && x >= getWidth() - serviceIcon.getWidth() - ResourceUtils.dp2px(17) && x < getWidth()
          - ResourceUtils.dp2px(17) && y >= getHeight() - serviceIcon.getHeight() - ResourceUtils.dp2px(11)
          && y < getHeight() - ResourceUtils.dp2px(11)) {
        // 服务按钮
        msg = new Message();
        msg.what = 1008;
        AppController.getIntance().handler.sendMessage(msg);
      }
      if (event.getAction() == MotionEvent.ACTION_UP
          && x >= ResourceUtils.dp2px(17) && x < keyboardIcon.getWidth() + ResourceUtils.dp2px(17) && y >=
          getHeight() - serviceIcon.getHeight() - ResourceUtils.dp2px(11) && y < getHeight() -
          ResourceUtils.dp2px(11)) {
        // 键盘按钮
        msg = new Message();
        msg.what = 1007;
        AppController.getIntance().handler.sendMessage(msg);
      }
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        downX = x;
        downY = y;
        // 记录开始点坐标
        if (!touchedIcon && isIcon) {
          // touchedIcon is cleared on ACTION_UP, so 1009 goes out once per press on the icon.
          touchedIcon = true;
          isRecording = true;
          msg = new Message();
          msg.what = 1009;
          AppController.getIntance().handler.sendMessage(msg);
        }
        break;

      }
      case MotionEvent.ACTION_UP:
        // Resetting dragX to 0 returns the icon to the bottom on the next draw.
        if (isRecording) {
          dragX = 0;
          dragY = 0;
          marqueeText = "";
          isRecording = false;
          msg = new Message();
          msg.what = 1005;
          AppController.getIntance().handler.sendMessage(msg);
        }
        touchedIcon = false;
        LogUtils.log("MotionEvent.ACTION_UP");
        break;
      case MotionEvent.ACTION_MOVE: {
        if (isRecording) {
          // 拖动时更新图标位置
          if (dragX == 0) {
            dragX = x;
          }
          // Clamps the icon to the lower half. For example, with height 400 and icon height 100,
          // dragY stays within 200 to 300.
          if (y < getHeight() >> 1) {
            dragY = getHeight() >> 1;
          } else if (y > getHeight() - voiceIcon.getHeight()) {
            dragY = getHeight() - voiceIcon.getHeight();
          } else {
            dragY = y;
          }
          invalidate();
        }
        break;
      }
      default:
        LogUtils.log("MotionEvent.default");

    }
    // Always consumes the event, so this view keeps receiving the moves and the release of the
    // gesture.
    return true;
  }

  public float getWaveShiftRatio() {
    return waveShiftRatio;
  }

  /**
   * The argument is compared with the stored value, which is already scaled. With scale 2,
   * repeating 0.1 still stores 0.2 and invalidates again.
   */
  public void setWaveShiftRatio(float waveShiftRatio) {
    if (this.waveShiftRatio != waveShiftRatio) {
      this.waveShiftRatio = scale * waveShiftRatio;
      invalidate();
    }
  }

  /**
   * Takes an absolute pixel height, truncated to int, and applies it through setLayoutParams so
   * the parent relays out. Layout params must already exist.
   */
  public void setViewRiseRatio(double h) {
    ViewGroup.LayoutParams lp = getLayoutParams();
    viewRisen = true;
    lp.height = (int) h;
    setLayoutParams(lp);
    LogUtils.log(h + "");
    invalidate();
  }

  public float getWaterLevelRatio() {
    return waterLevelRatio;
  }

  public void setWaterLevelRatio(float waterLevelRatio) {
    if (this.waterLevelRatio != waterLevelRatio) {
      this.waterLevelRatio = waterLevelRatio;
      LogUtils.log(this.waterLevelRatio + "");
      invalidate();
    }
  }

  public float getAlphaRatio() {
    return alphaRatio;
  }

  public void setAlphaRatio(float alphaRatio) {
    // A zero argument leaves the current alpha unchanged. For example, 0.5 gives paint alpha 127.
    if (alphaRatio != 0) {
      this.alphaRatio = alphaRatio;
      wavePaint.setAlpha((int) (255 * alphaRatio));

      invalidate();
    }
  }

  public float getAmplitudeRatio() {
    return amplitudeRatio;
  }

  public void setAmplitudeRatio(float amplitudeRatio) {
    if (this.amplitudeRatio != amplitudeRatio) {
      // With scale 1, passing 0.03 stores 0.06, which onDraw turns into a vertical scale of 0.06 /
      // 0.03 = 2.
      this.amplitudeRatio = scale * amplitudeRatio * 2;
      invalidate();
    }
  }


  /**
   * Changes only the multiplier; values already stored stay as they are until their setters are
   * called again.
   */
  public void setAmplitudeRatio_Default(int scale) {
    this.scale = scale;
    invalidate();
  }
  public float getWaveLengthRatio() {
    return waveLengthRatio;
  }

  /**
   * Neither this setter nor setShowWave invalidates, so the change appears on the next redraw
   * triggered elsewhere.
   */
  public void setWaveLengthRatio(float waveLengthRatio) {
    this.waveLengthRatio = waveLengthRatio;
  }

  public void setShowWave(boolean isShow) {
    this.showWave = isShow;
  }

  public void setShapeType(ShapeType shapeType) {
    this.shapeType = shapeType;
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The bitmap is built from the first size only; later height changes, such as those from
    // setViewRiseRatio, keep the original bitmap.
    if (!initialized) {
      this.initialized = true;
      buildWaveShader();
    }
  }

  public void buildWaveShader() {
    // One full sine period spans the view width, so the bitmap tiles without a seam under REPEAT.
    angularFrequency = 2 * Math.PI / getWidth();
    defaultWaterLevel = waveHeight * 0.01f;
    amplitude = waveHeight * defaultWaveRatio;
    waveLength = waveHeight;
    float wLength = getWidth();
    float wHeight = waveHeight;
    Bitmap bitmapBuffer = Bitmap.createBitmap((int) wLength,
        (int) wHeight, Bitmap.Config.ARGB_8888);
    Canvas canvasBuffer = new Canvas(bitmapBuffer);
    Paint wavePaint = new Paint();
    wavePaint.setStrokeWidth(2);
    wavePaint.setAntiAlias(true);

    // Draw default waves into the bitmap
    // y=Asin(wx+ψ)+h
    final int endX = (int) wLength + 1;
    final int endY = (int) wHeight + 1;

    float[] waveY = new float[endX];

    for (int beginX = 0; beginX < endX; beginX++) {
      double wx = beginX * angularFrequency;
      // For example, with a build height of 600px the water level is 6 and the amplitude is 18, so
      // each crest lies between y -12 and 24, and a gradient column runs from the crest to the
      // bottom.
      float beginY = (float) (defaultWaterLevel + amplitude * Math.sin(wx));
      wavePaint.setShader(new LinearGradient(beginX, beginY, beginX, endY, 0x17004eff, 0x00f6f9fd,
          Shader.TileMode.CLAMP));
      canvasBuffer.drawLine(beginX, beginY, beginX, endY, wavePaint);

      waveY[beginX] = beginY;
    }

    // The second layer reuses the first layer's heights, offset by a quarter of waveLength (which
    // equals waveHeight). The modulo keeps every index within waveY.
    final int wave2Shift = (int) (waveLength / 4);
    for (int beginX = 0; beginX < endX; beginX++) {
      wavePaint.setShader(new LinearGradient(beginX, waveY[(beginX + wave2Shift) % endX], beginX,
          endY, 0x17004eff, 0x00f6f9fd, Shader.TileMode.CLAMP));
      canvasBuffer.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);
    }

    // use the bitamp to create the shader
    this.waveShader = new BitmapShader(bitmapBuffer, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
    this.wavePaint.setShader(waveShader);

    // The wave starts transparent until setAlphaRatio receives a nonzero value.
    this.wavePaint.setAlpha(0);
  }


  @Override
  protected void onDraw(Canvas canvas) {
    // Refreshed on every frame for the vertical translation; the scale pivot still uses
    // defaultWaterLevel from build time.
    waveHeight = getHeight();
    if (showWave && waveShader != null) {

      // modify paint shader according to mShowWave state
      if (wavePaint.getShader() == null) {
        wavePaint.setShader(waveShader);
      }

      // The vertical scale is pivoted at the built water line, so a larger amplitude stretches the
      // crests about that line.
      shaderMatrix.setScale(
          waveLengthRatio / 1.f,
          amplitudeRatio / defaultWaveRatio,
          0,
          defaultWaterLevel);
      // The horizontal shift is waveShiftRatio widths. The vertical term moves the water line:
      // 0.01 leaves it in place, while 0.5 on a 400px view raises it by 196px.
      shaderMatrix.postTranslate(
          waveShiftRatio * getWidth(),
          (0.01f - waterLevelRatio) * waveHeight);
      // assign matrix to invalidate the bitmap
      waveShader.setLocalMatrix(shaderMatrix);

      switch (shapeType) {
        case CIRCLE: {
          if (0 > 0) {
            canvas.drawCircle(getWidth() / 2.f, getHeight() / 2.f,
                (getWidth() - 0.f) / 2.f - 1.f, borderPaint);
          }
          float radius = getWidth() / 2.f - 0;
          canvas.drawCircle(getWidth() / 2.f, getHeight() / 2.f, radius, wavePaint);
          break;
        }

        case SQUARE: {
          if (0 > 0) {
            canvas.drawRect(0, waveHeight, getWidth() - 0 / 2.f - 0.5f,
                waveHeight - 0 / 2.f - 0.5f, borderPaint);
          }
          canvas.drawRect(0, 0, getWidth() - 0,
              waveHeight - 0, wavePaint);
          break;
        }
      }
    } else {
      // Because the shader is cleared here, the branch above reattaches it when the wave is shown
      // again.
      wavePaint.setShader(null);
    }

    if (isRecording) {
      // 绘制文本
      if (dragY > 0 && dragY < getHeight() - voiceIcon.getHeight() - ResourceUtils.dp2px(7)) {
        // 进入取消区域
        isInCancelZone = true;
      } else {
        isInCancelZone = false;
      }
      if (showHint && !isInCancelZone) {
        int len = (int) hintPaint.measureText(cancelHint);
        canvas.drawText(cancelHint, getWidth() / 2 - len / 2, getHeight() / 2, hintPaint);
      } else if (showHint && isInCancelZone) {
        Paint tempRectPaint = new Paint();
        tempRectPaint.setTextSize(ResourceUtils.dp2px(20));
        tempRectPaint.setColor(0xffa5c1ff);
        int len = (int) tempRectPaint.measureText(releaseToCancelHint);
        RectF rectF = new RectF(getWidth() / 2 - len / 2 - ResourceUtils.dp2px(12), getHeight() / 2
            - ResourceUtils.dp2px(43), getWidth() / 2 + len / 2 + ResourceUtils
            .dp2px(12), getHeight() / 2 + ResourceUtils.dp2px(28) - ResourceUtils.dp2px(43));
        canvas.drawRect(rectF, tempRectPaint);
        Paint rectText = new Paint();
        rectText.setTextSize(ResourceUtils.dp2px(20));
        rectText.setColor(0xffffffff);
        rectText.getFontMetrics();
        canvas.drawText(releaseToCancelHint, rectF.left + ResourceUtils.dp2px(12), getHeight() / 2 +
            ResourceUtils.dp2px(22) - ResourceUtils.dp2px(43), rectText);
      }
      if (marqueeText.length() == 0) { // 不做绘制
      } else { // 做跑马灯效果
        // A near-zero offset means no position is stored yet, so the text starts centred.
        if (marqueeOffset < 0.000001) {
          marqueeOffset = (getWidth() / 2 - textPaint.measureText(marqueeText) / 2);
        }
        // Each frame subtracts textDelta from the last x but never goes below (width − 40dp) / 2 −
        // textWidth / 2. Only text wider than about width − 80dp reaches the 20dp margin. There
        // its first character is dropped and x restarts just past the margin, so long text scrolls
        // by trimming its head.
        float x = marqueeOffset - textDelta;
        float currentLen = textPaint.measureText(marqueeText);
        if (x < (getWidth() - ResourceUtils.dp2px(20) * 2) / 2 - (float) currentLen / 2) {
          // 文本不够长，需要左移
          x = (getWidth() - ResourceUtils.dp2px(20) * 2) / 2 - (float) currentLen / 2;
        }
        if (x <= ResourceUtils.dp2px(20)) {
          //需要截掉文本
          x = ResourceUtils.dp2px(20) + hintPaint.measureText(marqueeText.toCharArray(), 0, 1);
          marqueeText = marqueeText.substring(1, marqueeText.length());
        }
        canvas.drawText(marqueeText, x, ResourceUtils.dp2px(43), textPaint);
        marqueeOffset = x;
      }
    }

    // 绘制图标位置
    if (dragX != 0) {
      iconX = getWidth() / 2 - voiceIcon.getWidth() / 2;
      iconY = (int) dragY;
      canvas.drawBitmap(voiceIcon, iconX, iconY, null);
    } else {
      iconX = getWidth() / 2 - voiceIcon.getWidth() / 2;
      iconY = getHeight() - voiceIcon.getHeight();
      canvas.drawBitmap(voiceIcon, iconX, iconY, null);
    }
    canvas.drawBitmap(keyboardIcon, ResourceUtils.dp2px(17), getHeight() - keyboardIcon.getHeight() -
        ResourceUtils.dp2px(11), null);
    canvas.drawBitmap(serviceIcon, getWidth() - serviceIcon.getWidth() - ResourceUtils.dp2px(17),
        getHeight() - serviceIcon.getHeight() - ResourceUtils.dp2px(11), null);
  }

  /**
   * Uses postInvalidate, so it may be called from a non-UI thread.
   */
  public void setTextDelta(float v) {
    textDelta = v;
    postInvalidate();
  }

  private float textDelta = 0;

  /**
   * Selects what onDraw fills with the wave: a circle with the view's half width as radius, or the
   * full rectangle.
   */
  public enum ShapeType {
    CIRCLE, SQUARE
  }
}
