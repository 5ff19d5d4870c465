/*
 * Semantics command built either from plain text, which sets action 1, or from a Semantic object,
 * which sets action 2. The action tells a reader which of text or semantic was set; the other
 * field stays null.
 */
package com.tencent.ai.voiceservice.core.command;

import DalvaNix.Semantic;

public class SemanticCommand extends Command {

    public String text;
    public Semantic semantic;

    public SemanticCommand(String onlyText) {
        super(COMPONENT_SEMANTICS);
        this.action = 1;
        this.text = onlyText;
    }

    public SemanticCommand(Semantic semantic) {
        super(COMPONENT_SEMANTICS);
        this.action = 2;
        this.semantic = semantic;
    }
}
