/*
 * Parses one backend JSON reply into header strings, a semantic result, optional rich data,
 * template items and a common card, then chooses how the reply should be displayed. parse runs the
 * header, semantic and data steps in that order, because the data step reads domain and intent
 * from the semantic result. Each step catches its own errors, so a bad section leaves only its own
 * fields at their defaults.
 */
package com.tencent.ai.json;

import DalvaNix.SemanticResponse;

import SmartService.AIDataType;
import SmartService.AIResponseDataItem;

import java.util.ArrayList;

import org.json.JSONObject;

import com.tencent.ai.codec.AiLog;

/**
 * 后台json协议
 */
public class ResponseData {
    private SemanticResponse semanticResponse; // 语义
    private String rawJson = "";

    /**
     * Zero means success; any other value forces display mode 2 in parse.
     */
    private int returnCode = 0;
    private ArrayList<AIResponseDataItem> templateItems = null; // 模板卡片
    private String answer = "";//用户问题答案
    public String extraText = "";

    private int displayMode = 1;//显示模式。1：文本、2：错误或无内容、3：模板卡片、4：自定义数据、5：json模板卡片。
    private int templateDisplayType = -1;//卡片类型
    private String text = ""; // 下发的文案
    private String tips = ""; // 下发的提示语
    private String noScreenAnswer = ""; // 下发的无屏播报语
    private Object data = null;
    private String extra = "";

    private CommonCard commonCard = null; // json协议模板卡片，

    /**
     * Returns an empty string when the semantic result or its semantic part is absent; getIntent
     * follows the same rule.
     */
    public String getDomain() {
        return (null != semanticResponse && null != semanticResponse.semantic) ? semanticResponse.semantic.domain : "";
    }

    public String getIntent() {
        return (null != semanticResponse && null != semanticResponse.semantic) ? semanticResponse.semantic.intent : "";
    }

    /**
     * Malformed JSON fails at construction here and is only logged, leaving every field at its
     * default, including display mode 1 and card type -1.
     */
    public void parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            parseHead(jsonObject);
            parseSemantic(jsonObject);
            parseData(jsonObject);

            rawJson = json;
            // A response without a semantic skips this session check and goes on to the
            // display-mode choice below.
            if (semanticResponse != null && semanticResponse.semantic != null
                    && !semanticResponse.semantic.session_complete) {
                displayMode = 1;
            }

            // 先判断错误码
            if (returnCode != 0) {
                displayMode = 2;
            } else if (jsonObject.has("content_type") && !jsonObject.isNull("content_type") &&
                    jsonObject.optInt("content_type") == 3) {
                // content_type 3 wins over any card or data. The branches are tried in order, so
                // with rc 0, no content_type, a two-item common card and non-null data the mode is
                // 5, not 4.
                displayMode = 1;
            } else if (commonCard != null && commonCard.items != null && commonCard.items.size() > 0) {
                displayMode = 5;
            } else if (data != null) {
                displayMode = 4;
            } else if (templateItems != null && templateItems.size() > 0) {
                displayMode = 3;
            } else {
                // Reached when nothing displayable was parsed, which is shown the same way as an
                // error.
                displayMode = 2;
            }

            // A non-empty common card whose type is none of these four leaves the card type at -1.
            // Plain template items map to 11 only when there is no non-empty common card.
            if (commonCard != null && commonCard.items != null && commonCard.items.size() > 0) {
                if (AIDataType.E_AIDATATYPE_IMAGE_TEXT_TEMPLATE_CARD == commonCard.type) {
                    templateDisplayType = 9;
                } else if (AIDataType.E_AIDATATYPE_TAB_TEXT_TEMPLATE_CARD == commonCard.type) {
                    templateDisplayType = 10;
                } else if (AIDataType.E_AIDATATYPE_TRAVEL_TEMPLATE_CARD == commonCard.type) {
                    templateDisplayType = 12;
                } else if (AIDataType.E_AIDATATYPE_OPTION_TEMPLATE_CARD == commonCard.type) {
                    templateDisplayType = 13;
                }
            } else if (templateItems != null && templateItems.size() > 0) {
                templateDisplayType = 11;
            }


            AiLog.debug("AnalysisRspData", " mRspTemplateDisplayType=" + templateDisplayType);
        } catch (Exception e) {
            AiLog.error("AnalysisRspData", "parseFromJson", e);
        }
    }

    private void parseHead(JSONObject jsonObject) {
        // Missing keys give 0 for rc and empty strings for the text fields, since the opt getters
        // return defaults instead of throwing.
        try {
            // 解析返回码
            returnCode = jsonObject.optInt("rc");

            // 解析noscreen_answer
            noScreenAnswer = jsonObject.optString("noscreen_answer");

            // 解析text
            text = jsonObject.optString("text");
            // 解析answer
            answer = jsonObject.optString("answer");

            // 解析tips
            tips = jsonObject.optString("tips");
        } catch (Exception e) {
            AiLog.error("AnalysisRspData", "parseHead", e);
        }
    }

    private void parseSemantic(JSONObject jsonObject) {
        try {
            semanticResponse = Json2JceHelper.parseSemanticResponse(jsonObject);

        } catch (Exception e) {
            // Falls back to an empty response object so later getters still have an object to
            // inspect.
            semanticResponse = new SemanticResponse();
            AiLog.error("AnalysisRspData", "parseSemantic", e);
        }
    }

    private void parseData(JSONObject jsonObject) {
        try {
            //---------------------- json格式数据----------------------
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                // The value is passed on as text, so a nested object arrives as its JSON string.
                String json = jsonObject.optString("data");
                AiLog.debug("AnalysisRspData", getDomain() + getIntent());

                // An exception thrown here skips the template and common card blocks, which share
                // this try.
                data = Json2JceHelper.parseRichCard(getDomain(), getIntent(), json);
            }

            AiLog.debug("AnalysisRspData", getDomain() + getIntent());


            //---------------------- json模板卡片 ----------------------
            if (jsonObject.has("template") && !jsonObject.isNull("template")) {
                templateItems = Json2JceHelper.parseTemplateCards(jsonObject.optString("template"));
            }

            if (jsonObject.has("common_card") && !jsonObject.isNull("common_card")) {
                commonCard = Json2JceHelper.parseCommonCard(jsonObject.optString("common_card"));
            }

        } catch (Exception e) {
            AiLog.error("AnalysisRspData", "parseData", e);
        }
    }

    public SemanticResponse getSemanticResponse() {
        return semanticResponse;
    }

    public String getText() {
        return text;
    }

    public String getTips() {
        return tips;
    }

    public String getNoScreenAnswer() {
        return noScreenAnswer;
    }

    public String getExtra() {
        return extra;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        if (null != data) {
            return (T) data;
        } else {
            return null;
        }
    }

    /**
     * 获取 回答的文案
     */
    public String getAnswer() {
        return answer;
    }

    public CommonCard getCommonCard() {
        return commonCard;
    }

    /**
     * json协议模版卡片
     */
    public static class CommonCard {
        /**
         * Filled by the common card parser. A non-empty items list selects display mode 5, and
         * type picks the card display type.
         */
        public String cardId;
        public AIDataType type;
        public ArrayList<Object> items;
    }
}
