/*
 * Replaces the default activity animation with a fade, for callers that only hold a Context.
 * Application or service contexts pass through with no effect.
 */
package com.melmera.util;

import android.app.Activity;
import android.content.Context;

public class ActivityTransition {

    /**
     * Called right after startActivity: the new screen fades in over the old one. A context that
     * is not an Activity has no transition to set.
     */
    public static void apply(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
