/*
 * Reads the default display's pixel size, density and status bar height when the single shared
 * instance is built, and derives the usable area from them. Each getter re-runs updateMetrics
 * while its cached value is still zero, so a failed read is retried lazily on the next call.
 * Density is raised to a floor and densityDpi is replaced by a bucket, both chosen by screen
 * width.
 */
package com.tencent.tms.qube.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.tms.util.DeviceUtil;

import java.lang.reflect.Field;

public class ScreenMetrics {
    private static float cachedScale = 0f;
    /**
     * Holds the context from the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private static ScreenMetrics instance = null;
    private Context context;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private float density = 0;
    private int usableWidth = 0;
    private int usableHeight = 0;
    private int statusBarHeight = 0;
    private int densityDpi = 0;

    private ScreenMetrics(Context mContext) {
        this.context = mContext;
        updateMetrics();
    }

    public static ScreenMetrics getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenMetrics(context);
        }

        return instance;
    }

    public void updateMetrics() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // An early return leaves earlier values in place, which are zero on the first run, and the
        // getters treat zero as not yet read.
        if (windowManager == null)
            return;
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager.getDefaultDisplay() == null)
            return;

        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = computeDensityScale(metrics.widthPixels, metrics.density);
        densityDpi = computeDensityDpi(metrics.widthPixels, metrics.densityDpi);
        // Reset first, so on a tablet, where the lookup below is skipped, the height reported is
        // zero.
        statusBarHeight = 0;

        if (!DeviceUtil.isTablet()) {
            try {
                // Reads the platform's internal status_bar_height resource id by reflection; any
                // failure is printed and falls through to the density estimate.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                String heightTemp = "status_bar_height";
                Field field = c.getDeclaredField(heightTemp);
                int temp = field.getInt(null);
                statusBarHeight = context.getResources().getDimensionPixelSize(temp);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The switch uses the raw platform dpi but the width-adjusted density. A
            // medium-density screen 480 px wide gives density max(1.0, 1.5) = 1.5, so the estimate
            // is (int)(25 * 1.5) = 37.
            if (statusBarHeight == 0) {
                switch (metrics.densityDpi) {
                    case DisplayMetrics.DENSITY_MEDIUM:
                        statusBarHeight = (int) (25 * density);
                        break;
                    case DisplayMetrics.DENSITY_LOW:
                        statusBarHeight = (int) (19 * density);
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        statusBarHeight = (int) (38 * density);
                        break;
                    default:
                        statusBarHeight = (int) (25 * density);
                        break;
                }
            }
        }

        usableWidth = screenWidth;
        // On tablets this equals the full screen height.
        usableHeight = screenHeight - statusBarHeight;
    }

    public int getScreenWidth() {
        // Zero marks a value that has not been read yet.
        if (screenWidth == 0) {
            updateMetrics();
        }
        return screenWidth;
    }

    public int getScreenHeight() {
        if (screenHeight == 0) {
            updateMetrics();
        }
        return screenHeight;
    }

    public int getUsableWidth() {
        if (usableWidth == 0) {
            updateMetrics();
        }
        return usableWidth;
    }

    public int getStatusBarHeight() {
        // On tablets this stays zero, so every call repeats updateMetrics.
        if (statusBarHeight == 0) {
            updateMetrics();
        }
        return statusBarHeight;
    }

    /**
     * Width 1080 or more gives a floor of 3, 720 or more gives 2, 480 or more gives 1.5, and
     * anything narrower gives 0; the larger of floor and platform density wins. For example, width
     * 720 with density 1.75 returns 2.
     */
    public static float computeDensityScale(int screenWidth, float density) {
        float cachedScale = 0;
        if (screenWidth >= 1080) {
            cachedScale = 3;
        } else if (screenWidth >= 720) {
            cachedScale = 2;
        } else if (screenWidth >= 480) {
            cachedScale = 1.5f;
        }

        return (density > cachedScale ? density : cachedScale);
    }

    /**
     * Width 1080 or more always returns DENSITY_XXHIGH whatever dpi is passed; below 480 the
     * platform value passes through unchanged.
     */
    public static int computeDensityDpi(int screenWidth, int densityDpi) {
        int cachedDensityDpi = densityDpi;
        if (screenWidth >= 1080) {
            cachedDensityDpi = DisplayMetrics.DENSITY_XXHIGH;
        } else if (screenWidth >= 720) {
            cachedDensityDpi = DisplayMetrics.DENSITY_XHIGH;
        } else if (screenWidth >= 480) {
            cachedDensityDpi = DisplayMetrics.DENSITY_HIGH;
        }

        return cachedDensityDpi;
    }


}
