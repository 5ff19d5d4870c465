/*
 * Reports a search outcome as either a result map or an exception.
 */
package com.bravevan.library.listeners;

import java.util.Map;

public interface SearchCallback {
    public void onSuccess(Map map);
    public void onError(Exception ex);
}
