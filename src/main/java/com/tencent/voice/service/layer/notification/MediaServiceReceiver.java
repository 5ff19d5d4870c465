/*
 * Handles the broadcasts sent by the media notification's buttons. It reads the int under the
 * "type" extra, takes the current item from the VoiceMusicPlayer singleton, and dispatches to
 * MediaPlayHelper, the detail screen or notification removal. Nothing happens when the player has
 * no current item, and any exception during handling is logged rather than thrown.
 */
package com.tencent.voice.service.layer.notification;

import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

public class MediaServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            Logger.info("MediaServiceReceiver", "onReceive()...intent = " + intent);
            // A missing extra yields 0, which matches no case and does nothing.
            int mode = intent.getIntExtra(MediaNotification.MUSIC_NOTIFICAION_INTENT_KEY, 0);

            VoiceMusicPlayer mediaPlayer = VoiceMusicPlayer.getInstance();
            MediaData mediaData = mediaPlayer.getCurrentMediaData();
            if (mediaData == null) {
                Logger.warn("MediaServiceReceiver", "onReceive()... mediaData is null");
                return;
            }
            Logger.info("MediaServiceReceiver", "onReceive()...  mode : " + mode + ", mediaStatus =" + mediaData.getCurrStatus());
            final String groupId = mediaData.getGroupId();
            switch(mode) {

                case MediaNotification.MEDIA_NOTIFICATION_VALUE_PLAY:
                    int currMediaStatus = mediaData.getCurrStatus();

                    // Status -1 goes to playMedia, 1 to 3 to playMediaSilently, 4 to 7 to
                    // playMediaChecked, and any other value is ignored; for example, status 5
                    // leads to playMediaChecked.
                    if (currMediaStatus == -1) {

                        MediaPlayHelper.playMedia(groupId, mediaData);

                    } else {

                        switch (currMediaStatus) {

                            case 1:

                            case 2:

                            case 3:

                                MediaPlayHelper.playMediaSilently(groupId, mediaData);

                                break;

                            case 4:

                            case 5:

                            case 6:

                            case 7:

                                MediaPlayHelper.playMediaChecked(groupId, mediaData);

                                break;

                            default:
                                break;
                        }
                    }
                    break;

                // Next maps to queueMedia (action 2) and previous to prepareMedia (action 3), as
                // ApService reads them.
                case MediaNotification.MEDIA_NOTIFICATION_VALUE_NEXT:
                    MediaPlayHelper.queueMedia(mediaData);
                    break;

                case MediaNotification.MEDIA_NOTIFICATION_VALUE_PREV:
                    MediaPlayHelper.prepareMedia(mediaData);
                    break;

                case MediaNotification.MEDIA_NOTIFICATION_VALUE_DETAIL:

                    // The status bar is collapsed before the detail activity starts; the start has
                    // its own try, so a failure there only logs.
                    collapseStatusBar(context);

                    Intent myIntent = new Intent("com.tencent.ai.dingdang.music.detail.action.notify");
                    try {

                      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                      // the application context, not from an activity.
                      myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      AppContext.getContext().startActivity(myIntent);

                    } catch(Exception e)
                    {
                        Logger.error("MediaServiceReceiver", e);
                    }
                    break;

                case MediaNotification.MEDIA_NOTIFICATION_VALUE_CLOSE:

                    // Close calls playMediaSilently on the current item and then removes the
                    // notification, which also clears its show flag so later non-playing updates
                    // do not bring it back.
                    MediaPlayHelper.playMediaSilently(groupId, mediaData);
                    MediaNotification mediaNotification = MediaNotification.getInstance();
                    mediaNotification.onCancelMediaNotify();
                    break;

                default:
                    break;
            }
        }
        catch (Exception e)
        {
            Logger.error("MediaServiceReceiver", e);
        }
    }

    /**
     * Up to API 16, the manager's "collapse" method is looked up and invoked by reflection; later
     * versions cast and call collapsePanels. A null service leaves the status bar as it is, and
     * any exception is logged.
     */
    private void collapseStatusBar(Context context) {

        Logger.info("MediaServiceReceiver", "collapseStatusBar()...");
        try {

            Object statusBarManager = context.getSystemService(Context.STATUS_BAR_SERVICE);
            if(statusBarManager != null) {
                if (Build.VERSION.SDK_INT <= 16) {

                    statusBarManager.getClass().getMethod("collapse").invoke(statusBarManager);

                } else {

                    ((StatusBarManager) statusBarManager).collapsePanels();
                }
            }
        } catch (Exception e) {

            Logger.error("MediaServiceReceiver", e);
        }
    }

}
