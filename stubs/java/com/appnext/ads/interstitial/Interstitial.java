/*
 * Stand-in for Appnext's interstitial (com.appnext), which no package registry serves.
 * No ad network is reachable, so every loadAd answers "No Ads" through the error callback,
 * posted on the main looper as the SDK answers.
 */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {

    private OnAdLoaded onAdLoaded;
    private OnAdClicked onAdClicked;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;

    /**
     * The context and placement id are ignored here. The real Appnext interstitial uses them to
     * load its ad.
     */
    public Interstitial(Context context, String placementId) {
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        this.onAdLoaded = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        this.onAdClicked = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        this.onAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        this.onAdError = callback;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> onAdError.adError("No Ads"));
    }
}
