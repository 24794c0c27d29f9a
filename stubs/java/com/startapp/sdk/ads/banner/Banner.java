/*
 * Stand-in for StartApp's banner (com.startapp.sdk), which no package registry serves.
 * A plain FrameLayout. No ad network is reachable, so every loadAd answers "failed to receive"
 * through the banner listener, posted on the main looper as the SDK answers.
 */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private BannerListener bannerListener;

    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void loadAd(int width, int height) {
        // The width and height are ignored here. The real banner requests an ad of that size.
        new Handler(Looper.getMainLooper()).post(() -> bannerListener.onFailedToReceiveAd(this));
    }
}
