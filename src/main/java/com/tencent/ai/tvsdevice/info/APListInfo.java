package com.tencent.ai.tvsdevice.info;

import java.util.List;

/**
 * The speaker's answer to wlanGetApList: the count of access points it sees ("res") and the list.
 */
public class APListInfo {

    /**
     * The count is kept as the string the speaker sends. Fields stay null until filled.
     */
    private String res;
    private List<AplistBean> aplist;

    public String getRes() {
        return res;
    }

    public List<AplistBean> getAplist() {
        return aplist;
    }

    /**
     * One access point; the ssid comes hex-encoded (see DeviceUtils.formatSsid).
     */
    public static class AplistBean {
        /**
         * Still hex-encoded here. Decode it with DeviceUtils.formatSsid before showing it.
         */
        private String ssid;
        private String channel;
        private String auth;
        private String encry;

        public String getSsid() {
            return ssid;
        }

        public String getChannel() {
            return channel;
        }

        public String getAuth() {
            return auth;
        }

        public String getEncry() {
            return encry;
        }
    }
}
