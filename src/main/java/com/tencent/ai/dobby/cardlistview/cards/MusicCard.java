/*
 * A music card whose media items are marked with the music scene type.
 */
package com.tencent.ai.dobby.cardlistview.cards;

public class MusicCard extends MediaCard {
    public MusicCard(CardInfo c) {
        super(c);
    }

    @Override
    protected NewsData.SceneType getSceneType() {
        return NewsData.SceneType.Music;
    }
}
