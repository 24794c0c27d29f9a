/*
 * Counts item taps in one static counter shared by every screen and turns every
 * interstitialAdClick-th tap into a request for a full-screen ad.
 */
package com.melmera.util;

import android.content.Context;

/**
 * Counts taps on channels and movies. While get_details has interstitials enabled, every
 * ApiConfig.interstitialAdClick-th tap shows an interstitial through AdController, which itself
 * keeps its delay between two ads.
 * The per-network fields are filled by get_details together with AdSettings.
 */
public class Analytics {

    public static boolean adincubeEnabled;
    public static boolean applovinEnabled;
    public static boolean flurryEnabled;
    public static boolean combineEnabled;
    public static int flurryClick;
    public static int applovinClick;
    public static int adincubeClick;
    public static int combineClick;

    /**
     * Counts taps since the last interstitial request. It grows only while interstitials are
     * enabled and goes back to 0 when an ad is requested.
     */
    private static int clickCount;

    public static void trackClick(Context context) {
        if (ApiConfig.interstitialAdEnabled) {
            clickCount++;
            // Example: with interstitialAdClick at 3, taps 1 and 2 only count, and tap 3 resets
            // the counter and asks for the ad. A value of 0 or 1 makes every tap ask, because the
            // count is already at or above it.
            if (clickCount >= ApiConfig.interstitialAdClick) {
                clickCount = 0;
                ActivityHelper.getAdController().displayFullScreenAd();
            }
        }
    }
}
