/*
 * Callback for device binding results, reporting error or success with a code.
 */
package com.tencent.ai.tvs;

import com.tencent.ai.tvs.comm.TvsResult;

public abstract interface BindingListener
{
  public abstract void onError(int code, TvsResult result);

  public abstract void onSuccess(int code, TvsResult result);
}
