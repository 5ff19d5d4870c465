package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;

/**
 * Command for the QQ music service (id 13): action 1 hands mediaList to the music app, 2 and 3
 * start and stop its session.
 */
public class MusicCommand extends Command {

    public ArrayList<MediaData> mediaList;

    public MusicCommand() {
        // The service id is fixed. mediaList is only read for action 1.
        super(13);
    }
}
