package qrom.component.push;

import TRom.RegisteTokenReq;
import TRom.RegisteTokenRsp;
import TRom.UnregisteTokenReq;
import TRom.UnregisteTokenRsp;

import android.content.Context;

import com.qq.a.a.e_2;
import com.qq.taf.jce.JceStruct;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.transport.WupTransport;

/**
 * The app's handle on the TCM push channel: registers the app with the push server
 * (pushregister.getToken) for a token, and gives the token up again (pushregister.disableToken).
 * Callbacks run on the WUP thread.
 */
public class TCMManager {
    /**
     * Codes passed to onFailed. Every server-side failure, and a missing answer, is reported as
     * ERR_CANT_CONN_SVR.
     */
    public static final int ERR_ARGUMENTS = 101;
    public static final int ERR_NO_SUPPORT_MODE = 102;
    public static final int ERR_NO_NETWORK = 103;
    public static final int ERR_CANT_CONN_SVR = 104;

    private static final String TAG = "TCMManager";
    private static final String SERVANT = "pushregister";
    private static final long TIMEOUT = 10000L;
    /**
     * Guarded by the class lock in initInstance.
     */
    private static TCMManager sInstance;

    private final Context mContext;
    private final String mQua;

    private TCMManager(Context context, String qua) {
        mContext = context;
        mQua = qua;
    }

    /**
     * The first call wins: later contexts and qua values are ignored. The application context is
     * kept when there is one.
     */
    public static synchronized TCMManager initInstance(Context context, String qua) {
        if (sInstance == null) {
            sInstance = new TCMManager(context.getApplicationContext() != null ? context.getApplicationContext() : context, qua);
        }
        return sInstance;
    }

    public void register(final TCMRegisterCallback callback) {
        // With a null callback, nothing is sent.
        if (callback == null) {
            return;
        }
        RegisteTokenReq req = new RegisteTokenReq();
        // The app id is this app's package name.
        req.setSAppId(mContext.getPackageName());
        req.setSQua(mQua);
        send("getToken", req, new Answer() {
            @Override
            public void onAnswer(e_2 packet) {
                RegisteTokenRsp rsp = packet == null ? null : (RegisteTokenRsp) packet.get("stRsp");
                // Success needs iRet 0 and a non-empty token.
                if (rsp != null && rsp.iRet == 0 && rsp.sToken != null && rsp.sToken.length() > 0) {
                    callback.onSuccess(rsp.sToken);
                } else {
                    callback.onFailed(ERR_CANT_CONN_SVR);
                }
            }
        });
    }

    public void unRegister(String token, final TCMUnRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        // Rejected at once, with onFailed called on the caller's thread, not the WUP thread.
        if (token == null || token.length() == 0) {
            callback.onFailed(ERR_ARGUMENTS);
            return;
        }
        UnregisteTokenReq req = new UnregisteTokenReq();
        req.setSAppId(mContext.getPackageName());
        req.setSQua(mQua);
        req.setSToken(token);
        send("disableToken", req, new Answer() {
            @Override
            public void onAnswer(e_2 packet) {
                UnregisteTokenRsp rsp = packet == null ? null : (UnregisteTokenRsp) packet.get("stRsp");
                if (rsp != null && rsp.iRet == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(ERR_CANT_CONN_SVR);
                }
            }
        });
    }

    private interface Answer {
        void onAnswer(e_2 packet);
    }

    /** Sends pushregister.function with the request under "stReq"; hands the decoded answer on, or null when the server can't be reached. */
    private void send(String function, JceStruct req, final Answer answer) {
        // Encoded on the caller's thread, so changes to req after this call are not sent.
        final byte[] body = QRomWupDataBuilder.createReqUnipackage(SERVANT, function, "stReq", req).encode();
        WupTransport.execute(new Runnable() {
            @Override
            public void run() {
                e_2 packet = null;
                try {
                    // The environment is read when the request is sent, not when it is queued.
                    byte[] response = WupTransport.send(RunEnv.get().getEnvType(), body, TIMEOUT);
                    packet = new e_2();
                    // Strings in the answer are decoded as UTF-8.
                    packet.setEncodeName("UTF-8");
                    packet.decode(response);
                } catch (WupException e) {
                    QRomLog.w(TAG, SERVANT + " failed: " + e.getErrorCode() + " " + e.getErrorMsg());
                    packet = null;
                } catch (RuntimeException e) {
                    QRomLog.e(TAG, SERVANT + " answer not readable: " + e);
                    packet = null;
                }
                // Runs exactly once per send, on the WUP thread.
                answer.onAnswer(packet);
            }
        });
    }
}
