/*
 * Shows a chat card where the user types or scans a tracking number and submits it as a semantic
 * query. onBind fills the input from the card's extras and disables the card once a set_gray entry
 * exists. Tapping OK checks the text, writes the number and the set_gray flag through
 * ConversationDataManager, and sends a TVSEvent carrying a Semantic with domain express, intent
 * search and one number slot. Tapping the scan icon opens the QR scanner over the current
 * ConversationActivity.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import DalvaNix.Semantic;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotNumber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.ConversationActivity;
import com.tencent.ai.dobby.activity.ScanQRCodeViewActivity;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpressParamCardViewHolder extends EditTextCardHolder implements View.OnClickListener {

    private ImageView scanImage;
    private TextView okButton;
    private View cardContent;

    ExpressParamCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected ViewGroup createContentView() {
        return (ViewGroup) View.inflate(getContext(), R.layout.express_order_id, null);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The first child of the item view is the card body whose alpha onBind changes.
        cardContent = ((ViewGroup) itemView).getChildAt(0);

        scanImage = itemView.findViewById(R.id.scan_image);
        scanImage.setOnClickListener(this);
        okButton = itemView.findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initEditText() {
        // Points the base class's editable field at this layout's tracking-number input, then
        // attaches the base focus handling to it.
        editText = itemView.findViewById(R.id.express_num);
        bindFocusListener();
    }

    @Override
    protected void onBind(SceneData data) {
        // The cast assumes every bound item is a TextData. With no extras map, a reused holder
        // keeps the previous bind's text and enabled state.
        TextData textData = (TextData) data;
        Map<String, Object> map = textData.result.extras;
        if (map != null) {
            String express_num = (String) map.get("express_num");
            // Cleared first so a recycled holder shows no stale number when this card has none.
            editText.setText("");
            if (!TextUtils.isEmpty(express_num)) {
                editText.setText(express_num);
            }
            // a card that has already been submitted is shown greyed out and disabled
            String grey = (String) map.get("set_gray");
            // Only presence matters: any non-null value greys the card.
            if (grey != null) {
                cardContent.setAlpha(0.5f);
                setEditable(false);
                okButton.setClickable(false);
                scanImage.setClickable(false);
            } else {
                cardContent.setAlpha(1.0f);
                editText.setEnabled(true);
                okButton.setClickable(true);
                scanImage.setClickable(true);
                setEditable(true);
            }
        }
    }

    /**
     * Builds a slot with one value, a JCE-encoded SlotNumber holding the raw text as the integer
     * part with empty fraction and decimal. For input 1234, original_text and integer are both
     * 1234.
     */
    private SemanticSlot buildSemanticSlot(String name, String original_text, String type) {
        SemanticSlot slotDemo = new SemanticSlot();
        slotDemo.name = name;
        slotDemo.type = type;
        slotDemo.slot_struct = 3;
        SlotNumber slotNumber = new SlotNumber();
        slotNumber.original_text = original_text;
        slotNumber.number_type = 3;
        slotNumber.fraction = "";
        slotNumber.decimal = "";
        slotNumber.integer = original_text;
        byte[] numberArray = JceCodec.encode(slotNumber);
        ArrayList<byte[]> arrayListValues = new ArrayList<>();
        arrayListValues.add(numberArray);
        slotDemo.values = arrayListValues;
        return slotDemo;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params;
        switch (v.getId()) {
            case R.id.ok_button:
                String edit = editText.getText().toString();
                // Empty input shows a toast and returns, so nothing is sent and the card stays
                // enabled.
                if (edit.equals("") || edit.length() == 0) {
                    Toast.makeText(VoiceApplication.getInstance(), "请填写快递单号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                params = new HashMap<>();
                params.put("express_num", edit);
                params.put("scene", "express");

                // Stores the number under record 136 so a rebind shows it. The set_gray write
                // below marks the same record, which onBind renders as disabled.
                ConversationDataManager.getInstance().updateExtra(136, "express_num", editText.getText().toString());

                Semantic semantic = new Semantic();
                semantic.query = edit;
                semantic.domain = "express";
                semantic.intent = "search";
                ArrayList<SemanticSlot> semanticSlots = new ArrayList<>();
                semanticSlots.add(buildSemanticSlot("express_num", edit, "sys.number"));
                semantic.slots = semanticSlots;
                ConversationDataManager.getInstance().updateExtra(136, "set_gray", "true");
                TVSEvent event = new TVSEvent();
                event.serviceId = 14;
                Bundle bundle = new Bundle();
                // The semantic travels in the event bundle under EXTRA_KEY_SEMANTIC, which
                // putSerializable only accepts because Semantic is Serializable.
                bundle.putSerializable("EXTRA_KEY_SEMANTIC", semantic);
                event.extra = bundle;
                TVSApi.getInstance().sendEvent(event);
                break;
            case R.id.scan_image:
                // Without a live conversation activity the tap only logs. Otherwise
                // overridePendingTransition(0, 0) opens the scanner with no animation.
                if (null != ConversationActivity.getInstance()) {
                    Activity activity = ConversationActivity.getInstance();
                    Intent intent = new Intent(activity, ScanQRCodeViewActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    break;
                } else {
                    Logger.d("ExpressParamCardViewHolder", "onClick()... conversationActivity is null");
                    break;
                }

            default:
                break;
        }
    }
}
