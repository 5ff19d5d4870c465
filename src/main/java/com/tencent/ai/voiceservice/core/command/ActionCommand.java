/*
 * Command subtype created under the COMPONENT_ACTION service id, carrying a query object and a
 * text, with a count that starts at 1.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.scenes.contact.QueryInfo;

public class ActionCommand extends Command {

    public QueryInfo action2 = null;

    public String text = null;
    public int count = 1;


    public ActionCommand() {
        super(COMPONENT_ACTION);
    }
}
