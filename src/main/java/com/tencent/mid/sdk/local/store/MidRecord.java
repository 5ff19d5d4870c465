/*
 * Holds a MID with its ui and mc values and a timestamp, converting to and from JSON under the
 * keys "ui", "mc", "mid" and "ts".
 */
package com.tencent.mid.sdk.local.store;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidRecord
{
  long timestamp = 0L;
  String uiId = null;
  /**
   * "0" is the mid of a record built with no stored data.
   */
  String midValue = "0";
  String mcCode = null;
  
  /**
   * Missing or null keys keep their defaults, so '{"mid":"x"}' gives mid x, ts 0, and null ui and
   * mc. On bad JSON the warning is logged and the fields read so far are returned.
   */
  static MidRecord parse(String jsonText)
  {
    MidRecord record = new MidRecord();
    try
    {
      if (MidUtils.isNotEmpty(jsonText))
      {
        JSONObject json = new JSONObject(jsonText);
        if (!json.isNull("ui")) {
          record.uiId = json.getString("ui");
        }
        if (!json.isNull("mc")) {
          record.mcCode = json.getString("mc");
        }
        if (!json.isNull("mid")) {
          record.midValue = json.getString("mid");
        }
        if (!json.isNull("ts")) {
          record.timestamp = json.getLong("ts");
        }
      }
      return record;
    }
    catch (JSONException e)
    {
      Log.w("MID", e);
    }
    return record;
  }
  
  public final String getMid()
  {
    return this.midValue;
  }
  
  private JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      MidUtils.put(json, "ui", this.uiId);
      MidUtils.put(json, "mc", this.mcCode);
      MidUtils.put(json, "mid", this.midValue);
      // ts is put directly and is always present; the string fields go through MidUtils.put.
      json.put("ts", this.timestamp);
    }
    catch (JSONException e)
    {
      Log.w("MID", e);
    }
    return json;
  }
  
  @Override
  public final String toString()
  {
    return toJson().toString();
  }
}
