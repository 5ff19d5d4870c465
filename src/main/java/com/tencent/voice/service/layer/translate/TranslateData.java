/*
 * Holds one translation result as a mutable bean filled through setters: a direction code, the
 * source text, the translated text, a language byte and the session. toString renders all five
 * fields for logging, and describeDataType turns the direction code into a readable label.
 */
package com.tencent.voice.service.layer.translate;

import com.tencent.ai.voiceservice.session.SessionContext;

public class TranslateData {
    /**
     * The codes 1 and 2 are the only values describeDataType names.
     */
    private int dataType; // 数据类型
    private String sourceText; // 源文本
    private String translationText; // 译文
    /**
     * There is no getter for this field, so only toString reads it, printing it as a number.
     */
    private byte languageType;
    private SessionContext sessionContext;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getTranslationText() {
        return translationText;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }

    public void setLanguageType(byte languageType) {
        this.languageType = languageType;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public void setSessionContext(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    @Override
    public String toString() {
        StringBuilder appendSb = new StringBuilder();
        appendSb.append(" DataType: ").append(describeDataType(dataType));
        appendSb.append(", SourceText: ").append(sourceText);
        appendSb.append(", TranslationText: ").append(translationText);
        appendSb.append(", LanguageType: ").append(languageType);
        appendSb.append(", SessionContext: ").append(sessionContext);
        return appendSb.toString();
    }

    /**
     * Any other code is echoed, so describeDataType(3) returns "UNKNOWN(3)".
     */
    public static String describeDataType(int dataType) {
        String languageType;
        switch (dataType) {
            case 1:
                languageType = "CHINESE -> ENGLISH";
                break;
            case 2:
                languageType = "ENGLISH -> CHINESE";
                break;
            default:
                languageType = "UNKNOWN(" + dataType + ")";
                break;
        }
        return languageType;
    }
}
