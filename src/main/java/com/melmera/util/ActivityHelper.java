/*
 * Caches one AdController for the activity that last asked for ads. init records the main activity
 * and drops any controller, and the first getAdController call builds and initialises a new one.
 * Asking with a different activity replaces both the stored activity and the controller, so only
 * the latest activity's controller is kept.
 */
package com.melmera.util;

import android.app.Activity;

import com.melmera.activities.AdController;

/**
 * Keeps the main activity for the ads that parts without an activity of their own ask for: the
 * interstitial that Analytics.trackClick shows and the banner that AdLoader loads. They go through
 * an AdController on that activity, made and initialised when one is first needed.
 */
public class ActivityHelper {

    private static Activity mainActivity;
    private static AdController adController;

    public static void init(Activity activity) {
        mainActivity = activity;
        adController = null;
    }

    static AdController getAdController(Activity activity) {
        // Example: init(A) followed by getAdController(A) builds once. A later getAdController(B)
        // builds a new controller for B, and the next no-argument call reuses B's.
        if (adController == null || activity != mainActivity) {
            mainActivity = activity;
            adController = new AdController(activity);
            adController.initAds();
        }
        return adController;
    }

    /**
     * Uses whichever activity was stored last, whether by init or by the overload above.
     */
    static AdController getAdController() {
        return getAdController(mainActivity);
    }
}
