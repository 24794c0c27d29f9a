/*
 * Stand-in for the StartApp SDK (com.startapp.sdk), which no package registry serves.
 * init and setUserConsent keep nothing: no ad network is reachable here.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
