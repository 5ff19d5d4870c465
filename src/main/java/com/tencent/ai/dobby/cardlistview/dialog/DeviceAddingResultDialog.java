/*
 * Shows the outcome of adding a device as a dialog with a titled icon row, a detail line, and one
 * or two buttons chosen by an integer result type. Callers set the card first, then the result
 * type. setResultType rebuilds the layout at once, and the success branch formats the card's
 * device name, so the card must already be present. A click dismisses the dialog and, depending on
 * the type and the button, may remove the card through the CardManager singleton.
 */
package com.tencent.ai.dobby.cardlistview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cardlistview.CardManager;
import com.tencent.ai.dobby.cardlistview.cards.DeviceAddingCardInfo;

public class DeviceAddingResultDialog extends Dialog implements View.OnClickListener {
	
	// 0: success, 1: failed, 2: operation needed
	private int resultType = 0;
	
	/**
	 * This context is kept for loading resources and formatting strings while the content is
	 * built.
	 */
	private Context context;
	private TextView resultText;
	private TextView detailText;
	private TextView leftButton;
	private View divider;
	private TextView rightButton;
	private DeviceAddingCardInfo cardInfo;

	public DeviceAddingResultDialog(@NonNull Context context) {
		super(context);
		this.context = context;
	}

	public void setCardInfo(DeviceAddingCardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	/**
	 * The content is rebuilt on every call, so the result type decides what is shown. For type 0,
	 * setCardInfo must come first because the device name is read from the card.
	 */
	public void setResultType(int resultType) {
		this.resultType = resultType;
		refreshContent();
	}

	/**
	 * The views are looked up again and the listeners registered again on each call, because
	 * setContentView replaces the whole layout. The window feature is requested before the content
	 * is set.
	 */
	private void refreshContent() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_adding_result_dialog);
		
		//find views
		resultText = (TextView) findViewById(R.id.result_text);
		detailText = (TextView) findViewById(R.id.result_detail);
		leftButton = (TextView) findViewById(R.id.result_left_btn);
		leftButton.setOnClickListener(this);
		divider = findViewById(R.id.result_divider);
		rightButton = (TextView) findViewById(R.id.result_right_btn);
		rightButton.setOnClickListener(this);

		//fill in content for the result type
		if(resultType == 0) {
			resultText.setText(R.string.dingdang_device_adding_success);
			Drawable successDrawable = context.getResources().getDrawable(R.drawable.music_icon);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
			// set to the drawable's minimum size first.
			successDrawable.setBounds(0, 0, successDrawable.getMinimumWidth(), successDrawable.getMinimumHeight());
			resultText.setCompoundDrawables(successDrawable, null, null, null);
			detailText.setText(String.format(context.getString(R.string.dingdang_device_adding_detail_success), cardInfo.getDeviceName()));

			// Success uses a single-button layout: the left button and the divider are hidden, and
			// only the right button shows.
			leftButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.dingdang_device_adding_done);
		} else if(resultType == 1) {
			resultText.setText(R.string.dingdang_device_adding_failed);
			Drawable failedDrawable = context.getResources().getDrawable(R.drawable.music_icon);
			failedDrawable.setBounds(0, 0, failedDrawable.getMinimumWidth(), failedDrawable.getMinimumHeight());
			resultText.setCompoundDrawables(failedDrawable, null, null, null);
			detailText.setText(R.string.dingdang_device_adding_detail_failed);

			// Failure shows two buttons split by the divider: the left one cancels and the right
			// one is labelled retry.
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(R.string.cancel);
			divider.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.dingdang_device_adding_retry);
		} else {
			resultText.setText(R.string.dingdang_device_adding_operation);
			Drawable operationDrawable = context.getResources().getDrawable(R.drawable.music_icon);
			operationDrawable.setBounds(0, 0, operationDrawable.getMinimumWidth(), operationDrawable.getMinimumHeight());
			resultText.setCompoundDrawables(operationDrawable, null, null, null);
			detailText.setText(R.string.dingdang_device_adding_detail_operation);

			leftButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.dingdang_device_adding_getmembership);
		}
	}

	/**
	 * Clicks are routed first by the current result type and then by the button id. A click on a
	 * hidden button or an unhandled type does nothing.
	 */
	@Override
	public void onClick(View v) {
		if(resultType == 0) {
			if(v.getId() == R.id.result_right_btn) {
				dismiss();
				// On success the card is removed only for device type 1; cards of other types stay
				// in the list after the dialog closes.
				if(cardInfo.getDeviceType() == 1) {
					CardManager.getInstance().removeCard(cardInfo);
				}
			}
		} else if(resultType == 1) {
			if(v.getId() == R.id.result_left_btn) {
				dismiss();
				// Cancel after a failure closes the dialog and removes the card whatever its
				// device type.
				CardManager.getInstance().removeCard(cardInfo);
			} else if(v.getId() == R.id.result_right_btn) {
				// retry is not handled
			}
		} else if(resultType == 2) {
			// In the operation-needed state only the right button acts; it dismisses the dialog
			// and removes the card.
			if(v.getId() == R.id.result_right_btn) {
				dismiss();
				CardManager.getInstance().removeCard(cardInfo);
			}
		}
	}
	
}
