/*
 * Unregisters from TCM: doInBackground fetches or creates the manager, then onPostExecute
 * unregisters with the stored token and clears registered. manager must be assigned before
 * execute.
 */
package smart.speaker.service;

import com.tencent.tms.qlauncher.compatibility.AsyncTaskCompat;

class ReleaseTask extends  AsyncTaskCompat<Void,Void,Void> {
    QubeNotifyManager manager;

    @Override
    protected Void doInBackground(Void... voids) {
        manager.asyncTcmManager = manager.getTCMManager();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(manager.asyncTcmManager != null){
            manager.asyncTcmManager.unRegister(manager.token,new ReleaseCallback(this));
            manager.registered = false;
        }
    }
}
