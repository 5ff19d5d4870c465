package com.tencent.ai.dobby.main.utils;

/**
 * App-wide switches of this version: whether a login also needs a phone number, and whether a text
 * input has the focus.
 */
public class AppFlags {

    /**
     * Plain static fields with no locking, read and written from anywhere in the app.
     */
    public static boolean phoneLoginRequired = false;

    public static boolean inputFocused = false;
}
