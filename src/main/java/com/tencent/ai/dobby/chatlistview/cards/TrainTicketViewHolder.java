/*
 * Drives a train-ticket search form card with from and to station fields, a date field, a
 * high-speed-only switch and an OK button. onBind fills each field from the scene's extras map
 * first, then falls back to the slots of the recognized Semantic payload, then to the unknown-city
 * text or today's date. Date picks and switch changes are written back into the extras with
 * ConversationDataManager.updateExtraValue(140, ...), so a later bind restores them. OK runs
 * validateInput, rebuilds a Semantic from the field texts, replaces the tagged scene's extras with
 * those values, sends it in a TVSEvent and sets set_gray.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import DalvaNix.Semantic;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotDatetime;
import DalvaNix.SlotEntity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.SelectTrainStationActivity;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.view.DateDialog;
import com.tencent.ai.dobby.chatlistview.view.SwitchView;
import com.tencent.ai.dobby.util.SemanticSlotFactory;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import qrom.component.log.QRomLog;

public class TrainTicketViewHolder extends ConversationCardViewHolder implements View.OnClickListener,
        SwitchView.OnSwitchListener
{
    /**
     * Parent's context, captured in the constructor and used to build the DateDialog.
     */
    private Context          context;
    private View             rootView;
    private TextView         fromEditText;
    private TextView         toEditText;
    private TextView         dateEditText;
    private SwitchView       trainSwitch;
    private TextView         okButton;
    /**
     * Kept as a field so the date callback can cancel the dialog it belongs to; each
     * showDatePicker call replaces it.
     */
    private DateDialog datePickerDialog;

    TrainTicketViewHolder(ViewGroup parent)
    {
        super(parent);
        context = parent.getContext();
    }

    @Override
    protected View createContentView()
    {
        return View.inflate(getContext(), R.layout.layout_new_ticket_param_select, null);
    }

    @Override
    protected void initViews()
    {
        // The card's own layout is taken as the first child of itemView; every view lookup below
        // searches from it.
        rootView = ((ViewGroup) itemView).getChildAt(0);

        // get views
        okButton = (TextView) rootView.findViewById(R.id.ok_button);

        fromEditText = (TextView) rootView.findViewById(R.id.from_edittext);
        fromEditText.setOnClickListener(this);

        toEditText = (TextView) rootView.findViewById(R.id.to_edittext);
        toEditText.setOnClickListener(this);

        dateEditText = (TextView) rootView.findViewById(R.id.date_edittext);
        dateEditText.setOnClickListener(this);

        trainSwitch = (SwitchView) rootView.findViewById(R.id.only_high_train_switchView);

        // The holder itself handles the switch and all four clicks, dispatching by view id in
        // onClick.
        trainSwitch.setListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onBind(SceneData data)
    {
        // The tag lets the OK handler write the submitted values back into this same SceneData.
        rootView.setTag(data);
        String from = null;
        String to = null;
        String date = null;
        String only_high_train = null;
        String set_gray = null;

        // get from memory info.
        Map<String, Object> slotMap = data.result.extras; // usr slot
        if (slotMap != null)
        {
            // Each value is cast to String, so a non-String under one of these keys throws
            // ClassCastException; a missing key leaves null for the fallbacks below.
            set_gray = (String) slotMap.get("set_gray");
            only_high_train = (String) slotMap.get("train_type");
            from = (String) slotMap.get("from");
            to = (String) slotMap.get("to");
            date = (String) slotMap.get("date");
        }

        // fall back to the slots of the recognized semantic
        if (from == null || to == null || date == null)
        {
            // Only values still null are filled from slots, and the first match wins. from and to
            // need slot_struct 1 and take original_text of the first value decoded as SlotEntity.
            // date needs slot_struct 0 and takes the first decoded SlotDatetime of type 1 with a
            // non-empty date.
            for (SemanticSlot semanticSlot : ((Semantic) data.result.payload).slots)
            {
                if (semanticSlot.name.equals("from") && from == null)
                {
                    if (semanticSlot.slot_struct == 1)
                    {
                        if (semanticSlot.values.size() >= 1)
                        {
                            SlotEntity entity = JceCodec.decode(SlotEntity.class, semanticSlot.values.get(0));
                            if (from == null) from = entity.original_text;
                        }
                    }
                }
                else if (semanticSlot.name.equals("to") && to == null)
                {
                    if (semanticSlot.slot_struct == 1)
                    {
                        if (semanticSlot.values.size() >= 1)
                        {
                            SlotEntity entity = JceCodec.decode(SlotEntity.class, semanticSlot.values.get(0));
                            if (to == null) to = entity.original_text;
                        }
                    }
                }
                else if (semanticSlot.name.equals("date") && date == null)
                {
                    if (semanticSlot.slot_struct == 0)
                    {
                        ArrayList<byte[]> slot_values = semanticSlot.values;
                        for (int i = 0; i < slot_values.size(); ++i)
                        {
                            SlotDatetime datetime = JceCodec.decode(SlotDatetime.class, semanticSlot.values.get(i));
                            if (datetime.type == 1)
                            {
                                if (datetime.datetime.date != null
                                        && datetime.datetime.date.length() != 0)
                                {
                                    if (date == null) date = datetime.datetime.date;
                                }
                            }
                        }
                    }
                }
            }
        }

        // set from input.

        if (set_gray != null)
        {
            rootView.setAlpha(0.5f);
            fromEditText.setClickable(false);
            toEditText.setClickable(false);
            dateEditText.setClickable(false);
            trainSwitch.setSwitchClickable(false);
            okButton.setEnabled(false);
        }
        else
        {
            rootView.setAlpha(1.0f);
            fromEditText.setClickable(true);
            toEditText.setClickable(true);
            dateEditText.setClickable(true);
            trainSwitch.setSwitchClickable(true);
            okButton.setEnabled(true);
        }

        if (from != null)
        {
            fromEditText.setText(from);
        }
        else
        {
            // The unknown-city text is also what validateInput rejects, so a form left at this
            // default cannot be submitted.
            fromEditText.setText(R.string.dingdang_unknow_city);
        }

        if (to != null)
        {
            toEditText.setText(to);
        }
        else
        {
            toEditText.setText(R.string.dingdang_unknow_city);
        }

        if (date != null)
        {
            // Extras and slots may hold yyyy-MM-dd, which formatDate rewrites as yyyy年MM月dd日, the
            // only form parseDateToMillis reads; text without a dash is shown as it is.
            dateEditText.setText(formatDate(date));
        }
        else
        {
            // The default is today, with Calendar.MONTH shifted from zero-based to 1 to 12. Month
            // and day are unpadded, which SimpleDateFormat still parses because 年, 月 and 日
            // separate the numbers.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dateEditText.setText(year + "年" + month + "月" + day + "日");
        }

        // The switch follows the stored train_type on every bind, so a holder reused from an
        // earlier bind does not keep an opened switch.
        trainSwitch.setChecked(!TextUtils.isEmpty(only_high_train));
    }

    /**
     * The checks run in order, and the first failure shows its toast and returns false: empty or
     * unknown start, empty or unknown end, equal stations after trimming, a date before today,
     * then a date too far ahead.
     */
    private boolean validateInput()
    {
        boolean ret = false;
        String from = fromEditText.getText().toString();
        String to = toEditText.getText().toString();
        if (TextUtils.isEmpty(from) || TextUtils.equals(from, getContext().getString(R.string.dingdang_unknow_city)))
        {
            Toast.makeText(getContext(), "起始点不能为空，请重新输入", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(to) || TextUtils.equals(to, getContext().getString(R.string.dingdang_unknow_city)))
        {
            Toast.makeText(getContext(), "终点不能为空，请重新输入", Toast.LENGTH_SHORT).show();
        }
        else if (from.trim().equals(to.trim()))
        {
            Toast.makeText(getContext(), "出发地和目的地相同，请重新输入", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // An unparsable date yields 0. That skips the past-date test and, because 0 minus now
            // is negative, also passes the presale test, so the form is accepted.
            long selectedTimeMillis = parseDateToMillis(dateEditText.getText().toString());
            long todayMillis = getTodayMillis();
            // Both sides are local midnights, so today itself passes and only earlier days are
            // refused.
            if (selectedTimeMillis > 0 && selectedTimeMillis < todayMillis)
            {
                Toast.makeText(getContext(), "当天火车都开走了，请重新输入日期", Toast.LENGTH_SHORT).show();
            }
            else if (selectedTimeMillis - System.currentTimeMillis() > 5184000000L)
            {
                Toast.makeText(getContext(), "超过预售期，请重新输入日期", Toast.LENGTH_SHORT).show();
            }
            else
            {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns local midnight of the given day, or 0 for empty text or any parse failure, which the
     * callers treat as no date.
     */
    private long parseDateToMillis(String dateTime)
    {
        long time = 0l;

        try
        {
            if (!TextUtils.isEmpty(dateTime))
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                Date d = sdf.parse(dateTime);
                if (d != null)
                {
                    time = d.getTime();
                }
            }
        }
        catch (Exception e)
        {
            QRomLog.e("Ticket", "getLongTime");
        }

        return time;
    }

    private long getTodayMillis()
    {
        long timeMillis = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Formatting and reparsing today's date drops the time of day; this ParsePosition form
        // returns null instead of throwing, and null maps to 0.
        Date today = sdf.parse(sdf.format(new Date(timeMillis)), new ParsePosition(0));

        return today == null ? 0 : today.getTime();
    }

    public void showDatePicker()
    {
        Calendar calendar = Calendar.getInstance();
        // Opens the picker on the displayed date; if the text cannot be parsed, the calendar is
        // set to millis 0, the epoch in the default time zone.
        calendar.setTimeInMillis(parseDateToMillis(dateEditText.getText().toString()));

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);
        datePickerDialog = new DateDialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DateDialog.DateSetCallback()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // DatePicker months are zero-based, hence month + 1. The text is stored under date
                // in the extras so a rebind shows it, because extras win over slots.
                final String date = year + "年" + (month + 1) + "月" + dayOfMonth + "日";
                dateEditText.setText(date);
                //更新extra slot
                ConversationDataManager.getInstance().updateExtraValue(140, "date", date);
                datePickerDialog.cancel();
            }
        }, year, monthOfYear, dayOfMonth);
        datePickerDialog.showDialog();

    }

    private String formatDate(String date)
    {
        try
        {
            if (date != null && date.contains("-"))
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // The ParsePosition parse returns null on failure rather than throwing, and the
                // original string is then returned unchanged.
                Date d = format.parse(date, new ParsePosition(0));
                if (d != null)
                {
                    SimpleDateFormat formatTo = new SimpleDateFormat("yyyy年MM月dd日");
                    date = formatTo.format(d);
                }
            }
        }
        catch (Exception e)
        {
            //ignore
        }
        return date;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.from_edittext:
            {
                // The activity's static key is set to from before launch; FLAG_ACTIVITY_NEW_TASK
                // lets startActivity run even when the view's context is not an Activity.
                SelectTrainStationActivity.SetKeyStr("from");
                Intent intent = new Intent(rootView.getContext(), SelectTrainStationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rootView.getContext().startActivity(intent);
                break;
            }
            case R.id.to_edittext:
            {
                // Same launch as the from case, with the key set to to.
                SelectTrainStationActivity.SetKeyStr("to");
                Intent intent = new Intent(rootView.getContext(), SelectTrainStationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rootView.getContext().startActivity(intent);
                break;
            }
            case R.id.ok_button:
            {
                if (validateInput())
                {
                    // update data.
                    Semantic semantic = new Semantic();

                    // Keeps the original query, domain and intent so the new semantic differs only
                    // in its slots; the cast assumes the payload is still a Semantic.
                    if (getData() != null && getData() instanceof SceneData)
                    {
                        Semantic oldSemantic = (Semantic) getData().result.payload;
                        semantic.query = oldSemantic.query;
                        semantic.domain = oldSemantic.domain;
                        semantic.intent = oldSemantic.intent;
                    }

                    // attrMap mirrors the slots under the same keys onBind reads, so a rebind of
                    // this scene shows what was submitted; train_type is added only while the
                    // switch is on.
                    Map<String, Object> attrMap = new HashMap<String, Object>();
                    ArrayList<SemanticSlot> semanticSlotArrayList = new ArrayList<SemanticSlot>();
                    semanticSlotArrayList.add(SemanticSlotFactory.createTextSlot("from", fromEditText
                                    .getText().toString(),
                            "usr.station.name"));
                    attrMap.put("from", fromEditText.getText().toString());

                    semanticSlotArrayList.add(SemanticSlotFactory.createTextSlot("to", toEditText
                                    .getText().toString(),
                            "usr.station.name"));

                    attrMap.put("to", toEditText.getText().toString());

                    if (trainSwitch.isChecked())
                    {
                        semanticSlotArrayList.add(SemanticSlotFactory.createTextSlot("train_type",
                                "高铁", "usr.train.type"));
                        attrMap.put("train_type", "高铁");
                    }

                    // The date goes out exactly as displayed, in the yyyy年MM月dd日 form, as a
                    // sys.datetime slot.
                    semanticSlotArrayList.add(SemanticSlotFactory.createDatetimeSlot("date",
                            dateEditText.getText().toString(), "sys.datetime"));
                    attrMap.put("date", dateEditText.getText().toString());
                    semantic.slots = semanticSlotArrayList;
                    // The whole extras map of the tagged scene is replaced, so keys not in attrMap
                    // are dropped from it.
                    if (rootView.getTag() != null && rootView.getTag() instanceof SceneData)
                    {
                        SceneData sceneData = (SceneData) rootView.getTag();
                        sceneData.result.extras = attrMap;
                    }

                    // send event
                    TVSEvent tvsEvent = new TVSEvent();
                    // The new semantic travels as a Serializable under EXTRA_KEY_SEMANTIC in the
                    // event's extra bundle.
                    tvsEvent.serviceId = 14;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_KEY_SEMANTIC", semantic);
                    tvsEvent.extra = bundle;
                    TVSApi.getInstance().sendEvent(tvsEvent);
                    //更新extra slot
                    ConversationDataManager.getInstance().updateExtraValue(140, "set_gray", "true");
                }
                break;
            }
            case R.id.date_edittext:
            {
                showDatePicker();
                break;
            }
        }
    }

    @Override
    public void onSwitchChanged(boolean isOpen)
    {
        // Turning the switch off stores an empty train_type, so a rebind leaves it off.
        if (isOpen)
        {
            // Stores the same value the OK handler sends as train_type; onBind turns the switch on
            // for any non-empty value.
            ConversationDataManager.getInstance().updateExtraValue(140, "train_type", "高铁");
        }
        else
        {
            ConversationDataManager.getInstance().updateExtraValue(140, "train_type", "");
        }
    }
}
