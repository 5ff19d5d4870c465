/*
 * Edits a reminder inside the conversation list. onBind fills the content field and date label
 * from the response extras note, date and time, or dims and disables the whole card when set_gray
 * is present. The Date behind the label is stored as the label's tag and the bound TextData as the
 * root view's tag; the picker callback writes that Date tag and onClick reads both. On confirm,
 * validateContent checks text and time, then a new Semantic with note, date and time slots is sent
 * as a TVSEvent, and the bound TextData's extras are replaced so a rebind shows the edited values.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import DalvaNix.Semantic;
import DalvaNix.SemanticSlot;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.c_2;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.SemanticSlotFactory;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.ResponseData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.reminder.ReminderScene;
import com.tencent.tms.qube.storage.KeyboardUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改提醒的chatlistview 的item
 */
public class ReminderParamViewHolder extends EditTextCardHolder implements View.OnClickListener
{
    /**
     * Shows the reminder time as yyyy-MM-dd HH:mm; its tag holds the matching Date, which is the
     * value validated and submitted, not the text.
     */
    private TextView dateText;

    /**
     * First child of itemView; its tag carries the bound TextData so confirm can write the edited
     * extras back to it.
     */
    private View rootView;

    /**
     * The parent's context, captured in the constructor and used to build the picker.
     */
    private Context context;

    /**
     * Semantic from the latest bind; confirm copies its query, domain and intent into the outgoing
     * one.
     */
    private Semantic semantic;

    /**
     * Built on the first showTimePicker call and reused afterwards.
     */
    private c_2 timePicker;

    private TextView confirmText;

    ReminderParamViewHolder(ViewGroup parent)
    {
        super(parent);
        context = parent.getContext();
    }

    @Override
    protected View createContentView()
    {
        return View.inflate(getContext(), R.layout.layout_new_reminder_param, null);
    }

    @Override
    protected void initViews()
    {
        rootView = ((ViewGroup) itemView).getChildAt(0);
        dateText = (TextView) rootView.findViewById(R.id.reminder_date);
        dateText.setOnClickListener(this);
        confirmText = (TextView) rootView.findViewById(R.id.reminder_confirm_txt);
        confirmText.setOnClickListener(this);
        initEditText();
    }

    @Override
    protected void initEditText()
    {
        editText = (EditText) itemView.findViewById(R.id.reminder_content);
        bindFocusListener();
    }

