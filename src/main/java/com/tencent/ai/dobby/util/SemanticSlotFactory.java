/*
 * Builds semantic slots whose values list carries a single JCE-encoded payload: a text entity from
 * createTextSlot, or a datetime from createDatetimeSlot. Each slot gets the caller's name and
 * type, with slot_struct set to 1 for text and 0 for datetime.
 */
package com.tencent.ai.dobby.util;

import DalvaNix.SemanticSlot;
import DalvaNix.SlotDatetime;
import DalvaNix.SlotEntity;

import com.tencent.ai.codec.JceCodec;

import java.util.ArrayList;

/**
 * Factory methods for creating SemanticSlot instances.
 */
public class SemanticSlotFactory {

	/**
	 * Creates a slot holding a single encoded text entity.
	 */
	public static SemanticSlot createTextSlot(String name, String value, String type)
	{
	    SemanticSlot slot = new SemanticSlot();
	    slot.name = name;
	    slot.type = type;
	    slot.slot_struct = 1;
	    SlotEntity entity = new SlotEntity();
        entity.text = value;
        // The same string is stored as both text and original_text.
        entity.original_text = value;
        byte[] entityBytes  = JceCodec.encode(entity);
        ArrayList<byte[]> valuesList = new ArrayList<byte[]>();
        valuesList.add(entityBytes);
	    slot.values = valuesList;
	    return slot;
	}
	
	public static SemanticSlot createDatetimeSlot(String name, String value, String type)
	{
	    SemanticSlot slot = new SemanticSlot();
	    slot.name = name;
	    slot.type = type;
	    slot.slot_struct = 0;

	    SlotDatetime datetime = new SlotDatetime();
        datetime.original_text = value;
	    // Only the raw text is filled in; interval, repeat and datetime are left null.
	    datetime.type = 1;
	    datetime.interval = null;
	    datetime.repeat = null;
	    datetime.datetime = null;


        // The datetime is encoded to bytes here, so changing the object afterwards does not reach
        // the slot.
        byte[] valueBytes  = JceCodec.encode(datetime);
        ArrayList<byte[]> valuesList = new ArrayList<byte[]>();
        valuesList.add(valueBytes);
	    slot.values = valuesList;

	    return slot;
	}
}
