/*
 * Describes a media scene under the COMPONENT_SCENE service id: the play mode, one media item or a
 * list, a scene name and type, and state flags. The flags default to shown, sticky, finished and
 * ready, with paused and failed false and position 0, so a creator only has to set the values that
 * differ.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;

public class SceneCommand extends Command{
    //media
    public TVSMediaPlayer.PlayMode mode;
    public MediaData mediaData;
    public String sceneName;
    public ArrayList<MediaData> mediaList;
    public TVSMediaPlayer.PlayModeProvider sceneType;
    public boolean shuffle;

    public boolean paused = false;
    public boolean shown = true;
    public boolean sticky = true;
    public boolean finished = true;
    public int position = 0;
    public boolean ready = true;
    public boolean failed = false;


    public SceneCommand(){
        super(COMPONENT_SCENE);
    }

    @Override
    public String toString() {
        // Only sceneName is added to the base fields.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("，mScene : ").append(sceneName);
        return sb.toString();
    }
}