    @Override
    protected void onBind(SceneData data)
    {
        // All four stay null when extras is null, which leads to the enabled branch with the
        // placeholder content and the current time.
        String tempContent = null, tempsetgray = null, tempDate = null, tempTime = null;
        TextData textData = (TextData) data;
        Logger.info("ReminderParamViewHolder", "bindViewHolderBase:");
        rootView.setTag(textData);
        ResponseData responseData = textData.result;
        semantic = (Semantic) responseData.resultValue;
        if (responseData.extras != null)
        {
            tempsetgray = (String) responseData.extras.get("set_gray");
            tempContent = (String) responseData.extras.get("note");
            tempDate = (String) responseData.extras.get("date");
            tempTime = (String) responseData.extras.get("time");
            Logger.info("ReminderParamViewHolder", "bindViewHolderBase().. tempsetgray = " + tempsetgray
                    + ", tempContent = " + tempContent + ", tempDate = " + tempDate + ", tempTime = " + tempTime);
        }
        // Any non-null set_gray value disables the card. Holders are recycled, so the other branch
        // must restore every property changed here, or a greyed card would leave a later card
        // disabled.
        if (tempsetgray != null)
        {
            Logger.info("ReminderParamViewHolder", "tempsetgray != null:");
            rootView.setAlpha(0.5f);
            dateText.setClickable(false);
            editText.setClickable(false);
            confirmText.setEnabled(false);
            confirmText.setTextColor(ResourceUtils.getColor(R.color.g_card_gray_color));
            editText.setCursorVisible(false);
            editText.setEnabled(false);
        }
        else
        {
            Logger.info("ReminderParamViewHolder", "tempsetgray == null:");
            rootView.setAlpha(1.0f);
            dateText.setClickable(true);
            editText.setEnabled(true);
            editText.setClickable(true);
            confirmText.setClickable(true);
            confirmText.setEnabled(true);
            confirmText.setTextColor(ResourceUtils.getColor(R.color.dingdang_txt_button));
            editText.setCursorVisible(true);
            // A note is shown as is; the placeholder appears only when neither note nor date is
            // given; with a date but no note the field text is left as it was.
            if (tempContent != null)
            {
                editText.setText(tempContent);
            }
            else if (tempDate == null)
            {
                editText.setText(R.string.dingdang_unknow_reminder_content);
            }
            // Keeps the cursor at the end of the shown text.
            editText.setSelection(editText.getText().length());
            if (tempDate != null)
            {
                String tempDateTime;
                if (tempTime != null)
                {
                    // %.5s keeps the first five characters, so a time of 08:30:00 becomes 08:30
                    // and the string fits the HH:mm pattern parsed below.
                    tempDateTime = tempDate + " " + String.format("%.5s", tempTime);
                }
                else
                {
                    // Without a time the reminder falls back to midnight of that date.
                    tempDateTime = tempDate + " 00:00";
                }
                dateText.setText(tempDateTime);
                // If parsing fails the label still shows the text, but its Date tag is not updated
                // and keeps whatever value it held before.
                try
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = sdf.parse(tempDateTime);
                    dateText.setTag(date);
                }
                catch (ParseException e)
                {
                    Logger.error("ReminderParamViewHolder", e);
                }
            }
            else
            {
                // Without a date the label shows and tags the current moment; by the time confirm
                // runs that moment has passed, so validateContent rejects it until a later time is
                // picked.
                Date date = new Date();
                dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                dateText.setTag(date);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        Logger.info("ReminderParamViewHolder", "v:" + v);
        switch (v.getId())
        {
            case R.id.reminder_date:
                // Hides the soft keyboard before opening the picker.
                KeyboardUtil.hideKeyboard(getContext(), dateText);
                showTimePicker();
                break;
            case R.id.reminder_confirm_txt:
                Logger.info("ReminderParamViewHolder", "reminder_confirm_txt:");
                // On failure validateContent has already shown a toast and nothing is sent.
                boolean validateContent = validateContent();
                if (validateContent)
                {
                    KeyboardUtil.hideKeyboard(getContext(), editText);
                    {
                        // A fresh Semantic goes out: query, domain and intent come from the bound
                        // one, while its slots are replaced entirely by the note, date and time
                        // slots built below.
                        Semantic Ssemantic = new Semantic();
                        Ssemantic.query = semantic.query;
                        Ssemantic.domain = semantic.domain;
                        Ssemantic.intent = semantic.intent;
                        ArrayList<SemanticSlot> sloatArrayList = new ArrayList<>();
                        Map<String, Object> extraMap = new HashMap<>();
                        String contentStr = editText.getText().toString();

                        // The note slot is always present, and validation guarantees its text is
                        // not empty.
                        SemanticSlot contentSloat = SemanticSlotFactory.createTextSlot("note", contentStr, "sys.any");
                        sloatArrayList.add(contentSloat);
                        extraMap.put("note", contentStr);

                        // Date and time slots are added only when the label's tag holds a Date;
                        // instanceof also rejects null. The same Date is split into two strings,
                        // so a reminder at 08:30 sends the time slot 08:30:00.
                        if (dateText.getTag() != null && dateText.getTag() instanceof Date)
                        {
                            Date date = (Date) dateText.getTag();
                            String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                            SemanticSlot dateSloat = SemanticSlotFactory.createDatetimeSlot("date", dateStr, "sys.date.freq");
                            sloatArrayList.add(dateSloat);
                            extraMap.put("date", dateStr);

                            String timeStr = new SimpleDateFormat("HH:mm:ss").format(date);
                            SemanticSlot timeSloat = SemanticSlotFactory.createDatetimeSlot("time", timeStr, "sys.time.freq");
                            sloatArrayList.add(timeSloat);
                            extraMap.put("time", timeStr);
                        }
                        Ssemantic.slots = sloatArrayList;

                        // The new extras map holds only note, date and time, so any set_gray value
                        // is dropped and rebinding this data shows the enabled card with the
                        // submitted values.
                        if (rootView.getTag() != null && rootView.getTag() instanceof TextData)
                        {
                            ((TextData) rootView.getTag()).result.extras = extraMap;
                        }
                        // Blocks a repeat submission on this holder until the next bind, whose
                        // enabled branch makes the confirm text clickable again.
                        confirmText.setClickable(false);
                        TVSEvent tvsEvent = new TVSEvent();
                        tvsEvent.serviceId = 14;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EXTRA_KEY_SEMANTIC", Ssemantic);
                        tvsEvent.extra = bundle;
                        TVSApi.getInstance().sendEvent(tvsEvent);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 显示日期、时间选择控件
     */
    public void showTimePicker()
    {
        // Construction runs once per holder and later calls go straight to timePicker.d(), so the
        // label's Date is handed to the picker only at construction.
        if (timePicker == null)
        {
            Resources resources = getContext().getResources();
            Date date = new Date(System.currentTimeMillis());
            // 设置默认当前日期
            Calendar selectedDate = Calendar.getInstance();
            // 设置时间初始值为当前时间
            Calendar startDate = Calendar.getInstance();
            // The values handed to the builder below: a selection of now and a range from now to
            // exactly two years later.
            startDate.setTime(date);
            // 设置结束时间的初始值为当前时间两年后
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(date);
            endDate.add(Calendar.YEAR, 2);

            timePicker = new c_2.a_2(context, new c_2.b_2()
            {
                @Override
                public void onTimeSelect(Date date, View v)
                {
                    // Updates the label's text and Date tag together so validation and confirm use
                    // the picked time, and pushes the formatted date and time into
                    // ConversationDataManager through updateExtra with 135.
                    dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                    dateText.setTag(date);
                    ConversationDataManager.getInstance().updateExtra(135, "date",
                            ReminderScene.formatDate(date));
                    ConversationDataManager.getInstance().updateExtra(135, "time",
                            ReminderScene.formatTime(date));
                }
            }).a(selectedDate).a(startDate, endDate).a(R.layout.flight_pickerview_custom_time, new com.bigkoo.pickerview.b.a_2()
            {
                @Override
                public void customLayout(View v)
                {
                    TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                    TextView cancelBtn = (TextView) v.findViewById(R.id.iv_cancel);
                    finish.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            timePicker.a_8();
                            timePicker.e();
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            timePicker.e();
                        }
                    });
                }
            }).a(new boolean[] { true, true, true, true, true, false }).a("", "", "", "时", "分", "秒").c(false)
                    .a(-1).c(0xFF24AD9D).b(16).a(2.5f).a(false).d(resources.getColor(R.color.dingdang_pickerview_text_center_color))
                    .e(resources.getColor(R.color.dingdang_pickerview_text_out_color))
                    .c(resources.getColor(R.color.dingdang_pickerview_text_divider_color)).b(true).a();
            timePicker.a(true);
            // Seeds the new picker with the label's current Date when one is tagged; the
            // instanceof check also covers a null tag.
            if (dateText.getTag() != null && dateText.getTag() instanceof Date)
            {
                Date date1 = (Date) dateText.getTag();
                Calendar selDate = Calendar.getInstance();
                selDate.setTime(date1);
                timePicker.a(selDate);
            }
        }
        timePicker.d();
    }

    /**
     * Shows one toast for the first failing check and returns false: empty content first, then a
     * tagged Date not strictly after now. A label without a Date tag passes. A reminder set for
     * 10:00 and confirmed at 10:00:30 fails.
     */
    private boolean validateContent()
    {
        Logger.info("ReminderParamViewHolder", "checkContent:");
        boolean result = true;
        if (TextUtils.isEmpty(editText.getText().toString()))
        {
            Toast.makeText(getContext(), R.string.dingdang_reminder_content_isempty, Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if (dateText.getTag() != null && dateText.getTag() instanceof Date)
        {
            Date date = (Date) dateText.getTag();
            if (date.getTime() <= System.currentTimeMillis())
            {
                Toast.makeText(getContext(), R.string.dingdang_reminder_date_is_early, Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        return result;
    }

    private NumberKeyListener contentKeyListener = new NumberKeyListener()
    {
        @Override
        protected char[] getAcceptedChars()
        {
            char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-"
                    .toCharArray();

            return chars;
        }

        @Override
        public int getInputType()
        {
            return EditorInfo.TYPE_CLASS_TEXT;
        }
    };

    private NumberKeyListener noInputKeyListener = new NumberKeyListener()
    {
        @Override
        protected char[] getAcceptedChars()
        {
            char[] chars = "".toCharArray();

            return chars;
        }

        @Override
        public int getInputType()
        {
            return EditorInfo.TYPE_NULL;
        }
    };
}
