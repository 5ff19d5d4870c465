package com.tencent.tms.compat;

/**
 * Camera quirks of particular devices, read by the torch. A device with none keeps them false.
 */
public class DeviceCompat {
    /** The preview is started only after the flash mode is set. */
    public static boolean startPreviewAfterFlashMode;
    /** The preview surface keeps its default type. */
    public static boolean skipSurfaceType;
    /** The preview gets its surface from a tiny window of its own. */
    public static boolean needsOverlayWindow;
}
