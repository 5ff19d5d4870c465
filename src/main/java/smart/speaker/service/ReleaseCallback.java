/*
 * Receives the outcome of the TCM unregister call made by ReleaseTask and only logs success or
 * failure; neither branch changes any state.
 */
package smart.speaker.service;

import com.tencent.tms.remote.net.RemoteLog;

import qrom.component.push.TCMUnRegisterCallback;

class ReleaseCallback implements TCMUnRegisterCallback  {
    final  ReleaseTask task;
    ReleaseCallback(ReleaseTask task){
        this.task =task;
    }
    @Override
    public void onSuccess() {
        RemoteLog.log("QubeNotifyManager", "release 注销TCM SDK成功");

    }

    @Override
    public void onFailed(int i) {
        RemoteLog.log("QubeNotifyManager",
                "release 注销TCM SDK失败！");
    }
}
