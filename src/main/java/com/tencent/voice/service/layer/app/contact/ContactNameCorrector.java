/*
 * Corrects a misrecognized contact name in a command. PatternNameExtractor pulls the name out of
 * the text. If no contact name contains that name and it has multi-byte chars, its pinyin is
 * looked up in ContactIndex, and the first contact with identical pinyin replaces it in the text.
 * This works only because toPinyin here produces the same format as PinyinConverter, which
 * ContactIndex was built with: lowercase, tone numbers, and the first reading of each char.
 */
package com.tencent.voice.service.layer.app.contact;

import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class ContactNameCorrector {
    public static StringBuffer pinyinBuffer = new StringBuffer();
    private static ContactNameCorrector instance = null;
    private static int MAX_NAME_LENGTH = 30;

    public synchronized static ContactNameCorrector getInstance() {
        if (instance == null) {
            instance = new ContactNameCorrector();
        }

        return instance;
    }

    public String correctName(String sourceText) {
        // Null text, empty text, and text longer than MAX_NAME_LENGTH chars are returned
        // unchanged.
        if (sourceText != null && sourceText.length() != 0 && sourceText.length() <= MAX_NAME_LENGTH) {
            String errorPersonName = PatternNameExtractor.extractName(sourceText);
            Logger.log("MatcheEnginToPingYin", "errorPersonName = " + errorPersonName);
            // an unknown name is replaced by a contact whose name has the same pinyin
            if (errorPersonName != null && ContactManager.getInstance().findContacts(errorPersonName, true).size() == 0 && ContactManager.getInstance().containsMultiByte(errorPersonName)) {
                String pinyin = toPinyin(errorPersonName);
                String correctPersonName = this.findNameByPinyin(pinyin);
                Logger.log("MatcheEnginToPingYin", "correctPersonName = " + correctPersonName);
                if (correctPersonName != null) {
                    // replace swaps every occurrence of the extracted name in the text, not only
                    // the first.
                    return sourceText.replace(errorPersonName, correctPersonName);
                }
            }

            return sourceText;
        } else {
            return sourceText;
        }
    }

    /**
     * Synchronized because each call replaces the shared static pinyinBuffer. Chars up to 128 are
     * copied as they are, other chars become their first reading, and a char with no reading is
     * dropped. So an ASCII-only string comes back unchanged.
     */
    public synchronized static String toPinyin(String content) {
        pinyinBuffer = new StringBuffer();
        char[] nameChar = content.toCharArray();
        HanyuPinyinOutputFormat options = new HanyuPinyinOutputFormat();
        options.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        options.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);

        for (int i = 0; i < nameChar.length; ++i) {
            if (nameChar[i] > 128) {
                try {
                    Logger.log("nameChar", "nameChar[i]" + nameChar[i]);
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], options);
                    if (pinyins != null) {
                        String first = pinyins[0];
                        Logger.log("MatcheEnginToPingYin", "strings != null");
                        pinyinBuffer.append(first);
                    } else {
                        Logger.log("MatcheEnginToPingYin", "strings == null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pinyinBuffer.append(nameChar[i]);
            }
        }

        return pinyinBuffer.toString();
    }

    /**
     * Scans only the bucket chosen by ContactIndex.hashPinyin, so this hash must match the one
     * used when the index was built. Returns the first exact pinyin match in bucket order, or null
     * if there is none.
     */
    private String findNameByPinyin(String pinyin) {
        String name = null;
        ArrayList<ContactIndex.IndexEntry> bucket = ContactIndex.getInstance().getBuckets().get(ContactIndex.hashPinyin(pinyin));
        for (ContactIndex.IndexEntry entry : bucket) {
            if (entry.pinyin.equals(pinyin)) {
                name = entry.contact.name;
                return name;
            }
        }

        return name;
    }
}
