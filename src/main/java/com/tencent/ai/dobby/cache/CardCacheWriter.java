/*
 * Turns pushed AIPushMsg messages into rows of the dingdang_card table and then tells the main
 * screen about them. Each message's strMessage is parsed as JSON for cardType, priority and
 * jsonData. strMsgId becomes item_id, the table's primary key, so a repeated push replaces the
 * earlier row instead of adding one. pushCards saves the whole batch and asks the main fragment to
 * reload once, whereas pushCardsToFragment hands each saved card to the fragment as it goes. Both
 * touch the UI only when the activity is a DingDangMainActivity.
 */
package com.tencent.ai.dobby.cache;

import SmartService.AIPushMsg;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes pushed card messages into the card table.
 */

public class CardCacheWriter {
    public static void pushCards(Activity activity, ArrayList<AIPushMsg> pushMsgs) {
        SQLiteDatabase db = DingDangDbHelper.getInstance(activity).getWritableDatabase();
        if (db != null) {
            for (AIPushMsg msg : pushMsgs) {
                CardInfo card = new CardInfo();
                card.setItemId(msg.strMsgId);
                try {
                    // optString gives an empty string and optInt gives 0 for a missing key, so a
                    // message without priority is stored with priority 0. Only text that is not a
                    // JSON object throws.
                    JSONObject json = new JSONObject(msg.strMessage);
                    String cardType = json.optString("cardType");
                    int priority = json.optInt("priority");
                    String jsonData = json.optString("jsonData");
                    card.setCardType(cardType);
                    card.setPriority(priority);
                    // Pushed cards have no time window (begin and end are 0), start out valid, and
                    // are stamped with their arrival time.
                    card.setBeginTime(0);
                    card.setEndTime(0);
                    card.setValid(1);
                    card.setTime(System.currentTimeMillis());
                    card.setJsonData(jsonData);

                    // 更新
                    ContentValues values = new ContentValues();
                    values.put("item_id", card.getItemId());
                    values.put("card_type", card.getCardType());
                    values.put("priority", card.getPriority());
                    values.put("begin_time", card.getBeginTime());
                    values.put("end_time", card.getEndTime());
                    values.put("is_valid", card.getValid());
                    values.put("time", card.getTime());
                    values.put("json_data", card.getJsonData());

                    // 已存在同 item_id 的行时替换
                    db.insertWithOnConflict("dingdang_card", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } catch (JSONException e) {
                    // A malformed message is skipped on its own; the rest of the batch is still
                    // written.
                    e.printStackTrace();
                }
            }

            // Runs once after the loop, even if every message failed to parse. Other activity
            // types get only the database write.
            if (activity instanceof DingDangMainActivity) {
                ((DingDangMainActivity) activity).getMainFragment().refreshCards();
            }
        }
    }

    /**
     * Parses and stores messages the same way as pushCards, but passes each card to the main
     * fragment right after its row is written instead of reloading the list at the end.
     */
    public static void pushCardsToFragment(Activity activity, ArrayList<AIPushMsg> pushMsgs) {
        SQLiteDatabase db = DingDangDbHelper.getInstance(activity).getWritableDatabase();
        if (db != null) {
            for (AIPushMsg msg : pushMsgs) {
                CardInfo card = new CardInfo();
                card.setItemId(msg.strMsgId);
                try {
                    JSONObject json = new JSONObject(msg.strMessage);
                    String cardType = json.optString("cardType");
                    int priority = json.optInt("priority");
                    String jsonData = json.optString("jsonData");
                    card.setCardType(cardType);
                    card.setPriority(priority);
                    card.setBeginTime(0);
                    card.setEndTime(0);
                    card.setValid(1);
                    card.setTime(System.currentTimeMillis());
                    card.setJsonData(jsonData);

                    // 更新
                    ContentValues values = new ContentValues();
                    values.put("item_id", card.getItemId());
                    values.put("card_type", card.getCardType());
                    values.put("priority", card.getPriority());
                    values.put("begin_time", card.getBeginTime());
                    values.put("end_time", card.getEndTime());
                    values.put("is_valid", card.getValid());
                    values.put("time", card.getTime());
                    values.put("json_data", card.getJsonData());

                    // 已存在同 item_id 的行时替换
                    db.insertWithOnConflict("dingdang_card", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                    // Reached only after the insert above has run, so a message that failed to
                    // parse never reaches the fragment.
                    if (activity instanceof DingDangMainActivity) {
                        ((DingDangMainActivity) activity).getMainFragment().addCard(card);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
