/*
 * Base for the card list's view holders: the constructor calls findViews on the built item view,
 * and bind stores the card and hands it to bindData. Subclasses therefore only locate their child
 * views and push data into them. createRootLayout gives them a shared padded frame sized to the
 * screen's shorter side.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;

public abstract class CardViewHolder extends RecyclerView.ViewHolder{

    private CardInfo cardData;

    public CardViewHolder(View v){
        super(v);

        // This runs inside the superclass constructor, before subclass field initializers, so a
        // subclass field set here must have no initializer or it will be reset.
        findViews();
    }

    public void bind(CardInfo data){
        cardData = data;
        bindData(data);
    }

    protected abstract void findViews();

    protected abstract void bindData(CardInfo data);

    public void onAttached(){

    }

    public void onDetached(){

    }

    static Context getAppContext(){
        return VoiceApplication.getInstance().getApplicationContext();
    }

    static FrameLayout createRootLayout(){
        WindowManager wm = (WindowManager)getAppContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Keeps the shorter side, so a 1920x1080 display gives 1080.
        if (width > height) {
            width = height;
        }

        FrameLayout layout = new FrameLayout(getAppContext());
        layout.setPadding(VoiceApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dingdang_main_card_view_padding), 0, 0, 0);
        // The width is that side minus the left padding, so padding plus width fills the shorter
        // side.
        layout.setLayoutParams(new FrameLayout.LayoutParams(width - VoiceApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dingdang_main_card_view_padding), ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
