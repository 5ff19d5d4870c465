/*
 * Wraps an Activity as a permission target, exposing it as the Context and asking it whether a
 * rationale should be shown.
 */
package com.tencent.ai.dobby.permission.target;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

public class ActivityTarget implements PermissionTarget {
    private Activity activity;

    public ActivityTarget(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return this.activity;
    }

    @Override
    public boolean shouldShowRationale(@NonNull String... permissions) {
        // Below API 23 the answer is false; otherwise one permission needing a rationale is enough
        // for true.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (activity.shouldShowRequestPermissionRationale(permission))
                    return true;
            }
        }
        return false;
    }
}
