/*
 * Starts the app's media screens from the application context and can close the detail screen.
 * Each opener builds an explicit intent with NEW_TASK, which Android requires when starting an
 * activity outside an activity context, and logs rather than throws if the start fails. The group
 * openers differ only in the type code and in the string they pass to startMediaGroup.
 */
package com.tencent.ai.dobby.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.DingdangMediaDetailActivity;
import com.tencent.ai.dobby.activity.DingdangMediaGroupActivity;
import com.tencent.ai.dobby.activity.DingdangMediaListActivity;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

public class MediaNavigator {
	public static void openMediaDetail() {
		Context context = VoiceApplication.getInstance();
		
    	Intent intent = new Intent(context, DingdangMediaDetailActivity.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			context.startActivity(intent);
		} catch (Exception exc) {
			Logger.logException("Utils", exc);
		}
	}
	
	public static void dismissMediaDetail() {
		// Posted to the main looper so that finish runs on the main thread whichever thread calls
		// this; the static reference is read at run time, so nothing happens if no detail screen
		// is showing then.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (DingdangMediaDetailActivity.shown != null) {
					DingdangMediaDetailActivity.shown.finish();
				}
			}
		});
	}

	public static void openFeaturedGroup(String title, MediaData media) {
		startMediaGroup(title, 4, media);
	}
	
	public static void openAlbumGroup(String title, String url, MediaData media) {
		// Passes the url, not the title, as the string that becomes the background extra.
		startMediaGroup(url, 2, media);
	}
	
	public static void openRecommendGroup(String title, MediaData media) {
		startMediaGroup(title, 3, media);
	}
	
	public static void openMediaGroup(MediaData media) {
		// Passes null for the background extra.
		startMediaGroup(null, 7, media);
	}
	
	private static void startMediaGroup(String title, int groupIndex, MediaData media) {
		Context context = VoiceApplication.getInstance();
		
    	Intent intent = new Intent(context, DingdangMediaGroupActivity.class); 
    	intent.putExtra("extra_type", groupIndex);
    	// Whatever the caller passed as its string argument is stored under the background-URL
    	// key.
    	intent.putExtra("extra_bg_url", title);
    	intent.putExtra("extra_media", media);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			context.startActivity(intent);
		} catch (Exception exc) {
			Logger.logException("Utils", exc);
		}
	}
	
	public static void openMediaList(String groupId) {
		Logger.log("Utils", "gotoMediaListActivity()... groupId = " + groupId);
		
		Context context = VoiceApplication.getInstance();
    	
		Intent intent = new Intent(context, DingdangMediaListActivity.class);
		intent.putExtra("extra_group_id", groupId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			context.startActivity(intent);
		} catch (Exception exc) {
			Logger.logException("Utils", exc);
		}
	}
	
	public static int getPixelSize(Context context, int resId) {
		return context.getResources().getDimensionPixelSize(resId);
	}
	
	public static int getColorRes(Context context, int resId) {
		return context.getResources().getColor(resId);
	}
}
