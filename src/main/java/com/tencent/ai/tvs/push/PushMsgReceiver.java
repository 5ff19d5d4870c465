/*
 * Receives push messages and turns one command kind into a card request. onMessage decodes the raw
 * bytes into a CmdMsg and logs them in hex. Only when the command string matches the one literal
 * does it decode the parameter bytes into a DelayedAIMessage and hand a non-empty jsonData to
 * getPushCardMsg for the WX platform. Every exception is caught and printed, so no bad message
 * escapes onMessage.
 */
package com.tencent.ai.tvs.push;

import TRom.CmdMsg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.TvsLoginManager;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.wup.QRomWupDataBuilder;

public class PushMsgReceiver extends TCMMsgReceiverBase {
    public static final String TAG = "TcmMessageReceiver";

    @Override
    public void onMessage(Context context, int msgId, int msgType, byte[] msg, boolean vaild) {
        try {
            CmdMsg cmdMsg = new CmdMsg();
            QRomWupDataBuilder.parseBytesToJceStructInUTF_8(msg, cmdMsg);
            String sCmd = cmdMsg.getSCmd();
            // The whole payload is logged in hex on every message, including messages whose
            // command is ignored.
            Log.v(TAG, "onMessage msgId = " + msgId + ", msgType =" + msgType + ", cmd = " + sCmd + ", msg = " + byteToHexString(msg));

            if (TextUtils.equals(sCmd, "dravebex_ai_json_response_ntf")) {
                // A null parameter or an empty jsonData is only logged; no request is made.
                if (cmdMsg.vCmdParam != null) {
                    DelayedAIMessage content = new DelayedAIMessage();
                    QRomWupDataBuilder.parseBytesToJceStructInUTF_8(cmdMsg.vCmdParam, content);
                    Log.d(TAG, "onMessage scene = " + content.scene + ", action = " + content.action
                            + ", dataVersion = " + content.dataVersion + ", versionSummary = " + content.versionSummary
                            + ", jsonData = " + content.jsonData);

                    if (!TextUtils.isEmpty(content.jsonData)) {
                        TvsLoginManager.getInstance("", "", context).getPushCardMsg(ELoginPlatform.WX, content.jsonData);
                    } else {
                        Log.d(TAG, "parse cmd param error!");
                    }
                } else {
                    Log.d(TAG, "cmd param is NULL!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String byteToHexString(byte[] bytes) {
        // Null or empty input gives null, which the log concatenation prints as "null".
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        StringBuffer retBuf = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Example: a byte of 0x05 gives "05" and a byte of -1 gives "ff", so every byte takes
            // exactly two characters.
            if ((bytes[i] & 0xff) < 0x10) {
                retBuf.append("0");
            }
            retBuf.append(Long.toString(bytes[i] & 0xff, 16));
        }
        return retBuf.toString();
    }
}
