/*
 * Adjusts screen brightness from a voice result: the first bind of a given SceneData steps
 * brightness up or down by 20 within 0 to 255, every bind applies the value, and a seek bar
 * mirrors it and sets brightness directly as it moves. A static set records which data objects
 * have already stepped.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.log.BatteryUtil;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

public class SettingProcessViewHolder extends ConversationCardViewHolder{

    private View rootView;

    /**
     * Weak keys let entries drop once a SceneData is no longer referenced elsewhere; membership
     * follows SceneData's equals and hashCode.
     */
    private static final Set<SceneData> steppedData =
            Collections.newSetFromMap(new WeakHashMap<SceneData, Boolean>());

    SettingProcessViewHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected View createContentView()
    {
        return View.inflate(getContext(), R.layout.layout_setting_process, null);
    }

    @Override
    protected void initViews()
    {
        rootView = ((ViewGroup) itemView).getChildAt(0);
    }

    @Override
    protected void onBind(SceneData data) {
        final TextData textData = (TextData)data;
        String result = (String)textData.result.resultValue;
        int value = BatteryUtil.getBrightness(getContext());
        int needValue = value;
        // add returns false for data seen before, so there is no second step. 250 stepped up is
        // 270, stored as 255; 10 stepped down is -10, stored as 0. Any other result keeps the
        // current value.
        if(!steppedData.add(data)){
            // Already stepped for this card; keep the current brightness.
        }else if(result.equals("brightness_up")){
            value +=20;
            needValue = value > 255 ? 255 : value;
        }else if(result.equals("brightness_down")){
            value -=20;
            needValue = value < 0 ? 0 : value;
        }

        // Runs on every bind; a rebound card applies the brightness without stepping again.
        BatteryUtil.setBrightness(getContext(),needValue);

        SeekBar seekBar = (SeekBar)rootView.findViewById(R.id.setting_process_bar);
        seekBar.setProgress(needValue);
        // Every progress change sets brightness, since fromUser is not checked.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BatteryUtil.setBrightness(getContext(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


}
