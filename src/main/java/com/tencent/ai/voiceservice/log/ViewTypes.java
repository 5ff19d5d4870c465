/*
 * Maps integer card codes to readable names for log lines. A SparseArray is filled once, when the
 * class loads, from a flat table of alternating code and name strings.
 */
package com.tencent.ai.voiceservice.log;

import android.util.SparseArray;

/**
 * Names of the card codes that the scenes pass to AnswerSpeaker.createData, for the log.
 */
public class ViewTypes {

    private static final SparseArray<String> names = new SparseArray<>();

    static {
        String[] table = {
                "115", "news", "119", "weather", "122", "joke", "123", "answer_text", "124", "ask_text",
                "128", "baike", "134", "alarm", "135", "reminder", "136", "express_form", "137", "express",
                "138", "sports", "139", "sports_list", "140", "train_form", "141", "train",
                "143", "open_app", "144", "phone_call", "145", "sms", "147", "music", "148", "fm",
                "164", "astro", "166", "cinema", "168", "novel", "175", "recipe", "176", "surround",
                "177", "navigation", "178", "video", "179", "traffic", "180", "lottery",
                "201", "ancient_poem", "202", "flight_list", "203", "flight", "204", "flight_form",
                "205", "album", "206", "restaurant", "207", "website", "208", "chengyu",
                "209", "screen_control", "210", "game"};
        // Steps two at a time: table[i] is parsed as the code and table[i + 1] is its name, so
        // "123" followed by "answer_text" maps 123, the AnswerSpeaker.TEXT_CARD code, to
        // answer_text. The table must keep an even length or the last step reads past its end.
        for (int i = 0; i < table.length; i += 2) {
            names.put(Integer.parseInt(table[i]), table[i + 1]);
        }
    }

    public static String getTypeName(int viewType) {
        // An unknown code falls back to its own number as text, so 999 is logged as "999".
        return names.get(viewType, String.valueOf(viewType));
    }
}
