/*
 * Immutable pair of a wake-up source code and a translate mode, both fixed in the constructor.
 * toString turns the source into a label through wakeUpSourceName and prints the mode as a raw
 * number.
 */
package com.tencent.ai.voiceservice.session;

public class SessionContext {
    private int wakeUpSource;
    private int translateMode;

    public SessionContext(int wakeUpSource, int translateMode) {
        this.wakeUpSource = wakeUpSource;
        this.translateMode = translateMode;
    }

    public int getWakeUpSource() {
        return wakeUpSource;
    }

    public int getTranslateMode() {
        return translateMode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SessionContext:[");
        sb.append("WakeUpSource: ").append(wakeUpSourceName(wakeUpSource));
        sb.append(", TranslateMode: ").append(translateMode);
        sb.append("]");
        return sb.toString();
    }

    private static final String wakeUpSourceName(int wakeUpSource) {
        // The default label keeps unknown codes visible: 3 gives "Undefined(3)", while 1 gives
        // "WAKE_UP_SOURCE_PHONE" and 2 gives "WAKE_UP_SOURCE_HEADSET".
        String name = "Undefined(" + wakeUpSource + ")";
        switch (wakeUpSource) {
            case 1:
                name = "WAKE_UP_SOURCE_PHONE";
                break;
            case 2:
                name = "WAKE_UP_SOURCE_HEADSET";
                break;
            default:
                break;
        }
        return name;
    }
}
