/*
 * A news card whose media items are marked with the news scene type.
 */
package com.tencent.ai.dobby.cardlistview.cards;

public class NewsCard extends MediaCard {
    public NewsCard(CardInfo c) {
        super(c);
    }

    @Override
    protected NewsData.SceneType getSceneType() {
        return NewsData.SceneType.News;
    }
}
