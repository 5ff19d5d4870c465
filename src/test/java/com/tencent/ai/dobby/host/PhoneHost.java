package com.tencent.ai.dobby.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.util.Arrays;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part under Robolectric: before the application is created, the phone's shared
 * storage is mounted, as it is on a phone when an app starts.
 */
public class PhoneHost implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The installer's part for normal (install-time) permissions, which Robolectric does not grant
     * by itself: each one given is granted when the app's manifest requests it.
     */
    public static void grantAtInstall(Application app, String... normalPermissions) throws PackageManager.NameNotFoundException {
        // requestedPermissions is null when the manifest requests no permission at all. In that
        // case nothing is granted.
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        for (String permission : normalPermissions) {
            // A permission the manifest does not request stays denied, even when it is passed in.
            if (requested != null && Arrays.asList(requested).contains(permission)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
    }
}
