/*
 * Stand-in for the Appnext SDK (com.appnext), which no package registry serves.
 * init and setParam keep nothing: no ad network is reachable here.
 */
package com.appnext.base;

import android.content.Context;

public class Appnext {

    public static void init(Context context) {
    }

    public static void setParam(String key, String value) {
    }
}
