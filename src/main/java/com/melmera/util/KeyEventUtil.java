/*
 * Gathers static helpers used across screens: two shared menu and settings values, a test for
 * remote select keys, a grid column count, and the size and clearing of the cache directory.
 * getSize and delete walk the cache tree recursively. Both handle a directory's children before
 * the directory itself.
 */
package com.melmera.util;

import android.content.Context;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.io.File;

public class KeyEventUtil {

    // The drawer entry last chosen in MainActivity: 1 live, 2 movie, 3 request, 4 report,
    // 5 settings, 6 disclaimer, 7 feedback, 8 share, 9 website.
    public static int selectedMenuItem;
    // Which hide lists the settings offer: 1 countries only, 2 categories only, any other both.
    public static int appVersionType;

    /**
     * The keys a TV remote or keyboard uses to select: the D-pad centre and the enter keys.
     */
    public static boolean isSelectKey(KeyEvent event) {
        // Only the key code is checked, so ACTION_DOWN and ACTION_UP of these keys both return
        // true.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return true;
            default:
                return false;
        }
    }

    /**
     * How many columns of columnWidthDp fit across the screen, at least one.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: a screen 1080 px wide at density 2.625 is about 411 dp, and with 150 dp
        // columns, 411 / 150 truncates to 2. A screen narrower than one column gives 0, which max
        // raises to 1.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return Math.max(1, (int) (screenWidthDp / columnWidthDp));
    }

    /**
     * Size of the app's cache directory, formatted for display (e.g. "1.2 MB").
     */
    public static String getCacheSize(Context context) {
        // The total counts the lengths of regular files only; directories themselves add nothing.
        return Formatter.formatFileSize(context, getSize(context.getCacheDir()));
    }

    /**
     * Deletes everything in the app's cache directory.
     */
    public static void clearCache(Context context) {
        // The cache directory itself stays and only its contents go. listFiles returns null for a
        // directory that cannot be read, and then nothing is deleted.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /**
     * Sums file lengths recursively. A directory whose listing fails counts as 0.
     */
    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    size += getSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    delete(child);
                }
            }
        }
        // Children go first because File.delete fails on a non-empty directory. The boolean result
        // is ignored, so anything that cannot be removed stays without notice.
        file.delete();
    }
}
