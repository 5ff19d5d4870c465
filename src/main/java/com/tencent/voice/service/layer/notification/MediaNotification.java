/*
 * Keeps one shared, ongoing media notification with a custom layout of album, play, next, previous
 * and close controls, each wired to a broadcast carrying an int code under the "type" extra.
 * onUpdataMediaNotify writes title, artist, play image and album art into the single RemoteViews,
 * then rebuilds and reposts through onCreateMediaNotify, which runs again when an album image
 * finishes loading. onCancelMediaNotify removes the notification and clears a show flag; while
 * that flag is off, only updates reporting playing get through. All state lives in the lazily
 * built singleton, so the same views, builder and intents are reused across updates.
 */
package com.tencent.voice.service.layer.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.tms.qube.memory.AbstractImageCache;
import com.tencent.tms.qube.memory.NetworkImageCache;
import com.tencent.tms.remote.net.RemoteUtil;
import com.tencent.voice.service.layer.ResourceIds;

public class MediaNotification extends Notification {

    private static final  String TAG="MediaNotification";

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile MediaNotification sInstance = null;

    /**
     * Used for both notify and cancel, so each repost replaces the earlier notification instead of
     * adding another.
     */
    private final int NOTIFICATION_ID = 101;

    /**
     * The four actions share the package-name prefix from RemoteUtil and differ only in suffix;
     * the receiver tells the buttons apart by the int extra, not by the action.
     */
    public static final String MEDIA_NOTIFICATION_ACTION_PLAY = RemoteUtil.getAppPackageName2() + ".mediaNotificaion.to.play";

    public static final String MEDIA_NOTIFICATION_ACTION_NEXT = RemoteUtil.getAppPackageName2() + ".mediaNotificaion.to.next";

    public static final String MEDIA_NOTIFICATION_ACTION_PREV = RemoteUtil.getAppPackageName2() + ".mediaNotificaion.to.prev";

    public static final String MEDIA_NOTIFICATION_ACTION_CLOSE = RemoteUtil.getAppPackageName2() + ".mediaNotificaion.to.close";

    private Notification musicNotifi = null;
    private NotificationManager manager = null;
    private RemoteViews remoteViews;
    private Notification.Builder builder = null;
    private Context context = null;
    private Intent play = null;
    private Intent next = null;
    private Intent close = null;
    private Intent prev = null;
    /**
     * Starts true, is cleared by onCancelMediaNotify and is set again only by an update with
     * isplay true; it gates onUpdataMediaNotify.
     */
    private boolean mIsShowNotification = true;
    /**
     * Keeps a second album image load from starting while one runs; it is set before loadImage and
     * cleared in the load callback.
     */
    private boolean mIsLoadingImage = false;
    private NetworkImageCache mFetcher;

    public static final String MUSIC_NOTIFICAION_INTENT_KEY = "type";
    /**
     * These values go under the "type" extra and are matched by MediaServiceReceiver's switch;
     * they are also the PendingIntent request codes, so each must stay distinct.
     */
    public static final int	MEDIA_NOTIFICATION_VALUE_PLAY = 30001;
    public static final int	MEDIA_NOTIFICATION_VALUE_NEXT = 30002;
    public static final int	MEDIA_NOTIFICATION_VALUE_PREV = 30003;
    public static final int	MEDIA_NOTIFICATION_VALUE_CLOSE = 30004;
    public static final int MEDIA_NOTIFICATION_VALUE_DETAIL = 30005;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the first check from each constructing one.
     */
    public static MediaNotification getInstance(){

        if (sInstance == null) {

            synchronized (MediaNotification.class) {

                if (sInstance == null) {

                    sInstance = new MediaNotification();
                }
            }
        }

        return sInstance;
    }

    /**
     * AppContext.getContext() must already return a context, since every field is derived from it;
     * the intents get only their actions here, and extras are added on each onCreateMediaNotify.
     */
    private MediaNotification() {

        context = AppContext.getContext();

        remoteViews = new RemoteViews(context.getPackageName(),
                ResourceIds.LayoutIds.layout_media_notify);

        builder = new Notification.Builder(context);

        manager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        play = new Intent();
        play.setAction(MediaNotification.MEDIA_NOTIFICATION_ACTION_PLAY);

        next = new Intent();
        next.setAction(MediaNotification.MEDIA_NOTIFICATION_ACTION_NEXT);

        prev = new Intent();
        prev.setAction(MediaNotification.MEDIA_NOTIFICATION_ACTION_PREV);

        close = new Intent();
        close.setAction(MediaNotification.MEDIA_NOTIFICATION_ACTION_CLOSE);

        mFetcher = new NetworkImageCache(context,
                NetworkImageCache.getDiskCacheDir(context, "notification", true));
    }

