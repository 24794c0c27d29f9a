/*
 * Stand-in for StartApp's ad (com.startapp.sdk), which no package registry serves.
 * The argument of the StartApp listeners; StartAppAd is one.
 */
package com.startapp.sdk.adsbase;

public class Ad {
}
