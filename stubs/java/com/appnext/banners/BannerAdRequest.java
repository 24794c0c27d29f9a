/*
 * Stand-in for Appnext's banner request (com.appnext), which no package registry serves.
 * Carries nothing: no ad network is reachable here.
 */
package com.appnext.banners;

public class BannerAdRequest {
}
