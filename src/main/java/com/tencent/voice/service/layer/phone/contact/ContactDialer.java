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
   * With paramBoolean set, keeps contacts whose name contains the query; otherwise keeps contacts
   * whose name appears inside the query, as "call zhang san now" matches "zhang san". Cached names
   * are lowercased, so the query should be too.
   */
  public static ArrayList<ContactInfo> matchContacts(String paramString, boolean paramBoolean)
  {
    ArrayList<ContactInfo> localArrayList = new ArrayList();
    if (paramString == null) {
      return localArrayList;
    }
    ArrayList<ContactInfo> localArrayList1 = ContactCache.getInstance().getContacts();
    for (int i = 0; i < localArrayList1.size(); i++)
    {
      ContactInfo localContactInfo = localArrayList1.get(i);
      String str = localContactInfo.name;
      if (paramBoolean)
      {
        if ((str != null) && (str.contains(paramString))) {
          localArrayList.add(localContactInfo);
        }
      }
      else if ((str != null) && (paramString.contains(str))) {
        localArrayList.add(localContactInfo);
      }
    }
    // Example: query "wang xiaoming" matching both "wang" and "wang xiaoming" keeps only "wang
    // xiaoming"; ties of equal length are all kept.
    if ((localArrayList.size() > 1) && (!paramBoolean))
    {
      // keep only the contacts with the longest matching name
      int i = -1;
      for (ContactInfo localContactInfo : localArrayList) {
        if (localContactInfo.name.length() > i) {
          i = localContactInfo.name.length();
        }
      }
      ArrayList<ContactInfo> localArrayList2 = new ArrayList();
      for (ContactInfo localContactInfo : localArrayList) {
        if (localContactInfo.name.length() >= i) {
          localArrayList2.add(localContactInfo);
        }
      }
      localArrayList = localArrayList2;
    }
    return localArrayList;
  }
  
  /**
   * Null or empty numbers are ignored; placing the call needs the CALL_PHONE permission.
   */
  public static void dialNumber(String paramString)
  {
    if ((paramString != null) && (paramString.length() != 0))
    {
      Intent localIntent = new Intent();
      localIntent.setAction("android.intent.action.CALL");
      localIntent.setData(Uri.parse("tel:" + paramString));
      // 268435456 = Intent.FLAG_ACTIVITY_NEW_TASK
      localIntent.setFlags(268435456);
      AppContext.getContext().startActivity(localIntent);
      return;
    }
  }
}
