/*
 * Decides for each screen whether a banner shows, using the current ApiConfig flag, and leaves the
 * loading to AdController. The flag is read on every call, so a screen loaded before get_details
 * answers keeps its container hidden.
 */
package com.melmera.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The banner of a screen. The banner networks and their waterfall are AdController's: while
 * get_details has banners enabled, this shows the screen's ad container and hands on to the
 * activity's AdController (kept by ActivityHelper), which reloads its banner once
 * DELAY_BANNER_REFRESH has passed. Otherwise the container is hidden.
 */
public class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adContainer) {
        if (ApiConfig.bannerAdEnabled) {
            adContainer.setVisibility(View.VISIBLE);
            // Passing this screen's activity makes ActivityHelper build a fresh controller
            // whenever it differs from the activity it last held.
            ActivityHelper.getAdController(activity).refreshBanner();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }
}
