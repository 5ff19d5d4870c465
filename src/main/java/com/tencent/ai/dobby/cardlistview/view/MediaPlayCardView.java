/*
 * A mini player card that shows album art, title, singer and source, with play/pause and next
 * buttons. setData maps the card's play status string to playState and the button icon. onClick
 * acts on the player's current media rather than on the card, and uses playState to choose how to
 * resume or play. Taps anywhere else on the card open the media detail.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.MediaPlayCardInfo;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.ai.voiceservice.tts.ErrorReporter;
import com.tencent.tms.remote.net.RemoteUtil;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

public class MediaPlayCardView extends CardView implements View.OnClickListener {

	private MediaPlayCardInfo cardInfo;
	/**
	 * The values come only from setData: 0 for status 1, 2 or 3; 2 for -1; and 1 for anything
	 * else, including null. onClick swaps the icon but never updates this field.
	 */
	private int playState = 0;// playing
	private QBWebImageViewBase albumIcon;
	private TextView titleText;
	private TextView singerText;
	private ImageView playStatusButton;
	private ImageView nextButton;
	private TextView fromText;
	
	
	public MediaPlayCardView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * A null card leaves every view as it was.
	 */
	@Override
	public void setData(CardInfo cardInfo) {
		Logger.d("MediaPlayCardView", "setData");

		this.cardInfo = (MediaPlayCardInfo)cardInfo;
		//set data
		if (this.cardInfo != null) {
			// An empty or null album URL shows the default image instead of loading a URL.
			if (!TextUtils.isEmpty(this.cardInfo.getAlbumUrl())) {
				albumIcon.setUrl(this.cardInfo.getAlbumUrl());
			} else {
				albumIcon.setImageResource(R.drawable.media_play_card_default_img);
			}

			String status = this.cardInfo.getPlayStatus();
			Logger.d("MediaPlayCardView", "mMediaPlayCardInfo.getPlayStatus():"+status);

			//status 1, 2 or 3 shows the pause button, -1 and anything else the play button
			if (String.valueOf(3).equals(status)
					|| String.valueOf(2).equals(status)
					|| String.valueOf(1).equals(status)) {
				// For example, status "2" gives state 0 with the pause icon, "-1" gives state 2
				// with the play icon, and "0" gives state 1 with the play icon.
				this.playState = 0;
				playStatusButton.setImageResource(R.drawable.dingdang_music_btn_pause_selector);
			} else if ( String.valueOf(-1).equals(status)){
				this.playState = 2;
				playStatusButton.setImageResource(R.drawable.dingdang_music_btn_play_selector);
			} else {
				this.playState = 1;
				playStatusButton.setImageResource(R.drawable.dingdang_music_btn_play_selector);
			}


			titleText.setText(this.cardInfo.getMusicName());
			singerText.setText(this.cardInfo.getSinger());
			fromText.setText(this.cardInfo.getFrom());
		}
	}
	
	public void initView() {
		View mainView = LayoutInflater.from(context).inflate(R.layout.media_play_card_view, null);
		
		albumIcon = (QBWebImageViewBase) mainView.findViewById(R.id.media_play_album_icon);
		albumIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		albumIcon.setPlaceHolderDrawable(getContext().getResources().getDrawable(R.drawable.media_play_card_default_img));
		albumIcon.setClipEnabled(true);
		albumIcon.setRadius(8.0F);
		
		titleText = (TextView) mainView.findViewById(R.id.media_play_title);
		// A TextView must be selected for marquee scrolling to run, so the title is set as
		// selected.
		titleText.setSelected(true);
		singerText = (TextView) mainView.findViewById(R.id.media_play_singer);
		
		playStatusButton = (ImageView) mainView.findViewById(R.id.media_play_status);
		playStatusButton.setOnClickListener(this);
		
		nextButton = (ImageView) mainView.findViewById(R.id.media_play_next);
		nextButton.setOnClickListener(this);
		
		fromText = (TextView) mainView.findViewById(R.id.media_play_from_text);
		
		
		// With the card itself as a listener, taps outside the two buttons reach onClick and fall
		// into the default branch.
		setOnClickListener(this);
		
		addView(mainView);
	}
	
	@Override
	public void onClick(View v) {
		// When there is no current media, or its group id is empty, every click is ignored,
		// including the default branch that opens the detail.
		MediaData currentMedia = VoiceMusicPlayer.getInstance().getCurrentMediaData();
		if(currentMedia == null) {
			Logger.d("MediaPlayCardView", "onClick(): currentMedia is NULL");
			return;
		}
		if(TextUtils.isEmpty(currentMedia.getGroupId())) {
			return;
        }
		switch(v.getId()) {
		case R.id.media_play_status: //play or pause
		{
			// When offline, the method reports error -1 through ErrorReporter and returns before
			// the icon changes.
			if(!RemoteUtil.isNetworkAvailable(AppContext.get())) {
				ErrorReporter.getInstance().notifyErrorWithBundle(-1,
						1, null, null, null);
				return;
			}
			// State 0 shows the play icon, calls playMediaSilently and reports a pause event.
			// State 2 calls playMedia. State 1 calls playMediaChecked. Both of those show the
			// pause icon and report a play event.
			if( this.playState == 0 ) {
				playStatusButton.setImageResource(R.drawable.dingdang_music_btn_play_selector);
				MediaPlayHelper.playMediaSilently(currentMedia.getGroupId(), currentMedia);
				StatReporter.reportEvent("homepage.media.pause");
			} else if( this.playState == 2 ){
				playStatusButton.setImageResource(R.drawable.dingdang_music_btn_pause_selector);
				MediaPlayHelper.playMedia(currentMedia.getGroupId(), currentMedia);
                StatReporter.reportEvent("homepage.media.play");
            }else {
				playStatusButton.setImageResource(R.drawable.dingdang_music_btn_pause_selector);
				MediaPlayHelper.playMediaChecked(currentMedia.getGroupId(), currentMedia);
                StatReporter.reportEvent("homepage.media.play");
            }
		}
		break;
		case R.id.media_play_next: //next
			// Next queues the current media only when the network is available; otherwise it
			// reports the same error as play/pause.
			if(RemoteUtil.isNetworkAvailable(AppContext.get())) {
				MediaPlayHelper.queueMedia(currentMedia);
                StatReporter.reportEvent("homepage.media.next");
            } else {
				ErrorReporter.getInstance().notifyErrorWithBundle(-1,
						1, null, null, null);
			}
			break;
		default:
			// Any other id, which here means the card's own area, opens the media detail and
			// reports an entry event.
			MediaNavigator.openMediaDetail();
            StatReporter.reportEvent("homepage.media.entry");
            break;
		}
		
	}

}
