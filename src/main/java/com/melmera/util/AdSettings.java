/*
 * Holds static per-network flags and tap counts. They keep their Java defaults, false and 0, until
 * the get_details reply sets them.
 */
package com.melmera.util;

/**
 * Per-network interstitial settings from the get_details reply. MainActivity.fetchAppDetails sets
 * the same values here and in Analytics.
 */
public class AdSettings {

    public static boolean adincubeEnabled;
    public static boolean applovinEnabled;
    public static boolean flurryEnabled;
    public static boolean combineEnabled;
    public static int flurryClick;
    public static int applovinClick;
    public static int adincubeClick;
    public static int combineClick;
}
