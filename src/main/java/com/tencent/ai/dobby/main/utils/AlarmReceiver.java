/*
 * Reads the reminder's id, title, text and trigger time from the broadcast, packs the text and
 * formatted time into a quoted key-value string, and posts a notification whose tap or full-screen
 * launch hands that string to the main activity under the "reminder" extra.
 */
package com.tencent.ai.dobby.main.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.DingDangMainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Turns an alarm broadcast from ClockService into a notification that reopens the main screen with
 * the reminder details.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// The id is both the PendingIntent request code and the notification id, so each reminder
		// gets its own entry, and a repeated id replaces the earlier one.
		int index = intent.getIntExtra("index", 0);
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		long time = intent.getLongExtra("time", 0);

		// The text fills both 'text' and 'task'; a reminder due at 14:05:09 local time gets sTime
		// '14:05:09'.
		String schedule = "{'query':'您的提醒','text':'" + content
				+ "','task':'" + content + "','sTime':'" + formatTime(time)
				+ "'}";

		Intent intent1 = new Intent(context, DingDangMainActivity.class);
		intent1.putExtra("reminder", schedule);

		PendingIntent piIntent = PendingIntent.getActivity(context, index,
				intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context)
				.setAutoCancel(true).setTicker("有新的提醒")
				.setSmallIcon(R.mipmap.icon).setContentTitle(title)
				.setContentText(content).setWhen(System.currentTimeMillis())
				.setFullScreenIntent(piIntent, true)
				.setContentIntent(piIntent)
				.setDefaults(Notification.DEFAULT_ALL);
		Notification notify = builder.build();
		nm.notify(index, notify);
	}

	/**
	 * Gives 24-hour local clock time without the date, so a missing time of 0 becomes the epoch's
	 * local clock time.
	 */
	private String formatTime(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return dateFormat.format(calendar.getTime());
	}
}
