/*
 * Stand-in for AdColony's banner sizes (com.adcolony.sdk), which no package registry serves.
 */
package com.adcolony.sdk;

public enum AdColonyAdSize {
    BANNER
}
