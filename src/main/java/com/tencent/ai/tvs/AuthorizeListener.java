/*
 * Callback for authorization results: cancel, error or success, each with a numeric code.
 */
package com.tencent.ai.tvs;

import com.tencent.ai.tvs.comm.TvsResult;

public abstract interface AuthorizeListener
{
  public abstract void onCancel(int code);

  public abstract void onError(int code, TvsResult result);

  public abstract void onSuccess(int code, TvsResult result);
}
