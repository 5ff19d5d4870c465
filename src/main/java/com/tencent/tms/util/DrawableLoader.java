package com.tencent.tms.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the app's resources by name, for code that names them rather than holding their ids.
 */
public class DrawableLoader {

    private static int getId(Context context, String name, String type) {
        // With no context the id is 0, so each lookup gives its empty value.
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when the app has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The string named, or "" when the app has none of that name. */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /** The drawable named, or null when the app has none of that name. */
    public static Drawable getDrawable(Context context, String name) {
        int id = getId(context, name, "drawable");
        // Theme attributes in the drawable resolve against the context's theme.
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    /** The dimension named in pixels, or 0 when the app has none of that name. */
    public static int getDimension(Context context, String name) {
        int id = getId(context, name, "dimen");
        // The size is converted to whole pixels.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** The id of the animation named, 0 when the app has none (no animation). */
    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    /** The id of the style named, 0 when the app has none or there is no context yet. */
    public static int getStyle(Context context, String name) {
        return getId(context, name, "style");
    }
}
