/*
 * Drives the native offline wakeup engine through WakeupInterface and tracks its recognition
 * state. init points the engine at a keywords_model folder under the resource directory. It also
 * registers this object with SpeechManager as a Handler.Callback, so messages can feed audio
 * packets to the engine or deliver engine results. The state field gates appendAudioData: while
 * state equals the result command, appended audio is dropped. start, and each delivered result,
 * set state back to the start command. After every result command the engine is restarted, so
 * detection keeps running between wakeups.
 */
package com.tencent.ai.sdk.atw;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.config.DataPacket;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.WakeupInterface;
import com.tencent.ai.sdk.utils.LogUtils;

import org.json.JSONObject;

public class MvwSolution implements Handler.Callback {

	private WakeupInterface wakeup = new WakeupInterface();
	/**
	 * Starts at the result command, so appendAudioData discards audio until start runs.
	 */
	private int state = WakeupInterface.AISDK_CMD_WAKEUP_RECO_RESULT;
	private String modelDir;
	private WakeupCallback listener;

	//初始化
	public int init(final String ursDir,
			final WakeupCallback callback) {
		LogUtils.debug("MVWSolution","init Mvw");
		modelDir = ursDir;
		if (modelDir != null) {
			// Strips one trailing slash so that "res/" and "res" both lead to
			// "res/keywords_model".
			modelDir = modelDir.replaceFirst("/$", "");
		}
		modelDir += "/keywords_model";
		listener = callback;
		// Keyed by the class name's hash; release removes the same key.
		SpeechManager.getInstance().addCallback(MvwSolution.class.getName().hashCode(), this);
		return wakeup.aisdkInitOfflineWakup(modelDir);
	}

	public int start() {
		int isError;
		LogUtils.debug("MVWSolution","StartMvw");
		state = WakeupInterface.AISDK_CMD_WAKEUP_RECO_START;
		isError = wakeup.aisdkStartOfflineWakup("", 0);
		LogUtils.debug("MVWSolution", "speechjni MVW -> start return " + isError);
		return isError;
	}

	//送入音频数据
	public int appendAudioData(final byte[] buf, int size) {
		int ret;
		if (state == WakeupInterface.AISDK_CMD_WAKEUP_RECO_RESULT) {
			return 0;
		}

		ret = appendCopy(buf, size);

		return ret;
	}

	/**
	 * Copies the first size bytes into a new array before feeding the engine; size must not exceed
	 * the buffer length or arraycopy throws.
	 */
	private int appendCopy(final byte[] audioBuffer, int size) {
		byte[] tmpBuffer = new byte[size];
		System.arraycopy(audioBuffer, 0, tmpBuffer, 0, size);
		return feedAudio(tmpBuffer, size);
	}

	// 10: audio packet, -999: engine message
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 10) {
			DataPacket pkt = (DataPacket) msg.obj;
			if (pkt != null) {
				feedAudio(pkt.data, pkt.length);
			}
		} else if (msg.what == -999) {
			TVSCallBack.MsgData md = (TVSCallBack.MsgData) msg.obj;
			if (md != null) {
				onResult(md.cmd, md.result);
			}
		}
		// Every message counts as handled, including other codes and packets or results whose
		// payload is null and so are skipped.
		return true;
	}

	private int feedAudio(final byte[] buf, final int len) {
		return wakeup.aisdkInputOfflineWakeupAudioData(buf, len);
	}

	public int stopScene() {
		int isError;
		LogUtils.debug("MVWSolution","sessionStop scene");
		isError = stop();
		return isError;
	}

	public int stop() {
		int isError;
		LogUtils.debug("MVWSolution","sessionStop");
		isError = wakeup.aisdkCancelOfflineWakeup();
		// -1 is neither the start nor the result command.
		state = -1;
		return isError;
	}

	public int release() {
		int isError;
		LogUtils.debug("MVWSolution","release mvw");
		// Cancels recognition like stop, leaves state unchanged, and removes the callback that
		// init registered.
		isError = wakeup.aisdkCancelOfflineWakeup();
		SpeechManager.getInstance().removeCallback(MvwSolution.class.getName().hashCode());
		return isError;
	}

	// 设置参数
	public int setParam(final String param, final String value) {
		LogUtils.debug("MVWSolution","setParam");
		return 0;
	}

	/**
	 * Stores cmd as the new state. For the result command, it notifies the listener only when the
	 * parsed text is non-empty, then switches state to the start command and restarts the engine.
	 */
	private void onResult(final int cmd, final String result) {
		state = cmd;
		WakeupRsp rsp = parseResult(result);
		if (listener != null && state == WakeupInterface.AISDK_CMD_WAKEUP_RECO_RESULT) {
			if (!TextUtils.isEmpty(rsp.sText)) {
				listener.onWakeup(rsp);
			}
		}

		if (state == WakeupInterface.AISDK_CMD_WAKEUP_RECO_RESULT) {
			state = WakeupInterface.AISDK_CMD_WAKEUP_RECO_START;
			wakeup.aisdkStartOfflineWakup("", 0);
		}
	}

	/**
	 * Fills in the time and text only when rc and result.code are both 0. Otherwise, or on
	 * malformed JSON, it returns time 0 and empty text, which onResult does not report. Example:
	 * {"rc":0,"result":{"code":0,"wakeup_time":120,"data":"hi"}} gives iEndTimeMs 120 and sText
	 * "hi".
	 */
	private WakeupRsp parseResult(final String jsonResult) {
		int time = 0;
		String data = "";
		try {
			LogUtils.debug("MVWSolution","result is " + jsonResult);
			JSONObject json = new JSONObject(jsonResult);
			int rc = json.optInt("rc");
			if (rc == 0) {
				JSONObject result = json.getJSONObject("result");
				int code = result.optInt("code");
				if (code == 0) {
					time = result.optInt("wakeup_time");
					data = result.optString("data");
					LogUtils.debug("MVWSolution","wakeup_time is " + time
							+ ", data is " + data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		WakeupRsp rsp = new WakeupRsp();
		rsp.iEndTimeMs = time;
		rsp.sText = data;
		return rsp;		
	}
}
