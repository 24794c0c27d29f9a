/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), which no package registry serves.
 * No ad network is reachable, so every request answers "no fill" through the listener it was
 * given, posted on the main looper as the SDK answers; configure keeps nothing.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        // The zone id is ignored here. The real SDK requests an ad for that zone.
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestNotFilled(new AdColonyZone()));
    }

    public static void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestNotFilled(new AdColonyZone()));
    }
}
