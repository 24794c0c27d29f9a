/*
 * Stand-in for AdColony's interstitial (com.adcolony.sdk), which no package registry serves.
 * Only a parameter type: no interstitial is ever filled here.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {
}
