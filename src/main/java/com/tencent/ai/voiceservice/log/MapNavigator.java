/*
 * Builds a view intent from a URI and starts it in a new task. Navigation uses a google.navigation
 * URI, and its three entry methods behave alike. openMap uses a geo URI with 0,0 coordinates and
 * the address as the search query.
 */
package com.tencent.ai.voiceservice.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a place to the phone's map app: navigation to it (navigate, navigateTo, startNavigation)
 * or a search showing it (openMap).
 */
public class MapNavigator {

    public static void navigate(Context context, String destination) {
        // Uri.encode escapes the destination so that spaces and non-ASCII names survive as one
        // query value. A null destination encodes to null, so the URI ends in "q=null".
        start(context, "google.navigation:q=" + Uri.encode(destination));
    }

    public static void navigateTo(Context context, String destination) {
        navigate(context, destination);
    }

    public static void startNavigation(Context context, String destination) {
        navigate(context, destination);
    }

    public static void openMap(Context context, String address) {
        start(context, "geo:0,0?q=" + Uri.encode(address));
    }

    private static void start(Context context, String uri) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A phone with no app for the scheme throws ActivityNotFoundException, which is caught
            // and logged here.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException("MapNavigator", e);
        }
    }
}
