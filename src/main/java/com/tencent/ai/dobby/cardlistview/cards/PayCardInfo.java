/*
 * Builds a payment card by reading order, goods, account and display details from its JSON
 * payload, an array of objects. Getters expose a subset of these values.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCardInfo extends CardInfo {
    private String title;
    private String cpId;
    private String orderNo;
    private String verifyInfo;
    private int goodsCount;
    private String goodsName;
    private String goodsDesc;
    private int totalAmount;
    private int acctType;
    private String acctAppId;
    private String acctId;
    private String price;
    private String availableTime;
    private String iconUrl;
    private String domain;

    public PayCardInfo(CardInfo c) {
        super(c);
        try {
            JSONArray payInfoArray = new JSONArray(getJsonData());
            // Each element overwrites every field, so only the last one counts. Missing string
            // keys give "" and missing int keys give 0.
            for (int i = 0; i < payInfoArray.length(); i++) {
                JSONObject payInfoObj = payInfoArray.optJSONObject(i);
                title = payInfoObj.optString("title");
                cpId = payInfoObj.optString("CPId");
                orderNo = payInfoObj.optString("orderNo");
                verifyInfo = payInfoObj.optString("verifyInfo");
                // The JSON keys are abbreviated, such as "goodsCnt", "totalAmt" and "CPId", and
                // differ from the field names.
                goodsCount = payInfoObj.optInt("goodsCnt");
                goodsName = payInfoObj.optString("goodsName");
                goodsDesc = payInfoObj.optString("goodsDesc");
                totalAmount = payInfoObj.optInt("totalAmt");
                acctType = payInfoObj.optInt("acctType");
                acctAppId = payInfoObj.optString("acctAppId");
                acctId = payInfoObj.optString("acctId");
                price = payInfoObj.optString("price");
                availableTime = payInfoObj.optString("availableTime");
                iconUrl = payInfoObj.optString("iconUrl");
                domain = payInfoObj.optString("domain");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the parsed fields except iconUrl and domain.
     */
    @Override
    public String toString() {
        return "PayCardInfo{" +
                "title='" + title + '\'' +
                ", CPId='" + cpId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", verifyInfo='" + verifyInfo + '\'' +
                ", goodsCnt=" + goodsCount +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", totalAmt=" + totalAmount +
                ", acctType=" + acctType +
                ", acctAppId='" + acctAppId + '\'' +
                ", acctId='" + acctId + '\'' +
                ", price='" + price + '\'' +
                ", availableTime='" + availableTime + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public String getCpId() {
        return cpId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public int getAcctType() {
        return acctType;
    }

    public String getAcctAppId() {
        return acctAppId;
    }

    public String getAcctId() {
        return acctId;
    }

    public String getPrice() {
        return price;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDomain() {
        return domain;
    }
}
