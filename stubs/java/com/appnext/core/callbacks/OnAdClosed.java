/*
 * Stand-in for Appnext's callback "an ad was closed" (com.appnext), which no package registry serves.
 */
package com.appnext.core.callbacks;

public interface OnAdClosed {

    void onAdClosed();
}
