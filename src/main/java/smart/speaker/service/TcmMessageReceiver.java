/*
 * Push-message receiver that decodes each incoming payload as a CmdMsg and logs it. For the one
 * supported command, it decodes the command parameter as a DelayedAIMessage and hands its JSON
 * data to the WUP manager to request a pushed dynamic card. Any exception during decoding or
 * handling is caught and printed, so a bad message is dropped without reaching the caller.
 */
package smart.speaker.service;

import TRom.CmdMsg;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ai.dobby.DingDangWup.QubeWupManager;

import qrom.component.log.QRomLog;
import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.wup.QRomWupDataBuilder;

import dravebex.DelayedAIMessage;

public class TcmMessageReceiver extends TCMMsgReceiverBase {
    public static final String TAG = "TcmMessageReceiver";

    @Override
    public void onMessage(Context context, int i, int i1, byte[] bytes, boolean b) {
        CmdMsg cmdMsg;
        try {
            cmdMsg = new CmdMsg();
            QRomWupDataBuilder.parseBytesToJceStructInUTF_8(bytes, cmdMsg);

            String cmd = cmdMsg.getSCmd();
            QRomLog.d(TAG, "onMessage msgId = " + i + ", msgType =" + i1 + ", cmd = " + cmd + ", msg = " + byteToHexString(bytes));

            // only support response ntf
            if (TextUtils.equals("dravebex_ai_json_response_ntf", cmd)) {
                // A missing parameter or empty JSON data is only logged, and no card request is
                // made.
                if (null != cmdMsg.vCmdParam) {
                    DelayedAIMessage delayedAIMessage = new DelayedAIMessage();
                    QRomWupDataBuilder.parseBytesToJceStructInUTF_8(cmdMsg.vCmdParam, delayedAIMessage);

                    QRomLog.d(TAG, "onMessage scene = " + delayedAIMessage.scene + ", action = " + delayedAIMessage.action + ", dataVersion = "
                            + delayedAIMessage.dataVersion + ", versionSummary = " + delayedAIMessage.versionSummary + ", jsonData = " + delayedAIMessage.jsonData);

                    if (!TextUtils.isEmpty(delayedAIMessage.jsonData)) {
                        QubeWupManager.getInstance().requestPushedDynamicCard(delayedAIMessage.jsonData);
                    } else {
                        QRomLog.d(TAG, "parse cmd param error!");
                    }
                } else {
                    QRomLog.d(TAG, "cmd param is NULL!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats bytes as lowercase hex for logging, two digits per byte; for example, {5, -1} gives
     * "05ff". Null or empty input gives null.
     */
    private String byteToHexString(byte[] b) {
        String strResult = null;
        if (b != null && b.length > 0) {
            StringBuffer result = new StringBuffer(2 * b.length);
            for (int i = 0; i < b.length; i++) {
                // Long.toString omits leading zeros, so values below 16 need an explicit zero to
                // keep two digits each.
                if ((b[i] & 0xff) < 0x10)
                    result.append("0");

                result.append(Long.toString(b[i] & 0xff, 16));
            }
            strResult = result.toString();
        }
        return strResult;
    }
}
