/*
 * Static configuration shared by every request and by the ad code. Every field except baseUrl
 * keeps its Java default until get_details fills it.
 */
package com.melmera.util;

/**
 * The API address every request is posted to, and the ad settings that the get_details reply
 * fills (MainActivity.fetchAppDetails).
 */
public class ApiConfig {

    /**
     * Tests overwrite this with their local server's address before they start any screen.
     */
    public static String baseUrl = "http://localhost:8080/api";

    public static boolean bannerAdEnabled;
    public static boolean interstitialAdEnabled;
    public static boolean interstitialCatAdEnabled;
    public static String bannerAdId;
    public static String interstitialAdId;
    public static String interstitialCatAdId;
    public static String publisherId;
    // Number of item taps between two interstitials (see Analytics.trackClick).
    public static int interstitialAdClick;
    public static int interstitialCatAdClick;
}
