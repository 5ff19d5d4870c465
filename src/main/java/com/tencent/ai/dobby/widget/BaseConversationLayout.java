/*
 * Hosts a voice-and-text conversation screen: a bottom bar switches between a record button and a
 * text field, and a preloaded React Native view shows the chat list. Record UI callbacks move a
 * small state machine (IDLE, RECORDING, ANALYZING) and forward recognition progress to React
 * through ReactEventDispatcher. Typed or spoken text leaves through sendRecognizedText, which
 * raises a TVSApi event and sets the semanticing flag until analysis finishes or the user stops.
 * Listeners, the data observer and the translate receiver are registered in onAttachedToWindow and
 * removed in onDetachedFromWindow, so the layout only reacts while attached. Views are looked up
 * in onFinishInflate, so the layout XML must provide every id used there.
 */
package com.tencent.ai.dobby.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.http.Apn;
import com.tencent.ai.dobby.manager.GuideWordsManager;
import com.tencent.ai.dobby.manager.RecordUiManager;
import com.tencent.ai.dobby.permission.PermissionHelper;
import com.tencent.ai.dobby.react.ReactEventDispatcher;
import com.tencent.ai.dobby.react.ReactPreLoader;
import com.tencent.ai.dobby.react.SemanticHandle;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.bar.ProcessStateListener;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.VoiceCommand;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.SemanticFilterHelper;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.common.TextInputFilter;
import com.tencent.dingdang.anim.widget.BaseDingDangRecordView;
import com.tencent.dingdang.anim.widget.DingDangNoLogoRecordView;
import com.tencent.tms.qube.storage.KeyboardUtil;
import com.tencent.voice.service.layer.bluetooth.BluetoothUtils;
import com.tencent.voice.service.layer.tts.TtsPlaybackManager;
import com.tencent.voice.service.layer.wakeup.WakeUpManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.log.QRomLog;

