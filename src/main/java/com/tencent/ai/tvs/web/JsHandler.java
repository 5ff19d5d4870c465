/*
 * Handler called with a string and a JSON object that returns a boolean result.
 */
package com.tencent.ai.tvs.web;

import org.json.JSONObject;

public abstract interface JsHandler
{
  public abstract boolean handle(String paramString, JSONObject paramJSONObject);
}
