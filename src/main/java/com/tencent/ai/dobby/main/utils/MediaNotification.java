/*
 * Maintains one ongoing media-control notification built from a custom RemoteViews layout. A
 * lazily created single instance holds the layout, the builder, and the play, next and previous
 * intents. refresh writes the song title, artist, album art and play/pause icon into the layout
 * and then calls show. show wires the buttons to broadcasts and reposts the notification under a
 * fixed id. The broadcasts carry a 'type' extra that MediaServiceReceiver turns into player
 * commands, and cancel removes the notification.
 */
package com.tencent.ai.dobby.main.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.ResourceUtils;
import com.tencent.ai.dobby.main.controller.AppContextHolder;
import com.tencent.ai.dobby.main.ui.domains.music.SongInfo;
import com.tencent.common.imagecache.CachedImage;
import com.tencent.common.imagecache.ImageCache;

public class MediaNotification extends Notification {
    private static MediaNotification instance = null;
    private static boolean isForeground = false;
    private static boolean isRegistered = false;
    /**
     * The id is fixed, so every show replaces the previous notification rather than stacking a new
     * one, and cancel removes that same entry.
     */
    private final int notificationId = 101;
    private Notification notification = null;
    private NotificationManager notificationManager = null;
    private Builder builder = null;
    private RemoteViews remoteViews = null;
    private Context context = null;
    static int state = -100;

    private Intent playIntent = null;
    private Intent nextIntent = null;
    private Intent closeIntent = null;
    private Intent prevIntent = null;

    /**
     * The context comes from ResourceUtils, so it must be available before the first getInstance
     * call.
     */
    private MediaNotification() {
        context = ResourceUtils.getContext();

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_media_notify);
        builder = new Builder(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        playIntent = new Intent();
        playIntent.setAction("mediaNotificaion.to.play");

        nextIntent = new Intent();
        nextIntent.setAction("mediaNotificaion.to.next");

        prevIntent = new Intent();
        prevIntent.setAction("mediaNotificaion.to.prev");

        closeIntent = new Intent();
        closeIntent.setAction("mediaNotificaion.to.close");
    }

    public static MediaNotification getInstance() {
        if(instance == null) {
            instance = new MediaNotification();
        }

        return instance;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void show() {
        Intent intentToShow = new Intent();
        intentToShow.setAction("com.tencent.dobby.music");
        // Tapping the notification body starts an activity by implicit action, using the holder's
        // context rather than the stored one.
        PendingIntent contentIntent =
                PendingIntent.getActivity(AppContextHolder.getInstance().getContext(), 0, intentToShow, PendingIntent.FLAG_UPDATE_CURRENT);
        this.builder.setContentIntent(contentIntent);

        // Each button's 'type' extra and request code share one value; MediaServiceReceiver
        // switches on that value to choose play/pause, next or previous.
        playIntent.putExtra("type", 30001);
        PendingIntent playIntent = PendingIntent.getBroadcast(context, 30001,
                this.playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_play, playIntent);

        nextIntent.putExtra("type", 30002);
        PendingIntent nextIntent = PendingIntent.getBroadcast(context, 30002,
                this.nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_next, nextIntent);

        prevIntent.putExtra("type", 30003);
        PendingIntent prevIntent = PendingIntent.getBroadcast(context, 30003,
                this.prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_prev, prevIntent);

        closeIntent.putExtra("type", 30004);

        builder.setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setTicker("叮当正在播放")
                .setSmallIcon(R.drawable.notification_icon);

        // build() exists from Jelly Bean on; older platforms fall back to getNotification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // Assigning contentView after building makes the custom layout the displayed body. The two
        // flags keep the entry ongoing and out of reach of clear-all.
        notification.contentView = remoteViews;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        if(DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        if(DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // This overwrites the current time given to the builder, so every repost from refresh
            // carries the same timestamp.
            notification.when = 0;
        }

        notificationManager.notify(notificationId, notification);
    }

    /**
     * With a null info, only the play button icon changes and the last song's text and art stay in
     * place. The icon shows pause while playing and play otherwise.
     */
    public void refresh(SongInfo info, boolean bPlaying) {
        if (info != null) {
            remoteViews.setTextViewText(R.id.widget_notification_title, info.name);
            remoteViews.setTextColor(R.id.widget_notification_title, Color.WHITE);

            remoteViews.setTextViewText(R.id.widget_artist, info.singer);
            remoteViews.setTextColor(R.id.widget_artist, Color.WHITE);

            // Album art comes from the shared image cache under albumId plus "_mini"; a cache miss
            // falls back to the default album drawable.
            CachedImage bitmap =
                    ImageCache.getInstance().get(info.albumId + "_mini");
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.widget_album, bitmap.getBitmap());
            } else {
                remoteViews.setImageViewResource(R.id.widget_album, R.drawable.music_album);
            }
        }
        if (bPlaying) {
            remoteViews.setImageViewResource(R.id.widget_play, R.mipmap.music_pause);
        } else {
            remoteViews.setImageViewResource(R.id.widget_play, R.mipmap.music_play);
        }
        // An OutOfMemoryError while building or posting, for example from the album bitmap, is
        // printed and swallowed, so a failed repost does not crash the caller.
        try {
            show();
        } catch(final OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
    	notificationManager.cancel(notificationId);
    }

}
