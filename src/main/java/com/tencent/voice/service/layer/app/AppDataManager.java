package com.tencent.voice.service.layer.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchable apps on the phone, found by the name the user said, and their launching.
 */
public class AppDataManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppDataManager instance;

    /**
     * Guarded by its own monitor. loadAppData swaps the contents and findApps reads them, both
     * under synchronized (apps).
     */
    private final List<AppInfo> apps = new ArrayList<>();

    public static AppDataManager getInstance() {
        if (instance == null) {
            synchronized (AppDataManager.class) {
                if (instance == null) {
                    instance = new AppDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads every activity the launcher shows.
     */
    public void loadAppData() {
        Context context = AppContext.getContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // One entry per launcher activity, so a package with several launcher activities gives
        // several AppInfo entries.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        // Labels and icons are loaded outside the lock so findApps is not held up. Readers then
        // see either the old list or the new one, never a mix.
        List<AppInfo> loaded = new ArrayList<>();
        for (ResolveInfo info : infos) {
            AppInfo app = new AppInfo();
            app.appName = String.valueOf(info.loadLabel(packageManager));
            app.packageName = info.activityInfo.packageName;
            app.tag = info.activityInfo.name;
            app.icon = info.loadIcon(packageManager);
            loaded.add(app);
        }
        synchronized (apps) {
            apps.clear();
            apps.addAll(loaded);
        }
        Logger.d("AppDataManager", "loadAppData " + loaded.size() + " apps");
    }

    /**
     * The apps whose label is the name; failing that, those whose label holds it or, when the
     * name is the whole utterance (inputText), those whose label the utterance holds.
     */
    public ArrayList<AppInfo> findApps(String name, boolean inputText) {
        ArrayList<AppInfo> exact = new ArrayList<>();
        ArrayList<AppInfo> partial = new ArrayList<>();
        // A null or empty name matches nothing. Without this check, "" would be contained in every
        // label.
        if (TextUtils.isEmpty(name)) {
            return exact;
        }
        synchronized (apps) {
            for (AppInfo app : apps) {
                // Unlabelled apps are skipped. An empty label would be contained in every
                // utterance when inputText is set.
                if (TextUtils.isEmpty(app.appName)) {
                    continue;
                }
                // The exact match ignores case; the partial match below does not.
                if (app.appName.equalsIgnoreCase(name)) {
                    exact.add(app);
                } else if (inputText ? name.contains(app.appName) : app.appName.contains(name)) {
                    partial.add(app);
                }
            }
        }
        // One exact hit wins over any number of partial ones. Order follows the package manager's
        // order.
        return exact.isEmpty() ? partial : exact;
    }

    public boolean launchFirstOf(List<AppInfo> found) {
        if (found == null || found.isEmpty()) {
            return false;
        }
        AppInfo app = found.get(0);
        // Only the first entry is launched. An empty tag falls back to the package's default
        // launch intent.
        return TextUtils.isEmpty(app.tag) ? launchApp(app.packageName) : launchComponent(app.packageName, app.tag);
    }

    public boolean launchApp(String packageName) {
        Context context = AppContext.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.w("AppDataManager", "no launch activity in " + packageName);
            return false;
        }
        return start(context, intent);
    }

    public boolean launchComponent(String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        return start(AppContext.getContext(), intent);
    }

    private boolean start(Context context, Intent intent) {
        // Needed because startActivity is called on a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.e("AppDataManager", "launch failed", e);
            return false;
        }
    }
}
