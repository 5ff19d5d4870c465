/*
 * Turns answer text into chat cards and hands them to the conversation data manager for display,
 * keeping the last answer card so later text can change it in place. Both public show methods
 * funnel into showChatCard, which picks the card kind from comeFrom: 101 builds an answer
 * TextData, any other value builds an ask CardData. Only the answer branch stores its card in
 * answerData, the single piece of state shared with updateAnswerText. Updates sent before any
 * answer card has been shown are dropped.
 */
package com.tencent.ai.dobby.manager;

import android.text.TextUtils;

import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.dobby.report.ReportAiManager;
import com.tencent.ai.dobby.report.ReportCeManager;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.CardData;
import com.tencent.ai.voiceservice.scenes.base.data.ResponseData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.voice.service.layer.translate.TranslateManager;

import dravebex.ReportAIResp;

public class ChatAnswerManager {

    // Singleton
    private volatile static ChatAnswerManager instance = null;

    // Data
    private TextData            answerData      = null;

    public static ChatAnswerManager getInstance() {
        if (instance == null) {
            synchronized (ChatAnswerManager.class) {
                if (instance == null) {
                    instance = new ChatAnswerManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty result shows nothing; otherwise the card goes out with comeFrom 100, so it
     * takes the ask branch and is drawn as an ask card with dataType 124.
     */
    public void showAnswer(final String result) {
        if (!TextUtils.isEmpty(result)) {
            showChatCard(100, 100, 123, result, null, null);
        }
    }

    /**
     * Both strings must be non-empty or nothing is shown; comeFrom 101 routes the card to the
     * answer branch.
     */
    public void showAnswerCard(final String result, final String ttsText) {
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(ttsText)) {
            showChatCard(123, 101, 123, result, ttsText, null);
        }
    }

    /**
     * Changes the card stored by the last showAnswerCard and does nothing if none has been shown
     * yet.
     */
    public void updateAnswerText(String ttsText, String devText) {
        updateCurAnswerData(ttsText, devText);
    }

    /**
     * messageId is fixed at 123 by both callers, so every card from this class carries that id.
     */
    private void showChatCard(int dataType, int comeFrom, int messageId, final String result, final String ttsText, final ResponseData responseData) {

        // 101: answer card, anything else: ask card
        if (comeFrom == 101) {
            TextData chatAnswerData = null;

            // The check is repeated here because the answer branch needs both texts, even when a
            // caller has not checked them.
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(ttsText)) {
                chatAnswerData = new TextData();

                // The dataType argument only takes effect with a payload; both callers pass null,
                // so answer cards always get 123 from the else branch.
                if (responseData != null) {
                    chatAnswerData.dataType = dataType;
                    chatAnswerData.payload = responseData;
                } else {
                    chatAnswerData.dataType = 123;
                }

                chatAnswerData.comeFrom = comeFrom;
                chatAnswerData.speakText = ttsText;
                chatAnswerData.ttsText = result;
                chatAnswerData.messageId = messageId;
                chatAnswerData.autoPlay = false;

                ReportAIResp aiResp = new ReportAIResp();
                aiResp  = ReportAiManager.getInstance().aiResp;
                chatAnswerData.displayText = ReportCeManager.getInstance().recordFileName;

                // Store answer data
                answerData = chatAnswerData;

                // Show answer view
                ConversationDataManager.getInstance().dispatchServiceMessage(chatAnswerData);
                Logger.debug("ChatListViewManager", "showChatAnswerCard() called with: result = [" + result + "], comfrom = [" + comeFrom + "], messageID = [" + messageId + "] -- answerData: "
                        + chatAnswerData);
            }

        } else {
            CardData chatAskData = new CardData();
            // Notify ask card

            String askText = result;
            // Swaps an empty result for a single space so the ask card never carries empty text.
            if (TextUtils.isEmpty(askText)) {
                askText = " ";
            }

            // While a translation is running, the ask card is neither dispatched nor logged, and
            // the call is lost.
            if (!TranslateManager.getInstance().isTranslating()) {
                chatAskData.dataType = 124;
                chatAskData.comeFrom = comeFrom;
                chatAskData.cardText = askText;
                chatAskData.cardId = messageId;
                chatAskData.cardComplete = true;

                // Show ask view
                ConversationDataManager.getInstance().dispatchServiceMessage(chatAskData);
                Logger.debug("ChatListViewManager", "showChatAnswerCard() called with: result = [" + askText + "], comfrom = [" + comeFrom + "], messageID = [" + messageId + "] -- askData: " + chatAskData);
            }
        }
    }

    private void updateCurAnswerData(String sTTSText, String sDevText) {
        if (answerData != null) {
            Logger.info("ChatListViewManager", "updateCurAnswerData sTTSText=" + sTTSText + " sDevText=" + sDevText);
            // An empty argument keeps the field's current text, so a caller can replace just one
            // of the two texts.
            if (!TextUtils.isEmpty(sTTSText)) answerData.ttsText = sTTSText;
            if (!TextUtils.isEmpty(sDevText)) answerData.speakText = sDevText;

            // The stored object is the one dispatched earlier, so updateItem refreshes that
            // existing entry instead of adding a new one.
            ConversationDataManager.getInstance().updateItem(answerData);
        }
    }

}
