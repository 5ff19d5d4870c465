/*
 * Shows an FM list card made of a scroll-disabled list and a "more" button. setData builds a
 * MediaListAdapter from the card's news list and wires the listeners. Tapping an item plays the
 * matching entry of the card's media data list and opens the media detail. The more button opens
 * the featured group, starting from the first media item. List positions index the media data list
 * directly, so the two lists are expected to line up.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.MediaListAdapter;
import com.tencent.ai.dobby.cardlistview.ScrollDisabledListView;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.FmCard;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

public class FMCardView extends CardView implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ScrollDisabledListView listView;
	private TextView moreButton;
	private FmCard cardInfo;

	public FMCardView(Context context) {
		super(context);
		initView();
	}

	@Override
	public void setData(CardInfo cardInfo) {
		// The more button is found through this view's findViewById, which searches the layout
		// added in initView. The lookup and listener setup repeat on every setData call.
		this.cardInfo = (FmCard) cardInfo;
		//set data
		MediaListAdapter adapter = new MediaListAdapter(context, this.cardInfo.getNewsList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		moreButton = (TextView) findViewById(R.id.fm_more);
		moreButton.setOnClickListener(this);
	}
	
	public void initView() {
		//inflate main layout
		View mainView = LayoutInflater.from(context).inflate(R.layout.fm_card_view, null);
		listView = (ScrollDisabledListView) mainView.findViewById(R.id.fm_listview);
		addView(mainView);
	}
	
	/**
	 * A tap is ignored when the adapter or its item is null, or when the position falls outside
	 * the media data list. For example, with 5 adapter rows and 3 media entries, tapping row 4
	 * does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
		if(adapterView == null || adapterView.getAdapter() == null)
			return;

		Object item = adapterView.getAdapter().getItem(itemIndex);
		if (item == null || (itemIndex >= cardInfo.getMediaDataList().size())) {
			return;
		}

		MediaData media = cardInfo.getMediaDataList().get(itemIndex);
		if (media != null) {
			MediaPlayHelper.playMedia(media.getGroupId(), media);
			MediaNavigator.openMediaDetail();
			// Playback is reported with the media type "fm" and the media's title.
			StatReporter.reportEventWithParams("homepage.card.fm_toplist.play", "sMediaType", "fm", "sTitle", media.sMedia);
		}

    }

	@Override
	public void onClick(View v) {
		// Nothing happens when the media list is empty, since the first entry is passed as the
		// starting item of the group.
		if(v.getId() == R.id.fm_more && !cardInfo.getMediaDataList().isEmpty()) {
			MediaNavigator.openFeaturedGroup(cardInfo.getGroupId(), cardInfo.getMediaDataList().get(0));
			StatReporter.reportEvent("homepage.card.fm_toplist.entry");
		}
	}

}
