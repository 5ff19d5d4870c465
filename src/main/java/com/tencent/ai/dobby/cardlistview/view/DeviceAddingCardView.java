/*
 * Renders a device-adding card and drives the binding flow behind it. While attached to a window,
 * it observes Bluetooth connection events and registers itself as the login manager's binding
 * listener, and it drops both on detach. setData fills the views from a DeviceAddingCardInfo.
 * Clicks show a tip or open help, start a Bluetooth connection, or close the card. Bluetooth
 * outcomes for device type 2 and binding callback codes 55 and 59 each map to a result dialog
 * type: 0 for success, 1 for failure, 2 for operation needed.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.cardlistview.CardManager;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.DeviceAddingCardInfo;
import com.tencent.ai.dobby.cardlistview.dialog.DeviceAddingResultDialog;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothDevicesPref;
import com.tencent.voice.service.layer.bluetooth.BluetoothHeadsetManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;

import qrom.component.log.QRomLog;

public class DeviceAddingCardView extends CardView implements View.OnClickListener, BindingListener {

	/**
	 * This holds the same Context as the inherited context field. It is used for inflation,
	 * toasts, the login manager and dialogs.
	 */
	private Context context2;
	private QBWebImageViewBase brandIcon;
	private TextView addingText;
	private TextView deviceName;
	private TextView addingButton;
	/**
	 * A new dialog is assigned on every showResultDialog call, so this always refers to the most
	 * recently shown one.
	 */
	private DeviceAddingResultDialog resultDialog;
	private DeviceAddingCardInfo cardInfo;

	public DeviceAddingCardView(Context context) {
		super(context);
		this.context2 = context;
		initView();
	}
	
	/**
	 * Registration here is paired with removal in onDetachedFromWindow, so Bluetooth events and
	 * binding callbacks reach this view only while it is attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BluetoothPipe.getInstance().addObserver(scanCallback);
		TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", context2).setBindingListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BluetoothPipe.getInstance().removeObserver(scanCallback);
		TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", context2).setBindingListener(null);
	}

	/**
	 * Events are handled only when a card is set and its device type is 2. A failed connection
	 * shows dialog type 1 and a successful one shows type 0. Cards of other types ignore the
	 * pipe's events.
	 */
	private BluetoothPipe.PipeObserver scanCallback = new BluetoothPipe.PipeObserver() {

		@Override
		public void onConnectFailed(int error, BluetoothDevice device) {
			if(cardInfo == null || cardInfo.getDeviceType() != 2) {
				return;
			}
			showResultDialog(1);
		}

		@Override
		public void onConnected(BluetoothDevice device) {
			if(cardInfo == null || cardInfo.getDeviceType() != 2) {
				return;
			}
			showResultDialog(0);
		}
	};
	
	/**
	 * The cast throws if the card is not a DeviceAddingCardInfo. String.valueOf turns a null value
	 * into the text "null". A null or empty button text hides the button.
	 */
	@Override
	public void setData(CardInfo cardInfo) {
		this.cardInfo = (DeviceAddingCardInfo) cardInfo;
		brandIcon.setUrl(this.cardInfo.getBrandIconUrl());
		addingText.setText(String.valueOf(this.cardInfo.getDeviceFoundText()));
		deviceName.setText(String.valueOf(this.cardInfo.getDeviceName()));
		if(TextUtils.isEmpty(this.cardInfo.getButtonText())) {
			addingButton.setVisibility(View.GONE);
		} else {
			addingButton.setVisibility(View.VISIBLE);
			addingButton.setText(String.valueOf(this.cardInfo.getButtonText()));
		}
	}
	
	/**
	 * The layout is inflated without a parent and then added to this view. The content area, the
	 * close icon and the button all share this click listener, and onClick tells them apart by id.
	 */
	public void initView() {
		//inflate main layout
		View mainView = LayoutInflater.from(context2).inflate(R.layout.device_adding_card_view, null);
		mainView.setOnClickListener(this);

		RelativeLayout content = (RelativeLayout) mainView.findViewById(R.id.device_adding);
		content.setOnClickListener(this);
		
		ImageView close = (ImageView) mainView.findViewById(R.id.device_adding_close);
		close.setOnClickListener(this);
		
		brandIcon = (QBWebImageViewBase) mainView.findViewById(R.id.device_adding_brand_icon);
		brandIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		brandIcon.setPlaceHolderDrawable(getContext().getResources().getDrawable(R.drawable.dingdang_device_icon_black));
		
		addingText = (TextView) mainView.findViewById(R.id.device_adding_text);
		deviceName = (TextView) mainView.findViewById(R.id.device_name);
		addingButton = (TextView) mainView.findViewById(R.id.device_adding_button);
		addingButton.setOnClickListener(this);
		
		addView(mainView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//card content
			case R.id.device_adding:
				handleCardClick();
				break;

			//bind device
			case R.id.device_adding_button:
				bindDevice();
				break;
		
			//close this card
			case R.id.device_adding_close:
				// Closing first invalidates the card in the database. For device type 3 it also
				// records the card's MAC as closed in the Bluetooth preferences, and then it
				// removes the card from the manager.
				DingDangDbHelper.getInstance(getContext()).invalidateCard(cardInfo);
				if(3 == cardInfo.getDeviceType()) {
					BluetoothDevicesPref.closeDeviceCard(cardInfo.getMac());
				}
				CardManager.getInstance().removeCard(cardInfo);
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Type 1 shows the already-bound tip and type 3 opens the help page with a title. Type 2 and
	 * every other type do nothing on a content click.
	 */
	private void handleCardClick() {
		switch (cardInfo.getDeviceType()) {
			case 1:
				showAlreadyBoundTip();
				break;
			case 3:
				UrlOpener.openUrlWithTitle("https://help.example/sdk/doc/earphone_help.html", true);
				break;
			default:
				break;
		}
	}

	/**
	 * A toast and an error log appear only when the card reports itself bound; otherwise the
	 * method returns without any visible effect.
	 */
	private void showAlreadyBoundTip() {
		if(cardInfo.isBinded()) {
			QRomLog.e("DeviceAddingCardView", "device already binded, plaease unbind first, return!");
			Toast.makeText(context2, "该设备已被绑定,请先解绑再尝试绑定", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	/**
	 * Only type 2 acts: it starts a Bluetooth connection to the card's MAC and at once shows the
	 * operation-needed dialog. The pipe callbacks later replace that dialog with a success or
	 * failure one.
	 */
	private void bindDevice() {
		if(cardInfo.getDeviceType() == 2) {
			BluetoothHeadsetManager.getInstance().connectDeviceByAddress(cardInfo.getMac());
			//Adding operation, connecting or binding
			showResultDialog(2);
		}
	}
	/**
	 * Code 55 gathers login details and schedules a success toast; code 59 shows the
	 * operation-needed dialog. Any other code is ignored.
	 */
	@Override
	public void onSuccess(int code, TvsResult result) {
		switch (code) {
			// bind device
			case 55: {
					QRomLog.i("DeviceAddingCardView", "Bind Device Success");
					String mac = cardInfo.getIp();
					//包名
					String packageName = VoiceApplication.getInstance().getPackageName();
					String guid = QubeWupManager.getInstance().getGUIDStr();
					TvsLoginManager manager = TvsLoginManager.getInstance(
							"YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", context2);
					String openId, accessToken, refreshToken, expire;
					String type;
					// A login type of 0 reads the WX platform info; any other value reads the
					// QQOpen platform info.
					if (UserInfoHolder.getInstance().loginType == 0) {
						openId = manager.getPlatformInfo(ELoginPlatform.WX).openId;
						accessToken = manager.getPlatformInfo(ELoginPlatform.WX).accessToken;
						refreshToken = manager.getPlatformInfo(ELoginPlatform.WX).refreshToken;
						expire = String.valueOf(manager.getPlatformInfo(ELoginPlatform.WX).expireTime);
						type = String.valueOf(manager.getPlatformInfo(ELoginPlatform.WX).loginType);
					} else {
						openId = manager.getPlatformInfo(ELoginPlatform.QQOpen).openId;
						accessToken = manager.getPlatformInfo(ELoginPlatform.QQOpen).accessToken;
						refreshToken = manager.getPlatformInfo(ELoginPlatform.QQOpen).refreshToken;
						expire = String.valueOf(manager.getPlatformInfo(ELoginPlatform.QQOpen).expireTime);
						type = String.valueOf(manager.getPlatformInfo(ELoginPlatform.QQOpen).loginType);
					}

					// The toast is posted to the main looper, so it runs on the UI thread 500 ms
					// after the callback, whatever thread delivered it.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
								String tips = "绑定成功";
								Toast.makeText(context2, tips, Toast.LENGTH_SHORT).show();
						}
					}, 500);
			}
			break;

			// get membership status
			case 59:
				showResultDialog(2);
				break;
		}

	}
	/**
	 * Code 55 shows the failure dialog and code 59 shows the success dialog. Other codes are
	 * ignored.
	 */
	@Override
	public void onError(int code, TvsResult result) {
		switch (code) {
			// bind device
			case 55:
				QRomLog.i("DeviceAddingCardView", "Bind Device error");
				showResultDialog(1);
				break;

			// get membership status
			case 59:
				QRomLog.i("DeviceAddingCardView", "getMemberStatus error");
				showResultDialog(0);
				break;
		}
	}

	/**
	 * The card is set before the result type because setting the type immediately builds the
	 * layout, which reads the card. Any exception while building or showing the dialog is printed
	 * and swallowed.
	 */
	private void showResultDialog(int resultType) {
		try {
			//显示dialog
			resultDialog = new DeviceAddingResultDialog(context2);
			resultDialog.setCardInfo(cardInfo);
			resultDialog.setResultType(resultType);
			if (!resultDialog.isShowing()) {
				resultDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
