/*
 * Lists the guide_words column names as one reusable query projection.
 */
package com.tencent.ai.dobby.cache;

public class GuideWordsColumns {
    public static final String[] COLUMNS = new String[]{
            "domain",
            "action",
            "words",
            "is_hit"
    };
}
