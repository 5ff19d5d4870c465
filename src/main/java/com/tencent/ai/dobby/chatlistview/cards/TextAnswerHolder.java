/*
 * Plain text answer bubble inflated from layout_new_answer. initViews finds the answer TextView,
 * adds extra line spacing and sets a long press that copies the text to the clipboard. onBind
 * shows the speakText of TextData items.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ShareUtils;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class TextAnswerHolder extends BaseCardHolder implements View.OnClickListener {


    private TextView answerText;

    TextAnswerHolder(ViewGroup root) {
        super(root);
    }

    @Override
    protected ViewGroup createContentView() {
        ViewGroup layout = (ViewGroup) View.inflate(getContext(), R.layout.layout_new_answer, null);
        int wrapWidth = (int) (cardWidth * widthRatio);
        return layout;
    }

    @Override
    protected void initViews() {
        // The inflated layout is the first child of itemView, where BaseCardHolder appended it.
        answerText = (TextView) ((ViewGroup) itemView).getChildAt(0).findViewById(R.id.tv_answer);
        // Adds the dp_5 dimension as extra spacing between lines; the multiplier 1.00f keeps the
        // normal line height.
        answerText.setLineSpacing(ShareUtils.getDimensionPx(getContext(), R.dimen.dp_5), 1.00f);

        /**
         * 用户长按，复制回答文本
         */
        answerText.setLongClickable(true);

        answerText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(answerText.getText());
                // Returning true consumes the long press, so no further long-click handling runs
                // after the copy.
                return true;
            }
        });
    }

    @Override
    public LinearLayout.LayoutParams adjustParams(LinearLayout.LayoutParams params) {
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onBind(SceneData data) {
        // Data that is not TextData leaves the previous text in place on a recycled holder.
        if (data instanceof TextData) {
            TextData qaData = (TextData) data;
            answerText.setText(qaData.speakText);
        }
    }
}
