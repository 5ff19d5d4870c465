package com.tencent.voice.service.layer.app.contact;

import pinyin.PinyinTable;
import pinyin.format.PinyinOptions;
import pinyin.format.PinyinRuleSetA;
import pinyin.format.PinyinRuleSetB;

/**
 * Converts text to pinyin one char at a time; chars above 128 take the first reading from
 * PinyinTable, all others are copied as they are.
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
        PinyinOptions options = new PinyinOptions();
        options.setRuleSetA(PinyinRuleSetA.DEFAULT);
        options.setRuleSetB(PinyinRuleSetB.DEFAULT);
        for (int i = 0; i < nameChar.length; ++i) {
            // characters outside ASCII are replaced by their first pinyin reading
            if (nameChar[i] > 128) {
                try {
                    // A char with no reading, or any exception from the table, is only logged and
                    // leaves nothing in the output.
                    buffer.append(PinyinTable.toPinyinArray(nameChar[i], options)[0]);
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
