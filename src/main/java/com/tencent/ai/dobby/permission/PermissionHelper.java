package com.tencent.ai.dobby.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.tencent.ai.dobby.permission.target.ActivityTarget;
import com.tencent.ai.dobby.permission.target.PermissionTarget;

/**
 * Asks for the microphone before recording and tells the callback the answer. The request runs
 * through a window-less fragment added to the activity, which receives the system's answer.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(boolean granted);

        void onCancel();
    }

    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    private static final String FRAGMENT_TAG = "permission_request";
    private static final int REQUEST_CODE = 1001;

    private static PermissionHelper instance;

    private PermissionCallback callback;
    private Activity activity;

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
     * With showRationale set, a user who declined before is first told why the microphone is
     * needed; closing that tip without confirming cancels.
     */
    public void request(final Activity activity, boolean showRationale) {
        this.activity = activity;
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            deliver(true);
            return;
        }
        PermissionTarget target = new ActivityTarget(activity);
        if (showRationale && target.shouldShowRationale(PERMISSIONS)) {
            final TipDialog tip = new TipDialog(activity);
            tip.setContentText(activity.getString(com.tencent.ai.dobby.R.string.notify_voice_permission_tip_msg));
            final boolean[] confirmed = {false};
            tip.setOnConfirmListener(new TipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmed[0] = true;
                    ask(activity);
                }
            });
            tip.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!confirmed[0] && callback != null) {
                        callback.onCancel();
                    }
                }
            });
            tip.show();
        } else {
            ask(activity);
        }
    }

    private void ask(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            deliver(false);
            return;
        }
        android.support.v4.app.FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    private void deliver(boolean granted) {
        if (callback != null) {
            callback.onResult(granted);
        }
    }

    /**
     * Tells the user what to do now that the permission is refused.
     */
    public void showMessage(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            getInstance().deliver(granted);
        }
    }
}
