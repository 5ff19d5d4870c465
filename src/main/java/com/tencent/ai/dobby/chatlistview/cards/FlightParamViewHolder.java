/*
 * Binds a flight query form card from a TextData scene result, then rebuilds a Semantic from the
 * user's edits and sends it back as a TVSEvent. onBind reads departure, arrival and date from
 * result.extras under slot names that FlightScene.getSlotName gives for the current intent, plus
 * airline, flight_num and set_gray, and fills the views. The intent decides whether the
 * flight-number form or the route form is shown. Station rows start SelectFlightStationActivity,
 * while the airline and time rows open pickers, built on first use, whose callbacks write both the
 * view and ConversationDataManager extras. On OK, validateInput gates submission; the bound
 * TextData's extras are then replaced with the submitted values, the card is marked gray and the
 * event is sent.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import DalvaNix.Semantic;
import DalvaNix.SemanticSlot;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.ConversationActivity;
import com.tencent.ai.dobby.activity.SelectFlightStationActivity;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.chatlistview.view.SwitchView;
import com.tencent.ai.dobby.chatlistview.view.SwitchView.OnSwitchListener;
import com.tencent.ai.dobby.logging.DobbyLog;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.AirlineCompanies;
import com.tencent.ai.dobby.util.LocationStationResolver;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.SemanticSlotFactory;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.ResponseData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.flight.FlightScene;
import com.tencent.tms.qube.storage.KeyboardUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FlightParamViewHolder extends EditTextCardHolder implements OnClickListener, OnSwitchListener {
    /**
     * Canonical pattern for the date tag, for the date written back to extras and for parsing
     * incoming dates; the text shown to the user comes from formatDate instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
    private TextView fromEditText;
    private ViewGroup fromLayout;
    private TextView toEditText;
    private ViewGroup toLayout;
    private TextView dateEditText;
    private ViewGroup timeLayout;
    private SwitchView highTrainSwitch;
    private TextView okButton;
    private ViewGroup ticketFlightLayout;
    private TextView airlineEditText;
    private ViewGroup airlineLayout;
    private ViewGroup flightNumberLayout;
    private View contentView2;
    /**
     * Set from result.resultValue on each bind, and its query, domain and intent are copied on
     * submit, so OK needs an earlier bind with a non-null Semantic.
     */
    private Semantic semantic;
    /**
     * Intent of the bound Semantic; it selects the visible form, the slot names used for extras
     * and which fields validateInput checks.
     */
    private String action;
    /**
     * Both pickers stay null until first use and are then reused for the life of the holder.
     */
    private com.bigkoo.pickerview.a_2 airlinePicker;
    private com.bigkoo.pickerview.c_2 timePicker;
    private OnClickListener fromStationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectFlightStationActivity.SetKeyStr(0);
            Intent intent = new Intent(FlightParamViewHolder.this.contentView2.getContext(), SelectFlightStationActivity.class);
            intent.addFlags(268435456);
            FlightParamViewHolder.this.contentView2.getContext().startActivity(intent);
        }
    };
    private OnClickListener toStationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectFlightStationActivity.SetKeyStr(1);
            Intent intent = new Intent(FlightParamViewHolder.this.contentView2.getContext(), SelectFlightStationActivity.class);
            intent.addFlags(268435456);
            FlightParamViewHolder.this.contentView2.getContext().startActivity(intent);
        }
    };
    private OnClickListener timeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FlightParamViewHolder.this.showTimePicker();
        }
    };
    /**
     * Taken from the parent passed to the constructor; the time picker is built with it, while the
     * airline picker uses ConversationActivity.getInstance().
     */
    private Context context;

    FlightParamViewHolder(ViewGroup itemView) {
        super(itemView);
        this.context = itemView.getContext();
        Logger.log("FlightParamViewHolder", "FlightParamViewHolder");
    }

    @Override
    protected ViewGroup createContentView() {
        Logger.log("FlightParamViewHolder", "onCreateChildView");
        return (ViewGroup) View.inflate(getContext(), R.layout.layout_new_flight_param_select, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Every later lookup goes through the first child of itemView, so the form's ids must sit
        // under that child; the flight-number EditText is the exception, found from itemView in
        // initEditText.
        this.contentView2 = ((ViewGroup) this.itemView).getChildAt(0);
        this.okButton = (TextView) this.contentView2.findViewById(R.id.ok_button);
        this.fromEditText = (TextView) this.contentView2.findViewById(R.id.from_edittext);
        this.fromLayout = (ViewGroup) this.contentView2.findViewById(R.id.ticket_flight_from_layout);
        // This holder is the one click listener for the four rows and the OK button (set in
        // onBind), and onClick dispatches by view id.
        this.fromLayout.setOnClickListener(this);
        this.toEditText = (TextView) this.contentView2.findViewById(R.id.to_edittext);
        this.toLayout = (ViewGroup) this.contentView2.findViewById(R.id.ticket_flight_to_layout);
        this.toLayout.setOnClickListener(this);
        this.dateEditText = (TextView) this.contentView2.findViewById(R.id.date_edittext);
        this.timeLayout = (ViewGroup) this.contentView2.findViewById(R.id.ticket_flight_time_layout);
        this.timeLayout.setOnClickListener(this);
        this.highTrainSwitch = (SwitchView) this.contentView2.findViewById(R.id.only_high_train_switchView);
        this.highTrainSwitch.setListener(this);
        this.airlineEditText = (TextView) this.contentView2.findViewById(R.id.flight_airline_edittext);
        this.airlineLayout = (ViewGroup) this.contentView2.findViewById(R.id.flight_airline_layout);
        this.airlineLayout.setOnClickListener(this);
        this.flightNumberLayout = (ViewGroup) this.contentView2.findViewById(R.id.ticket_flight_nubmer_layout);
        this.ticketFlightLayout = (ViewGroup) this.contentView2.findViewById(R.id.ticket_flight_layout);
    }

    @Override
    protected void onBind(SceneData data) {
        // Precondition: data must be a TextData whose result.resultValue is a Semantic or null;
        // other types throw ClassCastException.
        TextData textData = (TextData) data;
        ResponseData result = textData.result;
        String set_gray = null;
        String tempfrom = null;
        String tempto = null;
        String tempdate = null;
        String airLine = null;
        String flightNumber = null;
        // The TextData is kept as the tag so that the OK handler can later overwrite its
        // result.extras with what the user submitted.
        this.contentView2.setTag(textData);
        this.semantic = (Semantic) result.resultValue;
        if (this.semantic != null) {
            // When the Semantic is null, action keeps whatever value an earlier bind of this
            // holder left.
            this.action = this.semantic.intent;
        }
        if (result.extras != null) {
            set_gray = (String) result.extras.get("set_gray");
            // Indices 0, 1 and 2 give the departure, arrival and date slot names for the current
            // intent; the OK handler writes back under the same names, so a later bind shows the
            // submitted values.
            tempfrom = (String) result.extras.get(FlightScene.getSlotName(this.action, 0));
            tempto = (String) result.extras.get(FlightScene.getSlotName(this.action, 1));
            tempdate = (String) result.extras.get(FlightScene.getSlotName(this.action, 2));
            airLine = (String) result.extras.get("airline");
            flightNumber = (String) result.extras.get("flight_num");
            Logger.log("FlightParamViewHolder", "bindViewHolderBase().. tempfrom = " + tempfrom + ", tempto = " + tempto + ", tempdate = " + tempdate + ", airLine = " + airLine + ", flightNumber = " + flightNumber);
        }
        if (null != null) {
            this.highTrainSwitch.setChecked(true);
        }
        // Any non-null set_gray, even an empty string, makes the card read-only: half alpha, rows
        // not clickable, switch and OK disabled, and the text field not editable. The OK handler
        // stores set_gray as true through ConversationDataManager after submitting.
        if (set_gray != null) {
            this.contentView2.setAlpha(0.5f);
            this.fromLayout.setClickable(false);
            this.toLayout.setClickable(false);
            this.timeLayout.setClickable(false);
            this.airlineLayout.setClickable(false);
            this.flightNumberLayout.setClickable(false);
            this.highTrainSwitch.setSwitchClickable(false);
            this.okButton.setEnabled(false);
            this.okButton.setTextColor(ResourceUtils.getColor(R.color.g_card_gray_color));
            setEditable(false);
        } else {
            // Every flag is set again here, so a holder bound after a gray card returns to full
            // opacity and becomes clickable.
            this.contentView2.setAlpha(1.0f);
            this.fromLayout.setClickable(true);
            this.toLayout.setClickable(true);
            this.timeLayout.setClickable(true);
            this.airlineLayout.setClickable(true);
            this.flightNumberLayout.setClickable(true);
            this.highTrainSwitch.setSwitchClickable(true);
            this.okButton.setEnabled(true);
            this.okButton.setTextColor(ResourceUtils.getColor(R.color.dingdang_txt_button));
            setEditable(true);
        }
        Date date;
        // Without a departure in extras, the station name from LocationStationResolver is tried;
        // only when both are null does the field show the unknown-city placeholder, which
        // validateInput rejects.
        if (tempfrom == null) {
            tempfrom = LocationStationResolver.getInstance().getStationName();
        }
        if (tempfrom != null) {
            this.fromEditText.setText(tempfrom);
        } else {
            this.fromEditText.setText(R.string.dingdang_unknow_city);
        }
        if (tempto != null) {
            this.toEditText.setText(tempto);
        } else {
            this.toEditText.setText(R.string.dingdang_unknow_city);
        }
        if (flightNumber != null) {
            this.editText.setText(flightNumber);
        } else {
            // Cleared explicitly so that a bind without flight_num does not keep earlier text.
            this.editText.setText("");
        }
        // The shown text comes from formatDate, while the tag always holds the date in dateFormat,
        // which submission and the time picker read. A missing date falls back to now; a string
        // that does not match the pattern, or any other exception here, also falls back to now and
        // is logged.
        try {
            if (tempdate != null) {
                date = this.dateFormat.parse(tempdate);
                this.dateEditText.setText(formatDate(date));
            } else {
                date = new Date();
                this.dateEditText.setText(formatDate(date));
            }
            this.dateEditText.setTag(this.dateFormat.format(date));
        } catch (Exception e) {
            date = new Date();
            this.dateEditText.setText(formatDate(date));
            this.dateEditText.setTag(this.dateFormat.format(date));
            Logger.logException("FlightParamViewHolder", e);
        }
        // An empty or missing airline leaves the text and tag from any earlier bind in place.
        if (!TextUtils.isEmpty(airLine)) {
            this.airlineEditText.setText(airLine);
            this.airlineEditText.setTag(airLine);
        }
        this.okButton.setOnClickListener(this);
        // Search intents (see isSearchAction) show only the flight-number layout and return early;
        // any other intent shows the route layout instead.
        if (isSearchAction(this.action)) {
            Logger.log("FlightParamViewHolder", "mAction:" + this.action);
            this.flightNumberLayout.setVisibility(0);
            this.ticketFlightLayout.setVisibility(8);
            return;
        }
        this.flightNumberLayout.setVisibility(8);
        this.ticketFlightLayout.setVisibility(0);
        // For search_ticket the airline row is hidden, and the OK handler likewise leaves out the
        // airline slot for that intent.
        if (TextUtils.equals(this.action, "search_ticket")) {
            this.airlineLayout.setVisibility(8);
        } else {
            this.airlineLayout.setVisibility(0);
        }
    }

    @Override
    protected void initEditText() {
        // Looked up from itemView rather than contentView2; this field holds the flight number
        // that validateInput and the OK handler read.
        this.editText = (EditText) this.itemView.findViewById(R.id.number_edittext);
        bindFocusListener();
    }

    @Override
    public void onClick(View v) {
        // Every case returns, so the invalidClick log below is reached only when ActionThrottle
        // refuses the click.
        if (ActionThrottle.allowAction()) {
            switch (v.getId()) {
                case R.id.flight_airline_layout:
                    KeyboardUtil.hideKeyboard(getContext(), this.airlineEditText);
                    // The airline picker is built once, so its starting selection and name list
                    // come from the airline tag and AirlineCompanies only at that moment; later
                    // clicks just call d on the same instance.
                    if (this.airlinePicker == null) {
                        Resources resource = getContext().getResources();
                        this.airlinePicker = new com.bigkoo.pickerview.a_2.a_3(ConversationActivity.getInstance(), new com.bigkoo.pickerview.a_2.b_2() {
                            @Override
                            public void a(int options1, int option2, int options3, View v) {
                                // options1 is the index in the first column; the name from
                                // AirlineCompanies becomes both the shown text and the tag read on
                                // submit, and is stored in extras under airline.
                                String airLineName = AirlineCompanies.getAirlineName(options1);
                                FlightParamViewHolder.this.airlineEditText.setText(airLineName);
                                FlightParamViewHolder.this.airlineEditText.setTag(airLineName);
                                ConversationDataManager.getInstance().updateExtra(204, "airline", airLineName);
                            }
                        }).a(R.layout.flight_number_pickerview_options, new com.bigkoo.pickerview.b.a_2() {
                            @Override
                            public void customLayout(View v) {
                                TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                                TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                                finish.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FlightParamViewHolder.this.airlinePicker.a_9();
                                        FlightParamViewHolder.this.airlinePicker.e();
                                    }
                                });
                                cancel.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FlightParamViewHolder.this.airlinePicker.e();
                                    }
                                });
                            }
                        }).b(16).a(2.5f).a(false).d(resource.getColor(R.color.dingdang_pickerview_text_center_color)).e(resource.getColor(R.color.dingdang_pickerview_text_out_color)).c(resource.getColor(R.color.dingdang_pickerview_text_divider_color)).a(-1).a();
                        // Only a String tag is passed to containsAirlineName; with no airline tag,
                        // a_8 is not called.
                        if (this.airlineEditText.getTag() != null && (this.airlineEditText.getTag() instanceof String)) {
                            this.airlinePicker.a_8(AirlineCompanies.containsAirlineName((String) this.airlineEditText.getTag()));
                        }
                        this.airlinePicker.a(AirlineCompanies.getAirlineNames());
                        this.airlinePicker.a(true);
                    }
                    this.airlinePicker.d();
                    return;
                case R.id.ok_button:
                    // Invalid input gets a toast inside validateInput and leaves the card
                    // unchanged.
                    if (validateInput()) {
                        KeyboardUtil.hideKeyboard(getContext(), this.ticketFlightLayout);
                        Semantic newSemantic = new Semantic();
                        // this.semantic must be non-null here. The copy keeps query, domain and
                        // intent, while the slots are rebuilt from the form.
                        newSemantic.query = this.semantic.query;
                        newSemantic.domain = this.semantic.domain;
                        newSemantic.intent = this.semantic.intent;
                        ArrayList<SemanticSlot> slots = new ArrayList<>();
                        Map<String, Object> extras = new HashMap<>();
                        // Search intents send a single flight_num slot. The route form sends
                        // departure, arrival, date and, unless the intent is search_ticket,
                        // airline; each goes into both slots and extras under the same name.
                        if (isSearchAction(this.action)) {
                            slots.add(SemanticSlotFactory.createTextSlot("flight_num", this.editText.getText().toString(), "sys.flight.number"));
                            extras.put("flight_num", this.editText.getText().toString());
                        } else {
                            String fromSlotName = FlightScene.getSlotName(this.action, 0);
                            slots.add(SemanticSlotFactory.createTextSlot(fromSlotName, this.fromEditText.getText().toString(), "sys.geo.county"));
                            extras.put(fromSlotName, this.fromEditText.getText().toString());
                            String toSlotName = FlightScene.getSlotName(this.action, 1);
                            slots.add(SemanticSlotFactory.createTextSlot(toSlotName, this.toEditText.getText().toString(), "sys.geo.county"));
                            extras.put(toSlotName, this.toEditText.getText().toString());
                            // date stays null if the tag is missing or not a String, and that null
                            // goes to createDatetimeSlot and into extras.
                            String date = null;
                            if (this.dateEditText.getTag() != null && (this.dateEditText.getTag() instanceof String)) {
                                date = (String) this.dateEditText.getTag();
                            }
                            String dateSlotName = FlightScene.getSlotName(this.action, 2);
                            slots.add(SemanticSlotFactory.createDatetimeSlot(dateSlotName, date, "sys.datetime"));
                            extras.put(dateSlotName, date);
                            // Defaults to an empty string, so a route query with no airline chosen
                            // still sends an airline slot holding "".
                            String airline = "";
                            if (this.airlineEditText.getTag() != null && (this.airlineEditText.getTag() instanceof String)) {
                                airline = (String) this.airlineEditText.getTag();
                            }
                            if (!TextUtils.equals(this.action, "search_ticket")) {
                                slots.add(SemanticSlotFactory.createTextSlot("airline", airline, "sys.flight.number"));
                                extras.put("airline", airline);
                            }
                        }
                        newSemantic.slots = slots;
                        // Replaces the bound TextData's extras with only the submitted keys, so
                        // set_gray and any other earlier keys are no longer in that map.
                        if (this.contentView2.getTag() != null && (this.contentView2.getTag() instanceof TextData)) {
                            ((TextData) this.contentView2.getTag()).result.extras = extras;
                        }
                        // Marks this card gray through ConversationDataManager after the extras
                        // are replaced; onBind disables the card whenever set_gray is present.
                        ConversationDataManager.getInstance().updateExtra(204, "set_gray", "true");
                        // The new Semantic travels in a Bundle under EXTRA_KEY_SEMANTIC, which
                        // needs Semantic to be Serializable; serviceId is set to 14.
                        TVSEvent event = new TVSEvent();
                        event.serviceId = 14;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EXTRA_KEY_SEMANTIC", newSemantic);
                        event.extra = bundle;
                        TVSApi.getInstance().sendEvent(event);
                        return;
                    }
                    return;
                case R.id.ticket_flight_from_layout:
                    KeyboardUtil.hideKeyboard(getContext(), this.airlineEditText);
                    // SetKeyStr gets 0 from the departure row and 1 from the arrival row, before
                    // the same station activity is started.
                    SelectFlightStationActivity.SetKeyStr(0);
                    Intent intent = new Intent(this.contentView2.getContext(), SelectFlightStationActivity.class);
                    intent.addFlags(268435456);
                    this.contentView2.getContext().startActivity(intent);
                    return;
                case R.id.ticket_flight_time_layout:
                    KeyboardUtil.hideKeyboard(getContext(), this.airlineEditText);
                    showTimePicker();
                    return;
                case R.id.ticket_flight_to_layout:
                    KeyboardUtil.hideKeyboard(getContext(), this.airlineEditText);
                    SelectFlightStationActivity.SetKeyStr(1);
                    Intent intent2 = new Intent(this.contentView2.getContext(), SelectFlightStationActivity.class);
                    intent2.addFlags(268435456);
                    this.contentView2.getContext().startActivity(intent2);
                    return;
                default:
                    return;
            }
        }
        Logger.log("FlightParamViewHolder", "invalidClick...");
    }

    public void showTimePicker() {
        // Built once: selectedDate and startDate start at now, and endDate is now moved by
        // endDate.add(1, 2); the two are passed to the builder together. Later calls reuse the
        // instance, so a date bound afterwards is not pushed into the picker.
        if (this.timePicker == null) {
            Resources resource = getContext().getResources();
            Date date = new Date(System.currentTimeMillis());
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(date);
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(date);
            endDate.add(1, 2);
            this.timePicker = new com.bigkoo.pickerview.c_2.a_2(this.context, new com.bigkoo.pickerview.c_2.b_2() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    FlightParamViewHolder.this.dateEditText.setText(FlightParamViewHolder.this.formatDate(date));
                    String timeTag = FlightParamViewHolder.this.dateFormat.format(date);
                    FlightParamViewHolder.this.dateEditText.setTag(timeTag);
                    ConversationDataManager.getInstance().updateExtra(204, FlightScene.getSlotName(FlightParamViewHolder.this.action, 2), timeTag);
                }
            }).a(selectedDate).a(startDate, endDate).a(R.layout.flight_pickerview_custom_time, new com.bigkoo.pickerview.b.a_2() {
                @Override
                public void customLayout(View v) {
                    TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                    TextView cancel = (TextView) v.findViewById(R.id.iv_cancel);
                    finish.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlightParamViewHolder.this.timePicker.a_8();
                            FlightParamViewHolder.this.timePicker.e();
                        }
                    });
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlightParamViewHolder.this.timePicker.e();
                        }
                    });
                }
            }).a(new boolean[]{true, true, true, true, true, false}).a("", "", "", "时", "分", "秒").c(false).a(-1).c(-14373475).b(16).a(2.5f).a(false).d(resource.getColor(R.color.dingdang_pickerview_text_center_color)).e(resource.getColor(R.color.dingdang_pickerview_text_out_color)).c(resource.getColor(R.color.dingdang_pickerview_text_divider_color)).b(true).a();
            this.timePicker.a(true);
            // Runs only when the picker is first built, and after the assignment above, because
            // setTimePickerDate calls a on timePicker.
            setTimePickerDate();
        }
        this.timePicker.d();
    }

    private void setTimePickerDate() {
        // A tag that is not a String is ignored; a tag that does not parse is logged, and the
        // picker keeps its current selection.
        if (this.dateEditText.getTag() != null && (this.dateEditText.getTag() instanceof String)) {
            Calendar selectDate = Calendar.getInstance();
            try {
                selectDate.setTime(this.dateFormat.parse((String) this.dateEditText.getTag()));
                this.timePicker.a(selectDate);
            } catch (ParseException e) {
                DobbyLog.logException("FlightParamViewHolder", e);
            }
        }
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        // Only checking writes train_type; unchecking leaves any stored value as it was.
        if (checked) {
            ConversationDataManager.getInstance().updateExtra(204, "train_type", "高铁");
        }
    }

    /**
     * Returns false and shows a toast on the first rule that fails. Search intents check only the
     * flight number, which must be non-empty and not the unknown-number placeholder. Other intents
     * need a departure and an arrival that are neither empty nor the unknown-city placeholder and
     * differ after trimming, so "A " and " A" count as the same place.
     */
    private boolean validateInput() {
        String from = this.fromEditText.getText().toString();
        String to = this.toEditText.getText().toString();
        String unInput = getContext().getString(R.string.dingdang_unknow_city);
        String NumberINfo = getContext().getString(R.string.dingdang_unknow_number);
        String flightNumber = this.editText.getText().toString();
        if (isSearchAction(this.action)) {
            if (TextUtils.isEmpty(flightNumber) || TextUtils.equals(flightNumber, NumberINfo)) {
                Toast.makeText(getContext(), "航班号不能为空，请重新输入", 0).show();
                return false;
            }
        } else if (TextUtils.isEmpty(from) || TextUtils.equals(from, unInput)) {
            Toast.makeText(getContext(), "起始点不能为空，请重新输入", 0).show();
            return false;
        } else if (TextUtils.isEmpty(to) || TextUtils.equals(to, unInput)) {
            Toast.makeText(getContext(), "终点不能为空，请重新输入", 0).show();
            return false;
        } else if (from.trim().equals(to.trim())) {
            Toast.makeText(getContext(), "出发地和目的地相同，请重新输入", 0).show();
            return false;
        }
        return true;
    }

    /**
     * Formats for display only. A date with the same year and day-of-year as now gives 今天 (today)
     * plus the short weekday name, with no time. Otherwise zero parts are dropped: hour 0 and
     * minute 0 shows only year, month and day; hour 9 and minute 0 shows up to the hour; hour 0
     * and minute 30, or hour 9 and minute 30, uses the full dateFormat.
     */
    private String formatDate(Date dateTmp) {
        String showDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int nowYear = calendar.get(1);
        int nowDay = calendar.get(6);
        calendar = Calendar.getInstance();
        calendar.setTime(dateTmp);
        int targetYear = calendar.get(1);
        int targetDay = calendar.get(6);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        StringBuffer time = new StringBuffer();
        if (nowYear == targetYear && nowDay == targetDay) {
            return "今天 " + new StringBuffer().append(new SimpleDateFormat("EE").format(dateTmp)).toString();
        }
        if (hour == 0) {
            if (minute == 0) {
                time.append(new SimpleDateFormat("yyyy年MM月dd日").format(dateTmp));
            } else {
                time.append(this.dateFormat.format(dateTmp));
            }
        } else if (minute == 0) {
            time.append(new SimpleDateFormat("yyyy年MM月dd日HH点").format(dateTmp));
        } else {
            time.append(this.dateFormat.format(dateTmp));
        }
        // 明天 (tomorrow) is appended only when the day-of-year is one more in the same year, so the
        // first day of the next year gets no label.
        if (nowYear == targetYear && nowDay + 1 == targetDay) {
            showDate = time.toString() + " 明天";
        } else {
            showDate = time.toString();
        }
        return showDate;
    }

    public static boolean isSearchAction(String action) {
        // True only for these five search intents; null or any other action, including
        // search_ticket, gives false.
        return TextUtils.equals(action, "search_schedule") || TextUtils.equals(action, "search_boarding") || TextUtils.equals(action, "search_checkin") || TextUtils.equals(action, "search_terminal") || TextUtils.equals(action, "search_status");
    }
}
