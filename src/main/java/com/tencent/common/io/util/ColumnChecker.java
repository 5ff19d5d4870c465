package com.tencent.common.io.util;

import java.io.Closeable;

/**
 * Closes readers, streams and cursors, ignoring a null one and any failure to close.
 */
public class ColumnChecker {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only Exception is caught, so an Error still propagates. A failed final flush on
            // close goes unnoticed.
            closeable.close();
        } catch (Exception e) {
            // nothing more can be done with it
        }
    }
}
