/*
 * Reads string values from a card's element map by integer key and pushes them into text and image
 * views, hiding any view whose value is missing or empty. All three lookups share one rule: a null
 * map, an absent key or a null element each count as no value.
 */
package com.tencent.ai.dobby.util;

import SmartService.CardElement;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.chatlistview.view.ImageCache;

import java.util.Map;

public class CardElementUtils {
	/**
	 * Returns null when any step is missing; unlike the view helpers, it passes an empty string
	 * back unchanged.
	 */
	public static String getCardString(int key, Map<Integer, CardElement> elements){
		if(elements != null && elements.containsKey(key)){
			CardElement element = elements.get(key);
			if(element != null)
				return element.strValue;
		}
		return null;
	}

    public static void setCardText(int key, TextView view, Map<Integer, CardElement> elements){
    	// Passes false, so a card with no text for this key collapses the view entirely.
    	fillCardText(key, view, elements, false);
	}

    public static void fillCardText(int key, TextView view, Map<Integer, CardElement> elements, boolean alwaysShowView){
    	String strValue = null;
    	if(elements != null && elements.containsKey(key)){
    		CardElement element = elements.get(key);
			if(element != null)
				strValue = element.strValue;
		}
    	if(!TextUtils.isEmpty(strValue)){
    		view.setText(strValue);
    		view.setVisibility(View.VISIBLE);
    	}else{
    		// INVISIBLE keeps the view's space in the layout so that neighbouring views stay in
    		// place, whereas GONE removes that space.
    		view.setVisibility(alwaysShowView ? View.INVISIBLE : View.GONE);
    	}
	}

    /**
     * When there is a URL the view is made VISIBLE, so a recycled view hidden
     * earlier is shown again.
     */
    public static void loadCardImage(int key, int w, int h, ImageView view, Map<Integer, CardElement> elements){
		String strValue = null;
		if(elements != null && elements.containsKey(key)){
			CardElement element = elements.get(key);
			if(element != null)
				strValue = element.strValue;
		}
		if(!TextUtils.isEmpty(strValue)){
			view.setVisibility(View.VISIBLE);
			ImageCache.getInstance().loadImage(strValue, w, h, view, null);
		}else{
			view.setVisibility(View.GONE);
		}
	}
}
