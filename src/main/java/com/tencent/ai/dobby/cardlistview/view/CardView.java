/*
 * Base for card list row views. It is a LinearLayout that keeps its construction Context in a
 * public field for subclasses, and each subclass must bind a CardInfo through setData.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;

public abstract class CardView extends LinearLayout {
	
	public Context context;
	

	public CardView(Context context) {
		super(context);
		this.context = context;
	}
	
	public abstract void setData(CardInfo cardInfo);
}
