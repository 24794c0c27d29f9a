/*
 * Stand-in for Appnext's callback "an ad failed to load" (com.appnext), which no package registry serves.
 */
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);
}
