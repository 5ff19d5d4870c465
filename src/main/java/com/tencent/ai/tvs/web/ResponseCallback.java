/*
 * Callback that receives one int value and returns a boolean.
 */
package com.tencent.ai.tvs.web;

public abstract interface ResponseCallback
{
  public abstract boolean onResult(int paramInt);
}
