/*
 * Stand-in for Appnext's banner sizes (com.appnext), which no package registry serves.
 */
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
