/*
 * Four negative integer codes kept in public static fields that are not final.
 */
package com.tencent.ai.sdk.utils;

public class ErrorCodes {

    public static int ERROR_MINUS_101 = -101;
    public static int ERROR_MINUS_102 = -102;
    public static int ERROR_MINUS_201 = -201;
    public static int ERROR_MINUS_202 = -202;

}
