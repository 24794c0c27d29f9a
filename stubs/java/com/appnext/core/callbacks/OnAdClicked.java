/*
 * Stand-in for Appnext's callback "an ad was clicked" (com.appnext), which no package registry serves.
 */
package com.appnext.core.callbacks;

public interface OnAdClicked {

    void adClicked();
}
