/*
 * Builds the Semantic objects sent for the doubantime domain. One has intent "pay", and its single
 * slot carries a JSON object holding the column id. The other has intent "traffic_play", and its
 * single slot carries an entity with empty text. In each slot the SlotEntity is encoded to bytes
 * by JceCodec and put in a one-element list. Each public builder returns null when its slot
 * builder returns null.
 */
package com.tencent.voice.service.layer.douban.semantic;

import DalvaNix.Semantic;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotEntity;

import com.tencent.ai.codec.JceCodec;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoubanSemantic {

    /**
     * 构建豆瓣支付语义
     *
     * @param columnId 专栏 id
     * @return 语义
     */
    public static Semantic buildPaySemantic(int columnId) {
        // Both public builders set the same fixed fields: an empty query, domain doubantime and
        // session_complete false. Only the intent and the slot differ.
        Semantic semantic = new Semantic();

        // 固定
        semantic.query = "";
        semantic.domain = "doubantime";
        semantic.intent = "pay";
        semantic.session_complete = false;

        // 槽位
        ArrayList<SemanticSlot> slots = new ArrayList<>();
        SemanticSlot paySlot = buildPaySlot(columnId);
        if (paySlot == null) {
            return null;
        }
        // The slots list always holds exactly one slot.
        slots.add(paySlot);
        semantic.slots = slots;
        return semantic;
    }

    private static SemanticSlot buildPaySlot(int columnId) {
        SemanticSlot slot = new SemanticSlot();

        // The name and type mark this slot as the custom pay payload. The traffic slot uses its
        // own pair and the same slot_struct value.
        slot.name = "@pay_json";
        slot.type = "client.custom.pay";
        slot.slot_struct = 1;

        SlotEntity entity = new SlotEntity();
        JSONObject object = buildPayJson(columnId);
        if (object == null) {
            return null;
        }
        entity.original_text = "";
        // The entity text is the JSON's string form; for example, columnId 183 gives
        // {"columnID":183}. original_text stays empty.
        entity.text = object.toString();
        // The slot stores the encoded bytes rather than the entity object, wrapped in a
        // one-element list.
        byte[] value = JceCodec.encode(entity);
        ArrayList<byte[]> values = new ArrayList<>();
        values.add(value);
        slot.values = values;
        return slot;
    }

    private static JSONObject buildPayJson(int columnId) {
        /*
         * JSON 格式：
         * {
         *    "columnID":183
         * }
         */

        JSONObject jsonObject = new JSONObject();
        try {
            // Any JSONException is only printed, so the object is returned whether or not the put
            // succeeded.
            jsonObject.putOpt("columnID", columnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static Semantic buildTrafficSemantic() {
        Semantic semantic = new Semantic();

        // 固定
        semantic.query = "";
        semantic.domain = "doubantime";
        // Same fixed fields as the pay semantic; only the intent differs.
        semantic.intent = "traffic_play";
        semantic.session_complete = false;

        // 槽位
        ArrayList<SemanticSlot> slots = new ArrayList<>();
        SemanticSlot trafficSlot = buildTrafficSlot();
        if (trafficSlot == null) {
            return null;
        }
        slots.add(trafficSlot);
        semantic.slots = slots;
        return semantic;
    }

    private static SemanticSlot buildTrafficSlot() {
        SemanticSlot slot = new SemanticSlot();

        slot.name = "@traffic_play_json";
        slot.type = "client.custom.traffic";
        slot.slot_struct = 1;

        SlotEntity entity = new SlotEntity();
        entity.original_text = "";
        // Both text fields are empty, so this slot carries no payload beyond its name and type.
        entity.text = "";
        byte[] value = JceCodec.encode(entity);
        ArrayList<byte[]> values = new ArrayList<>();
        values.add(value);
        slot.values = values;
        return slot;
    }
}
