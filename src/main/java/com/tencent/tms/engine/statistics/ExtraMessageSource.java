/*
 * Contract for classes that add a text fragment to crash-report extra messages.
 */
package com.tencent.tms.engine.statistics;

import android.content.Context;

public interface ExtraMessageSource {
  public String getMessage(Context context);
}
