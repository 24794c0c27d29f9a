/*
 * Static helpers for the device language and the ad network orders. The order lists come from
 * Arrays.asList, so they are fixed-size, and a caller that adds or removes entries gets an
 * UnsupportedOperationException.
 */
package com.melmera.activities;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class AdUtil {

    /**
     * The device's language code, e.g. "en".
     */
    public static String getLanguage(Context context) {
        // Reads the resources' current configuration, so a change of locale shows up on the next
        // call.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The interstitial waterfall: the networks AdController's switch knows, in its order. Every
     * language gets the same order; the update check's reply may replace it.
     */
    public static List<String> chooseAdNetworkByLang(String lang) {
        return Arrays.asList("STARTAPP", "APPNEXT", "ADCOLONY", "CLOUDMOBI");
    }

    /**
     * The banner waterfall, built as chooseAdNetworkByLang.
     */
    public static List<String> chooseBannersAdNetworkByLang(String lang) {
        return Arrays.asList("STARTAPP", "APPNEXT", "ADCOLONY", "CLOUDMOBI");
    }

    /**
     * CheckUpdate's address stays hidden: it is handed back as given, so the update check's
     * request fails and CheckUpdate keeps its defaults.
     */
    public static String getApiUrl(String url) {
        return url;
    }
}
