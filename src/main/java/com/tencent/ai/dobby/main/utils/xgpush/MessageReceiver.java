/*
 * Handles callbacks from the XG push service. Registration, unregistration and tag results are
 * only logged, while notification clicks and pass-through text messages are parsed as JSON and
 * routed. For clicks, the 'openways' field chooses between opening a web view, posting a card into
 * the chat, or both. Text messages go straight to the chat path. dispatchPush adds the reply words
 * to the chat session and sends a card message to the app controller's handler for display.
 */
package com.tencent.ai.dobby.main.utils.xgpush;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.tencent.ai.dobby.main.task.MessageTask;
import com.tencent.ai.dobby.main.controller.AppController;
import com.tencent.ai.dobby.main.ui.chat.ChatSession;
import com.tencent.ai.dobby.main.ui.chat.message.ChatMessage;
import com.tencent.ai.dobby.main.utils.ActivityLauncher;
import com.tencent.ai.dobby.main.utils.xgpush.model.PushPayload;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		

		// Action type 0 is the only branch with handling. The notification content serves as the
		// message id and is also passed as the reply words to dispatchPush.
		if (message.getActionType() == 0L) {
			String msgID = message.getContent();
			String customContent = message.getCustomContent();

			try {
				JSONObject jsonObject = new JSONObject(customContent);
				String url = null;
				String picUrl = null;
				String title = null;

				// Each field stays null when absent or JSON null, and dispatchPush drops the card
				// when any of its required fields is null.
				if (!jsonObject.isNull("clickurl")) {
					url = jsonObject.getString("clickurl");
				}
				if (!jsonObject.isNull("bitmapurl")) {
					picUrl = jsonObject.getString("bitmapurl");
				}
				if (!jsonObject.isNull("text")) {
					title = jsonObject.getString("text");
				}

				if (!jsonObject.isNull("openways")) {
					String openway = jsonObject.getString("openways");

					// An openways value other than the three handled, or any of them with no
					// clickurl, does nothing; a missing openways field goes straight to
					// dispatchPush.
					if (openway.equals("webview") && url != null) {
						ActivityLauncher.openWebView(true, msgID, title, url, picUrl);
					} else if (openway.equals("app")
							&& url != null) {
						dispatchPush(context, msgID, picUrl, url, title, null);
					} else if (openway.equals("webview-app")
							&& url != null) {
						ActivityLauncher.openWebView(true, msgID, title, url, picUrl);
						
						dispatchPush(context, msgID, picUrl, url, title, null);
					}
				}else{
					dispatchPush(context, msgID, picUrl, url, title, null);
				}
				
				

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (message.getActionType() == 2L) {

		}
		
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// An errorCode of 0 is logged as success; anything else is logged as failure with the
		// code.
		if (errorCode == 0) {
			text = message + "注册成功";
			message.getToken();

		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if(message!=null){
			String customContent = message.getContent();
			Log.d("TPushReceiver", customContent);
			
			try {
				// The message body itself is the JSON, with replywords as the chat text; unlike
				// clicks, there is no openways routing.
				JSONObject jsonObject = new JSONObject(customContent);
				String replyText = null;
				String picUrl = null;
				String title = null;
				String url = null;
				
				if (!jsonObject.isNull("replywords")) {
					replyText = jsonObject.getString("replywords");
				}
				if (!jsonObject.isNull("clickurl")) {
					url = jsonObject.getString("clickurl");
				}
				if (!jsonObject.isNull("bitmapurl")) {
					picUrl = jsonObject.getString("bitmapurl");
				}
				if (!jsonObject.isNull("text")) {
					title = jsonObject.getString("text");
				}
				
				dispatchPush(context, replyText, picUrl, url, title, null);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d("TPushReceiver", text);
		
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
	}

	
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		
		String customContent = message.getCustomContent();
		
		Log.d("TPushReceiver", customContent);
	}
	
	/**
	 * Reply words, picture URL, click URL and title must all be non-null, otherwise nothing is
	 * appended or posted. Every caller here passes a null cardUrl, so the card image falls back to
	 * the picture URL.
	 */
	private void dispatchPush(Context context, String replyWords, String picUrl, String clickUrl, String title, String cardUrl) {

		if (replyWords != null && picUrl != null && clickUrl != null && title != null) {

			ChatSession.getInstance().appendText(replyWords);

			PushPayload pushPayload = new PushPayload();

			pushPayload.picUrl = picUrl;
			pushPayload.clickUrl = clickUrl;
			pushPayload.title = title;
			if (cardUrl != null) {
				pushPayload.cardUrl = cardUrl;
			} else {
				pushPayload.cardUrl = picUrl;
			}

			ChatMessage chatMessage = new ChatMessage();
			chatMessage.type = 1042;
			chatMessage.position = 1001;

			// The task carries the payload under the same type number as the chat message. The
			// message is delivered through the controller's handler rather than handled directly,
			// so the display work runs on that handler's thread.
			chatMessage.task = new MessageTask(1042, pushPayload, null);

			Message message = new Message();
			message.what = 1002;
			message.obj = chatMessage;

			AppController.getIntance().handler.sendMessage(message);

		}
	}
}
