package com.tencent.ai.dobby.permission.target;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Abstraction over whatever asks for permissions, so callers need not care if it is an activity.
 */
public interface PermissionTarget {
    /**
     * Return the Target`s context
     */
    Context getContext();

    /**
     * Important for Android M, it will return true,
     * if you are ever asked for the specific permission
     * and the user declined.
     */
    boolean shouldShowRationale(@NonNull String... permissions);

}
