package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Stand-in for the WeChat open SDK and the WeChat app (a sign-in service, not had here). The user
 * always authorises: a sign-in request is answered, as WeChat does, by starting the app's
 * {@code <package>.wxapi.WXEntryActivity} with the answer (a fresh one-time code) in its extras;
 * handleIntent turns those extras back into the answer for the app's handler. A payment is
 * answered the same way through {@code <package>.wxapi.WXPayEntryActivity}: unpaid (the user
 * cancels) unless a test's own call of setPayAnswer says otherwise.
 */
public class WXAPIFactory {
    private static int payAnswer = -2;

    /** The errCode the stand-in's WeChat answers a payment with: 0 paid, -2 cancelled (default). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    private WXAPIFactory() {
    }

    /**
     * appId and checkSignature are ignored here; the real SDK keeps the id and checks WeChat's
     * signature when asked.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public void a() {
            appId = null;
        }

        /**
         * Always true here; the real SDK asks the phone whether WeChat is installed.
         */
        @Override
        public boolean a_5() {
            return true;
        }

        @Override
        public boolean b() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                pay.errCode = payAnswer;
                pay.prepayId = ((PayReq) req).prepayId;
                pay.transaction = req.transaction;
                return answer(pay, ".wxapi.WXPayEntryActivity");
            }
            if (appId == null || !(req instanceof SendAuth.Req)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = UUID.randomUUID().toString().replace("-", "");
            resp.state = ((SendAuth.Req) req).state;
            resp.transaction = req.transaction;
            return answer(resp, ".wxapi.WXEntryActivity");
        }

        private boolean answer(BaseResp resp, String activity) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + activity));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case SendAuth.COMMAND_TYPE:
                    resp = new SendAuth.Resp(extras);
                    break;
                case PayReq.COMMAND_TYPE:
                    resp = new PayResp(extras);
                    break;
                case WXLaunchMiniProgram.COMMAND_TYPE:
                    resp = new WXLaunchMiniProgram.Resp(extras);
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
