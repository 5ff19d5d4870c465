package com.tencent.tms.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, for code that names them rather than holding their ids.
 */
public class DrawableLoader {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The string named, or "" when the app has none of that name. */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }
}
