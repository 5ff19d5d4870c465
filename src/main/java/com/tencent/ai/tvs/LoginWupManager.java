/*
 * Singleton client that sends login, device-binding, push, device-status and alarm requests
 * through the base WUP manager, saves login tokens and profile fields in SharedPreferences, and
 * opens in-app web pages that carry login cookies. Each request method builds a UniPacket with
 * SmartServiceApi and sends it under an event code from 100 to 117. The reply comes back to
 * onReceiveAllData or onReceiveError under the same code. Those methods turn it into a Message
 * whose arg1 is a platform ordinal and whose arg2 is 0 for success or 1 for failure. Two Handlers
 * then turn each Message into AuthorizeListener or BindingListener callbacks.
 */
package com.tencent.ai.tvs;

import SmartService.AIDeviceBaseInfo;
import SmartService.AlarmInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.alarm.AlarmDeviceInfo;
import com.tencent.ai.tvs.alarm.AlarmItem;
import com.tencent.ai.tvs.alarm.AlarmOperation;
import com.tencent.ai.tvs.alarm.AlarmRepeatType;
import com.tencent.ai.tvs.alarm.AlarmRequest;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.comm.WupRequestType;
import com.tencent.ai.tvs.comm.WupResultStore;
import com.tencent.ai.tvs.state.LocationInfo;
import com.tencent.ai.tvs.state.LoginTokenInfo;
import com.tencent.ai.tvs.state.PushMapInfo;
import com.tencent.ai.tvs.state.QQOpenPlatformInfo;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.state.WxAuth;
import com.tencent.ai.tvs.state.BindDeviceInfo;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.ui.TVSAssistActivity;
import com.tencent.tms.remote.net.HexUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;

/**
 * Obtain it only through getInstance. The single instance holds the application Context, both
 * listeners, the web Activity and the GUID cache, so every caller shares them and a setter call
 * replaces the value for all callers.
 */
