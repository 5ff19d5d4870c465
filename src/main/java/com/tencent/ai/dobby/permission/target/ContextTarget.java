/*
 * Permission target backed by any Context; shouldShowRationale always answers false, whatever
 * permissions are passed.
 */
package com.tencent.ai.dobby.permission.target;

import android.content.Context;
import android.support.annotation.NonNull;

public class ContextTarget implements PermissionTarget {
    private Context context;

    public ContextTarget(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public boolean shouldShowRationale(@NonNull String... permissions) {
        return false;
    }
}
