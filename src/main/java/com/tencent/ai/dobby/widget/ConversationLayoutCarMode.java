/*
 * Drives the car-mode voice conversation screen: a chat list of conversation items, a record
 * button with state animations, and a bottom area. After inflation it wires the record view and
 * builds the chat list. While attached, it listens to RecordUiManager for recording callbacks and
 * to ConversationDataManager for list changes, and it removes both on detach. A tap on the record
 * button goes through the start callbacks into startRecord, which checks the network and then asks
 * for permission before handing manual mode to RecordUiManager. Recording callbacks move the
 * animation through wakeup, loading and reset, and the semanticing flag is raised on final text
 * and cleared when analysis finishes.
 */
package com.tencent.ai.dobby.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.DelegatingRecyclerAdapter;
import com.tencent.ai.dobby.chatlistview.DividerItemDecoration;
import com.tencent.ai.dobby.chatlistview.MainLinearLayoutManager;
import com.tencent.ai.dobby.chatlistview.MainRecyclerAdapter;
import com.tencent.ai.dobby.chatlistview.MainRecyclerView;
import com.tencent.ai.dobby.http.Apn;
import com.tencent.ai.dobby.manager.RecordUiManager;
import com.tencent.ai.dobby.permission.PermissionHelper;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.bar.BarListener;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.dingdang.anim.widget.BaseDingDangRecordView;
import com.tencent.dingdang.anim.widget.DingDangNoLogoRecordView;
import com.tencent.tms.qube.storage.KeyboardUtil;
import com.tencent.voice.service.layer.wakeup.WakeUpManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import qrom.component.log.QRomLog;

/**
 * 车载的车机版聊天窗布局
 */

