/*
 * Holds one contact's name, id and phone numbers, the number list starting empty, and renders them
 * as a multi-line block for logging.
 */
package com.tencent.ai.voiceservice.scenes.contact;

import java.util.ArrayList;

public class ContactInfo {
    public String name;
    public ArrayList<String> phoneNumbers = new ArrayList<String>();
    public String contactId;

    /**
     * Prints a fixed placeholder when the number list is null or empty; otherwise puts each number
     * on its own tab-indented line, indexed from 0.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("\n-----");
        sb.append("[Name: ").append(name).append("]");
        sb.append(" ----- ");
        sb.append("[contactID: ").append(contactId).append("]");
        sb.append("-----");

        if(phoneNumbers == null || phoneNumbers.isEmpty()){
            sb.append("phoneNum is NULL");
        }else {

            for (int i = 0; i < phoneNumbers.size(); i++) {
                sb.append("\n\t[" + i + "]: "+ phoneNumbers.get(i));
            }
        }
        sb.append("\n------------------------------");
        return sb.toString();
    }
}
