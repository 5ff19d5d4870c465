/*
 * Process-wide recognizer settings held in static atomics, so any thread can read or set them
 * without locking. The language code starts at 1 and the setters switch it between 1 and 2; the
 * long-event flag starts false. isEnglish and isLongEvent read the state and log each result.
 */
package com.tencent.ai.voiceservice.session;

import com.tencent.ai.voiceservice.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpeechRecognizerLanguage {
    // 1:中文 2:英语
    private static AtomicInteger language =  new AtomicInteger(1);
    // 短语音长语音状态
    private static AtomicBoolean longEvent = new AtomicBoolean(false);

    public static void setLanguageTypeChinese() {
        Logger.debug("SpeechRecognizerLanguag", "setLanguageTypeChinese() called");
        language.set(1);
    }

    public static void setLanguageTypeEnglish() {
        Logger.debug("SpeechRecognizerLanguag", "setLanguageTypeEnglish() called");
        language.set(2);
    }

    public static boolean isEnglish() {
        // Only 2 counts as English: at startup or after setLanguageTypeChinese the value is 1, so
        // this returns false.
        boolean bResult = (language.get() == 2);
        Logger.debug("SpeechRecognizerLanguag", "isEnglish() returned: " + bResult);
        return bResult;
    }

    public static void setLongEvent(boolean isLong) {
        // Unlike the two reads, setting the flag is not logged.
        longEvent.set(isLong);
    }

    public static boolean isLongEvent() {
        boolean bResult = longEvent.get();
        Logger.debug("SpeechRecognizerLanguag", "isLongEvent() returned: " + bResult);
        return bResult;
    }
}
