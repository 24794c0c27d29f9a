/*
 * Stand-in for AdColony's banner listener (com.adcolony.sdk), which no package registry serves.
 * onRequestNotFilled does nothing by default, for the subclass's super call.
 */
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {

    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }
}
