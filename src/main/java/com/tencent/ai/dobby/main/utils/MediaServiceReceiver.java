/*
 * Turns media-notification button broadcasts into player commands by switching on the 'type' extra
 * set in MediaNotification.show. Play, next and previous first check the controller's state.
 */
package com.tencent.ai.dobby.main.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.ai.dobby.main.ui.domains.music.MusicManager;
import com.tencent.common.dbutils.Logger2;

public class MediaServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	
		// A missing extra yields 0, which matches no case, so the broadcast is ignored.
		int mode = intent.getIntExtra("type", 0);
		Logger2.log("test22", "MediaServiceReceiver mode : " + mode);
		switch (mode) 
		{ 
		case 30001 : 
		{ 
			Logger2.print("MEDIA_NOTIFICATION_VALUE_PLAY:" + MusicManager.getInstance().getController().getState()); 
			// State 1 resumes and states 2 and 5 pause; any other state leaves the player
			// untouched.
			switch (MusicManager.getInstance().getController().getState())
			{ 
			case 1: 
				MusicManager.getInstance().getController().resume();
				break; 
			case 2: 
			case 5:
				MusicManager.getInstance().getController().pause();
				break; 
			} 
			break; 
		} 
		case 30002: 
		{  
			switch (MusicManager.getInstance().getController().getState())
			{ 
			case 1: 
			case 2: 
			case 5: 
				MusicManager.getInstance().getController().next(true);
				break;  
			} 
			break; 
		} 
		case 30003: 
		{  
			switch (MusicManager.getInstance().getController().getState())
			{  
			case 1: 
			case 2: 
			case 5: 
				MusicManager.getInstance().getController().previous(true);
				break;  
			} 
			break; 
		} 
		case 30004: 
		{  
			// Close needs no state check: it stops playback and removes the notification.
			MusicManager.getInstance().getController().stop();
			MediaNotification.getInstance().cancel();
			break; 
		} 
		} 
	}
}
