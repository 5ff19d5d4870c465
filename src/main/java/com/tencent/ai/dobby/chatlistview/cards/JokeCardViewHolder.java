/*
 * Shows a joke answer in the chat list as an image or as copyable text, followed by suggestion
 * buttons. initViews looks up the child views once, and onBind reads a JokeResult from the scene
 * data. onBind then switches between a GIF view, a static web image and a text view depending on
 * the joke URL. Image taps are throttled and open a detail activity using the URL and GIF flag
 * taken from the tapped view's tag; a long press on the text area copies the text to the
 * clipboard. Candidate buttons post their query as a text message and send a semantic request.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import DalvaNix.Semantic;

import SmartService.JokeResponse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.JokeDetailActivity;
import com.tencent.ai.dobby.chatlistview.view.QBWebGifImageView;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.manager.RecordUiManager;
import com.tencent.ai.dobby.tools.StringUtils;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.sdk.recognition.TrSemantic;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.joke.JokeResult;
import com.tencent.ai.voiceservice.scenes.joke.SemanticCandidate;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

/**
 * A ViewHolder to present joke data.
 */
public class JokeCardViewHolder extends BaseCardHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * These views are found once in initViews and reused on each bind. Because the holder is
     * recycled, onBind toggles their visibility rather than inflating new views.
     */
    private QBWebImageViewBase webImage;
    private QBWebGifImageView gifImage;
    private LinearLayout answerContentLayout;
    private TextView answerText;
    private LinearLayout candidateLayout;
    private View answerArea;
    /**
     * Holds the candidates from the latest bind; onBind replaces it each time.
     */
    private ArrayList<SemanticCandidate> candidates;

    /**
     * The constructor is package-private, so only classes in this package can create the holder.
     */
    JokeCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_joke_answer, null, false);
    }

    @Override
    protected void initViews() {
        itemView.setClickable(true);
        answerArea = itemView.findViewById(R.id.tv_answer_area);
        answerText = (TextView) itemView.findViewById(R.id.tv_answer);
        answerContentLayout = (LinearLayout) itemView.findViewById(R.id.answercontent_layout);
        gifImage = (QBWebGifImageView) itemView.findViewById(R.id.gifImageView);
        webImage = (QBWebImageViewBase) itemView.findViewById(R.id.webImageView);
        candidateLayout = (LinearLayout) itemView.findViewById(R.id.candidate_layout);
    }

    @Override
    protected void onBind(SceneData data) {
        // This expects the result value to be a JokeResult with a non-null response; other values
        // fail the cast.
        JokeResult jokeResult = (JokeResult) data.result.resultValue;
        JokeResponse response = jokeResult.getResponse();
        candidates = jokeResult.getCandidates();

        // A non-empty joke URL selects image mode, otherwise text mode is used. Each branch hides
        // the views of the other mode, because a recycled holder may still be showing the previous
        // bind's mode.
        if (!TextUtils.isEmpty(response.jokeUrl)) {
            answerText.setVisibility(View.GONE);
            answerContentLayout.setVisibility(View.VISIBLE);

            String jokeUrl = response.jokeUrl;
            // The GIF check is a case-sensitive suffix test, so a URL ending in .GIF goes to the
            // static image view.
            if (jokeUrl.endsWith(".gif")) {
                gifImage.setVisibility(View.VISIBLE);
                webImage.setVisibility(View.GONE);

                Drawable placeHoldDrawable = ResourceUtils.getDrawable(R.drawable.pic_loading);
                gifImage.setLoadingDrawable(placeHoldDrawable);
                gifImage.setAdjustViewBounds(true);

                gifImage.setData(response.jokeUrl);
                gifImage.setLoadImmediately(true);

                // The URL is stored as the view's tag so onClick can read it back from the tapped
                // view alone.
                gifImage.setTag(jokeUrl);
                gifImage.setOnClickListener(this);
            } else {
                webImage.setVisibility(View.VISIBLE);
                gifImage.setVisibility(View.GONE);

                webImage.applyMaskColor();
                webImage.setClipEnabled(true);
                webImage.setUrls(jokeUrl, jokeUrl);
                Drawable placeHoldDrawable = ResourceUtils.getDrawable(R.drawable.pic_loading);
                webImage.setPlaceHolderDrawable(placeHoldDrawable);
                webImage.setUrl(jokeUrl);

                webImage.setTag(jokeUrl);
                webImage.setOnClickListener(this);
            }
        } else {
            gifImage.setVisibility(View.GONE);
            webImage.setVisibility(View.GONE);

            answerText.setVisibility(View.VISIBLE);
            // The long press is wired only in text mode; onLongClick copies answerText.
            answerArea.setLongClickable(true);
            answerArea.setOnLongClickListener(this);

            // The text comes from the response's jokeText first, then the result's answer, then a
            // fixed fallback message.
            if (!StringUtils.isEmpty(response.jokeText)) {
                answerText.setText(response.jokeText);
            } else if (!StringUtils.isEmpty(jokeResult.getAnswer())) {
                answerText.setText(jokeResult.getAnswer());
            } else {
                answerText.setText("没有笑话内容");
            }
        }


        // Each candidate fills the button at the same index, so the layout must hold at least as
        // many buttons as there are candidates or getChildAt returns null and this throws. Buttons
        // beyond the count are hidden.
        if (candidates.size() > 0) {
            candidateLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < candidates.size(); i++) {
                // The candidate is final so the listener below captures this candidate rather than
                // the loop index.
                final SemanticCandidate candidate = candidates.get(i);
                Button btn = (Button) candidateLayout.getChildAt(i);
                btn.setVisibility(View.VISIBLE);
                btn.setText(candidate.getQuery());

                // A tap first echoes the query as a user text message. It then sends a semantic
                // request built from the candidate's query, domain and intent.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordUiManager.getInstance().postTextMessage(candidate.getQuery());
                        Semantic semantic = new Semantic();
                        semantic.query = candidate.getQuery();
                        semantic.domain = candidate.getDomain();
                        semantic.intent = candidate.getIntent();

                        TrSemantic trSemantic = new TrSemantic(semantic);
                        AIRecordManager.trSession.reqWithComplexSemantic(trSemantic, true, null);
                    }
                });
            }
            for (int i = candidates.size(); i < candidateLayout.getChildCount(); i++) {
                candidateLayout.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            // With no candidates the whole row is hidden, and the buttons inside it keep their
            // previous visibility.
            candidateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // 防止短时间的重复点击
        if (!ActionThrottle.allowActionAfter(1000L)) {
            Logger.info("JokeCardViewHolder", "onClick()... invalidClick");
            return;
        }

        // If the view is neither image view, or its tag is not a String, url stays null and isGif
        // stays false. The activity is still started with those values.
        String url = null;
        boolean isGif = false;
        if (view.getId() == R.id.gifImageView) {
            isGif = true;
            if (view.getTag() != null && view.getTag() instanceof String) {
                url = (String) view.getTag();
            }
        } else if (view.getId() == R.id.webImageView) {
            if (view.getTag() != null && view.getTag() instanceof String) {
                url = (String) view.getTag();
            }
        }

        Intent jokeIntent = new Intent(getContext(), JokeDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context.
        jokeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extra keys must match the ones JokeDetailActivity reads.
        jokeIntent.putExtra("extra_is_gif", isGif);
        jokeIntent.putExtra("extra_url", url);

        VoiceApplication.startActivitySafe(jokeIntent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onLongClick(View view) {
        // Only the answer area consumes the long press by returning true; other view ids return
        // false so the event is not consumed.
        boolean isResponsed = false;
        if (view.getId() == R.id.tv_answer_area) {
            QRomLog.d("JokeCardViewHolder", "onLongClick()... answer_area = " + answerText.getText());

            isResponsed = true;
            Toast.makeText(getContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();

            // This uses the deprecated android.content.ClipboardManager.setText, which is why the
            // method suppresses deprecation warnings.
            final ClipboardManager clipboard =
                    (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(answerText.getText());
        }
        return isResponsed;
    }

}
