/*
 * Shows one translation result card with the source text, the translated text and a fixed label in
 * moreText. The payload is a Pair of SessionContext and TranslateInfo; onBind fills the texts and
 * stores that same Pair as the root view's tag. A tap reads the tag back, clears the translation
 * on the shared TranslateInfo and asks AIRecordManager to translate the source again within the
 * stored session. The info's action chooses the direction.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.translate.TranslateInfo;

public class TranslateViewHolder extends ConversationCardViewHolder
{
    private View rootView;
    private TextView sourceText;
    private TextView resultText;
    private TextView moreText;

    public TranslateViewHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected View createContentView()
    {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_translate_views, null);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews() {
        rootView = ((ViewGroup) itemView).getChildAt(0);

        sourceText = (TextView)rootView.findViewById(R.id.translate_source_text);
        resultText = (TextView)rootView.findViewById(R.id.translate_result_text);
        moreText = (TextView)rootView.findViewById(R.id.translate_more);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is null until a bind has set it, so a tap on an unbound card does
                // nothing.
                Object tag = view.getTag();
                if (tag != null && tag instanceof Pair) {
                    Pair value = (Pair) tag;
                    if (value.first instanceof SessionContext && value.second instanceof TranslateInfo) {
                        Logger.log("TranslateCardViewHolder", "onClick() called with: data = [16842798]");
                        TranslateInfo info = (TranslateInfo) value.second;
                        // The tagged TranslateInfo is the same object the card was bound with, so
                        // clearing it also empties the result on any later rebind of this data.
                        info.setTranslationText(null);
                        // The answer comes back through the voice service as a new translate scene.
                        if ("English2Chinese".equals(info.getAction())) {
                            AIRecordManager.getInstance().translateEnglishToChinese(info.getSourceText(), (SessionContext) value.first);
                        } else {
                            // Any action other than exactly English2Chinese, including null, takes
                            // the Chinese-to-English path.
                            AIRecordManager.getInstance().translateChineseToEnglish(info.getSourceText(), (SessionContext) value.first);
                        }
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBind(SceneData data) {
        // Unchecked cast; the Pair's element types are confirmed by the instanceof checks below. A
        // null payload or mismatched types leave the views and tag as the previous bind set them.
        Pair<SessionContext, TranslateInfo> value = (Pair<SessionContext, TranslateInfo>) ((TextData)data).result.payload;
        if (value != null) {
            if (value.first instanceof SessionContext && value.second instanceof TranslateInfo) {
                SessionContext sessionContext = value.first;
                TranslateInfo translateInfo = value.second;
                if (translateInfo == null) {
                    sourceText.setText("请在翻译模式翻译");
                }
                else {
                    sourceText.setText(translateInfo.getSourceText());
                    resultText.setText(translateInfo.getTranslationText());
                    moreText.setText("更多对话");
                }

                // The tag is set only after a typed bind, which is what the click listener relies
                // on.
                rootView.setTag(value);
            }
        }
    }
}
