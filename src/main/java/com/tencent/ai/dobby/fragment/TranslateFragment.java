/*
 * Shows the translation list and a listening dialog that follows the recording lifecycle. While
 * attached it hears RecordUiManager events and observes TranslateDataManager. Data commands become
 * RecyclerView adapter notifications, and recording events drive the dialog from wakeup through
 * loading to dismissal, showing recognized text as it arrives. The close and language buttons hand
 * control to the TranslateManager singleton.
 */
package com.tencent.ai.dobby.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.DividerItemDecoration;
import com.tencent.ai.dobby.manager.RecordUiManager;
import com.tencent.ai.dobby.translate.TranslateDataManager;
import com.tencent.ai.dobby.translate.TranslateListeningDialog;
import com.tencent.ai.dobby.translate.TranslateRecyclerAdapter;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.session.SpeechRecognizerLanguage;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.translate.TranslateManager;

import java.util.Observable;
import java.util.Observer;

import qrom.component.log.QRomLog;

public class TranslateFragment extends BaseFragment implements View.OnClickListener, RecordUiManager.RecordUiListener {
    private static final String TAG = "TranslateFragment";
    /**
     * Stored in onAttach and used later to build the layout manager and the listening dialog.
     */
    private Context context;

    private RecyclerView recyclerView;
    private TranslateRecyclerAdapter adapter;
    private TranslateListeningDialog listeningDialog;

    @Override
    public void onAttach(Context context) {
        Logger.log(TAG, "onAttach() called with: context = [" + context + "]");
        super.onAttach(context);
        this.context = context;
        // Paired with the removals in onDetach, so neither singleton keeps calling back into a
        // detached fragment.
        RecordUiManager.getInstance().addListener(this);
        TranslateDataManager.getInstance().addObserver(observer);
    }

    @Override
    public void onDetach() {
        Logger.log(TAG, "onDetach() called");
        super.onDetach();
        RecordUiManager.getInstance().removeListener(this);
        TranslateDataManager.getInstance().deleteObserver(observer);
    }

