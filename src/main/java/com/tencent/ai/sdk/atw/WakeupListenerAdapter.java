/*
 * Forwards engine wakeup responses to the owning session's client listener, logging and dropping
 * them when the session has no listener.
 */
package com.tencent.ai.sdk.atw;

import com.tencent.ai.sdk.utils.LogUtils;

class WakeupListenerAdapter implements WakeupCallback {
  final AtwSession session;

  WakeupListenerAdapter(AtwSession session) {
    this.session = session;
  }
  @Override
  public void onWakeup(WakeupRsp rsp) {
    if (this.session.mIMvwListener == null) {
      LogUtils.debug("MvwSession", "mvw listener is null");
      return;
    } 

    this.session.mIMvwListener.onAtwWakeup(rsp);
  }
}
