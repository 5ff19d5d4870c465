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

/**
 * Builds the "phone_call"/"index" semantic that carries the contact list as a JSON slot value.
 */
public final class SemanticBuilder
{
  /**
   * Returns null when the list is null or empty, because then no slot can be built.
   */
  public static Semantic buildContactsSemantic(String paramString, ArrayList<ContactInfo> paramArrayList)
  {
    Semantic localSemantic = new Semantic();
    localSemantic.query = paramString;
    localSemantic.domain = "phone_call";
    localSemantic.intent = "index";
    ArrayList<SemanticSlot> localArrayList = new ArrayList();
    SemanticSlot localSemanticSlot = buildContactsSlot(paramArrayList);
    if (localSemanticSlot == null) {
      return null;
    }
    localArrayList.add(localSemanticSlot);
    localSemantic.slots = localArrayList;
    return localSemantic;
  }
  
  private static SemanticSlot buildContactsSlot(ArrayList<ContactInfo> paramArrayList)
  {
    SemanticSlot localSemanticSlot = new SemanticSlot();
    localSemanticSlot.name = "@contacts";
    localSemanticSlot.type = "client.custom.contacts";
    // The slot's only value is the JCE-encoded SlotEntity whose text is the contacts JSON array.
    localSemanticSlot.slot_struct = 1;
    SlotEntity localSlotEntity = new SlotEntity();
    JSONArray localJSONArray = contactsToJson(paramArrayList);
    if (localJSONArray == null) {
      return null;
    }
    localSlotEntity.original_text = "";
    localSlotEntity.text = localJSONArray.toString();
    byte[] arrayOfByte = JceCodec.encode(localSlotEntity);
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(arrayOfByte);
    localSemanticSlot.values = localArrayList;
    return localSemanticSlot;
  }
  
  /**
   * Writes name, contactID and phoneNums; phoneNums is left out when there are no numbers, and a
   * JSONException leaves a partly filled object.
   */
  public static JSONObject contactToJson(ContactInfo paramContactInfo)
  {
    if (paramContactInfo == null) {
      return null;
    }
    JSONObject localJSONObject1 = new JSONObject();
    try
    {
      localJSONObject1.put("personName", paramContactInfo.name);
      localJSONObject1.put("contactID", paramContactInfo.contactId);
      if ((paramContactInfo.phoneNumbers != null) && (!paramContactInfo.phoneNumbers.isEmpty()))
      {
        JSONArray localJSONArray = new JSONArray();
        int i = 0;
        while (i < paramContactInfo.phoneNumbers.size())
        {
          localJSONArray.put(paramContactInfo.phoneNumbers.get(i));
          i += 1;
        }
        localJSONObject1.putOpt("phoneNums", localJSONArray);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localJSONObject1;
  }
  
  /**
   * Null or empty input gives null, not an empty array; null elements become JSON null.
   */
  public static JSONArray contactsToJson(ArrayList<ContactInfo> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
      return null;
    }
    JSONArray localJSONArray = new JSONArray();
    int i = 0;
    while (i < paramArrayList.size())
    {
      ContactInfo localContactInfo = paramArrayList.get(i);
      localJSONArray.put(contactToJson(localContactInfo));
      i += 1;
    }
    return localJSONArray;
  }
}
