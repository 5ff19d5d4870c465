/*
 * Holds one shared feedback view and the text item it belongs to. sendFeedback passes that item's
 * display text to the report manager as the record file name, and markFeedbackDone restyles the
 * view into a finished, unclickable state. Every method checks its field for null and skips the
 * work when it is unset.
 */
package com.tencent.ai.dobby.manager;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.report.ReportCeManager;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class FeedbackViewManager {
    private static volatile FeedbackViewManager instance = null;

    private View feedbackView = null;
    private TextData currentData = null;

    /**
     * Double-checked locking on the volatile field creates one shared instance lazily, although
     * the public constructor still allows callers to make separate ones.
     */
    public static FeedbackViewManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackViewManager.class) {
                if (instance == null) {
                    instance = new FeedbackViewManager();
                }
            }
        }
        return instance;
    }

    public FeedbackViewManager() {
    }

    /**
     * Later sendFeedback calls then do nothing, and markFeedbackDone skips setting autoPlay.
     */
    public void clearCurrentData() {
        currentData = null;
    }


    public void sendFeedback() {
        if (currentData != null) {
            ReportCeManager.getInstance().setRecordFileName(currentData.displayText);
        }
    }

    public void prepareFeedback() {
        if (currentData != null) {
        }
    }

    /**
     * The view must be a Button or the casts throw ClassCastException; after restyling, the
     * current item, when present, is flagged for auto play.
     */
    public void markFeedbackDone() {
        if (feedbackView != null) {
            feedbackView.setClickable(false);
            feedbackView.setBackgroundResource(R.drawable.feedback_bg_done);
            String doneText = VoiceApplication.getInstance().getResources().getString(R.string.feedback_done_text);
            ((Button) feedbackView).setText(doneText);
            int textColor = ContextCompat.getColor(VoiceApplication.getInstance(), R.color.feedback_done_text_color);
            ((Button) feedbackView).setTextColor(textColor);

            if (currentData != null) {
                currentData.autoPlay = true;
            }
        }
    }
}