public abstract class BaseConversationLayout extends RelativeLayout implements
        View.OnClickListener, RecordUiManager.RecordUiListener, ProcessStateListener {
    private static final String TAG = "BaseConversationLayout";
    private static final String TRANSLATE_ENTER = "com.tencent.ai.dingdang.action.TRANSLATE_ENTER";
    private static final String TRANSLATE_EXIT = "com.tencent.ai.dingdang.action.TRANSLATE_EXIT";
    private View bottomArea;
    private DingDangNoLogoRecordView recordView;
    private RecordEventView recordInputIcon;
    private ImageView inputSelectIcon;
    private View textInputArea;
    private EditText textInput;
    private TextView sendButton;
    private View inputTopLine;
    private FrameLayout chatList;
    private boolean willStartRecord = false;
    private boolean semanticing = false;
    /**
     * Set to RECORDING by onRecordStart and ANALYZING by onAnalyzeStart; reset to IDLE on stop
     * sources 0 and 2, on errors and when analysis finishes. Taps on the record area act only
     * while RECORDING.
     */
    private RecordState recordState = RecordState.IDLE;
    private boolean textInputMode = false;
    /**
     * Set to 1 when the permission callback starts a new recording, incremented on each record
     * button tap and reset to 0 on detach.
     */
    private int recordCount = 0;
    /**
     * Latest partial recognition text; cleared at each record start so a tap during recording
     * knows whether anything has been heard yet.
     */
    private String pendingText;
    /**
     * Set from the intent extra (default 1), to 2 by callers of openConversation, to 3 after a
     * text send and to 4 on a record button tap; 1 enables guide word updates and the value is
     * attached to stat reports.
     */
    private int fromSource;
    /**
     * Only read by onProcessStateChanged.
     */
    private boolean shouldHandle;

    public BaseConversationLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseConversationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Being focusable lets the layout itself hold focus, so hiding the keyboard against this
        // view has a focused target.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public BaseConversationLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomArea = findViewById(R.id.bottom_area);
        bottomArea.setOnClickListener(this);

        recordInputIcon = (RecordEventView) findViewById(R.id.record_input_icon);
        recordInputIcon.setEventCallback(eventCallback);

        recordView = (DingDangNoLogoRecordView) findViewById(R.id.record_view);
        // Caps the volume scale that onVolumeChange feeds into the record view.
        recordView.setRecognizeMaxVolume(16);
        recordView.setOnClickListener(this);

        inputSelectIcon = (ImageView) findViewById(R.id.input_select_icon);
        inputSelectIcon.setOnClickListener(this);
        textInputArea = findViewById(R.id.text_input_area);
        textInput = (EditText) findViewById(R.id.text_input);
        sendButton = (TextView) findViewById(R.id.text_input_send);
        sendButton.setOnClickListener(this);
        // Starts disabled; the text watcher enables it once the field holds non-blank text.
        sendButton.setEnabled(false);
        inputTopLine = findViewById(R.id.input_top_line);

        textInput.addTextChangedListener(textWatcher);
        // TextInputFilter screens each typed edit before it reaches the field.
        textInput.setFilters(new InputFilter[]{new TextInputFilter()});
        chatList = (FrameLayout) findViewById(R.id.chatlist);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(TAG, "onAttachedToWindow()...");
        // Registered here and removed in onDetachedFromWindow so a detached layout gets no record
        // or data callbacks.
        RecordUiManager.getInstance().addListener(this);
        ConversationDataManager.getInstance().addObserver(dataObserver);

        IntentFilter filter = new IntentFilter();
        filter.addAction(TRANSLATE_ENTER);
        filter.addAction(TRANSLATE_EXIT);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(translateReceiver, filter);

        // move the preloaded React view into the chat list unless it is already there
        final ReactPreLoader preLoader = ReactPreLoader.getInstance();
        ReactRootView view = preLoader.getReactViewByComponent("ReactConversationPage");
        boolean needStart = false;
        // A View can have only one parent, so the preloaded React view is either added fresh or
        // first taken out of its current parent; if it is already in chatList nothing is
        // restarted.
        if (view.getParent() == null) {
            needStart = true;
        } else {
            if (view.getParent() != chatList) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
                needStart = true;
            }
        }
        if (needStart) {
            chatList.addView(view);
            // Posted so the React application starts after layout, when chatList has a real width
            // and height rather than zero.
            chatList.post(new Runnable() {
                @Override
                public void run() {
                    preLoader.startReactApplicationIfNeed("ReactConversationPage",
                            chatList.getWidth(), chatList.getHeight());
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG, "onDetachedFromWindow()...");
        RecordUiManager.getInstance().removeListener(this);
        ConversationDataManager.getInstance().deleteObserver(dataObserver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(translateReceiver);
        // Reset so the next attach counts recordings from zero.
        recordCount = 0;
    }


    public void openConversation(Intent intent) {
        readIntentExtras(intent);

        Logger.d(TAG, "openConversation() mFromSource: " + fromSource);
        // Source 2 forces the record bottom bar and hides the keyboard, leaving text input mode.
        if (fromSource == 2) {
            showBottomViews(true);
            KeyboardUtil.hideKeyboard(getContext(), this);
            inputTopLine.setVisibility(View.INVISIBLE);
            textInputMode = false;
        }
    }

    /**
     * Fields stay unchanged when the intent or its extras are null; missing keys fall back to
     * false for auto-start and 1 for the source.
     */
    protected void readIntentExtras(Intent intent) {
        try {
            if (intent != null) {
                if (intent.getExtras() != null) {
                    try {
                        Bundle bundle = intent.getExtras();
                        willStartRecord = bundle.getBoolean("extra_is_start_record", false);
                        setFromSource(bundle.getInt("extra_from_source", 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.d(TAG, "OnClick()... v = " + v);
        // ActionThrottle gates every click, so rapid repeated taps are dropped.
        if (ActionThrottle.isAllowed()) {
            switch (v.getId()) {
                case R.id.bottom_area:
                case R.id.record_view:
                    // A tap during recording with no partial text cancels; with partial text it
                    // stops listening and sends that text at once as voice input (TTS on), e.g.
                    // pending "weather today" goes out without waiting for the final result.
                    if (recordState == RecordState.RECORDING) {
                        if (TextUtils.isEmpty(pendingText))
                            stopIfRecording();
                        else {
                            stopListening();
                            sendRecognizedText(pendingText, true);
                        }
                    }
                    break;
                case R.id.input_select_icon:
                    // Toggles between the record bar and the keyboard; the divider line is shown
                    // only in keyboard mode.
                    if (textInputMode) {
                        switchToRecordMode(false);
                        inputTopLine.setVisibility(View.INVISIBLE);
                    } else {
                        switchToKeyboardMode(textInput);
                        StatReporter.report("voiceassistant.inputbox.click");
                        inputTopLine.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.text_input_send:
                    // Typed queries get no spoken answer, so TTS is turned off before sending.
                    AIRecordManager.getInstance().setTtsEnabled(false);

                    String text = textInput.getText().toString();
                    // Blank input such as "   " is neither sent nor cleared; non-blank input is
                    // cleared and marks source 3 even when the network is down and only the error
                    // is spoken.
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                        if (!Apn.isNetworkAvailable()) {
                            AnswerSpeaker.speak(
                                    getContext().getString
                                            (R.string.error_message_res_connect_error));
                        } else {
                            sendRecognizedText(text, false);
                            StatReporter.report("voiceassistant.inputbox.send");
                        }
                        textInput.setText("");
                        setFromSource(3);
                    }
                    // The keyboard is hidden on every send tap, including blank input.
                    KeyboardUtil.hideKeyboard(getContext(), this);
                    break;
            }
        }
    }


    /**
     * While a translate session runs, this layout unsubscribes from record UI callbacks so
     * recognition events are not shown here; the exit action subscribes it again.
     */
    private BroadcastReceiver translateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Logger.d(TAG, "onReceive() called with: action = [" + action + "]");
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case TRANSLATE_ENTER:
                            RecordUiManager.getInstance().removeListener(BaseConversationLayout.this);
                            break;
                        case TRANSLATE_EXIT:
                            RecordUiManager.getInstance().addListener(BaseConversationLayout.this);
                            break;
                    }
                }
            }
        }
    };

    /**
     * Notifies React with the same status 2 that onRecordFinished uses for final text, then sends
     * the text as a TVSApi event whose extras carry the input and whether to speak the answer. The
     * text message is posted only when the context is an Activity; semanticing stays true until
     * analysis finishes or the user stops.
     */
    private void sendRecognizedText(String text, boolean fromVoice) {
        ReactEventDispatcher.onVoiceRecognize(text, 2);
        TVSEvent tvsEvent = new TVSEvent();
        tvsEvent.serviceId = 14;
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_INPUT_TEXT", text);
        bundle.putBoolean("EXTRA_KEY_TTS", fromVoice);
        tvsEvent.extra = bundle;
        TVSApi.getInstance().sendEvent(tvsEvent);
        if (getContext() != null && getContext() instanceof Activity)
            RecordUiManager.getInstance().postTextMessage(text);
        setIsSemanticing(true);
    }

    /**
     * Bridges ConversationDataManager notifications to handleObserverData; the argument is cast to
     * Command, so the manager must notify with Command objects.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            handleObserverData((ConversationDataManager.Command) arg);
        }
    };

    private void handleObserverData(ConversationDataManager.Command observerData) {
        QRomLog.d(TAG, "handleObserverData() called with: observerData = [" + observerData + "]");
        SceneData sceneData = observerData.getData();
        // Only command 1, logged as COMMAND_ADD, is handled; text data of type 123 is forwarded
        // only when the last filtered service and action are handled natively.
        if (1 == observerData.getCommand()) {
            Logger.d(TAG,
                    "COMMAND_ADD, ReactSemanticFilterHelper service=" + SemanticFilterHelper.service
                    +", action="+ SemanticFilterHelper.action+", observerData: " + observerData);
            if (sceneData instanceof TextData &&
                    ((TextData) sceneData).type == 123 &&
                    SemanticHandle.shouldNativeHandle(SemanticFilterHelper.service, SemanticFilterHelper.action)) {
                String text = ((TextData) sceneData).text;
                try {
                    // The text is merged into the stored semantic JSON as "tips"; without stored
                    // JSON a minimal object {"rc":0,"tips":text} is sent instead. JSON or other
                    // errors are only printed, so React then gets nothing.
                    if (SemanticFilterHelper.json != null) {
                        JSONObject jsonObject = new JSONObject(SemanticFilterHelper.json);
                        jsonObject.put("tips", text);
                        ReactEventDispatcher.onSemanticSuccess(jsonObject.toString());
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("rc", 0);
                        jsonObject.put("tips", text);
                        ReactEventDispatcher.onSemanticSuccess(jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setShouldHandle(boolean shouldHandle) {
        this.shouldHandle = shouldHandle;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.d(TAG, "afterTextChanged()... text = " + s.toString());
            String text = s.toString();
            // Whitespace-only text counts as empty, matching the check made on send.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()))
                sendButton.setEnabled(false);
            else
                sendButton.setEnabled(true);
        }
    };

    /**
     * Marks text input mode and shows the text field; a null argument still enters text mode but
     * hides the keyboard instead of showing it.
     */
    public void switchToKeyboardMode(EditText editText) {
        Logger.d(TAG, "switchKeyBoardMode()... editText " + " null is " + (editText == null));
        textInputMode = true;
        showBottomViews(false);
        if (editText != null) {
            editText.requestFocus();
            editText.setFocusable(true);
            KeyboardUtil.showKeyboard(getContext(), textInput);
        } else {
            KeyboardUtil.hideKeyboard(getContext(), this);
        }
    }

    private void switchToRecordMode(boolean fromLongEvent) {
        Logger.d(TAG, "switchRecordMode()... isStartRecord = " + fromLongEvent);
        textInputMode = false;
        // The long-event path plays the wake-up animation on the record view and leaves the bottom
        // bar as it is; otherwise the record bar is restored.
        if (fromLongEvent) {
            recordView.initCircle();
            recordView.setBackgroundResource(R.drawable.wakeup_anim_blank);
            recordView.setVisibility(View.VISIBLE);
            recordView.startRecordStateAnim(BaseDingDangRecordView.AnimState.WAKEUP);
        } else {
            showBottomViews(true);
        }
        KeyboardUtil.hideKeyboard(getContext(), this);
    }

    /**
     * Requests the record permission and switches to record mode when recording is wanted
     * and the network is available.
     *
     * @param isStartRecord passed on as the manual mode of the record UI manager
     */
    public void startVoiceInput(final boolean isStartRecord) {
        final boolean isNetworkFine = Apn.isNetworkAvailable();
        // Recording needs both network and the willStartRecord flag; with network but no flag
        // nothing happens, and without network only the connection error is spoken.
        final boolean canRecord = isNetworkFine && willStartRecord;

        if (canRecord) {
            final PermissionHelper permissionOperator = PermissionHelper.getInstance();
            // Always true inside this branch, so a granted permission switches to record mode with
            // the wake-up animation.
            final boolean recordNow = canRecord;
            permissionOperator.setCallback(new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean allow) {
                    if (allow) {
                        // If already listening, the grant stops that recognition instead of
                        // starting a new one; otherwise the count restarts at 1 and the manual
                        // mode flag is set.
                        if (AIRecordManager.getInstance().isListening()) {
                            WakeUpManager.getInstance().stopRecognizeByUser();
                        } else {
                            recordCount = 1;
                            RecordUiManager.getInstance().setManualMode(isStartRecord);
                        }
                        KeyboardUtil.hideKeyboard(getContext(), BaseConversationLayout.this);
                        switchToRecordMode(recordNow);
                        //show listening view directly if bluetooth is connected
                        if (BluetoothUtils.isHeadsetConnected()) {
                            showListeningView();
                        }
                    } else {
                        permissionOperator.showMessage(VoiceApplication.getInstance()
                                .getString(R.string.notify_voice_permission_tip_msg));
                    }
                }

                @Override
                public void onCancel() {
                    switchToRecordMode(false);
                }
            });
            // The context must be an Activity for the permission request; the cast fails
            // otherwise.
            permissionOperator.request((Activity) getContext(), true);
        } else if (!isNetworkFine) {
            AnswerSpeaker.speak(getContext().getString(R.string.error_message_res_connect_error));
        }
    }

    /**
     * Stops listening or the running semantic request.
     *
     * @return whether listening or a semantic request was running.
     */
    private boolean stopListening() {
        // TTS is disabled first so stopping cannot leave a queued answer to be spoken.
        AIRecordManager.getInstance().setTtsEnabled(false);

        boolean isListening = AIRecordManager.getInstance().isListening();
        Logger.d(TAG, "onExit()... isListening = " + isListening
                + ", isSemanticing = " + isSemanticing());
        if (isListening) {
            // Source 2 resets the UI to idle before recognition is stopped; when only a semantic
            // request runs, the UI is reset and TTS turned back on.
            onRecordStopped(2);
            WakeUpManager.getInstance().stopRecognizeByUser();
        } else {
            if (isSemanticing()) {
                onRecordStopped(2);
                AIRecordManager.getInstance().setTtsEnabled(true);
            }
            setIsSemanticing(false);
        }
        //stop tts if it is playing
        if (TtsPlaybackManager.getInstance(VoiceApplication.getInstance()).isPlaying()) {
            AnswerSpeaker.stop();
        }

        // The result drives the stat report here and the return value of stopIfRecording.
        boolean handle = isListening | isSemanticing();
        if (handle) {
            StatReporter.report("voiceassistant.voice_button.click_and_stop");
        }
        return handle;
    }

    /**
     * Reports a recognize error and stops the current process.
     *
     * @return true if nothing was running.
     */
    public boolean stopIfRecording() {
        // Status 3 tells React the recognition ended without a result, the same status onError
        // sends.
        ReactEventDispatcher.onVoiceRecognize("", 3);
        return !stopListening();
    }

    @Override
    public void onRecordStart() {
        // Clears the filter state left by the previous request, so handleObserverData does not
        // match an old service and action.
        SemanticFilterHelper.clear();
        Logger.d(TAG, "onRecordStart()... mIsTextInputType = " + textInputMode);
        recordState = RecordState.RECORDING;
        // In text mode the listening view, pending text and React start notice (status 0) are
        // skipped, but the state still becomes RECORDING.
        if (!textInputMode) {
            showListeningView();
            pendingText = "";
            ReactEventDispatcher.onVoiceRecognize("", 0);
        }
        AIRecordManager.getInstance().setTtsEnabled(false);
    }

    private void showListeningView() {
        recordInputIcon.setVisibility(View.INVISIBLE);
        inputSelectIcon.setVisibility(View.INVISIBLE);
        recordView.setVisibility(View.VISIBLE);
        recordView.startRecordStateAnim(BaseDingDangRecordView.AnimState.LISTING);
    }

    @Override
    public void onRecordStopped(int stopSource) {
        Logger.d(TAG, "onRecordStoped()... mIsTextInputType = " + textInputMode
                + ", stopSource =" + stopSource);
        // Sources 0 and 2 reset the UI and clear semanticing; source 3 only counts an automatic
        // stop when not in manual mode; other values change nothing.
        if (stopSource == 2 || stopSource == 0) {
            recordState = RecordState.IDLE;
            recordView.initCircle();
            recordView.setVisibility(View.GONE);
            recordInputIcon.setVisibility(View.VISIBLE);
            inputSelectIcon.setVisibility(View.VISIBLE);
            setIsSemanticing(false);
        } else if (stopSource == 3) {
            if (!SpeechManager.getInstance().getIsManualMode()) {
                StatReporter.report("voiceassistant.voice_button.autostop");
            }
        }
    }

    @Override
    public void onRecordFinished(String result) {
        Logger.d(TAG, "onRecordFinished()... mIsTextInputType = " + textInputMode + ", result =" + result);
        // A non-empty result is stored as the pending text like a partial result and marks
        // semantic analysis as running; an empty one resets the UI and speaks the no-result
        // message, then sends the command list handed to the speaker.
        if (!textInputMode) {
            if (!TextUtils.isEmpty(result)) {
                onPartialResult(result);
                setIsSemanticing(true);
            } else {
                onRecordStopped(2);
                ArrayList<VoiceCommand> commands = new ArrayList<>();
                AnswerSpeaker.speak(getContext().getString(R.string.error_message_recognize_no_result), commands);
                TVSApi.getInstance().sendCommands(commands);
            }
        }
        // React always gets the final result with status 2, and the listening UI is hidden, even
        // in text mode.
        ReactEventDispatcher.onVoiceRecognize(result, 2);
        recordView.initCircle();
        recordView.setVisibility(View.GONE);
        recordInputIcon.setVisibility(View.VISIBLE);
        inputSelectIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProcessStateChanged(boolean start, int procType) {
        if (!shouldHandle) {
        }
    }

    @Override
    public void onAnalyzeStart() {
        Logger.d(TAG, "onAnalyStart()... mIsTextInputType = " + textInputMode);
        recordState = RecordState.ANALYZING;
    }

    @Override
    public void onVolumeChange(float volume) {
        Logger.d(TAG, "onVolumeChange()... volume = " + volume);
        if (!textInputMode) {
            // The float volume is truncated, e.g. 7.9 becomes 7, on the scale capped at 16 in
            // onFinishInflate.
            recordView.onRecognizeVolumeChanged((int) volume);
        }
    }

    @Override
    public void onError(int errorCode) {
        Logger.d(TAG, "onError() mIsTextInputType: " + textInputMode + ", errorCode: " + errorCode);
        recordState = RecordState.IDLE;
        if (!textInputMode) {
            hideListeningView();
        }
        // Only error code 1 is reported as a failed request, with the current source.
        if (errorCode == 1) {
            StatReporter.report("doamin.startWith", "", String.valueOf(getFromSource()), "fail", String.valueOf(errorCode));
        }
        ReactEventDispatcher.onVoiceRecognize("", 3);
    }

    @Override
    public void onPartialResult(String result) {
        // Partial text is ignored in text input mode; otherwise it is kept for a tap-to-send and
        // shown in React with status 1.
        if (!textInputMode) {
            pendingText = result;
            ReactEventDispatcher.onVoiceRecognize(result, 1);
        }
    }

    @Override
    public void onAnalysisFinished(SceneRequest sceneCommon) {
        Logger.d(TAG, "onAnalysisFinished()... " + " mIsTextInputType = " + textInputMode
                + ", isSemanticing  = " + isSemanticing());
        Logger.d(TAG, "onAnalysisFinished()... " + " sceneCommon = " + sceneCommon);
        // Marks on the preloader class that analysis data has arrived.
        ReactPreLoader.mDataLoaded = true;
        Logger.i("tracelog", "inJson bofore:" + sceneCommon.json);

        // Results that native code handles are not sent to React here; React gets their text later
        // through handleObserverData.
        if (!SemanticHandle.shouldNativeHandle(sceneCommon.scene, sceneCommon.action)) {
            Logger.i("tracelog", "onAnalysisFinished scene:" + sceneCommon.scene + ", action:" + sceneCommon.action + ", send to React Native");
            ReactEventDispatcher.onSemanticSuccess(sceneCommon.json);
        }
        recordState = RecordState.IDLE;
        setIsSemanticing(false);
        // Guide word hits are updated only for source 1, and every finished analysis is reported
        // as a success with its scene.
        if (getFromSource() == 1) {
            GuideWordsManager.getInstance().updateHitGuideWords(sceneCommon.scene, sceneCommon.action);
        }
        StatReporter.report("doamin.startWith", sceneCommon.scene,
                String.valueOf(getFromSource()), "success", "");
    }

    /**
     * Restores the record and input icons and clears semanticing, the same view changes as
     * onRecordStopped for sources 0 and 2.
     */
    private void hideListeningView() {
        recordView.initCircle();
        recordView.setVisibility(View.GONE);
        recordInputIcon.setVisibility(View.VISIBLE);
        inputSelectIcon.setVisibility(View.VISIBLE);
        setIsSemanticing(false);
    }

    /**
     * The input select icon is always visible and shows the target mode: a keyboard image in
     * record mode, a record image in text mode.
     */
    private void showBottomViews(boolean recordInput) {
        Logger.d(TAG, "showBottomViews()... isShowRecordEventView = " + recordInput);
        inputSelectIcon.setVisibility(View.VISIBLE);
        if (recordInput) {
            recordInputIcon.setVisibility(View.VISIBLE);
            textInputArea.setVisibility(View.INVISIBLE);
            inputSelectIcon.setImageResource(R.drawable.btn_keyboard_selector);
        } else {
            recordInputIcon.setVisibility(View.INVISIBLE);
            textInputArea.setVisibility(View.VISIBLE);
            inputSelectIcon.setImageResource(R.drawable.btn_record_selector);
        }
    }

    /**
     * startVoiceInput does nothing unless this flag is set, from here, from the intent extra or by
     * a record button tap.
     */
    public void setIsWillStartRecord(boolean willStart) {
        willStartRecord = willStart;
    }

    public boolean isSemanticing() {
        return semanticing;
    }

    public void setIsSemanticing(boolean isSemanticing) {
        this.semanticing = isSemanticing;
    }

    public int getRecordCount() {
        return recordCount;
    }

    private RecordEventView.RecordEventCallback eventCallback = new RecordEventView.RecordEventCallback() {
        @Override
        public void onStartClickEvent() {
            Logger.d(TAG, "onStartClickEvent()...");
            // Setting willStartRecord before startVoiceInput lets the tap pass its check; the tap
            // asks for non-manual mode and counts after the call, so a later permission grant may
            // reset the count to 1.
            if (ActionThrottle.isAllowed()) {
                willStartRecord = true;
                KeyboardUtil.hideKeyboard(getContext(), recordInputIcon);
                startVoiceInput(false);
                recordCount++;
                StatReporter.report("voiceassistant.voice_button.click");
                setFromSource(4);
            }
        }

        @Override
        public void onStartLongEvent() {
            Logger.d(TAG, "onStartLongEvent()...");
        }

        @Override
        public void onEndLongEvent() {
            Logger.d(TAG, "onEndLongEvent()...");
            // Ending a long press or hitting the timeout closes the audio stream of the shared
            // session so recognition can finish with the audio sent so far.
            AIRecordManager.trSession.endAudioData();
        }

        @Override
        public void onTimeOutEvent() {
            Logger.d(TAG, "onTimeOutEvent()...");
            AIRecordManager.trSession.endAudioData();
        }
    };

    public int getFromSource() {
        return fromSource;
    }

    public void setFromSource(int sourceType) {
        this.fromSource = sourceType;
    }

    /**
     * Only the RECORDING value is checked, by onClick; the other values are assigned but not read.
     */
    private enum RecordState {
        IDLE, RECORDING, ANALYZING
    }
}
