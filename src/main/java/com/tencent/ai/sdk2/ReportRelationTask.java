/*
 * Runs the report started by AccountManager.reportRelation on its own thread. After a short pause
 * it rechecks the state under the manager's lock, optionally resets retryCount, then makes up to
 * three native report attempts and stops at the first that sets a non-zero state.
 */
package com.tencent.ai.sdk2;

import android.text.TextUtils;

import com.tencent.ai.sdk.utils.LogUtils;

class ReportRelationTask
  implements Runnable
{
  final AccountManager accountManager;
  final boolean clearRetry;
  
  ReportRelationTask(AccountManager paramAccountManager, boolean paramBoolean)
  {
    this.accountManager = paramAccountManager;
    this.clearRetry = paramBoolean;
  }
  
  @Override
  public void run()
  {
    // The state is checked before the pause and again under the lock, since another task may
    // change it during the sleep.
    if (this.accountManager.reportState == 0)
    {
      try
      {
        Thread.currentThread();
        // An interrupt during the 100 ms pause is only printed; the report still goes ahead.
        Thread.sleep(100L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
      synchronized (this.accountManager.lock)
      {
        if (this.clearRetry) {
          this.accountManager.retryCount = 0;
        }
        if (this.accountManager.reportState == 0)
        {
          // Up to three attempts; a zero result marks the report as in progress
          int i = 0;
          while (i < 3)
          {
            String str = this.accountManager.getQbGuid();
            // An empty GUID skips the native call but still uses up an attempt, so three empty
            // reads end with state 0.
            if (!TextUtils.isEmpty(str))
            {
              int j = this.accountManager.accountInterface.aisdkReportRelation(str, "");
              this.accountManager.reportState = (j == 0 ? 1 : 0);
            }
            i++;
            if (this.accountManager.reportState != 0)
            {
              if (this.accountManager.reportState == 1) {
                LogUtils.debug("AccountManager", "aisdkReportRelation ing, qbGuid:" + str);
              }
              return;
            }
            if (i >= 3) {
              LogUtils.debug("AccountManager", "aisdkReportRelation faile, qbGuid:" + this.accountManager.qbGuid);
            }
          }
          return;
        }
      }
    }
  }
}
