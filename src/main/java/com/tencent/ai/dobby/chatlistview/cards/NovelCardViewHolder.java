/*
 * Pages a list of novels. Each novel is a row with title, type, author and cover image, and
 * tapping it opens the novel's URL. The list is the payload of the scene's TextData result. The
 * more row stays hidden because load-more is disabled and no URL is given.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.novel.NovelItem;

import java.util.ArrayList;

public class NovelCardViewHolder extends CardViewHolder<NovelItem> {

    public NovelCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected ArrayList<NovelItem> getDataList(SceneData data) {
        // The scene must be a TextData whose result payload is an ArrayList of NovelItem. Anything
        // else fails the cast during bind.
        TextData textData = (TextData) data;
        return (ArrayList<NovelItem>) textData.result.payload;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        return null;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Overrides the default rule, so even three full pages show no more row.
        return false;
    }

    @Override
    protected AbsPageItemView createItemView(NovelItem data) {
        // Captured as final so the click listener opens this row's URL.
        final NovelItem item = data;
        // Inflated without a parent, so the layout's root layout params are not applied and the
        // page container lays the row out.
        AbsPageItemView view = (AbsPageItemView) View.inflate(getContext(), R.layout.layout_novel, null);
        ((TextView) view.findViewById(R.id.title)).setText(item.title);
        ((TextView) view.findViewById(R.id.type)).setText("类型：" + item.type);
        ((TextView) view.findViewById(R.id.author)).setText("作者：" + item.author);
        QBWebImageViewBase imageView = (QBWebImageViewBase) view.findViewById(R.id.iv_novel_cover);
        imageView.setUrl(item.imageUrl);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.openUrl(item.url);
            }
        });
        return view;
    }
}
