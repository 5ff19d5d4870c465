/*
 * Opens a URL in the app's web-view activity, started from the application context in a new task.
 * Before launching, it stops any answer being spoken aloud unless a Bluetooth headset is
 * connected. A failed launch is only logged.
 */
package com.tencent.ai.dobby.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.TMSWebViewActivity;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.tts.TtsPlaybackManager;

public class UrlOpener {
	public static void openUrl(final String url) {
		// Opens the page with show_title set to false.
		openUrlWithTitle(url, false);
	}
	
	public static void openUrlWithTitle(final String url, boolean show_title) {
		Logger.log("UiCommonUtils", "openUrl()... url = " + url);
		
		// With a headset connected, playback keeps running; otherwise a playing answer is stopped
		// first.
		if (!BluetoothScoManager.getInstance().isHeadsetConnected()) {
        	if (TtsPlaybackManager.getInstance(VoiceApplication.getInstance()).isPlaying()) {
            	AnswerSpeaker.stop();
        	}    		
    	}
		Context context = VoiceApplication.getInstance();
		
    	Intent intent = new Intent(context, TMSWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("show_title", show_title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
		} catch (Exception exc) {
			Logger.logException("UiCommonUtils", exc);
		}
    }
}
