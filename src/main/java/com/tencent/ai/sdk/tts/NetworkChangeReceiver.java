/*
 * Refreshes the owning TtsSolution's networkAvailable flag on every broadcast it receives by
 * re-running that solution's isNetworkAvailable check.
 */
package com.tencent.ai.sdk.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {
    final TtsSolution solution;

    NetworkChangeReceiver(TtsSolution solution) {
        this.solution = solution;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        solution.networkAvailable = solution.isNetworkAvailable();
    }
}
