/*
 * Stand-in for the CloudMobi (Zcoup) SDK (com.zcoup.base), which no package registry serves.
 * No ad network is reachable, so every interstitial preload and banner request answers
 * onReceiveAdFailed through the listener it was given, posted on the main looper as the SDK
 * answers; no interstitial is ever available. initialize, uploadConsent and setSchema keep nothing.
 */
package com.zcoup.base.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.enums.AdSize;
import com.zcoup.base.utils.HttpRequester;

public class ZcoupSDK {

    public static void initialize(Context context, String slotId) {
    }

    public static void uploadConsent(Context context, boolean consent, String consentType, HttpRequester.Listener listener) {
    }

    public static void setSchema(boolean https) {
    }

    public static void preloadInterstitialAd(Context context, String slotId, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAdFailed(new ZCNative(context)));
    }

    public static boolean isInterstitialAvailable(ZCNative ad) {
        return false;
    }

    public static void showInterstitialAd(ZCNative ad) {
    }

    public static void getBannerAd(Context context, String slotId, AdSize size, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAdFailed(new ZCNative(context)));
    }
}
