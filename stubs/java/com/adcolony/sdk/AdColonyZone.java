/*
 * Stand-in for AdColony's zone (com.adcolony.sdk), which no package registry serves.
 * Only the argument of a "no fill" answer.
 */
package com.adcolony.sdk;

public class AdColonyZone {
}
