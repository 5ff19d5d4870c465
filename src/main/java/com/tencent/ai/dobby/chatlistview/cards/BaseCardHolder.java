/*
 * Base holder for all chat cards. The constructor inflates a shared root layout as itemView and
 * sizes the card to the RecyclerView's layout manager width. It then asks the subclass for its
 * content view, lets adjustParams change the LinearLayout params, appends the content view and
 * calls initViews. bindData stores the SceneData and delegates to onBind. Because
 * createContentView and initViews run inside this constructor, subclass fields with initializers
 * are not yet set while they run.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.ConversationActivity;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

/**
 * 描述:所有卡片 ViewHolder 的基类
 */
public abstract class BaseCardHolder extends RecyclerView.ViewHolder {
    public static float widthRatio = 0.278F;//0~1之间，不要超过1
    protected int cardWidth;
    protected int spacingDp = 5;
    private SceneData data;
    protected int paddingDp = 4;
    protected View contentView = null;

    public BaseCardHolder(ViewGroup parent) {
        // Inflated with the application context and no parent, so itemView gets no layout params
        // from the list here.
        super(LayoutInflater.from(VoiceApplication.getInstance()).inflate(R.layout.layout_card_root, null));
        // Measured before createContentView so that subclasses can already read cardWidth there;
        // the parent must be a RecyclerView with a layout manager set.
        cardWidth = measureWidth(parent);
        contentView = createContentView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The return value is ignored, so overrides must change params in place to have an effect.
        adjustParams(params);
        ((ViewGroup) itemView).addView(contentView, params);
        initViews();
    }

    /**
     * 子类可在此调整卡片的布局参数
     *
     * @param params
     * @return
     */
    public LinearLayout.LayoutParams adjustParams(LinearLayout.LayoutParams params) {
        return params;
    }

    public SceneData getData() {
        return data;
    }

    public int measureWidth(ViewGroup parent) {
        int parentWidth = ((RecyclerView) parent).getLayoutManager().getWidth();
        return parentWidth;
    }

    public void bindData(SceneData sceneData) {
        // A null item fails here with its id and view type in the message instead of reaching
        // onBind.
        if (sceneData == null) {
            throw new NullPointerException(getItemId() + " type: " + getItemViewType() + " is NULL");
        }
        // Stored before onBind, so getData called inside onBind already returns the new item.
        data = sceneData;
        onBind(sceneData);
    }

    protected abstract View createContentView();

    protected abstract void initViews();

    protected abstract void onBind(SceneData data);

    /**
     * Always the application context, so activities started from a card need
     * FLAG_ACTIVITY_NEW_TASK.
     */
    protected Context getContext() {
        return VoiceApplication.getInstance().getApplicationContext();
    }

    protected Resources getResources() {
        return getContext().getResources();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * 文本输入框获取焦点，失去焦点状态通知
     * 默认通知Activity
     *
     * @param hasFocus
     */
    public void setFocusState(boolean hasFocus) {
        // The activity's static instance may be null when no conversation screen exists, and then
        // the focus change is dropped.
        if (ConversationActivity.getInstance() != null) {
            ConversationActivity.getInstance().setParamCardIfFocus(hasFocus);
        }
    }

    public void onTextUpdate(String text) {
    }
}
