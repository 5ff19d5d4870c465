/*
 * Maps a card type string to the integer view type code used by the list adapters, from 1 for
 * "tutorial" up to 10 for "news".
 */
package com.tencent.ai.dobby.cardlistview;

public class CardTypes {
    public static int getTypeCode(String type) {
        // Any type not listed, "device_adding" included, keeps code 0. A null type throws
        // NullPointerException from the string switch.
        int code = 0;
        switch (type) {
            case "music_recommend":
                code = 9;
                break;
            case "fm_recommend":
                code = 8;
                break;
            case "news":
                code = 10;
                break;
            case "weather":
                code = 7;
                break;
            case "taxi":
                code = 6;
                break;
            case "remind":
                code = 5;
                break;
            case "payment":
                code = 4;
                break;
            case "media_player":
                code = 3;
                break;
            case "advertisement":
                code = 2;
                break;
            case "tutorial":
                code = 1;
                break;
            case "device_adding":
        }
        return code;
    }
}