public class ConversationLayoutCarMode extends RelativeLayout implements View.OnClickListener
        , RecordUiManager.RecordUiListener, BarListener {

    private static final String TAG = "ConversationLayoutCarMode";

    protected ViewGroup contentArea;
    /**
     * Made visible and given its background by showBottomViews.
     */
    protected ViewGroup bottomArea;

    private DingDangNoLogoRecordView recordView;

    /**
     * Set true by onFinalText and false by onAnalysisFinished; while it is true, a tap on the
     * content area cancels receiving the semantic result.
     */
    private boolean semanticing;

    /**
     * Raised by each throttled start event, set to 1 when permission is granted and nothing is
     * listening yet, and reset to 0 on every detach.
     */
    private int startCount = 0;

    //是否将要开始录音
    private boolean willStartRecord;


    /**
     * Kept for setupChatList's Activity check and for the Activity cast in startRecord's
     * permission request.
     */
    private Context context;

    /**
     * layoutManager and adapter are only assigned when the context is an Activity; the data and
     * record callbacks call adapter directly and depend on that.
     */
    private MainLinearLayoutManager layoutManager;
    private MainRecyclerAdapter adapter;
    private MainRecyclerView chatList;


    public ConversationLayoutCarMode(Context context) {
        this(context, null);
    }



    public ConversationLayoutCarMode(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        // Focusable also in touch mode, so the layout itself can take focus after a tap.
        setFocusableInTouchMode(true);

        this.context = context;
    }

    /**
     * defStyleAttr is not passed on; the view is built exactly as by the two-argument constructor.
     */
    public ConversationLayoutCarMode(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The content area sends its taps to onClick, where they stop or cancel the current voice
        // turn.
        findViewById(R.id.conversation_content_area).setOnClickListener(this);

        contentArea = (ViewGroup) findViewById(R.id.conversation_content_area);
        bottomArea = (ViewGroup) findViewById(R.id.bottom_area);
        recordView = (DingDangNoLogoRecordView) findViewById(R.id.record_view);
        // Caps the volume scale for the record animation, so values from onVolumeChange are read
        // against 16.
        recordView.setRecognizeMaxVolume(16);
        // A tap on the record button goes to the layout's record callback, which starts listening.
        recordView.setRecordClickListener(new BaseDingDangRecordView.RecordClickListener() {
            @Override
            public void onRecordClick(BaseDingDangRecordView.RecordState state, View view) {
                recordEventListener.onStartClickEvent();
            }
        });

        setupChatList();
    }

    /**
     * Sets the chat list to fixed size, no item animations, a 20-view cache and a low-quality
     * drawing cache. Then, only for an Activity context, it adds dividers, a vertical layout
     * manager and a stable-id adapter wrapped in DelegatingRecyclerAdapter.
     */
    private void setupChatList() {
        chatList = (MainRecyclerView) findViewById(R.id.chatlist);

        chatList.setVisibility(VISIBLE);
        chatList.setBackgroundColor(Color.TRANSPARENT);
        chatList.setHasFixedSize(true);

        // With no item animator, the frequent notifyItemChanged calls from the data observer
        // redraw items in place instead of animating each change.
        chatList.setItemAnimator(null);
        chatList.setItemViewCacheSize(20);
        chatList.setDrawingCacheEnabled(true);
        chatList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        if ( context != null && context instanceof Activity) {

            Activity activity = ((Activity)context);

            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, 1);
            dividerItemDecoration.setDividerHeight(VoiceApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.conversation_item_decoration_height));
            chatList.addItemDecoration(dividerItemDecoration);

            layoutManager = new MainLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            layoutManager.setStackFromEnd(false);
            layoutManager.setSmoothScrollbarEnabled(true);
            chatList.setLayoutManager(layoutManager);

            MainRecyclerAdapter mainRecyclerAdapter = new MainRecyclerAdapter();
            adapter = new DelegatingRecyclerAdapter(mainRecyclerAdapter);

            // Stable ids must be set before setAdapter registers its observer, and the wrapped
            // adapter must then give each item a fixed id.
            adapter.setHasStableIds(true);

            chatList.setAdapter(adapter);

            // A negative position is clamped to 0, so the list opens at its first item; otherwise
            // the chosen item opens flush with the top edge (offset 0).
            int lastAskPosition = chatList.getLastAskPosition();
            if (lastAskPosition < 0) {
                lastAskPosition = 0;
            }
            layoutManager.scrollToPositionWithOffset(lastAskPosition, 0);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.debug(TAG, "OnClick()... v = " + v );

        // The same ActionThrottle.allowAction check also gates the record start callbacks.
        if (!ActionThrottle.allowAction()) {
            return;
        }

        switch (v.getId()) {

            case R.id.conversation_content_area: {
                handleClickConversationLayout();
            }

            break;

            default:
                break;
        }
    }

    /**
     * Stops an active recognition. When nothing is listening but a semantic result is pending, it
     * restores the list and bottom area through onRecordStopped(2) and tells AIRecordManager to
     * drop the incoming result. In either case it reports a stat event and returns true; if
     * neither applies, nothing changes and it returns false.
     */
    public boolean handleClickConversationLayout() {

        boolean isRecording = AIRecordManager.getInstance().isListening();
        Logger.debug(TAG, "handleClickConversationLayout()... isRecording = " + isRecording  +
                ", isSemanticing = " + isSemanticing());

        if (isRecording) {
            WakeUpManager.getInstance().stopRecognizeByUser();
        } else if (isSemanticing()) {
            onRecordStopped(2);
            AIRecordManager.getInstance().setCancelReceiveSemantic(true);
        }

        // onRecordStopped does not touch semanticing, so isSemanticing() still holds the value
        // checked above; the non-short-circuit | evaluates both sides.
        boolean stopedOrCanceled = (isRecording | isSemanticing());
        if (stopedOrCanceled) {
            StatReporter.reportEvent("voiceassistant.voice_button.click_and_stop");
        }

        return stopedOrCanceled;
    }

    @Override
    public void onLastItemChanged(boolean isItemInsert, int length) {

        // Both parameters are ignored; the last item is redrawn with payload 1, which reaches the
        // adapter's payload-aware bind.
        adapter.notifyItemChanged(ConversationDataManager.getInstance().getItemCount() - 1 ,
                Integer.valueOf(1));
    }

    @Override
    public void onRecordStart() {
        Logger.debug(TAG, "onRecordStart()... mIsTextInputType = " );

        // Clears the cancel flag that handleClickConversationLayout may have set, so results for
        // this new recording are received.
        AIRecordManager.getInstance().setCancelReceiveSemantic(false);

        // 启动动画
        recordView.startRecordStateAnim(BaseDingDangRecordView.RecordState.WAKEUP);

    }

    @Override
    public void onRecordStopped(int state) {
        Logger.debug(TAG, "onRecordStoped()... mIsTextInputType = " + ", stopSource =" + state);

        // States 0 and 2 both show the chat list and a transparent bottom area;
        // handleClickConversationLayout and onFinalText pass 2 themselves. State 3 only reports an
        // autostop stat, and only when not in manual mode.
        switch (state) {
            case 2:
            case 0:
                chatList.setVisibility(VISIBLE);
                showBottomViews(true);
                break;

            case 3:
                if (!SpeechManager.getInstance().getIsManualMode()) {
                    StatReporter.reportEvent("voiceassistant.voice_button.autostop");
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onAnalyzeStart() {
        Logger.debug(TAG, "onAnalyStart()... ");

        recordView.startRecordStateAnim(BaseDingDangRecordView.RecordState.LOADING);
    }

    @Override
    public void onAnalysisFinished(SceneRequest sceneResult) {
        Logger.debug(TAG, "onAnalysisFinished()...  mIsTextInputType = " + ", isSemanticing  = " + isSemanticing() );
        // Ends the pending-result window opened by onFinalText and resets the record animation.
        setIsSemanticing(false);

        recordView.initCircle();
    }


    @Override
    public void onError(int errorid) {
        Logger.debug(TAG, "onError()...");
    }

    @Override
    public void onVolumeChange(float volumn) {

        Logger.debug(TAG, "onVolumeChange()... volume = " + volumn);

        // The float volume is truncated before it reaches the animation, so 7.9 becomes 7.
        recordView.onRecognizeVolumeChanged((int) volumn);
    }

    @Override
    public void onPartialText(String str) {

    }

    @Override
    public void onFinalText(String result) {
        Logger.debug(TAG, "onRecordFinished()...  , result =" + result);

        // Non-empty text goes to onPartialText, which does nothing here. Empty text restores the
        // views via onRecordStopped(2) and speaks the no-result message: AnswerSpeaker.speak is
        // given an empty command list, which is then sent through TVSApi.
        if ( !TextUtils.isEmpty(result) ) {
            onPartialText(result);

        } else {
            onRecordStopped(2);

            ArrayList<Command> cmdList = new ArrayList<>();

            AnswerSpeaker.speak(getContext().getString(R.string.error_message_recognize_no_result)
                    , cmdList);

            TVSApi.getInstance().sendCommands(cmdList);

        }

        // Set in both branches, so a tap before onAnalysisFinished cancels receiving the semantic
        // result.
        setIsSemanticing(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered here and removed in onDetachedFromWindow, so record callbacks and data
        // changes only arrive while the view is attached.
        RecordUiManager.getInstance().addListener(this);

        // 添加会话消息数据改变观察者 !
        ConversationDataManager.getInstance().addObserver(dataObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Logger.debug(TAG, "onDetachedFromWindow()...");

        // 取消监听
        RecordUiManager.getInstance().removeListener(this);

        ConversationDataManager.getInstance().deleteObserver(dataObserver);
        startCount = 0;

        // Hides the soft keyboard as the layout leaves the window.
        KeyboardUtil.hideKeyboard(getContext(), this);
    }

    public void setIsSemanticing(boolean isSemanticing) {

        semanticing = isSemanticing;
    }

    /**
     * Created with the instance, so it already exists when onAttachedToWindow registers it, even
     * though it is declared further down.
     */
    private Observer dataObserver = new Observer() {

        @Override
        public void update(Observable o, Object arg) {
            // Assumes every notification carries a Command; any other arg fails the cast, and a
            // null arg throws in handleObserverData.
            ConversationDataManager.Command observerData = (ConversationDataManager.Command) arg;
            handleObserverData(observerData);
        }
    };

    /** Starts listening the way a tap on the record button does. */
    public void startRecordByTap() {
        recordEventListener.onStartClickEvent();
    }

    /**
     * Both start callbacks set willStartRecord and call startRecord only when the throttle allows;
     * they differ only in the manual-mode flag, false for a tap and true for a long press. Both
     * end callbacks end the audio data on AIRecordManager's static trSession.
     */
    private RecordEventView.RecordEventCallback recordEventListener = new RecordEventView.RecordEventCallback() {

        @Override
        public void onStartClickEvent() {
            Logger.debug(TAG, "onStartClickEvent()...");
            if (ActionThrottle.allowAction()) {
                willStartRecord = true;
                startRecord(false);
                startCount++;
            }
        }

        @Override
        public void onStartLongEvent() {
            Logger.debug(TAG, "onStartLongEvent()...");
            if (ActionThrottle.allowAction()) {
                willStartRecord = true;
                startRecord(true);
                startCount++;
            }
        }

        @Override
        public void onEndLongEvent() {
            Logger.debug(TAG, "onEndLongEvent()...");
            AIRecordManager.getInstance();
            AIRecordManager.trSession.endAudioData();
        }

        @Override
        public void onTimeOutEvent() {
            Logger.debug(TAG, "onTimeOutEvent()...");
            AIRecordManager.getInstance();
            AIRecordManager.trSession.endAudioData();
        }
    };

    /**
     * Maps each data command to the matching adapter notification at the command's index; unknown
     * command values are ignored.
     */
    private void handleObserverData(ConversationDataManager.Command observerData) {
        QRomLog.d(TAG, "handleObserverData() called with: observerData = [" + observerData + "]");

        int command = observerData.getCommand();
        int index = observerData.getIndex();
        switch (command) {
            //新增数据
            case 1: {

                adapter.notifyItemInserted(index);
                // Besides the insert, the last item is redrawn. For example, inserting at index 4
                // into what is now 5 items sends both notifications to position 4.
                int lastAskPosition = ConversationDataManager.getInstance().getItemCount() - 1;
                adapter.notifyItemChanged(lastAskPosition);
                //当有question数据添加刷新时会滚动至最后一条question
                chatList.scrollToLastQuestion();
            }
            break;

            //更新数据
            case 2:
                adapter.notifyItemChanged(index);
                break;

            //删除数据
            case 3:
                adapter.notifyItemRemoved(index);
                break;

            //全部刷新
            case 4:
                //全部刷新
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }


    public boolean isSemanticing() {
        return semanticing;
    }


    /**
     * Recording goes ahead only when the network is up and willStartRecord is set, and the
     * keyboard is hidden in every case. Example: with no network, the connection-error message is
     * spoken and no permission is requested; with network but willStartRecord false, nothing else
     * happens.
     */
    public void startRecord(final boolean isManualMode) {

        boolean isNetworkConnect = Apn.isNetworkConnected();

        Logger.debug(TAG, "onStart()... mIsWillStartRecord = " + willStartRecord
                + ", isNetworkConnected = " + isNetworkConnect);

        boolean isStartRecord = isNetworkConnect && willStartRecord;
        switchRecordMode(isStartRecord);

        if (isStartRecord) { //如果有网络,则开始语音识别

            final PermissionHelper permissionHelper = PermissionHelper.getInstance();

            permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean success) {

                    if (success) {

                        // Once permission is granted, a start while already listening stops
                        // recognition instead; otherwise the counter goes to 1 and RecordUiManager
                        // receives the manual-mode choice.
                        if (AIRecordManager.getInstance().isListening()) {

                            WakeUpManager.getInstance().stopRecognizeByUser();

                        } else {
                            startCount = 1;
                            RecordUiManager.getInstance().setManualMode(isManualMode);
                        }

                    } else {
                        permissionHelper.showMessage(VoiceApplication.getInstance().getString(R.string.notify_voice_permission_tip_msg));
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled permission prompt only hides the keyboard again through
                    // switchRecordMode.
                    switchRecordMode(false);
                }
            });
            // Casts context to Activity, so the layout must sit in an Activity for recording to
            // start.
            permissionHelper.request((Activity) context, true);
        } else if (!isNetworkConnect) {
            AnswerSpeaker.speak(getContext().getString(R.string.error_message_res_connect_error));
        }
    }

    /**
     * True makes the bottom area transparent and false gives it the conversation_bottom_bg
     * drawable; either way it becomes visible.
     */
    private void showBottomViews(boolean hintEventView) {
        Logger.debug(TAG, "showBottomViews()... isShowRecordEventView = " + hintEventView);

        bottomArea.setVisibility(VISIBLE);

        if(hintEventView) {
            bottomArea.setBackgroundColor(Color.TRANSPARENT);
        } else {
            bottomArea.setBackgroundResource(R.drawable.conversation_bottom_bg);
        }
    }


    /**
     * The flag is only logged; the single effect is hiding the soft keyboard.
     */
    private void switchRecordMode(boolean bRecording) {
        Logger.debug(TAG, "switchRecordMode()... isStartRecord = " + bRecording);

        KeyboardUtil.hideKeyboard(getContext(), this);
    }

}
