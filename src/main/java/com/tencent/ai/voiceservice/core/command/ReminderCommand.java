/*
 * Holds the parameters of one reminder under the COMPONENT_REMINDER service id: type codes, a
 * repeat rule, date and time bounds in milliseconds, title and spoken text, a music URL and an
 * attached ResultBundle. Every field is public and is filled by the creator after construction.
 * Numeric fields stay zero and references stay null until they are set.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.scenes.result.model.ResultBundle;

public class ReminderCommand extends Command{

    public int reminderType;

    public String repeatRule;

    public int intervalType;

    public long fromDateMillis;

    public long toDateMillis;

    public long atTimeMillis;

    public long fromTimeMillis;

    public long toTimeMillis;

    public String title;
    public String speakText;
    public String musicUrl;

    public ResultBundle scene;


    public ReminderCommand(){
        super(COMPONENT_REMINDER);
    }

    public String toString() {
        // Appends the type codes, the time bounds, speakText and musicUrl after the base fields;
        // repeatRule, title and scene are not printed.
        StringBuilder stringBuffer = new StringBuilder(super.toString());
        stringBuffer.append("，reminderType : ").append(reminderType);

        stringBuffer.append("，intervalType : ").append(intervalType);
        stringBuffer.append("，fromDateMillis : ").append(fromDateMillis);
        stringBuffer.append("，toDateMillis : ").append(toDateMillis);

        stringBuffer.append("，atTimeMillis : ").append(atTimeMillis);
        stringBuffer.append("，fromTimeMillis : ").append(fromTimeMillis);
        stringBuffer.append("，toTimeMillis : ").append(toTimeMillis);

        stringBuffer.append("，speakText : ").append(speakText);
        stringBuffer.append("，musicUrl : ").append(musicUrl);
        return stringBuffer.toString();
    }
}
