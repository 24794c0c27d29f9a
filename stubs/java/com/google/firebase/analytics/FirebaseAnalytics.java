/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), which no package registry
 * serves here. getInstance keeps nothing and sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // Gives a new object on every call, unlike the real getInstance, which returns one shared
        // instance.
        return new FirebaseAnalytics();
    }
}
