/*
 * Carries the fields of one contact query, including the spoken text and the on-screen tip text,
 * and renders them on one line for logging.
 */
package com.tencent.ai.voiceservice.scenes.contact;

public class QueryInfo {
    public String name;
    public String query;
    public String number;
    public String numType;
    public String speakText;
    public String showTipsText;


    @Override
    public String toString() {
        // Null fields print as "null"; query comes last here even though it is declared second.
        return new StringBuilder().append("name: ").append(name)
                .append(", number: ").append(number)
                .append(", numType: ").append(numType)
                .append(", speakText: ").append(speakText)
                .append(", showTipsText: ").append(showTipsText)
                .append(", query: ").append(query)
                .toString();

    }
}
