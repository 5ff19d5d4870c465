/*
 * A ViewPager whose swipe paging can be switched off. While disableSwipe is true, both touch hooks
 * return false, so the pager neither intercepts its children's touches nor consumes its own, and a
 * drag no longer turns the page.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DeviceViewPager extends ViewPager {

  public DeviceViewPager(Context context) {
    super(context);
  }

  public DeviceViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private boolean disableSwipe; // 禁掉左右换页滑动事件

  public void setDisableSwipe(boolean disableSwipe) {
    this.disableSwipe = disableSwipe;
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    if (disableSwipe) {
      return false;
    }
    return super.onTouchEvent(e);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent arg0) {
    if (disableSwipe) {
      return false;
    }
    return super.onInterceptTouchEvent(arg0);
  }
}