    /**
     * Rewires every click target, builds a fresh Notification from the shared builder and
     * RemoteViews, and posts it under NOTIFICATION_ID, replacing the current one; calling it again
     * is how view changes reach the screen.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreateMediaNotify() {

        Intent intent = new Intent();
        intent.setAction("com.tencent.ai.dingdang.music.detail.action.notify");
        PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        // The play intent also serves the album click: it is wrapped with the detail code first,
        // then its extra is overwritten with the play code. Distinct request codes keep the two
        // PendingIntents apart; with the same action and code, FLAG_UPDATE_CURRENT would make the
        // second overwrite the first's extras.
        play.putExtra(MediaNotification.MUSIC_NOTIFICAION_INTENT_KEY, MediaNotification.MEDIA_NOTIFICATION_VALUE_DETAIL);
        PendingIntent pendingDetail = PendingIntent
                .getBroadcast(context, MediaNotification.MEDIA_NOTIFICATION_VALUE_DETAIL, play,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(
                ResourceIds.ViewIds.widget_album,
                pendingDetail);

        play.putExtra(MediaNotification.MUSIC_NOTIFICAION_INTENT_KEY, MediaNotification.MEDIA_NOTIFICATION_VALUE_PLAY);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, MediaNotification.MEDIA_NOTIFICATION_VALUE_PLAY, play,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(
                ResourceIds.ViewIds.widget_play_area,
                pendingIntent);

        next.putExtra(MediaNotification.MUSIC_NOTIFICAION_INTENT_KEY, MediaNotification.MEDIA_NOTIFICATION_VALUE_NEXT);
        PendingIntent pendingNext = PendingIntent.getBroadcast(context, MediaNotification.MEDIA_NOTIFICATION_VALUE_NEXT,
                next, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(
                ResourceIds.ViewIds.widget_next_area,
                pendingNext);

        prev.putExtra(MediaNotification.MUSIC_NOTIFICAION_INTENT_KEY, MediaNotification.MEDIA_NOTIFICATION_VALUE_PREV);
        PendingIntent pendingPre = PendingIntent.getBroadcast(context, MediaNotification.MEDIA_NOTIFICATION_VALUE_PREV,
                prev, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(
                ResourceIds.ViewIds.widget_pre_area,
                pendingPre);

        close.putExtra(MediaNotification.MUSIC_NOTIFICAION_INTENT_KEY, MediaNotification.MEDIA_NOTIFICATION_VALUE_CLOSE);
        PendingIntent pendingClose = PendingIntent
                .getBroadcast(context, MediaNotification.MEDIA_NOTIFICATION_VALUE_CLOSE, close,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(
                ResourceIds.ViewIds.widget_close_area,
                pendingClose);

        builder.setWhen(System.currentTimeMillis()).setOngoing(true).setTicker(AppContext.getContext()
                .getString(ResourceIds.StringIds.notify_music_playing))
                .setSmallIcon(ResourceIds.DrawableIds.notification_icon);

        // Notification.Builder.build() exists from API 16; older versions use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            musicNotifi = builder.build();
        } else {
            musicNotifi = builder.getNotification();
        }

        // The custom layout is attached after building, so it replaces whatever content view the
        // builder produced.
        musicNotifi.contentView = remoteViews;

        // Ongoing plus no-clear keep the notification from being swiped away or removed by
        // clear-all, so only the cancel in onCancelMediaNotify takes it down.
        musicNotifi.flags |= Notification.FLAG_ONGOING_EVENT;

        musicNotifi.flags |= Notification.FLAG_NO_CLEAR;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            musicNotifi.priority = Notification.PRIORITY_MAX;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            musicNotifi.when = 0;
        }

        // A RuntimeException from notify is caught and dropped, so callers carry on.
        try {
            manager.notify(NOTIFICATION_ID, musicNotifi);

        } catch (RuntimeException e) {
        }
    }

    /**
     * A null mediaData skips all view changes but still reposts the notification with the views as
     * they were.
     */
    public void onUpdataMediaNotify(MediaData mediaData, boolean isplay) {

        Logger.info(TAG, "onUpdataMediaNotify()...  isplay = " + isplay);

        // A playing update re-enables the notification even after a cancel. For example, cancel
        // followed by an update with isplay false does nothing, while a later update with isplay
        // true shows it again.
        if (isplay) {
            setIsShowNotification(true);
        }

        if (!isShowNotification()) {

            Logger.info(TAG, "onUpdataMediaNotif()... not show notification...");
            return;
        }

        if (mediaData != null) {

            remoteViews.setTextViewText(ResourceIds.ViewIds.widget_notification_title, mediaData.sMedia);
            remoteViews.setTextColor(ResourceIds.ViewIds.widget_notification_title, Color.BLACK);
            remoteViews.setTextViewText(ResourceIds.ViewIds.widget_artist, mediaData.sPerson);
            // 0x7f000000 is black with alpha 0x7f, about half opacity, so the artist line renders
            // lighter than the black title.
            remoteViews.setTextColor(ResourceIds.ViewIds.widget_artist, 0x7f000000);

            // The play slot's image follows isplay: music_play_icon when true, music_pause_icon
            // when false.
            if (isplay) {

                remoteViews.setImageViewResource(ResourceIds.ViewIds.widget_play,
                        ResourceIds.DrawableIds.music_play_icon);

            } else {

                remoteViews.setImageViewResource(ResourceIds.ViewIds.widget_play,
                        ResourceIds.DrawableIds.music_pause_icon);
            }

            if (!TextUtils.isEmpty(mediaData.sAlbumPic)) {

                // If a load is already running, this URL is not fetched at all; the notification
                // still reposts below with the album image it already had.
                if (!mIsLoadingImage) {
                    mIsLoadingImage = true;
                    // The callback fires when the load finishes, after this method has already
                    // reposted; on success it sets the bitmap and reposts again.
                    mFetcher.loadImage(getParams(mediaData.sAlbumPic), null, new AbstractImageCache.ImageLoadCallback() {

                        @Override
                        public void onExecuteTaskEnd(AbstractImageCache.ImageTask param, ImageView view, BitmapDrawable drawable) {

                            Logger.info(TAG, "onUpdataMediaNotify()... onExecuteTaskEnd...");

                            // The flag is cleared whether or not a bitmap arrived, so a failed
                            // load does not block later ones.
                            mIsLoadingImage = false;
                            if (null != drawable) {

                                remoteViews.setImageViewBitmap(
                                        ResourceIds.ViewIds.widget_album,
                                        drawable.getBitmap());
                                // The notification is then rebuilt so the new image shows.
                                try {
                                    onCreateMediaNotify();
                                } catch (OutOfMemoryError e) {

                                    Logger.warn(TAG, "OutOfMemoryError:" + e);
                                }
                            }
                        }

                    });
                }

            } else {

                // With an empty or null album URL, a scene equal to "news" gets
                // media_play_card_default_img and every other scene gets music_album.
                if (mediaData.sScene.equals("news")) {
                    remoteViews.setImageViewResource(ResourceIds.ViewIds.widget_album,
                            ResourceIds.DrawableIds.media_play_card_default_img);

                } else {

                    remoteViews.setImageViewResource(ResourceIds.ViewIds.widget_album,
                            ResourceIds.DrawableIds.music_album);
                }
            }

        }

        // The views may now hold a full album bitmap, so building and posting can run out of
        // memory; that error is logged instead of thrown to the caller.
        try {
            onCreateMediaNotify();
        } catch (OutOfMemoryError e) {

            Logger.error(TAG, e);
        }
    }

    /**
     * The show flag is cleared before cancelling, so later non-playing updates stay silent until a
     * playing one arrives.
     */
    public void onCancelMediaNotify() {

        setIsShowNotification(false);
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * Only mode, set to 0, and the URL are filled in; other task fields keep their defaults.
     */
    private AbstractImageCache.ImageTask getParams(String url) {

        AbstractImageCache.ImageTask imageTask = new AbstractImageCache.ImageTask();
        imageTask.mode = 0;
        imageTask.url = url;

        return imageTask;
    }

    public boolean isShowNotification() {
        return mIsShowNotification;
    }

    public void setIsShowNotification(boolean isShowNotification) {
        mIsShowNotification = isShowNotification;
    }
}
