package com.tencent.mid.sdk.local.store;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one stored ID record; the JSON keys are "ui", "mc", "mid" and "ts", and a record with no
 * stored mid keeps "0".
 */
public final class MidRecord
{
  long timestamp = 0L;
  String uiId = null;
  String midValue = "0";
  String mcCode = null;
  
  /**
   * Never returns null: empty input or bad JSON yields a record with defaults, or with whatever
   * fields were read before the parse error.
   */
  static MidRecord parse(String paramString)
  {
    MidRecord localMidRecord = new MidRecord();
    try
    {
      if (MidUtils.isNotEmpty(paramString))
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        // Missing or JSON-null keys leave the field at its default rather than storing a null.
        if (!localJSONObject.isNull("ui")) {
          localMidRecord.uiId = localJSONObject.getString("ui");
        }
        if (!localJSONObject.isNull("mc")) {
          localMidRecord.mcCode = localJSONObject.getString("mc");
        }
        if (!localJSONObject.isNull("mid")) {
          localMidRecord.midValue = localJSONObject.getString("mid");
        }
        if (!localJSONObject.isNull("ts")) {
          localMidRecord.timestamp = localJSONObject.getLong("ts");
        }
      }
      return localMidRecord;
    }
    catch (JSONException localJSONException)
    {
      Log.w("MID", localJSONException);
    }
    return localMidRecord;
  }
  
  public final String getMid()
  {
    return this.midValue;
  }
  
  /**
   * A JSONException here is only logged, so the result may lack later keys.
   */
  private JSONObject toJson()
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      MidUtils.put(localJSONObject, "ui", this.uiId);
      MidUtils.put(localJSONObject, "mc", this.mcCode);
      MidUtils.put(localJSONObject, "mid", this.midValue);
      localJSONObject.put("ts", this.timestamp);
    }
    catch (JSONException localJSONException)
    {
      Log.w("MID", localJSONException);
    }
    return localJSONObject;
  }
  
  @Override
  public final String toString()
  {
    return toJson().toString();
  }
}
