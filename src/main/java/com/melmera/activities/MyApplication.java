/*
 * Keeps the single Application object in a static field for global access. Login details are read
 * from the default shared preferences, and absent keys give false or empty strings.
 */
package com.melmera.activities;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's Application. The drawer header shows the signed-in user from here; nothing in the app
 * signs in, so no user is stored and the header keeps the layout's text.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the only place the field is set, so getInstance returns null until the platform
        // has called onCreate.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return getPreferences().getBoolean("logged_in", false);
    }

    public String getUserName() {
        return getPreferences().getString("user_name", "");
    }

    public String getEmail() {
        return getPreferences().getString("email", "");
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
