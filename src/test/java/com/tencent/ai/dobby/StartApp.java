package com.tencent.ai.dobby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Starts the app as Android's launcher would, with Robolectric as the host: the manifest's
 * application is created, then the launcher activity is launched, and what its screen shows is
 * printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Getting the application makes Robolectric create the manifest's application class, which
        // runs its start code before anything below.
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        // What the application's start logged of the speech SDK's start (0 = started).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechLayerApi")) {
            System.out.println("Speech SDK: " + item.msg);
        }
        // setPackage restricts the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        // If the manifest names several launcher activities, the first match is used.
        Class<? extends Activity> activityClass = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity from create through resume and makes it visible, as a real
        // launch would.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // The main loop runs for a second, as on a device, so work the screen started in the
        // background (the stored cards) comes back to it.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The real sleep gives background threads time to post their results; the next idle
            // then runs them.
            Thread.sleep(20);
        }
        System.out.println("Screen: " + activityClass.getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Hidden and gone views, along with everything under them, are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Rows inside a list are indented one step further. Only rows that have been laid out are
        // children, so only those are printed.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " rows:");
            // Reassigning the parameter changes the indent for this view's subtree only.
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
