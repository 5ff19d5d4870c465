/*
 * Keeps an in-memory list of device contacts, each with a lowercased name, an id and its phone
 * numbers, and sends their names as a "contact" dictionary to AIRecordManager on every load. The
 * singleton loads synchronously on the first getInstance call and then registers an observer. The
 * observer's change callbacks, and any read that finds the list empty, start loadContacts on a new
 * thread. Each load builds a fresh list outside the lock and swaps it in under the lock;
 * getContacts copies under the same lock, so it never sees a half-filled list. When loads overlap,
 * whichever swaps last wins.
 */
package com.tencent.voice.service.layer.phone.contact;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.DictReporter;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.log.QRomLog;

class ContactCache
{
  /**
   * Only set inside getInstance, which is synchronized, so just one instance is ever built.
   */
  private static ContactCache instance = null;
  private ArrayList<ContactInfo> contacts = new ArrayList();
  // reloads the cache whenever the contacts provider changes
  ContentObserver contactObserver = new ContentObserver(new Handler(Looper.getMainLooper()))
  {
    @Override
    public void onChange(boolean selfChange)
    {
      super.onChange(selfChange);
      ContactCache.this.reloadContactsAsync();
    }
  };
  private final Object lock = new Object();
  
  private ContactCache()
  {
    // The first getInstance caller blocks until every contact and its numbers have been read.
    loadContacts();
    AppContext.getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, this.contactObserver);
  }
  
  public static synchronized ContactCache getInstance()
  {
    if (instance == null) {
      instance = new ContactCache();
    }
    return instance;
  }
  
  public ArrayList<ContactInfo> getContacts()
  {
    ArrayList<ContactInfo> copy;
    synchronized (this.lock)
    {
      copy = new ArrayList(this.contacts);
    }
    // The caller still receives the empty copy; the reload only helps later calls.
    if (copy.size() == 0) {
      reloadContactsAsync();
    }
    return copy;
  }
  
  private void loadContacts()
  {
    Cursor cursor = null;
    try
    {
      ArrayList<ContactInfo> loaded = new ArrayList();
      ContentResolver resolver = AppContext.getContext().getContentResolver();
      cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
      while ((cursor != null) && (cursor.moveToNext()))
      {
        ContactInfo contact = new ContactInfo();
        String str1 = cursor.getString(cursor.getColumnIndex("display_name"));
        // Contacts with a null or empty display name are skipped entirely.
        if ((str1 != null) && (str1.length() != 0))
        {
          contact.name = str1.toLowerCase();
          QRomLog.d("contact_name", "contactName : " + str1);
          str1 = cursor.getString(cursor.getColumnIndex("_id"));
          contact.contactId = str1;
          contact.phoneNumbers.addAll(queryPhoneNumbers(resolver, str1));
          if (contact.phoneNumbers.size() == 0) {
            // placeholder entry for a contact without any phone number
            contact.phoneNumbers.add("该联系人号码为空");
          }
          loaded.add(contact);
        }
      }
      // The upload and the swap come after the loop, so if any query or the upload throws, the
      // previously cached list stays as it was.
      uploadContacts(loaded);
      synchronized (this.lock)
      {
        this.contacts.clear();
        this.contacts.addAll(loaded);
      }
    }
    catch (Exception e) {}
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  private ArrayList<String> queryPhoneNumbers(ContentResolver resolver, String paramString)
  {
    Cursor cursor = null;
    ArrayList<String> phoneNumbers = new ArrayList();
    try
    {
      // This runs one query per contact, and data1 is the number column of the Phone data rows. On
      // failure the method returns whatever numbers were read before the exception.
      cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + paramString, null, null);
      if (cursor != null) {
        while (cursor.moveToNext())
        {
          paramString = cursor.getString(cursor.getColumnIndex("data1"));
          QRomLog.d("contact_name", "phoneNumber : " + paramString);
          phoneNumbers.add(paramString);
        }
      }
    }
    catch (Exception e) {}
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return phoneNumbers;
  }
  
  private void reloadContactsAsync()
  {
    try
    {
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          ContactCache.this.loadContacts();
        }
      }).start();
      return;
    }
    catch (Exception e) {}
  }
  
  private static void uploadContacts(ArrayList<ContactInfo> contactList)
  {
    String str = buildContactsJson(contactList);
    AIRecordManager.getInstance().uploadDictToModel(str);
  }
  
  /**
   * Builds, for example, {"dus":[{"dictname":"contact","dictcontant":[{"name":"zhang
   * san","id":0}]}]}, where id is the position in the list, not the contact id. If a put fails,
   * root may be left empty, but it is still reported and returned.
   */
  private static String buildContactsJson(ArrayList<ContactInfo> contactList)
  {
    JSONObject root = new JSONObject();
    try
    {
      JSONArray dicts = new JSONArray();
      JSONObject dict = new JSONObject();
      dict.put("dictname", "contact");
      JSONArray entries = new JSONArray();
      int i = 0;
      while (i < contactList.size())
      {
        ContactInfo contact = contactList.get(i);
        JSONObject entry = new JSONObject();
        entry.put("name", contact.name);
        entry.put("id", i);
        entries.put(entry);
        i += 1;
      }
      dict.put("dictcontant", entries);
      dicts.put(dict);
      root.put("dus", dicts);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    DictReporter.report("ScanContactcontactInfosToOfflineDictModelString", root);
    return root.toString();
  }
}
