/*
 * Stand-in for CloudMobi's ad data (com.zcoup.base), which no package registry serves.
 * Only a parameter type: no ad is ever received here.
 */
package com.zcoup.base.vo;

public class AdsVO {
}
