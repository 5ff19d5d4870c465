package com.tencent.ai.dobby.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves a link found on a page (e.g. a redirect's Location) against the page's URL.
 */
public class UrlResolver {

    /**
     * The absolute URL of the link; the link itself when the base can't be read.
     */
    public static String resolve(String baseUrl, String link) {
        try {
            // For a base ending in /x/y, link "z" resolves to .../x/z; an absolute link comes back
            // unchanged.
            return new URL(new URL(baseUrl), link).toString();
        } catch (MalformedURLException e) {
            return link;
        }
    }
}
