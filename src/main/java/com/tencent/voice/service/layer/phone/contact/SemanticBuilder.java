/*
 * Wraps a list of contacts into a phone_call "index" Semantic with a single slot. That slot
 * carries the contacts as a JSON array string inside a JceCodec-encoded SlotEntity. A null or
 * empty list makes contactsToJson return null; this propagates as a null slot and then a null
 * Semantic.
 */
package com.tencent.voice.service.layer.phone.contact;

import DalvaNix.Semantic;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;

public final class SemanticBuilder
{
  public static Semantic buildContactsSemantic(String query, ArrayList<ContactInfo> contacts)
  {
    Semantic semantic = new Semantic();
    semantic.query = query;
    semantic.domain = "phone_call";
    semantic.intent = "index";
    ArrayList<SemanticSlot> slots = new ArrayList();
    SemanticSlot slot = buildContactsSlot(contacts);
    if (slot == null) {
      return null;
    }
    slots.add(slot);
    semantic.slots = slots;
    return semantic;
  }
  
  private static SemanticSlot buildContactsSlot(ArrayList<ContactInfo> contacts)
  {
    SemanticSlot slot = new SemanticSlot();
    slot.name = "@contacts";
    slot.type = "client.custom.contacts";
    slot.slot_struct = 1;
    SlotEntity entity = new SlotEntity();
    JSONArray contactsJson = contactsToJson(contacts);
    if (contactsJson == null) {
      return null;
    }
    entity.original_text = "";
    entity.text = contactsJson.toString();
    // The slot's value list holds exactly this one encoded byte array.
    byte[] arrayOfByte = JceCodec.encode(entity);
    ArrayList values = new ArrayList();
    values.add(arrayOfByte);
    slot.values = values;
    return slot;
  }
  
  /**
   * A contact becomes, for example, {"personName":"zhang
   * san","contactID":"12","phoneNums":["12345"]}; phoneNums is left out when the number list is
   * null or empty.
   */
  public static JSONObject contactToJson(ContactInfo contact)
  {
    if (contact == null) {
      return null;
    }
    JSONObject json = new JSONObject();
    try
    {
      json.put("personName", contact.name);
      json.put("contactID", contact.contactId);
      if ((contact.phoneNumbers != null) && (!contact.phoneNumbers.isEmpty()))
      {
        JSONArray phoneNums = new JSONArray();
        int i = 0;
        while (i < contact.phoneNumbers.size())
        {
          phoneNums.put(contact.phoneNumbers.get(i));
          i += 1;
        }
        json.putOpt("phoneNums", phoneNums);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }
  
  public static JSONArray contactsToJson(ArrayList<ContactInfo> contacts)
  {
    if ((contacts == null) || (contacts.isEmpty())) {
      return null;
    }
    JSONArray array = new JSONArray();
    int i = 0;
    while (i < contacts.size())
    {
      ContactInfo contact = contacts.get(i);
      // A null element becomes a null entry in the array, since contactToJson returns null for it.
      array.put(contactToJson(contact));
      i += 1;
    }
    return array;
  }
}
