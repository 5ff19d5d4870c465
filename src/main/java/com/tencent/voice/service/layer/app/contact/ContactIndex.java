/*
 * Builds a one-time lookup table from pinyin to contacts. On the first getInstance call it takes
 * ContactManager's current contact list, converts each non-empty name with PinyinConverter, and
 * files the pinyin and contact into one of BUCKET_COUNT lists chosen by hashPinyin. A caller
 * hashes a query pinyin the same way and scans only that list for an exact match. Entries are
 * added only in the constructor, so contacts that ContactManager loads later are not in the table.
 */
package com.tencent.voice.service.layer.app.contact;

import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactIndex {
    private static volatile ContactIndex instance = null;
    private static int BUCKET_COUNT = 100;
    /**
     * Slot i holds the entries whose pinyin hashes to i. All slots are created before any entry is
     * added, and hashPinyin returns only -1 or 0 to BUCKET_COUNT-1, so get(bucket) always finds a
     * slot.
     */
    private ArrayList<ArrayList<IndexEntry>> buckets = new ArrayList(BUCKET_COUNT);

    private ContactIndex() {
        for (int i = 0; i < BUCKET_COUNT; ++i) {
            this.buckets.add(new ArrayList());
        }

        // getContacts returns a copy, so the loop is not affected if ContactManager reloads its
        // list meanwhile.
        Iterator iterator = ContactManager.getInstance().getContacts().iterator();

        while(iterator.hasNext()) {
            ContactInfo contactInfo = (ContactInfo)iterator.next();
            if (contactInfo.name != null && contactInfo.name.length() != 0) {
                this.addToBucket(contactInfo.name, contactInfo);
            }
        }

    }

    public static ContactIndex getInstance() {
        if (instance == null) {
            synchronized (ContactIndex.class) {
                if (instance == null) {
                    instance = new ContactIndex();
                }
            }
        }

        return instance;
    }

    public ArrayList<ArrayList<IndexEntry>> getBuckets() {
        return this.buckets;
    }

    private void addToBucket(String name, ContactInfo contact) {
        String pinyin = PinyinConverter.toPinyin(name);
        int bucket = hashPinyin(pinyin);
        // Pinyin that hashes to -1, which means it consists only of ';' characters, is left out of
        // the index.
        if (bucket != -1) {
            IndexEntry entry = new IndexEntry();
            entry.contact = contact;
            entry.pinyin = pinyin;
            this.buckets.get(bucket).add(entry);
        }

    }

    // bucket index: sum of the characters before the first ';', modulo the bucket count
    public static int hashPinyin(String pinyinArr) {
        // Returns -1 for null input or when split yields no parts. For example, "ab" gives (97+98)
        // % 100 = 95, and "ab;cd" hashes the same way because only "ab" is summed.
        int sum = -1;
        String pinyin;
        if (pinyinArr != null) {
            String[] pinyins = pinyinArr.split(";");
            if (pinyins.length > 0) {
                pinyin = pinyins[0];
                sum = 0;

                for (int i = 0; i < pinyin.length(); ++i) {
                    sum += pinyin.charAt(i);
                }

                sum %= BUCKET_COUNT;
            } else {
                sum = -1;
            }
        }

        return sum;
    }

    public class IndexEntry {
        public String pinyin;
        public ContactInfo contact;

        public IndexEntry() {
        }
    }
}
