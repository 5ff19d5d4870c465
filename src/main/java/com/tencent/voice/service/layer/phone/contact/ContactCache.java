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

/**
 * Lazily created singleton holding a lowercased copy of the device contacts, reloaded on provider
 * changes and each time reloaded pushed to the speech dictionary.
 */
class ContactCache
{
  private static ContactCache instance = null;
  private ArrayList<ContactInfo> contacts = new ArrayList();
  // reloads the cache whenever the contacts provider changes
  ContentObserver contactObserver = new ContentObserver(new Handler(Looper.getMainLooper()))
  {
    @Override
    public void onChange(boolean paramAnonymousBoolean)
    {
      super.onChange(paramAnonymousBoolean);
      ContactCache.this.reloadContactsAsync();
    }
  };
  private final Object lock = new Object();
  
  /**
   * The first load runs synchronously, on whatever thread calls getInstance first.
   */
  private ContactCache()
  {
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
  
  /**
   * Returns a copy, so callers may iterate while a reload replaces the list; an empty cache also
   * triggers a background reload.
   */
  public ArrayList<ContactInfo> getContacts()
  {
    ArrayList<ContactInfo> localArrayList;
    synchronized (this.lock)
    {
      localArrayList = new ArrayList(this.contacts);
    }
    if (localArrayList.size() == 0) {
      reloadContactsAsync();
    }
    return localArrayList;
  }
  
  /**
   * Any exception drops the whole reload and leaves the previous list in place; the shared list is
   * swapped only under lock, after uploading.
   */
  private void loadContacts()
  {
    Cursor localCursor = null;
    try
    {
      ArrayList<ContactInfo> localArrayList = new ArrayList();
      ContentResolver localContentResolver = AppContext.getContext().getContentResolver();
      localCursor = localContentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
      while ((localCursor != null) && (localCursor.moveToNext()))
      {
        ContactInfo localContactInfo = new ContactInfo();
        String str1 = localCursor.getString(localCursor.getColumnIndex("display_name"));
        if ((str1 != null) && (str1.length() != 0))
        {
          // Lowercased so matching ignores case.
          localContactInfo.name = str1.toLowerCase();
          QRomLog.d("contact_name", "contactName : " + str1);
          str1 = localCursor.getString(localCursor.getColumnIndex("_id"));
          localContactInfo.contactId = str1;
          localContactInfo.phoneNumbers.addAll(queryPhoneNumbers(localContentResolver, str1));
          if (localContactInfo.phoneNumbers.size() == 0) {
            // placeholder entry for a contact without any phone number
            localContactInfo.phoneNumbers.add("该联系人号码为空");
          }
          localArrayList.add(localContactInfo);
        }
      }
      uploadContacts(localArrayList);
      synchronized (this.lock)
      {
        this.contacts.clear();
        this.contacts.addAll(localArrayList);
      }
    }
    catch (Exception localException) {}
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
  }
  
  /**
   * Returns all numbers stored for one contact id, empty on any failure.
   */
  private ArrayList<String> queryPhoneNumbers(ContentResolver paramContentResolver, String paramString)
  {
    Cursor localCursor = null;
    ArrayList<String> localArrayList = new ArrayList();
    try
    {
      localCursor = paramContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + paramString, null, null);
      if (localCursor != null) {
        while (localCursor.moveToNext())
        {
          paramString = localCursor.getString(localCursor.getColumnIndex("data1"));
          QRomLog.d("contact_name", "phoneNumber : " + paramString);
          localArrayList.add(paramString);
        }
      }
    }
    catch (Exception localException) {}
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localArrayList;
  }
  
  /**
   * Each call starts a new thread, so overlapping reloads may run; the lock keeps each swap whole.
   */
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
    catch (Exception localException) {}
  }
  
  private static void uploadContacts(ArrayList<ContactInfo> paramArrayList)
  {
    String str = buildContactsJson(paramArrayList);
    AIRecordManager.getInstance().uploadDictToModel(str);
  }
  
  /**
   * Produces {"dus":[{"dictname":"contact","dictcontant":[{"name":..,"id":index}]}]}; id is the
   * list position, not the contact id.
   */
  private static String buildContactsJson(ArrayList<ContactInfo> paramArrayList)
  {
    JSONObject localJSONObject1 = new JSONObject();
    try
    {
      JSONArray localJSONArray = new JSONArray();
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("dictname", "contact");
      JSONArray localJSONArray2 = new JSONArray();
      int i = 0;
      while (i < paramArrayList.size())
      {
        ContactInfo localContactInfo = paramArrayList.get(i);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("name", localContactInfo.name);
        localJSONObject.put("id", i);
        localJSONArray2.put(localJSONObject);
        i += 1;
      }
      localJSONObject2.put("dictcontant", localJSONArray2);
      localJSONArray.put(localJSONObject2);
      localJSONObject1.put("dus", localJSONArray);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    DictReporter.report("ScanContactcontactInfosToOfflineDictModelString", localJSONObject1);
    return localJSONObject1.toString();
  }
}
