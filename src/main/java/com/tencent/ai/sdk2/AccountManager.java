/*
 * Keeps one shared account helper around a native account interface and drives the background
 * "report relation" call. reportRelation starts a ReportRelationTask thread only while reportState
 * is 0. onReportSuccess and onReportFailed update the fields that the task reads and writes:
 * reportState, retryCount, lock and the cached qbGuid.
 */
package com.tencent.ai.sdk2;

import android.text.TextUtils;

import com.tencent.ai.sdk.control.EnvironmentManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.AccountInterface;
import com.tencent.ai.sdk.utils.GuidUtil;
import com.tencent.ai.sdk.utils.LogUtils;

public class AccountManager
{
  /**
   * Created lazily by getInstance with a check, a class lock and a second check, so at most one
   * instance is built.
   */
  private static AccountManager instance = null;
  AccountInterface accountInterface = new AccountInterface();
  Object lock = new Object();
  String qbGuid = "";
  /**
   * 0 lets a new report start; ReportRelationTask sets 1 when the native call returns 0;
   * onReportSuccess sets 2, after which reportRelation does nothing.
   */
  int reportState = 0;
  int retryCount = 0;
  
  private AccountManager() {}
  
  public static AccountManager getInstance()
  {
    if (instance == null)
    {
      synchronized (AccountManager.class)
      {
        if (instance == null) {
          instance = new AccountManager();
        }
      }
    }
    return instance;
  }
  
  public void clearAccount()
  {
    if (this.accountInterface.isLoadSuccess()) {
      this.accountInterface.aisdkClearAccount();
    }
  }
  
  /**
   * The GUID is fetched only while the cache is empty and an application is set; with no
   * application it stays empty and is tried again on the next call.
   */
  final String getQbGuid()
  {
    synchronized (EnvironmentManager.class)
    {
      if ((SpeechManager.getApplication() != null) && (TextUtils.isEmpty(this.qbGuid))) {
        this.qbGuid = GuidUtil.getGuid(SpeechManager.getApplication());
      }
    }
    return this.qbGuid;
  }
  
  public void onReportFailed()
  {
    LogUtils.debug("AccountManager", "aisdkReportRelation faile, qbGuid:" + this.qbGuid);
    this.reportState = 0;
    // reportRelation(false) runs before the increment and does not reset the count; failures seen
    // at counts 0, 1 and 2 each start another report, and at 3 no more start.
    if (this.retryCount < 3)
    {
      reportRelation(false);
      this.retryCount += 1;
    }
  }
  
  public void onReportSuccess()
  {
    this.retryCount = 0;
    this.reportState = 2;
    LogUtils.debug("AccountManager", "aisdkReportRelation success, qbGuid:" + this.qbGuid);
  }
  
  public void reportRelation(boolean paramBoolean)
  {
    LogUtils.debug("AccountManager", "aisdkReportRelation:" + this.reportState);
    if (this.reportState == 0)
    {
      new Thread(new ReportRelationTask(this, paramBoolean)).start();
    }
  }
  
  public int setAccountByClientId(String paramString, int paramInt)
  {
    // Returns 20002 without calling native code when the library failed to load; otherwise the
    // native result is passed through.
    if (!this.accountInterface.isLoadSuccess()) {
      return 20002;
    }
    return this.accountInterface.aisdkSetAccountByClientId(paramString, paramInt);
  }
}