    @Override
    protected View buildView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_translate, container, false);
        // close button
        ImageView closeIv = v.findViewById(R.id.translate_close);
        closeIv.setOnClickListener(this);
        // translate chinese to english button
        Button zh = v.findViewById(R.id.chinese_to_english_button);
        zh.setOnClickListener(this);
        // translate english to chinese button
        Button en = v.findViewById(R.id.english_to_chinese_button);
        en.setOnClickListener(this);
        // translate list
        recyclerView = v.findViewById(R.id.translate_list);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setHasFixedSize(true);
        // With no item animator, insert, change and remove notifications are applied without
        // animation.
        recyclerView.setItemAnimator(null);
        // Keeps up to 20 off-screen item views that can come back without being rebound by the
        // adapter.
        recyclerView.setItemViewCacheSize(20);
        // 设置缓存模式
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // 设置分割线
        DividerItemDecoration itemDecorationCard = new DividerItemDecoration(getActivity(), 1);
        itemDecorationCard.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.item_decoration_height));
        recyclerView.addItemDecoration(itemDecorationCard);
        // 竖向排列
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // set adapter
        adapter = new TranslateRecyclerAdapter();
        // Stable ids let RecyclerView match items across notifyDataSetChanged; the adapter must
        // then return a fixed id for each item from getItemId.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Turns a TranslateDataManager command into the adapter notification for the affected
     * position; it uses adapter and recyclerView, which exist only once buildView has run.
     */
    private void handleObserverData(TranslateDataManager.TranslateCommand data) {
        QRomLog.d(TAG, "handleObserverData() called with: observerData = [" + data + "]");
        int observerCommand = data.getCommand();
        int index = data.getIndex();
        switch (observerCommand) {
            case 1:
                // 添加
                adapter.notifyItemInserted(index);
                // After an insert the last item is also refreshed and smoothly scrolled into view;
                // with 5 items, count is 4.
                int count = TranslateDataManager.getInstance().getCount() - 1;
                adapter.notifyItemChanged(count);
                recyclerView.smoothScrollToPosition(count);
                break;
            case 3:
                // 移除
                adapter.notifyItemRemoved(index);
                break;
            case 2:
                // 更新
                adapter.notifyItemChanged(index);
                break;
            case 4:
                // 重置
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Each notification's argument is cast to TranslateCommand, so TranslateDataManager must pass
     * one with every notifyObservers call.
     */
    private Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            TranslateDataManager.TranslateCommand observerData = (TranslateDataManager.TranslateCommand) arg;
            handleObserverData(observerData);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.translate_close:
                // 收到关闭事件
                TranslateManager.getInstance().onExit(new SessionContext(1,
                        TranslateManager.getInstance().getMode()));
                break;
            case R.id.chinese_to_english_button:
                // 中文翻译为英文
                TranslateManager.getInstance().exitTranslate();
                break;
            case R.id.english_to_chinese_button:
                // 英文翻译为中文
                TranslateManager.getInstance().enterTranslate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordStart() {
        Logger.log(TAG, "onRecordStart() called");
        // The dialog is created on the first recording and reused for every later one.
        if (null == listeningDialog) {
            listeningDialog = new TranslateListeningDialog(context);
        }
        listeningDialog.showWakeup();
        // The hint text follows the recognizer language: the English resource when
        // SpeechRecognizerLanguage reports English, the Chinese one otherwise.
        if (SpeechRecognizerLanguage.isEnglish()) {
            // 英语版本
            listeningDialog.setTextRes(R.string.translate_record_anim_default_en);
        } else {
            listeningDialog.setTextRes(R.string.translate_record_anim_default_zh);
        }
        // show is skipped when the dialog is already visible, so a new recording keeps using the
        // open dialog.
        if (!listeningDialog.isShowing()) {
            listeningDialog.show();
        }
    }

    @Override
    public void onRecordStopped(int stopSource) {
        Logger.log(TAG, "onRecordStoped() called with: stopSource = [" + stopSource + "]");
        // A stop that arrives before any onRecordStart finds the dialog still null, which this
        // check tolerates.
        if (listeningDialog != null) {
            listeningDialog.dismiss();
        }
    }

    @Override
    public void onAnalyzeStart() {
        Logger.log(TAG, "onAnalyStart() called");
        // This and the following callbacks use listeningDialog without a null check, so they must
        // come after onRecordStart has created it.
        listeningDialog.showLoading();
    }

    @Override
    public void onAnalysisFinished(SceneRequest request) {
        Logger.log(TAG, "onAnalysisFinished() called");
        listeningDialog.dismiss();
    }

    @Override
    public void onError(int errorCode) {
        Logger.log(TAG, "onError() called");
        // An error does not dismiss the dialog; it swaps the dialog's callback so that its next
        // onWakeup stops recording, while onLoading does nothing.
        listeningDialog.setRecordCallback(new TranslateListeningDialog.ListeningCallback() {
            @Override
            public void onWakeup() {
                Logger.log(TAG, "onAnimationEnd() called");
                listeningDialog.stopRecord();
            }

            @Override
            public void onLoading() {
                Logger.log(TAG, "onAnimationCanceled() called");

            }
        });
    }

    @Override
    public void onVolumeChange(float volume) {
        Logger.log(TAG, "onVolumeChange() called with: volume = [" + volume + "]");
        // The float volume is truncated, not rounded: 37.9 becomes 37.
        listeningDialog.setVolume((int) volume);
    }

    @Override
    public void onPartialText(String streamResult) {
        Logger.log(TAG, "onRecordStreamResult() called with: streamResult = [" + streamResult + "]");
        // Partial and final text both go through updateText, so the dialog always shows the latest
        // recognized text.
        updateText(streamResult);
    }

    @Override
    public void onFinalText(String result) {
        Logger.log(TAG, "onRecordFinished() called with: result = [" + result + "]");
        updateText(result);
    }

    private void updateText(String result) {
        Logger.log(TAG, "updateText() called with: result = [" + result + "]");
        // Null or empty text leaves the dialog's current text in place.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String text = result;
        // 只显示最后40个字符
        if (result.length() > 40) {
            // A 55-character result gives substring(15, 55), which is its last 40 characters.
            text = result.substring(result.length() - 40, result.length());
        }
        listeningDialog.setText(text);
    }
}
