/*
 * Holds one translation request: the action naming its direction, the user's source text, the text
 * to be spoken as the translation, and a language type byte. TranslateScene fills it, and toString
 * lists all four fields.
 */
package com.tencent.ai.voiceservice.scenes.translate;

public class TranslateInfo {
    /**
     * 通过action区分中英互译
     */
    private String action;

    /**
     * 待翻译文本
     */
    private String sourceText;

    /**
     * 翻译后的文本
     */
    private String translationText;

    /**
     * 语言类型
     */
    private byte languageType;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public byte getLanguageType() {
        return languageType;
    }

    /**
     * TranslateScene sets 2 when the first template item has data type 15, and otherwise 1,
     * including when there is no item at all.
     */
    public void setLanguageType(byte languageType) {
        this.languageType = languageType;
    }

    /**
     * Null fields are printed as the text "null" rather than skipped.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("action: ")
                .append(action);
        builder.append(", SourceText: ")
                .append(sourceText);
        builder.append(", TranslationText: ")
                .append(translationText);
        builder.append(", LanguageType: ")
                .append(languageType);
        return builder.toString();
    }
}
