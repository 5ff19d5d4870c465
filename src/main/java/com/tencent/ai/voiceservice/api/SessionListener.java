package com.tencent.ai.voiceservice.api;

import java.util.ArrayList;

/**
 * TVSApi hands this to the service under key 13; each callback carries the long message id.
 */
public interface SessionListener {
    void onPauseSong(long messageId);

    void onPlaySongs(long messageId, ArrayList<String> songIds);

    void onResumeSong(long messageId);

    void onNextSong(long messageId);

    void onPrevSong(long messageId);
}
