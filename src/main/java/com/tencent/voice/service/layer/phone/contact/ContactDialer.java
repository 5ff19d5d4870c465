package com.tencent.voice.service.layer.phone.contact;

import android.content.Intent;
import android.net.Uri;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;

import java.util.ArrayList;

/**
 * Matches spoken text against cached contact names and starts phone calls.
 */
public class ContactDialer
{
  public static String[] mobilePrefixes = { "134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "178", "182", "183", "184", "187", "188" };
  public static String[] unicomPrefixes = { "130", "131", "132", "145", "155", "156", "171", "175", "176", "185", "186" };
  public static String[] telecomPrefixes = { "133", "149", "153", "173", "177", "180", "181", "189" };
  public static String[] virtualPrefixes = { "170" };
  
  /**
   * With nameContainsQuery set, keeps contacts whose name contains the query; otherwise keeps contacts
   * whose name appears inside the query, as "call zhang san now" matches "zhang san". Cached names
   * are lowercased, so the query should be too.
   */
  public static ArrayList<ContactInfo> matchContacts(String query, boolean nameContainsQuery)
  {
    ArrayList<ContactInfo> matches = new ArrayList();
    if (query == null) {
      return matches;
    }
    ArrayList<ContactInfo> cached = ContactCache.getInstance().getContacts();
    for (int i = 0; i < cached.size(); i++)
    {
      ContactInfo contact = cached.get(i);
      String str = contact.name;
      if (nameContainsQuery)
      {
        if ((str != null) && (str.contains(query))) {
          matches.add(contact);
        }
      }
      else if ((str != null) && (query.contains(str))) {
        matches.add(contact);
      }
    }
    // Example: query "wang xiaoming" matching both "wang" and "wang xiaoming" keeps only "wang
    // xiaoming"; ties of equal length are all kept.
    if ((matches.size() > 1) && (!nameContainsQuery))
    {
      // keep only the contacts with the longest matching name
      int i = -1;
      for (ContactInfo contact : matches) {
        if (contact.name.length() > i) {
          i = contact.name.length();
        }
      }
      ArrayList<ContactInfo> longest = new ArrayList();
      for (ContactInfo contact : matches) {
        if (contact.name.length() >= i) {
          longest.add(contact);
        }
      }
      matches = longest;
    }
    return matches;
  }
  
  /**
   * Null or empty numbers are ignored; placing the call needs the CALL_PHONE permission.
   */
  public static void dialNumber(String number)
  {
    if ((number != null) && (number.length() != 0))
    {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.CALL");
      intent.setData(Uri.parse("tel:" + number));
      // 268435456 = Intent.FLAG_ACTIVITY_NEW_TASK
      intent.setFlags(268435456);
      AppContext.getContext().startActivity(intent);
      return;
    }
  }
}
