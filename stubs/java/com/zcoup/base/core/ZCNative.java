/*
 * Stand-in for CloudMobi's ad view (com.zcoup.base), which no package registry serves.
 * A plain FrameLayout that is never loaded.
 */
package com.zcoup.base.core;

import android.content.Context;
import android.widget.FrameLayout;

public class ZCNative extends FrameLayout {

    public ZCNative(Context context) {
        super(context);
    }

    public boolean isLoaded() {
        return false;
    }
}
