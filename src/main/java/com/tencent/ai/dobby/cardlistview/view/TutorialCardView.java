/*
 * Shows a beginner tutorial card with a welcome line and an extra message. A tap on the card body
 * opens the tutorial's URL in TMSWebViewActivity, with a title bar, and reports an entry event. A
 * tap on the close icon stores the card as invalid in the local database, removes it through
 * CardManager and reports a close event. The clicks read tutorialData, so setData must run first.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.activity.TMSWebViewActivity;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.TutorialCardInfo;
import com.tencent.ai.dobby.cardlistview.CardManager;
import com.tencent.ai.dobby.stat.StatReporter;

/**
 * 新手教程的卡片视图
 */
public class TutorialCardView extends CardView implements View.OnClickListener {

    public TutorialCardView(Context context) {
        super(context);
        initViews();
    }

    private TextView titleText;
    private TextView extraText;

    private TutorialCardInfo tutorialData;

    @Override
    public void setData(CardInfo data) {
        tutorialData = (TutorialCardInfo) data;
        titleText.setText(tutorialData.getWelcomeText());
        extraText.setText(tutorialData.getExtraMsg());
    }

    /**
     * 初始化view
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.tutorial_card_view, null);

        RelativeLayout tutorial = (RelativeLayout) view.findViewById(R.id.tutorial);
        tutorial.setOnClickListener(this);

        ImageView close = (ImageView) view.findViewById(R.id.tutorial_close);
        close.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.tutorial_text);
        extraText = (TextView) view.findViewById(R.id.tutorial_extra);

        addView(view);
    }

    @Override
    public void onClick(View v) {
        // The order matches the pay card: the closed state is written before the card is removed
        // from the list.
        if (v.getId() == R.id.tutorial_close) {
            //记录关闭的状态
            DingDangDbHelper.getInstance(getContext()).invalidateCard(tutorialData);
            //移除卡片
            CardManager.getInstance().removeCard(tutorialData);
            StatReporter.reportEvent("homepage.card.tutorial.close");
        } else if (v.getId() == R.id.tutorial) {
            // The Intent is built from the application instance rather than an Activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed to start the Activity from a non-Activity context.
            Intent intent = new Intent(VoiceApplication.getInstance(), TMSWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("show_title", true);
            intent.putExtra("url", tutorialData.getButtonUrl());
            VoiceApplication.startActivitySafe(intent);

            // overridePendingTransition is an Activity method, so the slide animation is applied
            // only when this card sits in DingDangMainActivity.
            if (context instanceof DingDangMainActivity) {
                ((DingDangMainActivity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }

            StatReporter.reportEvent("homepage.card.tutorial.entry");
        }
    }
}
