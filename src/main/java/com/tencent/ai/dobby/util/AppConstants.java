/*
 * Holds the device MAC address, read once at class initialization using the application instance.
 */
package com.tencent.ai.dobby.util;

import com.tencent.ai.dobby.VoiceApplication;

import smart.speaker.service.DeviceIdentity;

public class AppConstants {

    public static final String appInfo = DeviceIdentity.getMacAddress(VoiceApplication.getInstance());
}
