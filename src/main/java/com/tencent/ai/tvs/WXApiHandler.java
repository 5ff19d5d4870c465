/*
 * Bridges WeChat callbacks to the last registered handler. register stores the API object and
 * handler in static fields, and WXEntryActivity calls the static handleIntent, which forwards the
 * intent through them. If register has not been called, the failure is caught and printed.
 */
package com.tencent.ai.tvs;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WXApiHandler
  implements IWXAPIEventHandler
{
  protected static IWXAPI wxApi;
  protected static IWXAPIEventHandler eventHandler;

  public void register(IWXAPI api, IWXAPIEventHandler handler)
  {
    wxApi = api;
    eventHandler = handler;
  }

  // Passes a WeChat callback intent on to the registered handler
  public static void handleIntent(Intent intent)
  {
    try
    {
      wxApi.handleIntent(intent, eventHandler);
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
}
