/*
 * Forwards every broadcast it receives, whatever the intent, to the owning EnvironmentManager,
 * which re-samples connectivity itself.
 */
package com.tencent.ai.sdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {
    final EnvironmentManager owner;

    NetworkChangeReceiver(EnvironmentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onConnectChange();
    }
}
