package com.melmera.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands a stream to an external player app. For each player the adapters ask whether it is
 * installed, start it on the stream's URL with the stream's name as title, or show a dialog
 * saying it is missing. The token is already part of the URL when a player is started (the
 * adapters' token step appends it); MX Player also gets the stream's agent as its User-Agent
 * header, the other players take no documented header extra.
 */
public class PlayerLauncher {

    /**
     * The free package is getMxPlayerPackage's fallback; the pro package is preferred when it is
     * installed.
     */
    private static final String MX_PLAYER_PACKAGE = "com.mxtech.videoplayer.ad";
    private static final String MX_PLAYER_PRO_PACKAGE = "com.mxtech.videoplayer.pro";
    private static final String WUFFY_PACKAGE = "co.wuffy.player";
    private static final String LUA_PLAYER_PACKAGE = "com.lua.player";
    private static final String WEB_VIDEO_CAST_PACKAGE = "com.instantbits.cast.webvideo";
    private static final String LOCAL_CAST_PACKAGE = "de.stefanpledl.localcast";
    private static final String BUBBLE_UPNP_PACKAGE = "com.bubblesoft.android.bubbleupnp";

    /**
     * Calls getPackageInfo with no flags. Only NameNotFoundException is read as missing, so any
     * other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent viewIntent(String name, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate, so a malformed URL still builds an intent, and the
        // receiving app decides how to handle it.
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra("title", name);
        return intent;
    }

    private static void play(Context context, String packageName, String name, String url) {
        Intent intent = viewIntent(name, url);
        // Pinning the package skips the system chooser. If that app is absent or refuses the type,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    private static void showMissingDialog(Context context, String playerName) {
        // Shared by every named player. The OK button has a null listener, so pressing it only
        // closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(playerName + " is not installed")
                .setMessage("Install " + playerName + " to play this stream with it, or choose another player.")
                .setPositiveButton("OK", null)
                .show();
    }

    /* Video Player: any installed app that plays video, picked by the system */

    public static boolean isVideoPlayerInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("http://"), "video/*");
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void playWithVideoPlayer(Context context, String name, String url) {
        // No package is set, so the system picks the app or shows its chooser. With no app
        // installed this throws, which is why isVideoPlayerInstalled is checked first.
        context.startActivity(viewIntent(name, url));
    }

    public static void showVideoPlayerMissingDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No video player is installed")
                .setMessage("Install a video player app to play this stream with it, or choose another player.")
                .setPositiveButton("OK", null)
                .show();
    }

    /* MX Player, free or pro */

    public static String getMxPlayerPackage(Context context) {
        // Pro wins when both are installed. When neither is installed, the free package is still
        // returned and the later startActivity fails with ActivityNotFoundException.
        if (isPackageInstalled(context, MX_PLAYER_PRO_PACKAGE)) {
            return MX_PLAYER_PRO_PACKAGE;
        }
        return MX_PLAYER_PACKAGE;
    }

    public static void playWithMxPlayer(Context context, String name, String url, String agent, String token) {
        Intent intent = viewIntent(name, url);
        intent.setPackage(getMxPlayerPackage(context));
        // A null or empty agent adds no headers extra at all.
        if (agent != null && !agent.isEmpty()) {
            // MX Player's "headers" extra: header names and values, in pairs.
            intent.putExtra("headers", new String[]{"User-Agent", agent});
        }
        context.startActivity(intent);
    }

    public static void showMxPlayerMissingDialog(Context context) {
        // Passes the display name that the shared dialog puts into both its title and its message.
        showMissingDialog(context, "MX Player");
    }

    /* Wuffy Player */

    public static boolean isWuffyInstalled(Context context) {
        return isPackageInstalled(context, WUFFY_PACKAGE);
    }

    public static void playWithWuffy(Context context, String name, String url, String agent) {
        play(context, WUFFY_PACKAGE, name, url);
    }

    public static void showWuffyMissingDialog(Context context) {
        showMissingDialog(context, "Wuffy Player");
    }

    /* Lua Player */

    public static boolean isLuaPlayerInstalled(Context context) {
        return isPackageInstalled(context, LUA_PLAYER_PACKAGE);
    }

    public static void playWithLuaPlayer(Context context, String name, String url) {
        play(context, LUA_PLAYER_PACKAGE, name, url);
    }

    public static void showLuaPlayerMissingDialog(Context context) {
        showMissingDialog(context, "Lua Player");
    }

    /* Web Video Cast */

    public static boolean isWebVideoCastInstalled(Context context) {
        return isPackageInstalled(context, WEB_VIDEO_CAST_PACKAGE);
    }

    public static void playWithWebVideoCast(Context context, String name, String url, String agent, String token) {
        play(context, WEB_VIDEO_CAST_PACKAGE, name, url);
    }

    public static void showWebVideoCastMissingDialog(Context context) {
        showMissingDialog(context, "Web Video Cast");
    }

    /* LocalCast */

    public static boolean isLocalCastInstalled(Context context) {
        return isPackageInstalled(context, LOCAL_CAST_PACKAGE);
    }

    public static void playWithLocalCast(Context context, String name, String url) {
        play(context, LOCAL_CAST_PACKAGE, name, url);
    }

    public static void showLocalCastMissingDialog(Context context) {
        showMissingDialog(context, "LocalCast");
    }

    /* BubbleUPnP */

    public static boolean isBubbleUpnpInstalled(Context context) {
        return isPackageInstalled(context, BUBBLE_UPNP_PACKAGE);
    }

    public static void playWithBubbleUpnp(Context context, String name, String url, String agent, String token) {
        play(context, BUBBLE_UPNP_PACKAGE, name, url);
    }

    public static void showBubbleUpnpMissingDialog(Context context) {
        showMissingDialog(context, "BubbleUPnP");
    }
}
