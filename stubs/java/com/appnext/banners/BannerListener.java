/*
 * Stand-in for Appnext's banner listener (com.appnext), which no package registry serves.
 * onError does nothing by default, for the subclass's super call.
 */
package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public abstract class BannerListener {

    public void onError(AppnextError error) {
    }

    public abstract void onAdLoaded(String bannerId, AppnextAdCreativeType creativeType);
}
