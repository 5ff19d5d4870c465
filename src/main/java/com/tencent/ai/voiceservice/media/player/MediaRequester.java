/*
 * Turns a play request into a call on the recognition session held in AIRecordManager.trSession,
 * which is read at call time by each request method. playMusic picks the call from its inputs: an
 * item of type 0 becomes a song-id music request, and an item of type 1 becomes an FM show-id
 * request. With no item, scene 0 asks for generic music play and scene 1 sends an fm semantic
 * built by requestShowSemantic. Failures, including a null session, surface as exceptions that
 * playMusic logs and turns into a false result.
 */
package com.tencent.ai.voiceservice.media.player;

import DalvaNix.SemanticSlot;
import DalvaNix.SlotEntity;

import android.text.TextUtils;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.sdk.recognition.TrSemantic;
import com.tencent.ai.sdk.recognition.TrSession;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;

public class MediaRequester {
    public static TrSession session;
    static {
        session = null;
    }
    /**
     * Returns true when a request for the given item was issued without throwing, even for an
     * eType other than 0 or 1, which issues nothing. With data null the scene decides, and scene
     * values other than 0 and 1 issue nothing.
     */
    public static boolean playMusic(MediaData data, boolean forward, int scene) {
        boolean success = true;
        Logger.info("MediaRequester", "playMusic: " + data + ", next : " + forward + ", mediaType : " + scene);
        if (data != null) {
            try {
                if (data.eType == 0) {
                    requestMusic(data.sMediaId, "play_songid", "play_songid");
                } else if (data.eType == 1) {
                    requestFm(data.sMediaId, data.eShowType, "play_showid", "play_showid");
                }
            } catch (Exception e) {
                Logger.error("MediaRequester", "exception : " + e.getMessage());
                e.printStackTrace();
                success = false;
            }
        } else {
            try {
                if (scene == 0) {
                    // Returning here skips the reset to false below, so this is the only true
                    // result when no item is given.
                    requestMusic(null, "play", "play_songid");
                    return success;
                } else if (scene == 1) {
                    // The show type is fixed at 2 and the id is null, so the semantic carries only
                    // the show_type slot.
                    requestShowSemantic(null, 2, "play", "play_showid");
                }
            } catch (Exception e2) {
                Logger.error("MediaRequester", "exception : " + e2.getMessage());
                e2.printStackTrace();
            }
            // Only a successful music request without a given media counts as success
            success = false;
        }
        return success;
    }

    public static void requestMusic(String songId, String operation, String options) {
        AIRecordManager.trSession.reqMusic(songId, operation,
                TrSession.AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION, options);
    }

    public static void requestFm(String showId, int type, String operation, String options) {
        AIRecordManager.trSession.reqFM(showId, type, options);
    }

    /**
     * Builds an fm semantic whose slot values are JCE-encoded SlotEntity objects, each holding the
     * same string in both fields. The show_id slot is added only for a non-empty id, so a null or
     * empty id gives a single show_type slot. For example, id "x" with type 2 gives show_id "x"
     * and show_type "2".
     */
    public static void requestShowSemantic(String showId, int showType, String operation, String options) {
        TrSemantic semantic = new TrSemantic();
        semantic.operation = operation;
        semantic.query = "";
        semantic.service = "fm";
        semantic.slots = new ArrayList();
        if (!TextUtils.isEmpty(showId)) {
            SemanticSlot slot = new SemanticSlot();
            slot.slot_struct = 1;
            slot.name = "show_id";
            slot.values = new ArrayList();
            slot.values.add(JceCodec.encode(new SlotEntity(showId, showId)));
            semantic.slots.add(slot);
        }
        SemanticSlot slot2 = new SemanticSlot();
        slot2.slot_struct = 1;
        slot2.name = "show_type";
        slot2.values = new ArrayList();
        slot2.values.add(JceCodec.encode(new SlotEntity(String.valueOf(showType), String.valueOf(showType))));
        semantic.slots.add(slot2);
        AIRecordManager.trSession.reqWithComplexSemantic(semantic, true, options);
    }
}
