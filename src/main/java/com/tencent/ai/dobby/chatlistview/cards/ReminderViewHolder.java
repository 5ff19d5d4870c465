/*
 * Shows a reminder answer through TextAnswerHolder's text binding, then treats the payload as a
 * URL string and opens it.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class ReminderViewHolder extends TextAnswerHolder
{
    public ReminderViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onBind(SceneData data) {
        super.onBind(data);

        // The URL opens on every bind, including rebinds of the same data, and only when it is
        // non-empty; a non-String payload throws ClassCastException.
        String url = (String) ((TextData)data).result.payload;
        Logger.log("ReminderParamViewHolder", "bindViewHolderBase()... url = " + url);
        if (!TextUtils.isEmpty(url))
        {
            UrlOpener.openUrl(url);
        }
    }
}
