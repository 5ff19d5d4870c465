/*
 * Maps a player type number to a TtsPlayerBase. Type 1 builds XunFeiTexttoVoice, while 2 and any
 * other value build TTSTextPlayer, so create never returns null.
 */
package com.tencent.voice.service.layer.tts;

import android.content.Context;

public class TtsPlayerFactory {

    public static final TtsPlayerBase create(Context context, int type) {
        TtsPlayerBase ret = null;
        switch (type) {
            case 1:
                ret = new XunFeiTexttoVoice(context);
                break;
            case 2:
                ret = new TTSTextPlayer(context);
                break;
            default:
                ret = new TTSTextPlayer(context);
                break;
        }
        return ret;
    }
}
