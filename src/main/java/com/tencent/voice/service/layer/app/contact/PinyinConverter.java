package com.tencent.voice.service.layer.app.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Converts text to pinyin one char at a time; chars above 128 take the first reading from
 * PinyinHelper, all others are copied as they are.
 */
public class PinyinConverter {
    public static StringBuffer buffer = new StringBuffer();

    public PinyinConverter() {
    }

    public static String toPinyin(String content) {
        // The buffer is a shared static, so calls from several threads at once would mix their
        // output.
        buffer.setLength(0);
        char[] nameChar = content.toCharArray();
        HanyuPinyinOutputFormat options = new HanyuPinyinOutputFormat();
        options.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        options.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        for (int i = 0; i < nameChar.length; ++i) {
            // characters outside ASCII are replaced by their first pinyin reading
            if (nameChar[i] > 128) {
                try {
                    // A char with no reading, or any exception from the table, is only logged and
                    // leaves nothing in the output.
                    buffer.append(PinyinHelper.toHanyuPinyinStringArray(nameChar[i], options)[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                buffer.append(nameChar[i]);
            }

        }
        return buffer.toString();
    }
}
