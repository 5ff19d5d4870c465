/*
 * Serializable holder for parsed restaurant entries and the response's strAllUrl value.
 */
package com.tencent.ai.voiceservice.scenes.restaurant;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessList implements Serializable{
    public ArrayList<BusinessInfo> mDataList;
    public String strAllUrl;
}
