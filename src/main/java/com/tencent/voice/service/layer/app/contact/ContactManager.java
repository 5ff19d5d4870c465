/*
 * Keeps an in-memory copy of the device's contacts and offers lookups, calling and texting on it.
 * The constructor starts a worker thread and registers dataObserver on the contacts and call-log
 * providers. Each change queues message 1, and handleMessage then reloads the list on that thread
 * through loadContacts. loadContacts builds a new list from the provider and swaps it into
 * contacts while holding lock, and the lookup loops take the same lock, so they see either the old
 * list or the new one. Nothing shown loads the list at construction, so it stays empty until a
 * provider change or a direct loadContacts call.
 */
package com.tencent.voice.service.layer.app.contact;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;
import com.tencent.common.db.util.ColumnChecker;

import java.util.ArrayList;
import java.util.Iterator;

import qrom.component.log.QRomLog;

public class ContactManager implements Handler.Callback {
    private ContactManager() {
        this.dataObserver = new ContentObserver(this.workHandler) {
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Logger.log("ContactCtrlManager", "onChange().... selfChange =" + selfChange);
                // Removing any pending reload before sending a new one folds a burst of change
                // notifications into a single reload.
                ContactManager.this.workHandler.removeMessages(1);
                ContactManager.this.workHandler.sendEmptyMessage(1);
            }
        };
        HandlerThread workThread = new HandlerThread(ContactManager.class.getSimpleName());
        workThread.setName("ContactCtrlManager");
        workThread.start();
        // The callback is this object, so messages sent to workHandler are handled by
        // handleMessage on workThread.
        this.workHandler = new Handler(workThread.getLooper(), this);
        ContentResolver loader = AppContext.getContext().getContentResolver();
        // Passing true also reports changes under descendant URIs, so an edit to a single entry in
        // either provider triggers a reload.
        loader.registerContentObserver(CallLog.Calls.CONTENT_URI, true, this.dataObserver);
        loader.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.dataObserver);
    }

    public static ContactManager getInstance() {
        if (ContactManager.instance == null) {
            synchronized (ContactManager.class) {
                if (ContactManager.instance == null) {
                    ContactManager.instance = new ContactManager();
                }
            }
        }

        return ContactManager.instance;
    }

    public void loadContacts() {
        Logger.log("ContactCtrlManager", "loadContactData()... start");
        Cursor phoneCursor = null;
        Cursor contactCursor = null;
        try {
            ArrayList contactInfos = new ArrayList();
            ContentResolver content = AppContext.getContext().getContentResolver();
            // All columns of all contacts are read. For each named contact, a second query fetches
            // that contact's phone rows.
            contactCursor = content.query(ContactsContract.Contacts.CONTENT_URI, (String[])null, (String)null, (String[])null, (String)null);
            if(contactCursor != null && contactCursor.moveToFirst()) {
                do {
                    // release the phone cursor of the previous contact
                    ColumnChecker.close(phoneCursor);
                    ContactInfo contactInfo = new ContactInfo();
                    String contactName = contactCursor.getString(contactCursor.getColumnIndex("display_name"));
                    // A continue inside a do-while jumps to the moveToNext test, so contacts with
                    // a null or empty display name are skipped rather than ending the loop.
                    if(contactName == null) {
                        continue;
                    }

                    if(contactName.length() == 0) {
                        continue;
                    }

                    // Names are stored lowercased, and findContacts, getNameByNumber and
                    // ContactIndex all work on this lowercased form.
                    contactInfo.name = contactName.toLowerCase();
                    String id = contactInfo.contactId = contactCursor.getString(contactCursor.getColumnIndex("_id"));
                    // The contact id is concatenated into the selection, so one phone query runs
                    // per contact.
                    phoneCursor = content.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, (String[])null, "contact_id=" + id, (String[])null, (String)null);

                    QRomLog.d("contact_name", "contactName" + contactName);
                    if(phoneCursor != null && phoneCursor.moveToFirst()) {
                        do {
                            // Dashes and spaces are removed so getNameByNumber can compare plain
                            // strings; for example, "12-34 5" becomes "12345".
                            String phoneNumberString = phoneCursor.getString(phoneCursor.getColumnIndex("data1")).replace("-", "").replace(" ", "");
                            contactInfo.phoneNumbers.add(phoneNumberString);
                            QRomLog.d("contact_name", "phoneNumber : " + phoneNumberString + "contactName" + contactName);
                        } while(phoneCursor.moveToNext());
                    }

                    // A contact with no phone rows gets one placeholder entry, so no stored
                    // contact has an empty phoneNumbers list.
                    if(contactInfo.phoneNumbers.size() == 0) {
                        contactInfo.phoneNumbers.add("该联系人号码为空");
                    }

                    contactInfos.add(contactInfo);
                } while(contactCursor.moveToNext());
            } else {
                Logger.log("ContactCtrlManager", "ContactCtrlManager() contact is empty ");
            }

            // The new list is built without holding the lock and swapped in under it, so readers
            // wait only for the swap, not for the provider queries. If an exception occurs before
            // this point, the previous list is kept.
            synchronized(lock) {
                this.contacts.clear();
                this.contacts.addAll(contactInfos);
            }

            Logger.log("ContactCtrlManager", "loadContactData()... end");
        } catch (Exception e) {
            Logger.log("ContactCtrlManager", "loadContactData()... faild");
            Logger.logError("ContactCtrlManager", e);
        } finally {
            // Closes the last contact's phone cursor and the contact cursor, whether the load
            // succeeded or failed.
            ColumnChecker.close(contactCursor);
            ColumnChecker.close(phoneCursor);
        }

    }

    /**
     * Returns a copy made under lock, so callers can iterate or modify it without touching the
     * shared list.
     */
    public ArrayList<ContactInfo> getContacts() {
        synchronized(lock) {
            return new ArrayList(this.contacts);
        }
    }

    /**
     * Checks every number of every contact with exact string equality. When several contacts share
     * a number, the last one in list order wins. When none match, the default string is returned.
     */
    public String getNameByNumber(String phoneNumber) {
        String personName = "未知";
        synchronized(lock) {
            for(int names = 0; names < this.contacts.size(); ++names) {
                Iterator numbers = this.contacts.get(names).phoneNumbers.iterator();

                while(numbers.hasNext()) {
                    String num = (String)numbers.next();
                    personName = TextUtils.equals(num, phoneNumber)?this.contacts.get(names).name:personName;
                }
            }

            return personName;
        }
    }

    /**
     * With absolutelyEqual true, a contact matches when its name contains personName. With false,
     * it matches when personName contains the contact's name; for example, the query "bob smith"
     * matches contacts "bob" and "bob smith". A null personName gives an empty list.
     */
    public ArrayList<ContactInfo> findContacts(String personName, boolean absolutelyEqual) {
        Logger.log("ContactCtrlManager", "getContactInfo()... personName =" + personName + ", absolutelyEqual =" + absolutelyEqual);
        ArrayList result = new ArrayList();
        if(personName != null) {
            if(this.contacts == null) {
                this.loadContacts();
            }

            synchronized(lock) {
                for(int maxLength = 0; maxLength < this.contacts.size(); ++maxLength) {
                    ContactInfo contactInfo = this.contacts.get(maxLength);
                    String length = contactInfo.name;
                    if(absolutelyEqual) {
                        if(length != null && length.contains(personName)) {
                            result.add(contactInfo);
                        }
                    } else if(personName.contains(length)) {
                        result.add(contactInfo);
                    }
                }

                // for partial matches keep only the contacts with the longest name
                if(result.size() > 1 && !absolutelyEqual) {
                    // In the example above, maxLength1 ends at 9, so only "bob smith" is kept.
                    // Names tied at the longest length are all kept.
                    int maxLength1 = -1;
                    Iterator i1 = result.iterator();

                    while(i1.hasNext()) {
                        ContactInfo result2 = (ContactInfo)i1.next();
                        if(result2.name.length() > maxLength1) {
                            maxLength1 = result2.name.length();
                        }
                    }

                    ArrayList longest = new ArrayList();
                    Iterator i2 = result.iterator();

                    while(i2.hasNext()) {
                        ContactInfo person = (ContactInfo)i2.next();
                        if(person.name.length() >= maxLength1) {
                            longest.add(person);
                        }
                    }

                    result = longest;
                }
            }
        }

        return result;
    }

    /**
     * Starts a call to tel:number from the application context. A null or empty number does
     * nothing, and a failure to start the activity is only logged.
     */
    public void dialPhone(String phoneNumber) {
        Logger.log("ContactCtrlManager", "dialPhone()... number =" + phoneNumber);
        if(phoneNumber != null && phoneNumber.length() != 0) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:" + phoneNumber));
            intent.setFlags(268435456);

            try {
                AppContext.getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.logError("ContactCtrlManager", e);
            }

        }
    }

    /**
     * Opens an smsto: intent with the text prefilled in sms_body, so the message is composed here
     * but not sent. A null or empty number does nothing.
     */
    public void sendSms(String number, String message) {
        Logger.log("ContactCtrlManager", "SendMessage()... number =" + number + ", message =" + message);
        if(number != null && number.length() != 0) {
            Uri uri = Uri.parse("smsto:" + number);
            Intent intent = new Intent("android.intent.action.SENDTO", uri);
            intent.putExtra("sms_body", message);
            intent.setFlags(268435456);

            try {
                AppContext.getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.logError("ContactCtrlManager", e);
            }

        }
    }

    /**
     * Asks FixedLineChecker first, then tests leading digits against the four prefix lists in
     * order; the first list with a matching prefix decides the result. Null or empty input, or no
     * match, gives the default string. A number that starts with a country code matches no prefix.
     */
    public static String getOperatorName(String phoneNum) {
        Logger.log("ContactCtrlManager", "getOperatorName()... phoneNum = " + phoneNum);
        String operatorName = "未知";
        if(phoneNum != null && phoneNum.length() != 0) {
            if(FixedLineChecker.isFixedLine(phoneNum)) {
                return "固话";
            } else {
                String[] prefixes = CHINA_MOBILE_PREFIXES;
                int count = prefixes.length;

                int i;
                String prefix;
                for(i = 0; i < count; ++i) {
                    prefix = prefixes[i];
                    if(phoneNum.startsWith(prefix)) {
                        operatorName = "移动";
                        return operatorName;
                    }
                }

                prefixes = CHINA_UNICOM_PREFIXES;
                count = prefixes.length;

                for(i = 0; i < count; ++i) {
                    prefix = prefixes[i];
                    if(phoneNum.startsWith(prefix)) {
                        operatorName = "联通";
                        return operatorName;
                    }
                }

                prefixes = CHINA_TELECOM_PREFIXES;
                count = prefixes.length;

                for(i = 0; i < count; ++i) {
                    prefix = prefixes[i];
                    if(phoneNum.startsWith(prefix)) {
                        operatorName = "电信";
                        return operatorName;
                    }
                }

                prefixes = VIRTUAL_PREFIXES;
                count = prefixes.length;

                for(i = 0; i < count; ++i) {
                    prefix = prefixes[i];
                    if(phoneNum.startsWith(prefix)) {
                        operatorName = "虚拟";
                        break;
                    }
                }

                return operatorName;
            }
        } else {
            return operatorName;
        }
    }

    /**
     * True when the default-charset encoding has a different byte count than the char count, which
     * happens when any char encodes to more than one byte. Pure ASCII input gives false.
     */
    public boolean containsMultiByte(String string) {
        return string.getBytes().length != string.length();
    }

    /**
     * True only if every char is an ASCII digit 0–9. The loop stops at the first other char, and
     * an empty string gives false.
     */
    public boolean isNumeric(String personName) {
        Logger.log("ContactCtrlManager", "isNumber()... personName =" + personName);
        boolean isNumber = false;

        for(int i = 0; i < personName.length(); ++i) {
            isNumber = personName.charAt(i) >= 48 && personName.charAt(i) <= 57;
            if(!isNumber) {
                break;
            }
        }

        return isNumber;
    }

    /**
     * Only message 1 triggers a reload, and it runs on workThread, which keeps provider queries
     * off the caller's thread. Returning false lets the Handler's own handleMessage run
     * afterwards.
     */
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
            default:
                break;
            case 1:
                this.loadContacts();
        }

        return false;
    }

    /**
     * This is the shared monitor for the swap in loadContacts and for the lookup loops over
     * contacts.
     */
    private static byte[] lock = new byte[0];
    public static String[] CHINA_MOBILE_PREFIXES = new String[]{"134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "178", "182", "183", "184", "187", "188"};
    public static String[] CHINA_UNICOM_PREFIXES = new String[]{"130", "131", "132", "145", "155", "156", "171", "175", "176", "185", "186"};
    public static String[] CHINA_TELECOM_PREFIXES = new String[]{"133", "149", "153", "173", "177", "180", "181", "189"};
    public static String[] VIRTUAL_PREFIXES = new String[]{"170"};
    private static volatile ContactManager instance = null;
    /**
     * loadContacts refills this list in place under lock; the field itself is never reassigned.
     */
    private ArrayList<ContactInfo> contacts = new ArrayList();
    public ContentObserver contactObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            Logger.log("ContactCtrlManager", "onChange()... selfChange = " + selfChange);
            ContactManager.this.workHandler.removeMessages(0);
            ContactManager.this.workHandler.sendEmptyMessageDelayed(0, 10000L);
        }
    };
    private ContentObserver callLogObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            Logger.log("ContactCtrlManager", "onChange()...");
            ContactManager.this.workHandler.removeMessages(1);
        }
    };
    ContentObserver dataObserver;
    private Handler workHandler;
}
