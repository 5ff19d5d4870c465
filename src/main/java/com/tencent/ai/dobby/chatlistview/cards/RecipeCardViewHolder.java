/*
 * Pages recipe results. The item list and the more URL both come from a CRecipeDataResponse
 * payload, and each recipe is drawn by a RecipeCardView.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.CRecipeData;
import SmartService.CRecipeDataResponse;

import android.view.ViewGroup;

import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.RecipeCardView;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

import java.util.ArrayList;

public class RecipeCardViewHolder extends CardViewHolder<CRecipeData> {

    public RecipeCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected ArrayList<CRecipeData> getDataList(SceneData data) {
        // The result payload must be a CRecipeDataResponse. Its dataVec is used directly as the
        // item list.
        CRecipeDataResponse listResponse = (CRecipeDataResponse) data.result.payload;
        return listResponse.dataVec;
    }

    @Override
    protected boolean shouldInterceptMore(SceneData data) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        // The inherited rule shows the more row only when every page is full and this URL is
        // non-empty.
        return ((CRecipeDataResponse) data.result.payload).strMoreUrl;
    }

    @Override
    protected AbsPageItemView createItemView(CRecipeData data) {
        // Built in code rather than inflated. bindRecipe fills the view from the single recipe.
        RecipeCardView view = new RecipeCardView(getContext());
        view.bindRecipe(data);

        return view;
    }
}
