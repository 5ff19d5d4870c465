/*
 * Native module that lets React Native pages open screens, drive the voice session and fetch
 * native data. Methods that need an answer later register their JS callback in the shared
 * ReactCallbackManager under a fixed key ("showStationPicker", "showDatePicker", "scanQRCode") and
 * return at once. The callback fires only when that key is invoked, and at most once, because
 * invoking removes it. The date picker view and the activity it was built on are kept across
 * calls, and all picker work is posted to the main thread. The remaining methods either answer
 * directly through their callback or fire and forget.
 */
package com.tencent.ai.dobby.react;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.c_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.JokeDetailActivity;
import com.tencent.ai.dobby.activity.ScanQRCodeViewActivity;
import com.tencent.ai.dobby.activity.SelectFlightStationActivity;
import com.tencent.ai.dobby.activity.TMSWebViewActivity;
import com.tencent.ai.dobby.cache.GuideWordsDataHelper;
import com.tencent.ai.dobby.manager.GuideWordsManager;
import com.tencent.ai.tvs.ui.SafeHandler;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.AlarmNavigator;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DingDangReactModule extends ReactContextBaseJavaModule {
    private static final String TAG = "DingDangReactModule";

    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Built lazily on a date picker request and reused while the same activity is current.
     */
    private c_2 mTimePickerView;
    /**
     * Weak so the module does not keep a finished activity alive; once the activity is collected,
     * get() returns null, which never equals a live current activity, so the view is rebuilt.
     */
    private WeakReference<Activity> mPickerActivity;


    public DingDangReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks the module up by this name, so renaming TAG changes the name that JS code must
        // use.
        return TAG;
    }

    @ReactMethod
    public void openWebBrowser(String url) {
        Logger.info(TAG, "openWebBrowser url=" + url);
        final Intent browserViewIntent = new Intent(VoiceApplication.getInstance(), TMSWebViewActivity.class);
        // The intent is started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        browserViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserViewIntent.putExtra("show_title", true);
        browserViewIntent.putExtra("url", url);
        VoiceApplication.startActivitySafe(browserViewIntent);
    }

    @ReactMethod
    public void openImageBrowser(String url) {
        Logger.info(TAG, "openImageBrowser url=" + url);
        final Intent browserViewIntent = new Intent(VoiceApplication.getInstance(), JokeDetailActivity.class);
        browserViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The GIF flag is a case-sensitive suffix check that tolerates null: "a.gif" gives true,
        // while "a.GIF" or a null url gives false.
        browserViewIntent.putExtra("extra_is_gif", null != url && url.endsWith(".gif"));
        browserViewIntent.putExtra("extra_url", url);
        VoiceApplication.startActivitySafe(browserViewIntent);
    }

    @ReactMethod
    public void requestWithSemantic(String semantic) {
        // Without an active session the semantic is dropped and only an error is logged; nothing
        // is queued for later.
        if (AIRecordManager.trSession != null) {
            Logger.info(TAG, "requestWithSemantic:" + semantic);
            AIRecordManager.trSession.reqWithComplexSemantic(semantic, true,
                    new SessionContext(1, 0));
        } else {
            Logger.error(TAG, "AIRecordManager.SrInstance is NULL!!!");
        }
    }

    @ReactMethod
    public void openAlarm() {
        Logger.info(TAG, "openAlarm");
        AlarmNavigator.open(getCurrentActivity());
    }

    /**
     * 选择站点
     */
    @ReactMethod
    public void showStationPicker(Callback callback) {
        // With no current activity nothing happens: the callback is not registered and JS never
        // hears back. Otherwise the callback waits under "showStationPicker" until that key is
        // invoked.
        if (null != getCurrentActivity()) {
            ReactCallbackManager.getInstance().registCallback("showStationPicker", callback);
            Intent intent = new Intent(getCurrentActivity(), SelectFlightStationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * 日期选择控件
     */
    @ReactMethod
    public void showDatePicker(Callback callback) {
        // Everything, including callback registration, runs later on the main thread, so an
        // activity missing at that point also leaves the callback unregistered.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getCurrentActivity();
                if (null == activity) return;
                // Registering replaces any earlier date callback still pending, so only the latest
                // request can be answered.
                ReactCallbackManager.getInstance().registCallback("showDatePicker", callback);
                // The view is rebuilt whenever the current activity differs from the one it was
                // built on.
                if (null == mTimePickerView || null == mPickerActivity || mPickerActivity.get() != activity) {
                    // This block also runs on the first request, when neither the view nor the
                    // activity reference exists yet; otherwise the existing view and its listeners
                    // are reused as they are.
                    Resources resources = activity.getResources();
                    // 时间选择器
                    Calendar selectedDate = Calendar.getInstance();//系统当前时间
                    Calendar endDate = Calendar.getInstance();
                    // The range runs from now to the same moment two calendar years later, and now
                    // is also the initial selection.
                    endDate.add(Calendar.YEAR, 2);

                    c_2.a_2 builder = new c_2.a_2(activity, new c_2.b_2() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The chosen time reaches JS as the decimal digits of Date.getTime()
                            // in a string; invokeCallback then clears the key, so further
                            // selections on the reused view are ignored until the next request
                            // registers again.
                            ReactCallbackManager.getInstance().invokeCallback("showDatePicker",
                                    String.valueOf(date.getTime()));
                        }
                    });
                    mTimePickerView = builder.a(selectedDate)
                            .a(selectedDate, endDate)
                            .a(R.layout.flight_pickerview_custom_time, new com.bigkoo.pickerview.b.a_2() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                                    TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mTimePickerView.a_8();
                                            mTimePickerView.e();
                                        }
                                    });
                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel removes the pending callback without invoking
                                            // it, so JS receives no answer for this request.
                                            ReactCallbackManager.getInstance().removeCallback("showDatePicker");
                                            mTimePickerView.e();
                                        }
                                    });
                                }
                            })
                            .a(new boolean[]{true, true, true, true, true, false})
                            .a("", "", "", "时", "分", "秒")
                            .c(false)
                            .a(0xFFFFFFFF)
                            .c(0xFF24AD9D)
                            .b(16)
                            .a(2.5f)
                            .a(false).d(resources.getColor(R.color.dingdang_pickerview_text_center_color))
                            .e(resources.getColor(R.color.dingdang_pickerview_text_out_color))
                            .c(resources.getColor(R.color.dingdang_pickerview_text_divider_color))
                            .b(true)
                            .a();
                    mTimePickerView.a(true);
                    // Remembered only after the build finishes, so the next request can tell
                    // whether the view belongs to the current activity.
                    mPickerActivity = new WeakReference<Activity>(activity);
                }
                mTimePickerView.d();
            }
        });
    }

    @ReactMethod
    public void scanQRCode(Callback callback) {
        Activity activity = getCurrentActivity();
        // No current activity means no registration and no scan, and the callback is never
        // invoked.
        if (activity == null) return;

        ReactCallbackManager.getInstance().registCallback("scanQRCode", callback);

        Intent intent = new Intent(activity, ScanQRCodeViewActivity.class);
        // Started from the activity itself, so unlike the browser intents no NEW_TASK flag is
        // needed.
        activity.startActivity(intent);
        // Passing 0 for both animations makes the scanner appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    @ReactMethod
    public void getRecommends(Callback callback) {
        VoiceApplication application = VoiceApplication.getInstance();

        WritableMap writableMap = Arguments.createMap();

        // Defaults to 1 when the key was never stored, and 0 is written right after; so the first
        // call reports isFirstEntrance 1 and later calls report 0 unless something resets the key.
        int isFirstEntrance = SharedPrefs.getInt(application,
                "first_start_conversation", 1);
        writableMap.putInt("isFirstEntrance", isFirstEntrance);
        SharedPrefs.putInt(application, "first_start_conversation", 0);

        String nickName = SharedPrefs.getString(application, "user_nickname");
        writableMap.putString("nickName", nickName);

        // Each guide word contributes the one string returned by pickWord, so the array has one
        // entry per guide word returned.
        List<GuideWordsDataHelper.GuideWord> list = GuideWordsManager.getInstance().getRandomGuideWords();
        WritableArray recommendWriteArray = Arguments.createArray();
        for (GuideWordsDataHelper.GuideWord data : list) {
            recommendWriteArray.pushString(data.pickWord());
        }
        writableMap.putArray("recommends", recommendWriteArray);
        // Answers synchronously with one map holding isFirstEntrance, nickName and recommends.
        callback.invoke(writableMap);
    }

    @ReactMethod
    public void semantic(String text) {
        Bundle bundle = new Bundle();
        // Typed text enters the voice service as an event: the text and a TTS flag set to true
        // travel in the event's extra Bundle under these keys.
        bundle.putString("EXTRA_KEY_INPUT_TEXT", text);
        bundle.putBoolean("EXTRA_KEY_TTS", true);
        TVSEvent tvsEvent = new TVSEvent();
        tvsEvent.serviceId = 14;
        tvsEvent.extra = bundle;
        TVSApi.getInstance().sendEvent(tvsEvent);
    }
}
