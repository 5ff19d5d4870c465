/*
 * Shows a static alarm card in the conversation list; tapping anywhere on the card opens the alarm
 * screen through AlarmNavigator, but only when ActionThrottle.allowAction() permits it. Binding
 * casts the scene data to TextData and reads its result value as ResponseData without changing any
 * view, so the inflated layout keeps its own content.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.log.AlarmNavigator;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class AlarmViewHolder extends ConversationCardViewHolder
{

    AlarmViewHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected View createContentView()
    {
        return View.inflate(getContext(), R.layout.layout_new_alarm, null);
    }

    @Override
    protected void initViews()
    {

        // The listener goes on itemView, so taps on the side padding set by
        // ConversationCardViewHolder also open the alarms.
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ActionThrottle.allowAction())
                {
                    AlarmNavigator.openAlarms(AppContext.getContext());
                }
            }
        });

    }

    @Override
    protected void onBind(SceneData data)
    {
        Logger.info("ReminderViewHolder", "bindViewHolderBase()... ");
        TextData textData = (TextData) data;
        ResponseData responeData = (ResponseData) textData.result.resultValue;
        if (responeData != null)
        {
        }
    }

}
