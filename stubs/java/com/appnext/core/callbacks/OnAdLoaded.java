/*
 * Stand-in for Appnext's callback "an ad loaded" (com.appnext), which no package registry serves.
 */
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {

    void adLoaded(String bannerId, AppnextAdCreativeType creativeType);
}
