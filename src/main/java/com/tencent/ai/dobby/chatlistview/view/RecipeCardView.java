/*
 * Card that shows a recipe's picture, name and how many people have made it, and opens the
 * recipe's detail URL when tapped. bindRecipe fills the child views and stores the detail URL as
 * the view's tag, which onClick reads back.
 */
package com.tencent.ai.dobby.chatlistview.view;

import SmartService.CRecipeData;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.UrlOpener;

public class RecipeCardView extends AbsPageItemView implements View.OnClickListener {
    private QBWebImageViewBase iconView;
    private TextView          titleView;
    private TextView          descView;

    public RecipeCardView(Context context) {
        this(context, null);
    }

    public RecipeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_recipe_card_view, this);
        initRadius();
    }


    public RecipeCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }


    /**
     * Looks up the child views from the inflated layout and registers the card as its own click
     * listener.
     */
    private void initRadius() {
        iconView = (QBWebImageViewBase) findViewById(R.id.recipe_icon);
        titleView = (TextView) findViewById(R.id.recipe_content);
        descView = (TextView) findViewById(R.id.recipe_desc);
        setOnClickListener(this);
    }

    /**
     * A null recipe leaves the previous content in place. The picture is chosen in the order 600
     * image, origin image, then base image.
     */
    public void bindRecipe(CRecipeData recipe) {
        if (null != recipe) {
            titleView.setText(recipe.strName);
            if (null != recipe.imageSet) {
                // first show '600'  image
                if (!TextUtils.isEmpty(recipe.imageSet.str600ImageUrl)) {
                    iconView.setUrl(recipe.imageSet.str600ImageUrl);
                } else if (!TextUtils.isEmpty(recipe.imageSet.strOriginImageUrl)) {
                    iconView.setUrl(recipe.imageSet.strOriginImageUrl);
                } else {
                    iconView.setUrl(recipe.imageSet.strBaseImageUrl);
                }
            }
            if (recipe.learnCnt > 0) {
                // The count is followed by a fixed text suffix. The line is hidden when the count
                // is zero or less.
                descView.setText(recipe.learnCnt + "人做过");
                descView.setVisibility(VISIBLE);
            } else {
                descView.setVisibility(GONE);
            }

            setTag(recipe.strDetailUrl);
        }
    }

    @Override
    public void onClick(final View view) {
        // Taps are dropped when ActionThrottle disallows them. A tag that is missing or not a
        // String opens nothing.
        if (ActionThrottle.allowAction()) {
            if (null != view.getTag() && view.getTag() instanceof String) {
                UrlOpener.openUrl((String) view.getTag());
            }
        }
    }
}
