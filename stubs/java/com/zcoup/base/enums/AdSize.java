/*
 * Stand-in for CloudMobi's banner sizes (com.zcoup.base), which no package registry serves.
 */
package com.zcoup.base.enums;

public enum AdSize {
    AD_SIZE_320X50
}