public class LoginWupManager extends QRomComponentWupManager {
    private static final int HANDLER_ONERROR = 1;
    private static final int HANDLER_ONSUCCESS = 0;
    /**
     * These are the datatype values getDataFromRemote accepts: 1 takes the GUID bytes from the
     * base class and 2 takes the bytes of the base class's QUA string.
     */
    public static final int WUP_DATA_TYPE_GUID = 1;
    public static final int WUP_DATA_TYPE_QUA = 2;
    private static final int WUP_VALID_IBINDOK_LOCAIION = 1;
    private static final int WUP_VALID_IBINDOK_PHONENUMBER = 1;
    /**
     * An iCode equal to this marks success in the GetQBId, token-verify, WX auth, WX refresh,
     * captcha and account-management replies. Other replies are judged by iBindOk or by the
     * parser's return code instead.
     */
    private static final int WUP_VALID_ICODE = 200;
    private static final int WUP_VALID_ITOKENOK = 1;
    private static final int WUP_VALID_RETCODE = 0;
    /**
     * Set on the first getInstance call and never reassigned afterwards, so the first caller's
     * context and Looper stay fixed for the rest of the process.
     */
    private static LoginWupManager mInstance;
    /**
     * Starts the web pages and plays the slide transition. It is set only by setOwnActivity, and
     * every to* method and tvsOpenUrl dereferences it without a null check, so it has to be set
     * before any of them runs.
     */
    private Activity inActivity;
    private Context mAppContext;
    /**
     * Receives the callbacks for the GetQBId, token-verify, WX auth, WX refresh,
     * account-management, end-state, push-card and alarm events. When it is null those callbacks
     * are dropped silently, but the token writes in the data handler still run.
     */
    private AuthorizeListener mAuthorizeListener;
    /**
     * Receives the callbacks for events 104 to 113 as codes 51 to 60. When it is null those
     * results are dropped without any log.
     */
    private BindingListener mBindingListener;
    private static final String LOG_TAG = LoginWupManager.class.getSimpleName();
    /**
     * getGUIDBytes returns this fallback when the base class yields no GUID, and getGUIDStr
     * hex-encodes it in the same situation.
     */
    private static final byte[] DEFAULT_GUID_BYTES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * When set, getGUIDBytes fetches the GUID again even though a valid cached GUID exists. It is
     * cleared after each fetch that returns bytes.
     */
    private boolean mIsGuidReFresh = false;
    /**
     * Hex form of mGuid. getGUIDBytes keeps it in step with mGuid and sets it to empty when the
     * last fetch returned null, so the next call fetches again.
     */
    private String mGuidStr = "";
    private byte[] mGuid = null;
    /**
     * Base address for every user-center page URL and the address all login cookies are set on.
     * setUserCenterEnv switches it, so change the environment before opening pages.
     */
    private String mUserCenterURL;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the singleton, and every listener callback runs on that thread. That thread must
     * already have a Looper, or construction throws.
     */
    private Handler mRecvDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The WupResultStore entry that onReceiveAllData looked up after parsing the reply.
            // One object is passed unchanged to every callback fired for this message.
            TvsResult result = (TvsResult) msg.obj;
            switch (msg.what) {
                case 100:
                    // Event 100 is the GetQBId reply. On success the platform's tokens are saved
                    // before the listener is told, so a listener that reads storage sees the new
                    // values. arg1 values other than WX and QQOpen are ignored.
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {
                        if (msg.arg2 == 0) {
                            // writeWxTokenInfo also blanks the stored QQOpen tokens, so tokendata
                            // holds only one platform's login after this step.
                            LoginWupManager.this.writeWxTokenInfo(LoginWupManager.this.mAppContext);
                            LoginWupManager.this.writeWxUserInfo(LoginWupManager.this.mAppContext);
                            if (LoginWupManager.this.mAuthorizeListener != null) {
                                // Example: a WX GetQBId success with a listener set causes
                                // onSuccess(2) and then onSuccess(5), both with the same result
                                // object. The storage writes above have already run by then.
                                LoginWupManager.this.mAuthorizeListener.onSuccess(2, result);
                                LoginWupManager.this.mAuthorizeListener.onSuccess(5, result);
                                return;
                            }
                            return;
                        } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        } else {
                            Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                            LoginWupManager.this.mAuthorizeListener.onError(2, result);
                            LoginWupManager.this.mAuthorizeListener.onError(5, result);
                            return;
                        }
                    } else if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {
                        if (msg.arg2 == 0) {
                            // Only the QQOpen token fields are saved on this path. The shared
                            // profile holder is not written, unlike in the WX branch.
                            LoginWupManager.this.writeQQOpenTokenInfo(LoginWupManager.this.mAppContext);
                            if (LoginWupManager.this.mAuthorizeListener != null) {
                                LoginWupManager.this.mAuthorizeListener.onSuccess(3, result);
                                return;
                            }
                            return;
                        } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        } else {
                            Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                            LoginWupManager.this.mAuthorizeListener.onError(3, result);
                            return;
                        }
                    } else {
                        return;
                    }
                case 101:
                    // Event 101 is the token-verify reply. onReceiveAllData always posts it with
                    // the QQOpen ordinal, so a message carrying any other arg1 is dropped.
                    if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {
                        if (msg.arg2 == 0) {
                            if (LoginWupManager.this.mAuthorizeListener != null) {
                                LoginWupManager.this.mAuthorizeListener.onSuccess(4, result);
                                return;
                            }
                            return;
                        } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        } else {
                            Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                            LoginWupManager.this.mAuthorizeListener.onError(4, result);
                            return;
                        }
                    }
                    return;
                case 102:
                    // Event 102 is the WX auth reply, reported as code 0. On success
                    // onReceiveAllData has also started a session-based GetQBId request, and that
                    // request posts its own event 100 message, which saves the tokens and yields
                    // codes 2 and 5.
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {
                        if (msg.arg2 == 0) {
                            if (LoginWupManager.this.mAuthorizeListener != null) {
                                LoginWupManager.this.mAuthorizeListener.onSuccess(0, result);
                                return;
                            }
                            return;
                        } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        } else {
                            Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                            LoginWupManager.this.mAuthorizeListener.onError(0, result);
                            return;
                        }
                    }
                    return;
                case 103:
                    // Event 103 is the WX refresh reply, reported as code 1. Like WX auth, a
                    // success has already started a GetQBId request that reports separately.
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {
                        if (msg.arg2 == 0) {
                            if (LoginWupManager.this.mAuthorizeListener != null) {
                                LoginWupManager.this.mAuthorizeListener.onSuccess(1, result);
                                return;
                            }
                            return;
                        } else if (msg.arg2 != 1) {
                            return;
                        } else {
                            if (LoginWupManager.this.mAuthorizeListener != null) {
                                Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                                LoginWupManager.this.mAuthorizeListener.onError(1, result);
                            }
                            // On failure the current WX token fields are still written to storage,
                            // which also blanks the stored QQOpen tokens. This write runs after
                            // the listener call and also runs when no listener is set.
                            LoginWupManager.this.writeWxTokenInfo(LoginWupManager.this.mAppContext);
                            return;
                        }
                    }
                    return;
                // Events 104 to 113 map in order to binding codes 51 to 60 and ignore arg1. For
                // example, 104 becomes 51, 108 becomes 55 and 113 becomes 60.
                case 104:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(51, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(51, result);
                        return;
                    }
                // Event 105 is phone binding. A success here means the reply's iBindOk was 1.
                case 105:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(52, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(52, result);
                        return;
                    }
                // Event 106 is location binding. A success means iBindOk was 1. A failure means
                // iBindOk was 0 or the reply did not parse.
                case 106:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(53, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(53, result);
                        return;
                    }
                // Event 107 is the location query. Success depends only on the parser's return
                // code.
                case 107:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(54, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(54, result);
                        return;
                    }
                // Event 108 comes from requestSetPushMapInfoEx and goes to binding code 55.
                case 108:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(55, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(55, result);
                        return;
                    }
                // Event 109 comes from requestDelPushMapInfo and goes to binding code 56.
                case 109:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(56, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(56, result);
                        return;
                    }
                // Event 110 comes from requestGetPushDeviceInfo and goes to binding code 57.
                case 110:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(57, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(57, result);
                        return;
                    }
                // Event 111 comes from requestGetBoundAcctByPushInfo and goes to binding code 58.
                case 111:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(58, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(58, result);
                        return;
                    }
                // Event 112 comes from requestGetMemberStatus and goes to binding code 59. Its
                // failure branch writes no log line before calling the listener.
                case 112:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(59, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        LoginWupManager.this.mBindingListener.onError(59, result);
                        return;
                    }
                // Event 113 comes from requestGetDeviceStatus and goes to binding code 60.
                case 113:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mBindingListener != null) {
                            LoginWupManager.this.mBindingListener.onSuccess(60, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mBindingListener.onError(60, result);
                        return;
                    }
                // Event 114 reaches this handler only as a failure, when the account-management
                // reply does not parse. Parsed replies arrive as 1140 or 1141 instead, so no
                // success branch is needed here.
                case 114:
                    if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                        return;
                    }
                    Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                    LoginWupManager.this.mAuthorizeListener.onError(8, result);
                    return;
                // Event 115 comes from requestReportEndState and goes to authorize code 9.
                case 115:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mAuthorizeListener != null) {
                            LoginWupManager.this.mAuthorizeListener.onSuccess(9, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mAuthorizeListener.onError(9, result);
                        return;
                    }
                // Event 116 comes from requestGetPushCardMsg and goes to authorize code 10.
                case 116:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mAuthorizeListener != null) {
                            LoginWupManager.this.mAuthorizeListener.onSuccess(10, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mAuthorizeListener.onError(10, result);
                        return;
                    }
                // Event 117 comes from requestAlarmManagement and goes to authorize code 11.
                // onReceiveAllData always posts it with arg2 0, so on this path only the success
                // branch is reached.
                case 117:
                    if (msg.arg2 == 0) {
                        if (LoginWupManager.this.mAuthorizeListener != null) {
                            LoginWupManager.this.mAuthorizeListener.onSuccess(11, result);
                            return;
                        }
                        return;
                    } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                        return;
                    } else {
                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                        LoginWupManager.this.mAuthorizeListener.onError(11, result);
                        return;
                    }
                default:
                    // 1140 and 1141 carry account-management results of a login and a refresh
                    switch (msg.what) {
                        // A WX login through account management reports code 8 and then the same
                        // codes the separate WX auth event (0) and GetQBId event (2 and 5) would
                        // give, in that order. A QQOpen login reports 8 and then 3. Tokens are
                        // saved before any callback.
                        case 1140:
                            if (msg.arg1 == ELoginPlatform.WX.ordinal()) {
                                if (msg.arg2 == 0) {
                                    LoginWupManager.this.writeWxTokenInfo(LoginWupManager.this.mAppContext);
                                    LoginWupManager.this.writeWxUserInfo(LoginWupManager.this.mAppContext);
                                    if (LoginWupManager.this.mAuthorizeListener != null) {
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(8, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(0, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(2, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(5, result);
                                        return;
                                    }
                                    return;
                                } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                                    return;
                                } else {
                                    Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                                    LoginWupManager.this.mAuthorizeListener.onError(8, result);
                                    LoginWupManager.this.mAuthorizeListener.onError(0, result);
                                    LoginWupManager.this.mAuthorizeListener.onError(2, result);
                                    LoginWupManager.this.mAuthorizeListener.onError(5, result);
                                    return;
                                }
                            } else if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {
                                if (msg.arg2 == 0) {
                                    // Saves the QQOpen tokens, which also blanks the stored WX
                                    // tokens and the matching WxAuth fields, and only then
                                    // notifies the listener.
                                    LoginWupManager.this.writeQQOpenTokenInfo(LoginWupManager.this.mAppContext);
                                    if (LoginWupManager.this.mAuthorizeListener != null) {
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(8, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(3, result);
                                        return;
                                    }
                                    return;
                                } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                                    return;
                                } else {
                                    Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                                    LoginWupManager.this.mAuthorizeListener.onError(8, result);
                                    LoginWupManager.this.mAuthorizeListener.onError(3, result);
                                    return;
                                }
                            } else {
                                return;
                            }
                        // A refresh through account management reports 8 and then the codes of the
                        // separate refresh step. For WX that is 1, 2 and 5. For QQOpen it is 4 and
                        // 3 on success, but only 4 on failure.
                        case 1141:
                            if (msg.arg1 == ELoginPlatform.WX.ordinal()) {
                                if (msg.arg2 == 0) {
                                    LoginWupManager.this.writeWxTokenInfo(LoginWupManager.this.mAppContext);
                                    LoginWupManager.this.writeWxUserInfo(LoginWupManager.this.mAppContext);
                                    if (LoginWupManager.this.mAuthorizeListener != null) {
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(8, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(1, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(2, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(5, result);
                                        return;
                                    }
                                    return;
                                } else if (msg.arg2 != 1) {
                                    return;
                                } else {
                                    // As with event 103, a failed WX refresh still writes the
                                    // current WX token fields. Here the write happens before the
                                    // listener check, so it also runs when no listener is set.
                                    LoginWupManager.this.writeWxTokenInfo(LoginWupManager.this.mAppContext);
                                    if (LoginWupManager.this.mAuthorizeListener != null) {
                                        Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                                        LoginWupManager.this.mAuthorizeListener.onError(8, result);
                                        LoginWupManager.this.mAuthorizeListener.onError(1, result);
                                        LoginWupManager.this.mAuthorizeListener.onError(2, result);
                                        LoginWupManager.this.mAuthorizeListener.onError(5, result);
                                        return;
                                    }
                                    return;
                                }
                            } else if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {
                                if (msg.arg2 == 0) {
                                    LoginWupManager.this.writeQQOpenTokenInfo(LoginWupManager.this.mAppContext);
                                    if (LoginWupManager.this.mAuthorizeListener != null) {
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(8, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(4, result);
                                        LoginWupManager.this.mAuthorizeListener.onSuccess(3, result);
                                        return;
                                    }
                                    return;
                                } else if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                                    return;
                                } else {
                                    Log.v(LoginWupManager.LOG_TAG, msg.what + "----- " + result);
                                    LoginWupManager.this.mAuthorizeListener.onError(8, result);
                                    LoginWupManager.this.mAuthorizeListener.onError(4, result);
                                    return;
                                }
                            } else {
                                return;
                            }
                        default:
                            return;
                    }
            }
        }
    };
    /**
     * Binds to the same Looper as mRecvDataHandler. It only reports failures, never writes to
     * storage, and has no 1140 or 1141 cases, because onReceiveError posts account-management
     * errors as 114.
     */
    private Handler mRecvErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Always null, because onReceiveError has no parsed reply to pass on. Listeners must
            // handle a null TvsResult in every onError call that comes from here.
            TvsResult result = (TvsResult) msg.obj;
            Log.v(LoginWupManager.LOG_TAG, "RecvError Type = " + msg.what);
            switch (msg.what) {
                case 100:
                    // On a transport error in event 100, WX reports only code 2 and QQOpen only
                    // code 3. In contrast, the data path reports a WX failure as both 2 and 5.
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {
                        if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        }
                        LoginWupManager.this.mAuthorizeListener.onError(2, result);
                        return;
                    } else if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {
                        if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        }
                        LoginWupManager.this.mAuthorizeListener.onError(3, result);
                        return;
                    } else {
                        return;
                    }
                case 101:
                    // Events 101 to 103 check the platform in arg1. onReceiveError always supplies
                    // the expected platform for them: QQOpen for 101 and WX for 102 and 103.
                    if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {
                        if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        }
                        LoginWupManager.this.mAuthorizeListener.onError(4, result);
                        return;
                    }
                    return;
                case 102:
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {
                        if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        }
                        LoginWupManager.this.mAuthorizeListener.onError(0, result);
                        return;
                    }
                    return;
                case 103:
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {
                        if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                            return;
                        }
                        LoginWupManager.this.mAuthorizeListener.onError(1, result);
                        return;
                    }
                    return;
                // Events 104 to 113 map to binding codes 51 to 60, the same mapping the data
                // handler uses.
                case 104:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(51, result);
                    return;
                case 105:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(52, result);
                    return;
                case 106:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(53, result);
                    return;
                case 107:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(54, result);
                    return;
                case 108:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(55, result);
                    return;
                case 109:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(56, result);
                    return;
                case 110:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(57, result);
                    return;
                case 111:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(58, result);
                    return;
                case 112:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(59, result);
                    return;
                case 113:
                    if (msg.arg2 != 1 || LoginWupManager.this.mBindingListener == null) {
                        return;
                    }
                    LoginWupManager.this.mBindingListener.onError(60, result);
                    return;
                // Events 114 to 117 map to authorize codes 8 to 11.
                case 114:
                    if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                        return;
                    }
                    LoginWupManager.this.mAuthorizeListener.onError(8, result);
                    return;
                case 115:
                    if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                        return;
                    }
                    LoginWupManager.this.mAuthorizeListener.onError(9, result);
                    return;
                case 116:
                    if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                        return;
                    }
                    LoginWupManager.this.mAuthorizeListener.onError(10, result);
                    return;
                case 117:
                    if (msg.arg2 != 1 || LoginWupManager.this.mAuthorizeListener == null) {
                        return;
                    }
                    LoginWupManager.this.mAuthorizeListener.onError(11, result);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * The constructor is private, so instances come only from getInstance. It starts on the formal
     * user-center URL until setUserCenterEnv or initUserCenterEnv changes it.
     */
    private LoginWupManager(Context c) {
        this.mAppContext = c;
        this.mUserCenterURL = "https://usercenter.example";
    }

    /**
     * Packs the event code, platform ordinal, 0/1 outcome and result into a new Message. The two
     * Handlers read only what, arg1, arg2 and obj.
     */
    private Message getCallbackMsg(int msgWhat, int msgArg1, int msgArg2, TvsResult msgObj) {
        Message msg = new Message();
        msg.what = msgWhat;
        msg.arg1 = msgArg1;
        msg.arg2 = msgArg2;
        msg.obj = msgObj;
        return msg;
    }

    /**
     * Creates the singleton lazily from the application Context, so no Activity context is kept
     * here. Later calls ignore their argument. Because both Handler field initialisers run during
     * construction, the thread of the first call also fixes where every callback runs.
     */
    public static LoginWupManager getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new LoginWupManager(c.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Must be called before any to* method or tvsOpenUrl. The singleton keeps this Activity until
     * the method is called again.
     */
    public void setOwnActivity(Activity pActivity) {
        this.inActivity = pActivity;
    }

    /**
     * The package name is recorded in ConfigHolder before the base class starts up.
     */
    public void startup() {
        ConfigHolder.value = this.mAppContext.getPackageName();
        startup(this.mAppContext);
    }

    /**
     * Replaces the previous listener; passing null stops the callbacks. The Handlers read this
     * field when a message is handled, so the change also affects messages already queued.
     */
    public void setAuthorizeListener(AuthorizeListener listener) {
        this.mAuthorizeListener = listener;
    }

    /**
     * Replaces the previous binding listener. As with the authorize listener, queued messages use
     * whichever listener is set when they are handled.
     */
    public void setBindingListener(BindingListener listener) {
        this.mBindingListener = listener;
    }

    /**
     * The base manager calls this with the reply body. event is the code the request was sent
     * under. For each event, the matching SmartServiceApi parser fills the shared TvsResult in
     * WupResultStore and returns 0 when the reply decodes. The outcome is then posted to
     * mRecvDataHandler from a short-lived thread, so listeners never run on this caller's thread.
     */
    @Override
    public void onReceiveAllData(int iamgeFlag, int wupFlag, int event, QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData, String traceId, byte[] responseBody) {
        switch (event) {
            case 100:
                // iamgeFlag goes to the parser and also picks the platform: 0 is reported as WX
                // and 1 as QQOpen. Any other value posts nothing, so the caller gets no callback.
                int ret = SmartServiceApi.parseGetQBIdResponse(responseBody, iamgeFlag);
                final TvsResult result = WupResultStore.getInstance().opInfos.get(WupRequestType.GETQBID.ordinal());
                if (ret == 0) {
                    int iCode = result.extraInfo.iCode;
                    if (iamgeFlag == 0) {
                        // Example: the parse returns 0, iamgeFlag is 0 and iCode is 200. The code
                        // posts (100, WX, 0), so the handler saves the WX tokens and profile and
                        // then sends onSuccess codes 2 and 5.
                        if (iCode == WUP_VALID_ICODE) {
                            // The new thread only sends the message. The callback itself runs
                            // later on mRecvDataHandler's Looper.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message m = LoginWupManager.this.getCallbackMsg(100, ELoginPlatform.WX.ordinal(), 0, result);
                                    LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                }
                            }).start();
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(100, ELoginPlatform.WX.ordinal(), 1, result);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    } else if (1 == iamgeFlag) {
                        if (iCode == WUP_VALID_ICODE) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message m = LoginWupManager.this.getCallbackMsg(100, ELoginPlatform.QQOpen.ordinal(), 0, result);
                                    LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                }
                            }).start();
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(100, ELoginPlatform.QQOpen.ordinal(), 1, result);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    } else {
                        return;
                    }
                } else if (iamgeFlag == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(100, ELoginPlatform.WX.ordinal(), 1, result);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else if (1 == iamgeFlag) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(100, ELoginPlatform.QQOpen.ordinal(), 1, result);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    return;
                }
            case 101:
                // The token-verify outcome is always posted with the QQOpen ordinal, whatever
                // platform the request was built for.
                int ret2 = SmartServiceApi.parseTokenVerifyResponse(responseBody);
                final TvsResult result2 = WupResultStore.getInstance().opInfos.get(WupRequestType.TOKENVERIFY.ordinal());
                if (ret2 == 0) {
                    int iCode2 = result2.extraInfo.iCode;
                    int iToken = result2.extraInfo.iTokenOk;
                    // Success needs both iCode 200 and iTokenOk 1. iCode 200 with iTokenOk 0 is a
                    // failure. iCode 200 with any other iTokenOk value posts nothing at all.
                    if (iCode2 == WUP_VALID_ICODE) {
                        if (iToken == 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message m = LoginWupManager.this.getCallbackMsg(101, ELoginPlatform.QQOpen.ordinal(), 1, result2);
                                    LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                }
                            }).start();
                            return;
                        }
                        if (iToken == 1) {
                            // A verified token immediately starts a session-based GetQBId request
                            // for QQOpen. Its reply arrives on its own as event 100, and that is
                            // where the QQOpen tokens are saved.
                            requestGetQBId(ELoginPlatform.QQOpen);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message m = LoginWupManager.this.getCallbackMsg(101, ELoginPlatform.QQOpen.ordinal(), 0, result2);
                                    LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                }
                            }).start();
                            return;
                        }
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(101, ELoginPlatform.QQOpen.ordinal(), 1, result2);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(101, ELoginPlatform.QQOpen.ordinal(), 1, result2);
                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 102:
                // Success depends only on iCode. The WX tokens are not saved here; that happens
                // when the chained GetQBId reply succeeds.
                int ret3 = SmartServiceApi.parseWXAuthResponse(responseBody);
                final TvsResult result3 = WupResultStore.getInstance().opInfos.get(WupRequestType.WXAUTH.ordinal());
                if (ret3 == 0) {
                    if (result3.extraInfo.iCode == WUP_VALID_ICODE) {
                        // The chained GetQBId request is sent before the success message is
                        // posted, using session data the auth parser has just filled.
                        requestGetQBId(ELoginPlatform.WX);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(102, ELoginPlatform.WX.ordinal(), 0, result3);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(102, ELoginPlatform.WX.ordinal(), 1, result3);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(102, ELoginPlatform.WX.ordinal(), 1, result3);
                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 103:
                // Decided the same way as WX auth, but under event 103. A success again chains a
                // WX GetQBId request, and that reply does the token write.
                int ret4 = SmartServiceApi.parseWXRefreshResponse(responseBody);
                final TvsResult result4 = WupResultStore.getInstance().opInfos.get(WupRequestType.WXREFRESH.ordinal());
                if (ret4 == 0) {
                    if (result4.extraInfo.iCode == WUP_VALID_ICODE) {
                        requestGetQBId(ELoginPlatform.WX);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(103, ELoginPlatform.WX.ordinal(), 0, result4);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(103, ELoginPlatform.WX.ordinal(), 1, result4);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(103, ELoginPlatform.WX.ordinal(), 1, result4);
                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 104:
                // iCode 200 succeeds and 419 fails. Any other iCode posts nothing, so that reply
                // never reaches the listener.
                int ret5 = SmartServiceApi.parseCaptchaResponse(responseBody);
                final TvsResult result5 = WupResultStore.getInstance().opInfos.get(WupRequestType.GETCAPTCHA.ordinal());
                if (ret5 == 0) {
                    int iCode3 = result5.extraInfo.iCode;
                    if (iCode3 == WUP_VALID_ICODE) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(104, ELoginPlatform.WX.ordinal(), 0, result5);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    } else if (iCode3 == 419) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(104, ELoginPlatform.WX.ordinal(), 1, result5);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    } else {
                        return;
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(104, ELoginPlatform.WX.ordinal(), 1, result5);
                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 105:
                // The outcome comes from iBindOk, not iCode: -1 fails and 1 succeeds. Every other
                // value, including 0, posts nothing.
                int ret6 = SmartServiceApi.parseBindPhoneNumberResponse(responseBody);
                final TvsResult result6 = WupResultStore.getInstance().opInfos.get(WupRequestType.BINDPHONENUMBER.ordinal());
                if (ret6 == 0) {
                    int iBind = result6.extraInfo.iBindOk;
                    if (iBind == -1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(105, ELoginPlatform.WX.ordinal(), 1, result6);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    } else if (iBind == 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(105, ELoginPlatform.WX.ordinal(), 0, result6);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    } else {
                        return;
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(105, ELoginPlatform.WX.ordinal(), 1, result6);
                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 106:
                // Here iBindOk 0 fails and 1 succeeds, and any other value posts nothing. Note
                // that this failure value differs from phone binding's -1.
                int ret7 = SmartServiceApi.parseBindLocationResponse(responseBody);
                final TvsResult result7 = WupResultStore.getInstance().opInfos.get(WupRequestType.BINDLOCATION.ordinal());
                if (ret7 == 0) {
                    int iBind2 = result7.extraInfo.iBindOk;
                    if (iBind2 == 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(106, ELoginPlatform.WX.ordinal(), 1, result7);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    } else if (iBind2 == 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = LoginWupManager.this.getCallbackMsg(106, ELoginPlatform.WX.ordinal(), 0, result7);
                                LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                            }
                        }).start();
                        return;
                    } else {
                        return;
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(106, ELoginPlatform.WX.ordinal(), 1, result7);
                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 107:
                // Events 107 to 113, 115 and 116 are decided only by the parser's return code.
                // arg1 is always the WX ordinal, and the handlers ignore it for these events.
                int ret8 = SmartServiceApi.parseQueryLocationResponse(responseBody);
                final TvsResult result8 = WupResultStore.getInstance().opInfos.get(WupRequestType.QUERYLOCATION.ordinal());
                if (ret8 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(107, ELoginPlatform.WX.ordinal(), 0, result8);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(107, ELoginPlatform.WX.ordinal(), 1, result8);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 108:
                int ret9 = SmartServiceApi.parseSetPushMapInfoExResponse(responseBody);
                final TvsResult result9 = WupResultStore.getInstance().opInfos.get(WupRequestType.SETPUSHMAPINFOEX.ordinal());
                if (ret9 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(108, ELoginPlatform.WX.ordinal(), 0, result9);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(108, ELoginPlatform.WX.ordinal(), 1, result9);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 109:
                int ret10 = SmartServiceApi.parseDelPushMapInfoResponse(responseBody);
                final TvsResult result10 = WupResultStore.getInstance().opInfos.get(WupRequestType.DELPUSHMAPINFO.ordinal());
                if (ret10 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(109, ELoginPlatform.WX.ordinal(), 0, result10);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(109, ELoginPlatform.WX.ordinal(), 1, result10);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 110:
                int ret11 = SmartServiceApi.parseGetPushDeviceInfoResponse(responseBody);
                final TvsResult result11 = WupResultStore.getInstance().opInfos.get(WupRequestType.GETPUSHDEVICEINFO.ordinal());
                if (ret11 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(110, ELoginPlatform.WX.ordinal(), 0, result11);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(110, ELoginPlatform.WX.ordinal(), 1, result11);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 111:
                int ret12 = SmartServiceApi.parseGetBoundAcctByPushInfoResponse(responseBody);
                final TvsResult result12 = WupResultStore.getInstance().opInfos.get(WupRequestType.GETBOUNDACCTBYPUSHINFO.ordinal());
                if (ret12 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(111, ELoginPlatform.WX.ordinal(), 0, result12);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(111, ELoginPlatform.WX.ordinal(), 1, result12);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 112:
                int ret13 = SmartServiceApi.parseGetMemberStatusResponse(responseBody);
                final TvsResult result13 = WupResultStore.getInstance().opInfos.get(WupRequestType.GETMEMBERSTATUS.ordinal());
                if (ret13 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(112, ELoginPlatform.WX.ordinal(), 0, result13);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(112, ELoginPlatform.WX.ordinal(), 1, result13);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 113:
                int ret14 = SmartServiceApi.parseGetDeviceStatusResponse(responseBody);
                final TvsResult result14 = WupResultStore.getInstance().opInfos.get(WupRequestType.GETDEVICESTATUS.ordinal());
                if (ret14 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(113, ELoginPlatform.WX.ordinal(), 0, result14);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(113, ELoginPlatform.WX.ordinal(), 1, result14);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 114:
                // iamgeFlag goes to the parser and then picks which platform's token singleton
                // holds the loginType that tells a login from a refresh.
                int ret15 = SmartServiceApi.parseManageAcctResponse(responseBody, iamgeFlag);
                final TvsResult result15 = WupResultStore.getInstance().opInfos.get(WupRequestType.MANAGEACCT.ordinal());
                if (ret15 == 0) {
                    int iCode4 = result15.extraInfo.iCode;
                    int iToken2 = result15.extraInfo.iTokenOk;
                    // the token's type tells a login (1140) from a refresh (1141)
                    if (iamgeFlag == 0) {
                        // loginType on WxAuth must be set to LOGIN or REFRESH before the request.
                        // Any other value, null included, makes a parsed reply post nothing.
                        LoginTokenInfo pToken = WxAuth.getInstance();
                        if ("LOGIN".equals(pToken.loginType)) {
                            // For WX, only iCode decides, whether the reply is a login or a
                            // refresh.
                            if (iCode4 == WUP_VALID_ICODE) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message m = LoginWupManager.this.getCallbackMsg(1140, ELoginPlatform.WX.ordinal(), 0, result15);
                                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                    }
                                }).start();
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message m = LoginWupManager.this.getCallbackMsg(1140, ELoginPlatform.WX.ordinal(), 1, result15);
                                    LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                }
                            }).start();
                            return;
                        } else if ("REFRESH".equals(pToken.loginType)) {
                            if (iCode4 == WUP_VALID_ICODE) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message m = LoginWupManager.this.getCallbackMsg(1141, ELoginPlatform.WX.ordinal(), 0, result15);
                                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                    }
                                }).start();
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message m = LoginWupManager.this.getCallbackMsg(1141, ELoginPlatform.WX.ordinal(), 1, result15);
                                    LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                }
                            }).start();
                            return;
                        } else {
                            return;
                        }
                    } else if (1 != iamgeFlag) {
                        return;
                    } else {
                        // For QQOpen the same loginType check runs against QQOpenPlatformInfo
                        // instead.
                        LoginTokenInfo pToken2 = QQOpenPlatformInfo.getInstance();
                        if ("LOGIN".equals(pToken2.loginType)) {
                            if (iCode4 == WUP_VALID_ICODE) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message m = LoginWupManager.this.getCallbackMsg(1140, ELoginPlatform.QQOpen.ordinal(), 0, result15);
                                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                    }
                                }).start();
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message m = LoginWupManager.this.getCallbackMsg(1140, ELoginPlatform.QQOpen.ordinal(), 1, result15);
                                    LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                }
                            }).start();
                            return;
                        } else if ("REFRESH".equals(pToken2.loginType)) {
                            // A QQOpen refresh needs iCode 200 and iTokenOk 1, while a QQOpen
                            // login needs only iCode 200. Example: iCode 200 with iTokenOk 0 posts
                            // (1141, QQOpen, 1), which the handler reports as errors 8 and 4.
                            if (iCode4 != WUP_VALID_ICODE) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message m = LoginWupManager.this.getCallbackMsg(1141, ELoginPlatform.QQOpen.ordinal(), 1, result15);
                                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                    }
                                }).start();
                                return;
                            } else if (iToken2 == 0) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message m = LoginWupManager.this.getCallbackMsg(1141, ELoginPlatform.QQOpen.ordinal(), 1, result15);
                                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                    }
                                }).start();
                                return;
                            } else if (iToken2 == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message m = LoginWupManager.this.getCallbackMsg(1141, ELoginPlatform.QQOpen.ordinal(), 0, result15);
                                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                                    }
                                }).start();
                                return;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                } else {
                    // An unparsed reply is posted as 114 with the WX ordinal whatever iamgeFlag
                    // was. The data handler reports it only as error 8.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(114, ELoginPlatform.WX.ordinal(), 1, result15);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 115:
                int ret16 = SmartServiceApi.parseReportEndStateResponse(responseBody);
                final TvsResult result16 = WupResultStore.getInstance().opInfos.get(WupRequestType.REPORTENDSTATE.ordinal());
                if (ret16 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(115, ELoginPlatform.WX.ordinal(), 0, result16);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(115, ELoginPlatform.WX.ordinal(), 1, result16);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 116:
                int ret17 = SmartServiceApi.parseGetPushCardMsgResponse(responseBody);
                final TvsResult result17 = WupResultStore.getInstance().opInfos.get(WupRequestType.GETPUSHCARDMSG.ordinal());
                if (ret17 == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(116, ELoginPlatform.WX.ordinal(), 0, result17);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(116, ELoginPlatform.WX.ordinal(), 1, result17);
                            LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                }
            case 117:
                // The parser's return value is discarded and success is always posted. A listener
                // must read the TvsResult itself to learn whether the alarm operation worked.
                SmartServiceApi.parseAlarmManagementResponse(responseBody);
                final TvsResult result18 = WupResultStore.getInstance().opInfos.get(WupRequestType.ALARMMANAGEMENT.ordinal());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(117, ELoginPlatform.WX.ordinal(), 0, result18);
                        LoginWupManager.this.mRecvDataHandler.sendMessage(m);
                    }
                }).start();
                return;
            default:
                return;
        }
    }

    /**
     * The base manager calls this instead of onReceiveAllData when a request gets no usable reply.
     * Each known event posts a failure with a null result to mRecvErrorHandler. errCode and errMsg
     * are not passed on, so listeners cannot tell one transport error from another.
     */
    @Override
    public void onReceiveError(final int iamgeFlag, int wupFlag, int event, QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData, String traceId, int errCode, String errMsg) {
        switch (event) {
            case 100:
                // Only event 100 takes its platform from iamgeFlag. A value other than 0 or 1
                // posts nothing, the same as on the data path.
                if (iamgeFlag == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(100, ELoginPlatform.WX.ordinal(), 1, null);
                            LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else if (1 == iamgeFlag) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = LoginWupManager.this.getCallbackMsg(100, ELoginPlatform.QQOpen.ordinal(), 1, null);
                            LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                        }
                    }).start();
                    return;
                } else {
                    return;
                }
            // Token-verify errors are always reported as QQOpen, matching the data path.
            case 101:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(101, ELoginPlatform.QQOpen.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 102:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(102, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 103:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(103, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 104:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(104, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 105:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(105, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 106:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(106, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 107:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(107, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 108:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(108, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 109:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(109, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 110:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(110, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 111:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(111, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 112:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(112, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 113:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(113, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            // Account-management errors are posted as 114, not 1140 or 1141, so the listener gets
            // only code 8 and no per-step codes.
            case 114:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(114, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 115:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(115, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            case 116:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(116, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            // A transport error is the only way an alarm request reaches the listener as a
            // failure, as error 11 with a null result.
            case 117:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = LoginWupManager.this.getCallbackMsg(117, ELoginPlatform.WX.ordinal(), 1, null);
                        LoginWupManager.this.mRecvErrorHandler.sendMessage(m);
                    }
                }).start();
                return;
            default:
                return;
        }
    }

    @Override
    public void onGuidChanged(byte[] arg0) {
    }

    /**
     * Builds the GetQBId request from an explicitly given code instead of the stored session and
     * sends it under event 100, with the platform ordinal as the first argument. Every request
     * method here uses requestWupNoRetry with the same 10000L limit.
     */
    public void requestGetQBId(ELoginPlatform pLoginPlatform, String pCode) {
        UniPacket pUniPacket = SmartServiceApi.buildGetQBIdRequest(pLoginPlatform, pCode);
        requestWupNoRetry(pLoginPlatform.ordinal(), 100, pUniPacket, 10000L);
    }

    /**
     * The session-based variant that onReceiveAllData starts after a successful token verify, WX
     * auth or WX refresh. Its reply is where the tokens get saved.
     */
    public void requestGetQBId(ELoginPlatform pLoginPlatform) {
        UniPacket pUniPacket = SmartServiceApi.buildGetQBIdRequestFromSession(pLoginPlatform);
        requestWupNoRetry(pLoginPlatform.ordinal(), 100, pUniPacket, 10000L);
    }

    /**
     * Token verify from explicit credentials. It is sent with first argument 1 instead of a
     * platform ordinal, and its reply is always reported as QQOpen, code 4.
     */
    public void requestTokenVerify(String accessToken, String openId, String appId) {
        UniPacket pUniPacket = SmartServiceApi.buildTokenVerifyRequest(accessToken, openId, appId);
        requestWupNoRetry(1, 101, pUniPacket, 10000L);
    }

    /**
     * Token verify from the stored session of the given platform. The reply is still reported
     * under QQOpen, whichever platform is passed.
     */
    public void requestTokenVerify(ELoginPlatform pLoginPlatform) {
        UniPacket pUniPacket = SmartServiceApi.buildTokenVerifyRequestFromSession(pLoginPlatform);
        requestWupNoRetry(pLoginPlatform.ordinal(), 101, pUniPacket, 10000L);
    }

    /**
     * Starts a WX login from an authorization code. The listener sees code 0 for this step, and
     * the chained GetQBId reply then delivers codes 2 and 5 after saving the tokens.
     */
    public void requestWxAuth(String code) {
        UniPacket pUniPacket = SmartServiceApi.buildWXAuthRequest(code);
        requestWupNoRetry(0, 102, pUniPacket, 10000L);
    }

    /**
     * Refreshes WX from the session data the builder reads. The listener sees code 1, and even a
     * failed refresh writes the current WX token fields to storage.
     */
    public void requestWxRefresh() {
        UniPacket pUniPacket = SmartServiceApi.buildWXRefreshRequest();
        requestWupNoRetry(0, 103, pUniPacket, 10000L);
    }

    /**
     * Requests a captcha for the phone number. Only iCode 200 or 419 in the reply reaches the
     * binding listener, as code 51.
     */
    public void requestGetCaptcha(ELoginPlatform pLoginPlatform, String pPhoneNumber) {
        UniPacket pUniPacket = SmartServiceApi.buildCaptchaRequest(pLoginPlatform, pPhoneNumber);
        requestWupNoRetry(pLoginPlatform.ordinal(), 104, pUniPacket, 10000L);
    }

    /**
     * Meant to follow requestGetCaptcha with the captcha the user received. iBindOk in the reply
     * decides the outcome, reported as binding code 52.
     */
    public void requestBindPhoneNumber(ELoginPlatform pLoginPlatform, String pPhoneNumber, String pCaptcha) {
        UniPacket pUniPacket = SmartServiceApi.buildBindPhoneNumberRequest(pLoginPlatform, pPhoneNumber, pCaptcha);
        requestWupNoRetry(pLoginPlatform.ordinal(), 105, pUniPacket, 10000L);
    }

    /**
     * pFrom and pTo go straight to the builder. The reply counts as success only when iBindOk is
     * 1, reported as binding code 53.
     */
    public void requestBindLocation(ELoginPlatform pLoginPlatform, LocationInfo pFrom, LocationInfo pTo) {
        UniPacket pUniPacket = SmartServiceApi.buildBindLocationRequest(pLoginPlatform, pFrom, pTo);
        requestWupNoRetry(pLoginPlatform.ordinal(), 106, pUniPacket, 10000L);
    }

    /**
     * The reply is reported as binding code 54, and success depends only on the parser's return
     * code.
     */
    public void requestQueryLocation(ELoginPlatform pLoginPlatform) {
        UniPacket pUniPacket = SmartServiceApi.buildQueryLocationRequest(pLoginPlatform);
        requestWupNoRetry(pLoginPlatform.ordinal(), 107, pUniPacket, 10000L);
    }

    /**
     * pPushMapInfo and pDevice go straight to the builder. The outcome is reported as binding code
     * 55.
     */
    public void requestSetPushMapInfoEx(ELoginPlatform pLoginPlatform, PushMapInfo pPushMapInfo, BindDeviceInfo pDevice) {
        UniPacket pUniPacket = SmartServiceApi.buildSetPushMapInfoExRequest(pLoginPlatform, pPushMapInfo, pDevice);
        requestWupNoRetry(pLoginPlatform.ordinal(), 108, pUniPacket, 10000L);
    }

    /**
     * Same inputs as requestSetPushMapInfoEx, sent under event 109 and reported as binding code
     * 56.
     */
    public void requestDelPushMapInfo(ELoginPlatform pLoginPlatform, PushMapInfo pPushMapInfo, BindDeviceInfo pDevice) {
        UniPacket pUniPacket = SmartServiceApi.buildDelPushMapInfoRequest(pLoginPlatform, pPushMapInfo, pDevice);
        requestWupNoRetry(pLoginPlatform.ordinal(), 109, pUniPacket, 10000L);
    }

    /**
     * Reported as binding code 57. The listener reads the device details from the TvsResult passed
     * with the callback.
     */
    public void requestGetPushDeviceInfo(ELoginPlatform pLoginPlatform) {
        UniPacket pUniPacket = SmartServiceApi.buildGetPushDeviceInfoRequest(pLoginPlatform);
        requestWupNoRetry(pLoginPlatform.ordinal(), 110, pUniPacket, 10000L);
    }

    /**
     * Reported as binding code 58 once the parser accepts the reply.
     */
    public void requestGetBoundAcctByPushInfo(ELoginPlatform pLoginPlatform, PushMapInfo pPushMapInfo, BindDeviceInfo pDevice) {
        UniPacket pUniPacket = SmartServiceApi.buildGetBoundAcctByPushInfoRequest(pLoginPlatform, pPushMapInfo, pDevice);
        requestWupNoRetry(pLoginPlatform.ordinal(), 111, pUniPacket, 10000L);
    }

    /**
     * Reported as binding code 59. On failure no log line is written before the callback.
     */
    public void requestGetMemberStatus(ELoginPlatform pLoginPlatform, BindDeviceInfo pDevice) {
        UniPacket pUniPacket = SmartServiceApi.buildGetMemberStatusRequest(pLoginPlatform, pDevice);
        requestWupNoRetry(pLoginPlatform.ordinal(), 112, pUniPacket, 10000L);
    }

    /**
     * Reported as binding code 60 once the parser accepts the reply.
     */
    public void requestGetDeviceStatus(ELoginPlatform pLoginPlatform, BindDeviceInfo pDevice) {
        UniPacket pUniPacket = SmartServiceApi.buildGetDeviceStatusRequest(pLoginPlatform, pDevice);
        requestWupNoRetry(pLoginPlatform.ordinal(), 113, pUniPacket, 10000L);
    }

    /**
     * Before calling, set loginType on WxAuth or QQOpenPlatformInfo to LOGIN or REFRESH.
     * onReceiveAllData reads it to report the reply as a login (1140) or a refresh (1141), and
     * with any other value a parsed reply produces no callback.
     */
    public void requestManageAcct(ELoginPlatform pLoginPlatform, BindDeviceInfo pDevice, String pAcctType, String pExtra) {
        UniPacket pUniPacket = SmartServiceApi.buildManageAcctRequest(pLoginPlatform, pDevice, pAcctType, pExtra);
        requestWupNoRetry(pLoginPlatform.ordinal(), 114, pUniPacket, 10000L);
    }

    /**
     * Reported as authorize code 9, and success depends only on the parser's return code.
     */
    public void requestReportEndState(ELoginPlatform pLoginPlatform, BindDeviceInfo pDevice) {
        UniPacket pUniPacket = SmartServiceApi.buildReportEndStateRequest(pLoginPlatform, pDevice);
        requestWupNoRetry(pLoginPlatform.ordinal(), 115, pUniPacket, 10000L);
    }

    /**
     * Sends exactly one message id, taken from the strMsgId field of the JSON text. The reply is
     * reported as authorize code 10.
     */
    public void requestGetPushCardMsg(ELoginPlatform pLoginPlatform, String pJson) {
        try {
            // pJson must be a JSON object. A parse error is printed, no request is sent and so no
            // callback ever arrives.
            JSONObject pJsonObject = new JSONObject(pJson);
            // When strMsgId is missing, optString returns its default value, and the request is
            // still sent with it.
            String pMsgId = pJsonObject.optString("strMsgId");
            ArrayList<String> pMsgIdList = new ArrayList<>();
            pMsgIdList.add(pMsgId);
            UniPacket pUniPacket = SmartServiceApi.buildGetPushCardMsgRequest(pLoginPlatform, pMsgIdList);
            requestWupNoRetry(pLoginPlatform.ordinal(), 116, pUniPacket, 10000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each AlarmItem into an AlarmInfo and sends them all under a single operation code.
     * getGUIDStr runs first, so the cached GUID is fetched or reused before the request is built.
     */
    public void requestAlarmManagement(ELoginPlatform pLoginPlatform, AlarmRequest pAlarmRequest) {
        String pGuid = getGUIDStr();
        ArrayList<AlarmItem> pAlarmItems = pAlarmRequest.alarms;
        ArrayList<AlarmInfo> pAlarmList = new ArrayList<>();
        // pAlarmRequest.alarms must not be null. An empty list still sends a request that carries
        // no alarms.
        for (AlarmItem pAlarmItem : pAlarmItems) {
            AlarmInfo pAlarmInfo = new AlarmInfo();
            pAlarmInfo.deviceInfo = new AIDeviceBaseInfo();
            AlarmDeviceInfo pAlarmDeviceInfo = pAlarmItem.device;
            // "appKey:accessToken"
            String[] pKeyToken = pAlarmDeviceInfo.productId.split(":");
            if (pKeyToken != null && pKeyToken.length > 0) {
                pAlarmInfo.deviceInfo.strAppKey = pKeyToken[0];
                if (pKeyToken.length > 1) {
                    pAlarmInfo.deviceInfo.strAppAccessToken = pKeyToken[1];
                }
            }
            pAlarmInfo.deviceInfo.strGuid = pAlarmDeviceInfo.guid;
            pAlarmInfo.alarmId = pAlarmItem.alarmId;
            pAlarmInfo.note = pAlarmItem.note;
            pAlarmInfo.alarmTime = pAlarmItem.alarmTime;
            // Each repeat type maps to a numeric code from 10 to 15; note that WORKDAY maps to 14
            // and WEEKEND to 15. A repeat type not listed leaves AlarmInfo's own default in place.
            if (AlarmRepeatType.ONCE == pAlarmItem.repeatType) {
                pAlarmInfo.repeatType = 10;
            } else if (AlarmRepeatType.DAY == pAlarmItem.repeatType) {
                pAlarmInfo.repeatType = 11;
            } else if (AlarmRepeatType.WEEK == pAlarmItem.repeatType) {
                pAlarmInfo.repeatType = 12;
            } else if (AlarmRepeatType.MONTH == pAlarmItem.repeatType) {
                pAlarmInfo.repeatType = 13;
            } else if (AlarmRepeatType.WEEKEND == pAlarmItem.repeatType) {
                pAlarmInfo.repeatType = 15;
            } else if (AlarmRepeatType.WORKDAY == pAlarmItem.repeatType) {
                pAlarmInfo.repeatType = 14;
            }
            pAlarmList.add(pAlarmInfo);
        }
        // Starts at -1 and stays -1 when the operation matches none of the four. Otherwise CREATE
        // becomes 1, QUERY 2, UPDATE 3 and DELETE 4.
        int operateType = -1;
        if (AlarmOperation.CREATE == pAlarmRequest.operation) {
            operateType = 1;
        } else if (AlarmOperation.DELETE == pAlarmRequest.operation) {
            operateType = 4;
        } else if (AlarmOperation.UPDATE == pAlarmRequest.operation) {
            operateType = 3;
        } else if (AlarmOperation.QUERY == pAlarmRequest.operation) {
            operateType = 2;
        }
        UniPacket pUniPacket = SmartServiceApi.buildAlarmManagementRequest(pGuid, pLoginPlatform, operateType, pAlarmList);
        requestWupNoRetry(pLoginPlatform.ordinal(), 117, pUniPacket, 10000L);
    }

    /**
     * FORMAL selects RunEnvType.IDC and TEST selects Gamma for the base manager. Any other value
     * leaves the run environment as it is, but its ordinal is still saved under loginenv.
     */
    public void setLoginEnv(ELoginEnv pLoginEnv) {
        if (ELoginEnv.FORMAL == pLoginEnv) {
            RunEnv.get().setEnvType(RunEnvType.IDC);
        } else if (ELoginEnv.TEST == pLoginEnv) {
            RunEnv.get().setEnvType(RunEnvType.Gamma);
        }
        writeLoginEnvInfo(this.mAppContext, pLoginEnv.ordinal());
    }

    /**
     * Switches mUserCenterURL, which is used both for page URLs and as the cookie address. Call it
     * before opening pages. The choice is saved under usercenterenv.
     */
    public void setUserCenterEnv(ELoginEnv pUserCenterEnv) {
        if (ELoginEnv.FORMAL == pUserCenterEnv) {
            this.mUserCenterURL = "https://usercenter.example";
        } else if (ELoginEnv.TEST == pUserCenterEnv) {
            this.mUserCenterURL = "https://usercenter-test.example";
        }
        writeUserCenterEnvInfo(this.mAppContext, pUserCenterEnv.ordinal());
    }

    /**
     * Restores the saved login environment and defaults to FORMAL when nothing was saved. A saved
     * value matching neither FORMAL nor TEST changes nothing. Applying it through setLoginEnv
     * writes the same value back.
     */
    public void initLoginEnv() {
        int env = readLoginEnvInfo(this.mAppContext);
        if (env == ELoginEnv.FORMAL.ordinal()) {
            setLoginEnv(ELoginEnv.FORMAL);
        } else if (env == ELoginEnv.TEST.ordinal()) {
            setLoginEnv(ELoginEnv.TEST);
        }
    }

    /**
     * Restores the saved user-center environment the same way, defaulting to FORMAL and saving it
     * again through setUserCenterEnv.
     */
    public void initUserCenterEnv() {
        int env = readUserCenterEnvInfo(this.mAppContext);
        if (env == ELoginEnv.FORMAL.ordinal()) {
            setUserCenterEnv(ELoginEnv.FORMAL);
        } else if (env == ELoginEnv.TEST.ordinal()) {
            setUserCenterEnv(ELoginEnv.TEST);
        }
    }

    /**
     * Both environment keys live in the netenvdata file opened with mode 0. commit writes
     * synchronously, so the value is stored before this method returns.
     */
    private void writeLoginEnvInfo(Context context, int env) {
        SharedPreferences sharedPref = context.getSharedPreferences("netenvdata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("loginenv", env);
        editor.commit();
    }

    /**
     * Uses the same netenvdata file as the login environment, under the usercenterenv key.
     */
    private void writeUserCenterEnvInfo(Context context, int env) {
        SharedPreferences sharedPref = context.getSharedPreferences("netenvdata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("usercenterenv", env);
        editor.commit();
    }

    /**
     * Defaults to FORMAL's ordinal, so a device with no saved choice starts in the formal
     * environment.
     */
    private int readLoginEnvInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("netenvdata", 0);
        int defaultValue = ELoginEnv.FORMAL.ordinal();
        int loginEnvValue = sharedPref.getInt("loginenv", defaultValue);
        return loginEnvValue;
    }

    /**
     * Same default as readLoginEnvInfo, so both environments start as FORMAL when nothing has been
     * saved.
     */
    private int readUserCenterEnvInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("netenvdata", 0);
        int defaultValue = ELoginEnv.FORMAL.ordinal();
        int userCenterEnvValue = sharedPref.getInt("usercenterenv", defaultValue);
        return userCenterEnvValue;
    }

    /**
     * Copies the WxAuth singleton's fields into tokendata and then calls clearQQOpenTokenInfo.
     * That clears both the stored QQOpen entries and the QQOpenPlatformInfo fields, so at most one
     * platform stays logged in.
     */
    private void writeWxTokenInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("tokendata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("wx_accesstoken", WxAuth.getInstance().accessToken);
        editor.putString("wx_refreshtoken", WxAuth.getInstance().refreshToken);
        editor.putString("wx_appid", WxAuth.getInstance().appId);
        editor.putString("wx_openid", WxAuth.getInstance().openId);
        editor.putString("wx_qbid", WxAuth.getInstance().qbId);
        editor.commit();
        clearQQOpenTokenInfo(context);
    }

    /**
     * Mirror of writeWxTokenInfo for QQOpen. It also saves expireTime, then blanks the stored WX
     * tokens and the WxAuth fields.
     */
    private void writeQQOpenTokenInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("tokendata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("qqopen_accesstoken", QQOpenPlatformInfo.getInstance().accessToken);
        editor.putString("qqopen_openid", QQOpenPlatformInfo.getInstance().openId);
        editor.putString("qqopen_appid", QQOpenPlatformInfo.getInstance().appId);
        editor.putString("qqopen_qbid", QQOpenPlatformInfo.getInstance().qbId);
        editor.putLong("qqopen_expiretime", QQOpenPlatformInfo.getInstance().expireTime);
        editor.commit();
        clearWxTokenInfo(context);
    }

    /**
     * Saves whatever the shared UserInfoHolder holds right now under the WX keys. The holder is
     * shared by both platforms, so it has to hold WX data at the time of the call.
     */
    public void writeWxUserInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("wxuserdata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("wx_headimgurl", UserInfoHolder.getInstance().headImgUrl);
        editor.putString("wx_nickname", UserInfoHolder.getInstance().nickname);
        editor.commit();
    }

    /**
     * Saves the shared UserInfoHolder fields under the QQOpen keys in a separate file.
     */
    public void writeQQOpenUserInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("qqopenuserdata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("qqopen_headimgurl", UserInfoHolder.getInstance().headImgUrl);
        editor.putString("qqopen_nickname", UserInfoHolder.getInstance().nickname);
        editor.commit();
    }

    /**
     * Loads the saved WX tokens into WxAuth and uses empty strings for missing keys. appId is
     * overwritten only by a non-empty saved value, so an appId already in memory survives when
     * none was saved.
     */
    public void readWxTokenInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("tokendata", 0);
        WxAuth.getInstance().accessToken = sharedPref.getString("wx_accesstoken", "");
        WxAuth.getInstance().refreshToken = sharedPref.getString("wx_refreshtoken", "");
        String tokenAppId = sharedPref.getString("wx_appid", "");
        if (tokenAppId != null && !tokenAppId.equals("")) {
            WxAuth.getInstance().appId = tokenAppId;
        }
        WxAuth.getInstance().openId = sharedPref.getString("wx_openid", "");
        WxAuth.getInstance().qbId = sharedPref.getString("wx_qbid", "");
    }

    /**
     * Loads the saved QQOpen fields into QQOpenPlatformInfo. expireTime defaults to 0, and appId
     * is replaced only by a non-empty saved value.
     */
    public void readQQOpenTokenInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("tokendata", 0);
        QQOpenPlatformInfo.getInstance().accessToken = sharedPref.getString("qqopen_accesstoken", "");
        QQOpenPlatformInfo.getInstance().openId = sharedPref.getString("qqopen_openid", "");
        String tokenAppId = sharedPref.getString("qqopen_appid", "");
        if (tokenAppId != null && !tokenAppId.equals("")) {
            QQOpenPlatformInfo.getInstance().appId = tokenAppId;
        }
        QQOpenPlatformInfo.getInstance().qbId = sharedPref.getString("qqopen_qbid", "");
        QQOpenPlatformInfo.getInstance().expireTime = sharedPref.getLong("qqopen_expiretime", 0L);
    }

    /**
     * Both platforms load into the same UserInfoHolder fields, so whichever read runs last decides
     * what the holder contains.
     */
    public void readWxUserInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("wxuserdata", 0);
        UserInfoHolder.getInstance().headImgUrl = sharedPref.getString("wx_headimgurl", "");
        UserInfoHolder.getInstance().nickname = sharedPref.getString("wx_nickname", "");
    }

    /**
     * Overwrites the same holder fields as readWxUserInfo, using the QQOpen file and keys.
     */
    public void readQQOpenUserInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("qqopenuserdata", 0);
        UserInfoHolder.getInstance().headImgUrl = sharedPref.getString("qqopen_headimgurl", "");
        UserInfoHolder.getInstance().nickname = sharedPref.getString("qqopen_nickname", "");
    }

    /**
     * Has a side effect: it loads the saved WX tokens into WxAuth. Returns true when either the
     * access token or the refresh token is non-empty, so a refresh token alone is enough.
     */
    public boolean isWxTokenExist(Context context) {
        readWxTokenInfo(context);
        if ("".equals(WxAuth.getInstance().accessToken) && "".equals(WxAuth.getInstance().refreshToken)) {
            return false;
        }
        return true;
    }

    /**
     * Loads the saved QQOpen tokens into QQOpenPlatformInfo first, then returns true when either
     * the access token or openId is non-empty.
     */
    public boolean isQQOpenTokenExist(Context context) {
        readQQOpenTokenInfo(context);
        if ("".equals(QQOpenPlatformInfo.getInstance().accessToken) && "".equals(QQOpenPlatformInfo.getInstance().openId)) {
            return false;
        }
        return true;
    }

    /**
     * wx_appid is left both in storage and in WxAuth, so a later readWxTokenInfo still restores
     * the app id.
     */
    public void clearWxTokenInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("tokendata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("wx_accesstoken", "");
        editor.putString("wx_refreshtoken", "");
        editor.putString("wx_openid", "");
        editor.putString("wx_qbid", "");
        editor.commit();
        WxAuth.getInstance().accessToken = "";
        WxAuth.getInstance().refreshToken = "";
        WxAuth.getInstance().openId = "";
        WxAuth.getInstance().qbId = "";
    }

    /**
     * qqopen_appid is kept. expireTime is reset to 0 both in storage and in memory.
     */
    public void clearQQOpenTokenInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("tokendata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("qqopen_accesstoken", "");
        editor.putString("qqopen_openid", "");
        editor.putString("qqopen_qbid", "");
        editor.putLong("qqopen_expiretime", 0L);
        editor.commit();
        QQOpenPlatformInfo.getInstance().accessToken = "";
        QQOpenPlatformInfo.getInstance().openId = "";
        QQOpenPlatformInfo.getInstance().qbId = "";
        QQOpenPlatformInfo.getInstance().expireTime = 0L;
    }

    /**
     * Clearing one platform's profile also blanks the shared UserInfoHolder, even when it
     * currently holds the other platform's data.
     */
    public void clearWxUserInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("wxuserdata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("wx_headimgurl", "");
        editor.putString("wx_nickname", "");
        editor.commit();
        UserInfoHolder.getInstance().headImgUrl = "";
        UserInfoHolder.getInstance().nickname = "";
    }

    /**
     * Blanks the QQOpen profile keys and the shared holder fields.
     */
    public void clearQQOpenUserInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("qqopenuserdata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("qqopen_headimgurl", "");
        editor.putString("qqopen_nickname", "");
        editor.commit();
        UserInfoHolder.getInstance().headImgUrl = "";
        UserInfoHolder.getInstance().nickname = "";
    }

    /**
     * Works on its own qquserdata file with qq_ keys, separate from the qqopen profile file. It
     * also blanks the shared holder.
     */
    public void clearQQUserInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("qquserdata", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("qq_headimgurl", "");
        editor.putString("qq_nickname", "");
        editor.commit();
        UserInfoHolder.getInstance().headImgUrl = "";
        UserInfoHolder.getInstance().nickname = "";
    }

    /**
     * Opens the user-center base page with four device query parameters, appended as they are.
     * With a null device the placeholders are used, for example
     * base?productid=productid&devid=dsn&devoem=GGMM&devtype=SPEAKER.
     */
    public void toHomePage(BindDeviceInfo pBindDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        String sb2 = sb.append(this.mUserCenterURL).append("?").append("productid").append("=").append(pBindDeviceInfo == null ? "productid" : pBindDeviceInfo.productId).append("&").append("devid").append("=").append(pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn).append("&").append("devoem").append("=").append(pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem).append("&").append("devtype").append("=").append(pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType).toString();
        // getH5Intent sets the login cookies while it builds the intent, so the cookies are in
        // place before the activity starts.
        this.inActivity.startActivity(getH5Intent(sb2, pBindDeviceInfo));
        Activity activity = this.inActivity;
        // overridePendingTransition has to be called right after startActivity on the same
        // Activity to apply to this launch.
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * Builds the same query as toHomePage on a different page path under mUserCenterURL.
     */
    public void toCPOperation(BindDeviceInfo pBindDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        String sb2 = sb.append(this.mUserCenterURL).append("/").append("diamond_get.html").append("?").append("productid").append("=").append(pBindDeviceInfo == null ? "productid" : pBindDeviceInfo.productId).append("&").append("devid").append("=").append(pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn).append("&").append("devoem").append("=").append(pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem).append("&").append("devtype").append("=").append(pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType).toString();
        this.inActivity.startActivity(getH5Intent(sb2, pBindDeviceInfo));
        Activity activity = this.inActivity;
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * Same query, path and launch steps as toHomePage, only with another page path.
     */
    public void toInfoSetting(BindDeviceInfo pBindDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        String sb2 = sb.append(this.mUserCenterURL).append("/").append("dingdang_info.html").append("?").append("productid").append("=").append(pBindDeviceInfo == null ? "productid" : pBindDeviceInfo.productId).append("&").append("devid").append("=").append(pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn).append("&").append("devoem").append("=").append(pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem).append("&").append("devtype").append("=").append(pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType).toString();
        this.inActivity.startActivity(getH5Intent(sb2, pBindDeviceInfo));
        Activity activity = this.inActivity;
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * Same device query and cookie setup, on a document page path under mUserCenterURL.
     */
    public void toAgreement(BindDeviceInfo pBindDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        String sb2 = sb.append(this.mUserCenterURL).append("/").append("doc/dingdang_agreement.html").append("?").append("productid").append("=").append(pBindDeviceInfo == null ? "productid" : pBindDeviceInfo.productId).append("&").append("devid").append("=").append(pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn).append("&").append("devoem").append("=").append(pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem).append("&").append("devtype").append("=").append(pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType).toString();
        this.inActivity.startActivity(getH5Intent(sb2, pBindDeviceInfo));
        Activity activity = this.inActivity;
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * Same device query and cookie setup, on a second document page path.
     */
    public void toPrivacy(BindDeviceInfo pBindDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        String sb2 = sb.append(this.mUserCenterURL).append("/").append("doc/privacy.html").append("?").append("productid").append("=").append(pBindDeviceInfo == null ? "productid" : pBindDeviceInfo.productId).append("&").append("devid").append("=").append(pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn).append("&").append("devoem").append("=").append(pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem).append("&").append("devtype").append("=").append(pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType).toString();
        this.inActivity.startActivity(getH5Intent(sb2, pBindDeviceInfo));
        Activity activity = this.inActivity;
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * Same device query and cookie setup, on the feedback page path.
     */
    public void toFeedback(BindDeviceInfo pBindDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        String sb2 = sb.append(this.mUserCenterURL).append("/").append("feedback.html").append("?").append("productid").append("=").append(pBindDeviceInfo == null ? "productid" : pBindDeviceInfo.productId).append("&").append("devid").append("=").append(pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn).append("&").append("devoem").append("=").append(pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem).append("&").append("devtype").append("=").append(pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType).toString();
        this.inActivity.startActivity(getH5Intent(sb2, pBindDeviceInfo));
        Activity activity = this.inActivity;
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * Same device query and cookie setup, on the recharge page path.
     */
    public void toRecharge(BindDeviceInfo pBindDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        String sb2 = sb.append(this.mUserCenterURL).append("/").append("recharge.html").append("?").append("productid").append("=").append(pBindDeviceInfo == null ? "productid" : pBindDeviceInfo.productId).append("&").append("devid").append("=").append(pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn).append("&").append("devoem").append("=").append(pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem).append("&").append("devtype").append("=").append(pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType).toString();
        this.inActivity.startActivity(getH5Intent(sb2, pBindDeviceInfo));
        Activity activity = this.inActivity;
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * Same device query and cookie setup, on a QR-code login page path.
     */
    public void toTSKCenter(BindDeviceInfo pBindDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        String sb2 = sb.append(this.mUserCenterURL).append("/").append("wx_qrcode_login.html").append("?").append("productid").append("=").append(pBindDeviceInfo == null ? "productid" : pBindDeviceInfo.productId).append("&").append("devid").append("=").append(pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn).append("&").append("devoem").append("=").append(pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem).append("&").append("devtype").append("=").append(pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType).toString();
        this.inActivity.startActivity(getH5Intent(sb2, pBindDeviceInfo));
        Activity activity = this.inActivity;
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * Opens any URL in the assist activity. The cookies are still set on mUserCenterURL with the
     * null-device placeholders, not on the given url's own address.
     */
    public void tvsOpenUrl(String url) {
        this.inActivity.startActivity(getH5Intent(url, null));
        Activity activity = this.inActivity;
        activity.overridePendingTransition(sdk.res.R.anim.slide_right_in, sdk.res.R.anim.slide_left_out);
    }

    /**
     * The URL is nested inside a Bundle stored under the extra key bundle, with its own key url,
     * and the receiving activity has to read it that way. Building the intent also resets the
     * cookies, as a side effect.
     */
    private Intent getH5Intent(String url, BindDeviceInfo pBindDeviceInfo) {
        Intent intent = new Intent(this.inActivity, TVSAssistActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtra("bundle", bundle);
        setCookie(pBindDeviceInfo);
        return intent;
    }

    /**
     * WX is chosen when both platforms have saved tokens. When neither has, the cookies carry
     * WxAuth's current in-memory fields under the WX platform.
     */
    private void setCookie(BindDeviceInfo pBindDeviceInfo) {
        LoginTokenInfo pToken = WxAuth.getInstance();
        ELoginPlatform pELoginPlatform = ELoginPlatform.WX;
        // isWxTokenExist has already loaded the WX tokens. The profile is loaded here as well, so
        // UserInfoHolder matches the chosen platform.
        if (isWxTokenExist(this.mAppContext)) {
            pELoginPlatform = ELoginPlatform.WX;
            pToken = WxAuth.getInstance();
            readWxUserInfo(this.mAppContext);
            readWxTokenInfo(this.mAppContext);
        } else if (isQQOpenTokenExist(this.mAppContext)) {
            pELoginPlatform = ELoginPlatform.QQOpen;
            pToken = QQOpenPlatformInfo.getInstance();
            readQQOpenUserInfo(this.mAppContext);
            readQQOpenTokenInfo(this.mAppContext);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Below API level 21 the older session-cookie removal and a CookieSyncManager sync are
        // used. From 21 on, removeSessionCookies and flush are used. Either way, existing session
        // cookies are removed before the new ones are added.
        if (Build.VERSION.SDK_INT < 21) {
            cookieManager.removeSessionCookie();
            CookieSyncManager.createInstance(this.mAppContext);
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }
        cookieManager.setAcceptCookie(true);
        // Each cookie is set separately on the user-center base URL. fromModelType carries the
        // chosen platform's ordinal.
        cookieManager.setCookie(this.mUserCenterURL, "fromModelType=" + pELoginPlatform.ordinal());
        cookieManager.setCookie(this.mUserCenterURL, "openid=" + pToken.openId);
        cookieManager.setCookie(this.mUserCenterURL, "accesstoken=" + pToken.accessToken);
        cookieManager.setCookie(this.mUserCenterURL, "appid=" + pToken.appId);
        cookieManager.setCookie(this.mUserCenterURL, "qbid=" + pToken.qbId);
        // With a null device the four device cookies use fixed placeholder values.
        cookieManager.setCookie(this.mUserCenterURL, "productid=" + (pBindDeviceInfo == null ? "devid" : pBindDeviceInfo.productId));
        cookieManager.setCookie(this.mUserCenterURL, "devid=" + (pBindDeviceInfo == null ? "dsn" : pBindDeviceInfo.dsn));
        cookieManager.setCookie(this.mUserCenterURL, "devoem=" + (pBindDeviceInfo == null ? "GGMM" : pBindDeviceInfo.deviceOem));
        cookieManager.setCookie(this.mUserCenterURL, "devtype=" + (pBindDeviceInfo == null ? "SPEAKER" : pBindDeviceInfo.deviceType));
        if (this.mAppContext != null) {
            // The from cookie is dingdang for either of the two package names checked and dm for
            // every other package.
            cookieManager.setCookie(this.mUserCenterURL, "from=" + (!"com.tencent.ai.dobby".equals(this.mAppContext.getPackageName()) && !"com.tencent.ai.dobbydemo".equals(this.mAppContext.getPackageName()) ? "dm" : "dingdang"));
        }
    }

    /**
     * Returns the cached hex GUID when it is non-empty, valid and no refresh is pending. Otherwise
     * getGUIDBytes refreshes mGuidStr, and when it is still empty the hex form of
     * DEFAULT_GUID_BYTES is returned.
     */
    @Override
    public String getGUIDStr() {
        if (!HexUtil.isEmpty(this.mGuidStr) && QRomWupDataBuilder.isGuidValidate(this.mGuidStr) && !this.mIsGuidReFresh) {
            return this.mGuidStr;
        }
        getGUIDBytes();
        return HexUtil.isEmpty(this.mGuidStr) ? QRomWupDataBuilder.byteToHexString(DEFAULT_GUID_BYTES) : this.mGuidStr;
    }

    /**
     * Fetches from the base class when nothing is cached, the cached string fails validation, or a
     * refresh is pending. Example: on the first call the base returns bytes b, so mGuid and
     * mGuidStr are set from b, the flag is cleared and b is returned. If the base returns null,
     * mGuidStr becomes empty, the default is returned, and the next call fetches again.
     */
    @Override
    public byte[] getGUIDBytes() {
        if (this.mGuid == null || !QRomWupDataBuilder.isGuidValidate(this.mGuidStr) || this.mIsGuidReFresh) {
            this.mGuid = getDataFromRemote(1);
        }
        if (this.mGuid != null) {
            this.mGuidStr = QRomWupDataBuilder.byteToHexString(this.mGuid);
            this.mIsGuidReFresh = false;
            return this.mGuid;
        }
        this.mGuidStr = "";
        return DEFAULT_GUID_BYTES;
    }

    /**
     * Returns the base class's GUID for datatype 1 or its QUA bytes for datatype 2, and null for
     * any other datatype. Any exception thrown while fetching is printed and also yields null.
     */
    private byte[] getDataFromRemote(int datatype) {
        byte[] guidData = null;
        try {
            if (datatype == 1) {
                guidData = super.getGUIDBytes();
            } else if (datatype == 2) {
                guidData = super.getQua().getBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guidData;
    }
}
