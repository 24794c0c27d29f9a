/*
 * Stand-in for AdColony's banner view (com.adcolony.sdk), which no package registry serves.
 * A plain FrameLayout; no banner is ever filled here.
 */
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {

    public AdColonyAdView(Context context) {
        super(context);
    }
}
