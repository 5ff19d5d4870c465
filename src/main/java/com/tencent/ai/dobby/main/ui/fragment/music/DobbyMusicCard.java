/*
 * Renders one music item as a card with a cover image, title, artist line and a play control whose
 * status and progress follow the shared player from DobbyApp. setData stores the item, and
 * refreshView fills the views and wires the clicks, so it must run after setData. Player callbacks
 * and a one-second timer only post messages to the handler, which then updates the play control.
 * Covers are read from ImageCache under a scaled "_mini" key. A missing cover is downloaded,
 * cached, and then applied again by the handler.
 */
package com.tencent.ai.dobby.main.ui.fragment.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.DobbyApp;
import com.tencent.ai.dobby.main.DobbyDetailMusicActivity;
import com.tencent.ai.dobby.main.app.AppContext;
import com.tencent.ai.dobby.main.ui.base.CustomProgressView;
import com.tencent.ai.dobby.main.utils.BitmapUtils;
import com.tencent.ai.dobby.main.utils.MediaNotification;
import com.tencent.ai.dobby.sdk.common.net.ImageCallback;
import com.tencent.ai.dobby.sdk.common.net.ImageRequest;
import com.tencent.ai.dobby.sdk.common.net.ImageResponse;
import com.tencent.ai.dobby.sdk.common.net.RequestQueue;
import com.tencent.ai.dobby.sdk.util.StringUtils;
import com.tencent.common.imagecache.CacheEntry;
import com.tencent.common.imagecache.ImageCache;
import com.tencent.common.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class DobbyMusicCard extends FrameLayout implements View.OnClickListener, DobbyMusicPlayer.StateListener{

	MusicItem data;
	/**
	 * Passed to the player on each listener registration; the constructor sets it to true.
	 */
	boolean checked;
	/**
	 * Drives progress polling; null whenever no polling is scheduled.
	 */
	protected Timer timer = null;
	private final int statePlaying = 1;
	private final int statePaused  = 2;
	
	public DobbyMusicCard (Context context, AttributeSet attrs){
		super(context, attrs);
		checked = true;
	}
	
	/**
	 * Cancels and drops the timer so no ProgressTask keeps firing; does nothing when no timer
	 * exists.
	 */
	private void stopTimer() {
		if (null != this.timer) {
			this.timer.purge();
			this.timer.cancel();
			this.timer = null;
		}
	}
	
	/**
	 * Replaces any running timer, then polls every 1000 ms after a 250 ms delay; if scheduling
	 * throws an Error the timer is dropped and a garbage collection is requested.
	 */
	private void startTimer() {
		stopTimer();
		this.timer = new Timer();
		try {
			this.timer.schedule(new ProgressTask(), 250, 1000);
		} catch (Error t) {
			this.timer = null;
			System.gc();
		}
	}

	
	/**
	 * Runs on the timer thread, so it only posts message 1 to the handler instead of touching
	 * views, and only while the item's state is 1.
	 */
	private class ProgressTask extends TimerTask {

		public void run() {
			if(data.getState() == 1){
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	private void showPlaying(){
		startTimer();
		((CustomProgressView) findViewById(R.id.widget_play)).setStatus(
				statePlaying);
	}
	
	private void showPaused(){
		stopTimer();
		((CustomProgressView) findViewById(R.id.widget_play)).setStatus(
				statePaused);
	}
	
	/**
	 * Also resets the progress to 0, while showPaused leaves the last position on screen.
	 */
	private void showStopped(){
		stopTimer();
		((CustomProgressView) findViewById(R.id.widget_play)).setStatus(
				4);
		
		setProgress(0.0f);
	}
	/**
	 * Created with the card, so messages run on the looper of the thread that built it, where
	 * every view update here happens. Message 1 refreshes progress, 2 reapplies a downloaded
	 * cover, and 103 applies the player callback named in obj.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				int maxProgress = DobbyApp.getPlayer().getDuration();
				int currentProgress = DobbyApp.getPlayer().getPosition();

				// Avoids dividing by a zero or negative duration; otherwise progress is a
				// percentage, e.g. position 30000 of duration 120000 gives 25.
				if (maxProgress <= 0)
				{
					setProgress(0);
				}
				else
				{
					setProgress(currentProgress * 100.0f / maxProgress);
				}
			}
			if (msg.what ==2) {
				if (data != null)
				{
					try{
						// The download callback has already cached the scaled image under the
						// _mini key, so this lookup returns it without a new request.
						Bitmap bitmap = loadBitmap(data.coverUrl);
						if (bitmap != null){
							((ImageView) findViewById(R.id.widget_album)).setImageBitmap(bitmap);
							((DobbyMusicCardDetail) findViewById(R.id.music_progress)).setProgressColor(0xffa488ff);
						}
					} catch(OutOfMemoryError error){
					}
					
					// The second argument is true unless the player's state is 2 or 4.
					MediaNotification.getInstance().update(data, (DobbyApp.getPlayer().getState() != 2 && DobbyApp.getPlayer().getState() != 4));
				}
			}else if(msg.what == 103){
				if(msg.obj=="play")
				{
					showPlaying();
				}
				else if(msg.obj=="pause")
				{
					showPaused();
				}
				else if(msg.obj=="stop")
				{
					showStopped();
				}
			}
		}

	};

	private void setProgress(float progress) {
		((CustomProgressView) findViewById(R.id.widget_play)).setProgress(progress);
	}
	
	/**
	 * Only stores the item; nothing is shown until refreshView runs.
	 */
	public void setData(MusicItem data){
		this.data = data;
	}
	
	public void setCheck(boolean check){
		checked = check;
	}

	public void setTitle(String title){
		((TextView) findViewById(R.id.widget_title)).setText(title);
	}

	/**
	 * Does nothing when data is null. Out-of-memory errors while loading the cover are swallowed
	 * so the title and artist are still set.
	 */
	public void refreshView(){
		if (data != null){
			try{
				String url = data.coverUrl;
				Bitmap bitmap = loadBitmap(url);
				// loadBitmap returns null while a download is pending, so the scaled default album
				// art is shown meanwhile and cached under its own key for reuse.
				if (bitmap == null){
					CacheEntry entry = ImageCache.getInstance().get(
							"default_album_mini");
					if (entry == null) {
						bitmap = scaleBitmap(DobbyApp.getBitmap(R.drawable.music_album));
						ImageCache.getInstance().put("default_album_mini", bitmap);
					} else {
						bitmap = entry.getBitmap();
					}
				}
				
				((ImageView) findViewById(R.id.widget_album)).setImageBitmap(bitmap);
				((DobbyMusicCardDetail) findViewById(R.id.music_progress)).setProgressColor(0xffa488ff);
			} catch(OutOfMemoryError error){
			}
			((TextView) findViewById(R.id.widget_title)).setText(data.title);
			TextView textView = (TextView) findViewById(R.id.widget_artist);
			// Shows the artist alone when the album is empty, otherwise "artist - album".
			if(StringUtils.isEmpty(data.album)){
				textView.setText(data.artist);
			} else {
				textView.setText(data.artist + " - " + data.album);
			}
			// Both the play control and the whole card use this listener; onClick tells them apart
			// by view id.
			CustomProgressView view = (CustomProgressView) findViewById(R.id.widget_play);
			view.setClickable(true);
			view.setOnClickListener(this);
			setClickable(true);
			setOnClickListener(this);
			
			// States 4, 2 and 5 show status 4; any other state shows statePlaying.
			if (data.getState() != 4 && data.getState() != 2 && data.getState() != 5){
				view.setStatus(statePlaying);
			} else {
				view.setStatus(4);
			}
			// For any state other than 4, the current progress is shown and the card subscribes to
			// player events.
			if (data.getState() != 4) {
				int maxProgress = DobbyApp.getPlayer().getDuration();
				int currentProgress = DobbyApp.getPlayer().getPosition();
	
				if (maxProgress <= 0) {
					setProgress(0);
				} else {
					setProgress(currentProgress * 100.0f / maxProgress);
				}
	
				registerListener();
			}
		}
	}

	/**
	 * Tries the scaled copy first, then the full-size entry (scaling and caching it), and
	 * otherwise starts a download and returns null; the callback caches the scaled image and posts
	 * message 2 so the handler applies it.
	 */
	public Bitmap loadBitmap(final String urlString) {
		Bitmap bitmap = null;
		CacheEntry entry = ImageCache.getInstance().get(urlString + "_mini");
		if (entry == null) {
			entry = ImageCache.getInstance().get(urlString);
			if (entry == null) {
				ImageRequest request = new ImageRequest(urlString, new ImageCallback() {

							@Override
							public void onComplete(ImageResponse response) {
								// An OutOfMemoryError while decoding or scaling is only printed,
								// and then no message is sent.
								try {
									byte[] datas = ((ImageRequest) response).getData();
									Bitmap decoded = BitmapFactory.decodeByteArray(
											datas, 0, datas.length);
									Bitmap scaled = scaleBitmap(decoded);
									ImageCache.getInstance().put(
											urlString + "_mini",
											scaled);
									Message msg = Message.obtain();
									msg.what = 2;
									handler.sendMessage(msg);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}

							}

						});
				request.prepare();
				RequestQueue.getInstance().add(request);
			} else {
				bitmap = scaleBitmap(entry.getBitmap());
				ImageCache.getInstance().put(urlString + "_mini", bitmap);
			}
		} else {
			bitmap = entry.getBitmap();
		}
		return bitmap;
	}

	private Bitmap scaleBitmap(Bitmap bitmap) {
		// Scales covers to the pixel width of 80 dp; this is the size stored under the _mini keys.
		int width = DobbyApp.dpToPx(80);
		return BitmapUtils.scale(bitmap, width);
	}

	private void registerListener() {
		DobbyApp.getPlayer().addListener(this,checked);
	}
	
	/**
	 * For the code that owns the card; onDetachedFromWindow stops only the timer.
	 */
	public void unregisterListener() {
		DobbyApp.getPlayer().removeListener(this);
	}

	@Override
	public void onClick(View clicked) {
		
		// A click on the play control changes playback according to the item's state; a click
		// anywhere else on the card opens the music detail screen.
		if(clicked.getId()==R.id.widget_play){
			CustomProgressView view = (CustomProgressView) findViewById(R.id.widget_play);
			
			switch (data.getState()){
			// State 1 pauses playback and sets the player's pauseFlag.
			case 1:
				view.setStatus(statePaused);
				DobbyApp.getPlayer().pause();
				Logger.log("test33", "PAUSEFLAG = true 7");
				DobbyApp.getPlayer().pauseFlag = true;
				break;
			// States 2 and 5 resume playback and register the card again for player events.
			case 2:
			case 5:
				view.setStatus(statePlaying);
				DobbyApp.getPlayer().resume();
				Logger.log("test33", "PAUSEFLAG = false 8");
				DobbyApp.getPlayer().pauseFlag = false;
				registerListener();
				break;
			// State 4 starts this item: the playlist is set before play(data), and the card
			// subscribes before start() is called. The notification is then updated as playing.
			case 4:
				DobbyApp.getPlayer().setPlaylist(data.playlist);// 保存列表
				DobbyApp.getPlayer().play(data);// 播放
				registerListener();
				view.setStatus(statePlaying);
				DobbyApp.getPlayer().start();
				DobbyApp.getPlayer().pauseFlag = false;
				MediaNotification.getInstance().update(data, true);
				break;
			default:
				break;
			}

		} else {
			Logger.log("test11", "进入详情");
			// Uses the application-wide context from AppContext rather than this view's context.
			Intent intent = new Intent(AppContext.getInstance().getContext(), DobbyDetailMusicActivity.class);
			AppContext.getInstance().getContext().startActivity(intent);
			
		}
	}

	@Override
	public void onPrepared2()
	{
		// Calls refreshView directly rather than through the handler, and it registers the
		// listener again.
		refreshView();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops polling once the card leaves the window, so the timer no longer posts updates for
		// it.
		stopTimer();
	}

	@Override
	public void onPlay() {
		// Player callbacks only post a message; the handler then switches the play control.
		Message msg = new Message();
		msg.what = 103;
		msg.obj = "play";
		handler.sendMessage(msg);
	}

	@Override
	public void onPause() {
		Message msg = new Message();
		msg.what = 103;
		msg.obj = "pause";
		handler.sendMessage(msg);
	}

	@Override
	public void onStop() {
		Message msg = new Message();
		msg.what = 103;
		msg.obj = "stop";
		handler.sendMessage(msg);
	}
}
