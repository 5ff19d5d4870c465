package com.tencent.ai.dobby.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.tencent.ai.dobby.permission.target.ActivityTarget;
import com.tencent.ai.dobby.permission.target.PermissionTarget;

/**
 * Asks for the microphone permission that voice input needs and reports the answer to the one
 * registered callback. The asking activity hands the system's answer on through
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(boolean success);

        void onCancel();
    }

    private static final int REQUEST_CODE = 0x5201;

    private static PermissionHelper instance;

    /**
     * Only one callback is kept; setCallback replaces the previous one, and results with none set
     * are dropped.
     */
    private PermissionCallback callback;
    private PermissionTarget target;

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports at once when the permission is held; otherwise asks the user when ask is true, or
     * reports a refusal.
     */
    public void request(Activity activity, boolean ask) {
        // Kept so showMessage can reach the last asking activity.
        target = new ActivityTarget(activity);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            deliver(true);
        } else if (ask) {
            // The answer comes back later through onRequestPermissionsResult, not through this
            // call.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
        } else {
            deliver(false);
        }
    }

    /**
     * The system's answer to request; an empty answer means the user dismissed the request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers to other requests of the activity are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (grantResults.length == 0) {
            callback.onCancel();
            return;
        }
        boolean granted = true;
        for (int result : grantResults) {
            // Every entry must be granted; one refusal makes the whole answer false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        deliver(granted);
    }

    public void showMessage(String message) {
        if (target != null) {
            Toast.makeText(target.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    private void deliver(boolean granted) {
        if (callback != null) {
            callback.onResult(granted);
        }
    }
}
