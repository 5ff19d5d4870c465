/*
 * Serializable holder for a site's content URL, destination URL and title.
 */
package com.tencent.ai.voiceservice.scenes.website;

import java.io.Serializable;

public class WebSiteInfo implements Serializable {
    public String strContentURL;
    public String strDestURL;
    public String strTitle;
}
