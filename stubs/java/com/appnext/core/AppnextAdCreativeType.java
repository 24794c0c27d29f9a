/*
 * Stand-in for Appnext's creative type (com.appnext), which no package registry serves.
 * Only a parameter type: no ad is ever loaded here.
 */
package com.appnext.core;

public class AppnextAdCreativeType {
}
