/*
 * A LinearLayout whose overrides all pass straight through to LinearLayout, so it behaves like a
 * plain LinearLayout. Its touch switch matches down, move and up events but takes no action in any
 * branch.
 */
package com.tencent.ai.dobby.main.ui.voiceinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TextAnimationLinearLayout extends LinearLayout {

  public TextAnimationLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextAnimationLinearLayout(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    return super.onKeyLongPress(keyCode, event);
  }

  @Override
  public void setOnLongClickListener(View.OnLongClickListener l) {
    super.setOnLongClickListener(l);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_UP:
        break;
    }
    // The result is whatever LinearLayout returns, so touches are consumed only when the
    // superclass would consume them, for example when the view is clickable.
    return super.onTouchEvent(event);
  }
}
