/*
 * Stand-in for Appnext's banner view (com.appnext), which no package registry serves.
 * A plain FrameLayout. No ad network is reachable, so every loadAd answers "No Ads" through
 * the banner listener, posted on the main looper as the SDK answers.
 */
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {

    private String placementId;
    private BannerSize bannerSize;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * The request, placement id and size are ignored here. The real view loads a banner chosen by
     * them.
     */
    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> bannerListener.onError(new AppnextError("No Ads")));
    }
}
