/*
 * An FM card whose media items are marked with the FM scene type.
 */
package com.tencent.ai.dobby.cardlistview.cards;

public class FmCard extends MediaCard {
    public FmCard(CardInfo c) {
        super(c);
    }

    @Override
    protected NewsData.SceneType getSceneType() {
        return NewsData.SceneType.FM;
    }
}
