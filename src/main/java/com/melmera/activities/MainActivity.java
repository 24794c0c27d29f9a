/*
 * Hosts the app's main screen: a navigation drawer, toolbar, ad container and one fragment
 * container that switches between the channel tabs, the movie tabs and a search results fragment.
 * Startup in onCreate builds the ads controller, starts the CheckUpdate background task, shows the
 * channel tabs and, when online, posts a get_details request whose response fills static ad and
 * app settings and then runs checkForUpdate. Drawer picks record a numeric code in
 * KeyEventUtil.selectedMenuItem, which later drives the request dialog wording and menu titles.
 * Back presses unwind in a fixed order: drawer, search, non-root tab, then exit.
 */
package com.melmera.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import krakenstream.player.R;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melmera.interfaces.MainTabFragment;
import com.melmera.interfaces.HomeTabsFragment;
import com.melmera.interfaces.SearchFragment;
import com.melmera.util.ActivityHelper;
import com.melmera.util.AdSettings;
import com.melmera.util.Analytics;
import com.melmera.util.ApiConfig;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;
import com.melmera.util.NetworkUtil;

import cz.msebera.android.httpclient.Header;

import app.channel.MovieAdapter;
import app.channel.ChannelAdapter4;
import app.channel.db.FavoriteStore;
import app.channel.model.MovieItem;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static handle set to the newest instance in onCreate, so it outlives that instance until
     * another MainActivity is created.
     */
    public static Activity currentActivity;
    /**
     * Filled only by a successful get_details response; stays null until then, which makes the
     * website drawer entry do nothing.
     */
    private static String websiteUrl;
    /**
     * Static values filled from the get_details response; checkForUpdate compares appVersion with
     * the installed version name, and the share drawer entry sends appShareText.
     */
    public static String appVersion,updateDescription = "",updateAppLink, appShareText;
    private Toolbar toolbar;
    NavigationView navigationView;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private RecyclerView searchRecyclerView;
    private ChannelAdapter4 searchAdapter;
    private Dialog searchDialog;
    /**
     * Assigned an empty list in onCreate and not filled anywhere in this class.
     */
    private ArrayList<MovieItem> movieList;
    public static  LinearLayout adContainer;
    MenuItem requestMenuItem;
    TextView navNameView,navEmailView;
    /**
     * Application singleton read in onResume to show the logged-in user's name and email in the
     * drawer header.
     */
    MyApplication app;
    /**
     * Either "channels" or "videos", set whenever the channel or movie tabs are shown, and passed
     * to SearchFragment so a search runs in the current section.
     */
    String category;
    /**
     * Opens SettingActivity directly, or behind a password dialog when the boolean preference
     * "lock" is true.
     */
    private void openSettingsWithLock() {
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
        boolean lock = sp.getBoolean("lock", false);
        if (lock) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            View dialogView = View.inflate(this, R.layout.dialog_password, null);
            dialog.setView(dialogView);
            final AppCompatEditText editText = dialogView.findViewById(krakenstream.player.R.id.tx_password);
            View ok = dialogView.findViewById(krakenstream.player.R.id.btn_ok);
            View cancel = dialogView.findViewById(krakenstream.player.R.id.btn_cancel);

            ok.setOnClickListener(v -> {
                SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                // Falls back to a built-in default when no password has been stored under
                // "password".
                String stored_pass = sp1.getString("password", "1234");
                String entered_pass = String.valueOf(editText.getText());

                // A wrong entry only shows an error toast and leaves the dialog open for another
                // try; a match opens settings and closes the dialog.
                if (entered_pass.equals(stored_pass)) {
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                    dialog.dismiss();
                } else {
                    Toasty.error(MainActivity.this, "Password is incorrect", Toast.LENGTH_SHORT, true).show();
                }
            });

            // Cancel closes the dialog without opening settings.
            cancel.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        } else {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
        }

    }
    /**
     * Requests the remote app settings and stores them in static fields of ApiConfig, Analytics,
     * AdSettings and this class.
     */
    private void fetchAppDetails(){
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        // Gson serializes a new Json instance into a tree so method_name can be added beside its
        // fields; the whole object is then Base64-encoded by Json.toBase64 and sent as the form
        // field "data".
        JsonObject request=(JsonObject) new Gson().toJsonTree(new Json());
        request.addProperty("method_name", "get_details");
        String data= Json.toBase64(request.toString());
        Log.e("data",data);
        params.put("data",data);
        // The handler runs on the thread that created the client, so the static fields below are
        // written on the main thread; a failed request is ignored and every setting keeps its
        // earlier value.
        client.post(ApiConfig.baseUrl,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A body that is not JSON makes the JSONObject constructor throw, which lands in
                // the catch below with nothing updated.
                String result=new String(responseBody);
                try {
                    JSONObject mainObj=new JSONObject(result);
                    // Every setting lives under "MELMERA". getBoolean, getInt and getString
                    // throw on a missing key, so settings read before that key are updated and
                    // later ones keep their previous values.
                    JSONObject obj=mainObj.getJSONObject("MELMERA");

                    // Example of a partial response: if "app_website" is absent, everything
                    // through app_share is stored, while websiteUrl, publisher_id, both click
                    // counts and the update check are skipped.
                    ApiConfig.bannerAdEnabled=obj.getBoolean("banner_ad");
                    ApiConfig.interstitialAdEnabled=obj.getBoolean("interstital_ad");
                    ApiConfig.interstitialCatAdEnabled=obj.getBoolean("interstital_ad_cat");
                    Analytics.adincubeEnabled =obj.getBoolean("interstital_adincube_ad");
                    Analytics.applovinEnabled =obj.getBoolean("interstital_applovin_ad");
                    Analytics.flurryEnabled =obj.getBoolean("interstital_flurry_ad");
                    Analytics.combineEnabled =obj.getBoolean("interstital_combine_ad");
                    Analytics.flurryClick =obj.getInt("interstital_flurry_ad_click");
                    Analytics.applovinClick =obj.getInt("interstital_applovin_ad_click");
                    Analytics.adincubeClick =obj.getInt("interstital_adincube_ad_click");
                    // AdSettings receives the same four flags and click counts as Analytics, read
                    // again from the same keys.
                    AdSettings.adincubeEnabled =obj.getBoolean("interstital_adincube_ad");
                    AdSettings.applovinEnabled =obj.getBoolean("interstital_applovin_ad");
                    AdSettings.flurryEnabled =obj.getBoolean("interstital_flurry_ad");
                    AdSettings.combineEnabled =obj.getBoolean("interstital_combine_ad");
                    AdSettings.flurryClick =obj.getInt("interstital_flurry_ad_click");
                    AdSettings.applovinClick =obj.getInt("interstital_applovin_ad_click");
                    AdSettings.adincubeClick =obj.getInt("interstital_adincube_ad_click");
                    ApiConfig.bannerAdId=obj.getString("banner_ad_id");
                    ApiConfig.interstitialAdId=obj.getString("interstital_ad_id");
                    ApiConfig.interstitialCatAdId=obj.getString("interstital_ad_id_cat");
                    Analytics.combineClick =obj.getInt("interstital_combine_ad_click");
                    AdSettings.combineClick = obj.getInt("interstital_combine_ad_click");

                    // Update link, version, description, share text and website feed this
                    // activity's drawer entries and the update check.
                    updateAppLink = obj.getString("update_app_link");
                    appVersion = obj.getString("app_version");
                    updateDescription = obj.getString("update_app_decs");
                    appShareText=obj.getString("app_share");
                    websiteUrl = obj.getString("app_website");
                    System.out.println("Update app " + appVersion + "  " + updateAppLink);
                    ApiConfig.publisherId=obj.getString("publisher_id");
                    ApiConfig.interstitialAdClick=obj.getInt("interstital_ad_click");
                    ApiConfig.interstitialCatAdClick = obj.getInt("interstital_ad_cat_click");
                    System.out.println(ApiConfig.bannerAdEnabled);
                    // Reached only when every key above parsed, so the update check runs with a
                    // freshly set appVersion.
                    checkForUpdate();
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
    /**
     * Retitles the drawer's request item after the section just opened: 1 gives the channel
     * wording, 2 the movie wording, and any other code leaves the title unchanged.
     */
    private void updateRequestMenuTitle() {
        // The item is looked up in onCreate; the null check covers calls made before that lookup.
        if (requestMenuItem != null) {
            switch (KeyEventUtil.selectedMenuItem) {
                case 1:
                    requestMenuItem.setTitle("Request Channel");
                    break;
                case 2:
                    requestMenuItem.setTitle("Request Movie");
                    break;
            }
        }
    }

    /**
     * Closes an open search by removing the search fragment and popping the back-stack entry added
     * with it, then restores the app name as the title.
     */
    private void resetHomeFragment() {
        if (SearchFragment.isActive) {
            SearchFragment.isActive = false;
            // Does nothing unless SearchFragment.isActive is true, and clears that flag first so a
            // second call in a row is a no-op.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(searchFragment);
            fragmentTransaction.commit();
            // The pop undoes the addToBackStack from the search submit, which also brings back the
            // fragment hidden there.
            fragmentManager.popBackStack();
            setToolbarTitle(getString(R.string.app_name));
        }
    }

    /**
     * Argument order is message first, then name; the request dialog's OK handler passes the
     * message field first to match.
     */
    private void sendChannelRequest(final String message, String name) {
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        JsonObject request=(JsonObject) new Gson().toJsonTree(new Json());
        request.addProperty("method_name","post_request");
        request.addProperty("channel_req_name", name);
        request.addProperty("channel_req_mes", message);
        String data=Json.toBase64(request.toString());
        Log.e("data",data);
        params.put("data",data);
        // A success toast needs a 2xx response whose "MELMERA" array has a first object with a
        // "msg" key; any other shape is only logged.
        client.post(ApiConfig.baseUrl,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                try {
                    JSONObject mainObj=new JSONObject(result);
                    JSONArray array=mainObj.getJSONArray("MELMERA");
                    // The value is discarded. The call only confirms that MELMERA[0].msg
                    // exists, since a missing key throws and skips the success toast.
                    array.getJSONObject(0).getString("msg");
                    Toasty.success(MainActivity.this, "Your request sent successfully!", Toast.LENGTH_SHORT, true).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures show the throwable's string form in an error toast.
                Toasty.error(MainActivity.this, String.valueOf(error), Toast.LENGTH_SHORT, true).show();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }
    /**
     * Callers check that ads is non-null before calling this.
     */
    private void showInterstitial() {
        ads.displayFullScreenAd();
    }
    SearchFragment searchFragment;
    AdController ads;
    /**
     * Static, so it stays false for the rest of the process once the first onResume has run; later
     * resumes, even of a new instance, show an interstitial.
     */
    public static boolean firstAd = true;
    /**
     * True while the channel tabs are showing; onBackPressed exits from there and otherwise
     * returns to the channel tabs.
     */
    boolean onRootFragment;

    /**
     * Shows a cancellable prompt whose "Update now" button opens the given link with ACTION_VIEW;
     * "Not now" and cancelling just close it.
     */
    private void showNewVersionDialog(String appPackage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("There is a new version of app. Please update app to new version if you want it to work properly!");
        alertDialog.setPositiveButton("Update now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.setNegativeButton("Not now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Touching outside does not close the dialog, while the back key still can because
        // cancelable is true.
        final AlertDialog alert = alertDialog.create();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        // getButton returns the button only after show() has created the dialog's views, so this
        // lookup must follow show().
        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);

        // set after show() so the dialog stays open if the link cannot be opened
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(appPackage));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Background task that asks a remote endpoint for update and ad settings, keeps the parsed
     * values in its fields, and applies them on the main thread in onPostExecute. doInBackground
     * always returns null, so results travel only through these fields.
     */
    public class CheckUpdate extends AsyncTask<Object, Void, String> {
        /**
         * Encoded base address, passed through AdUtil.getApiUrl to form the request URL.
         */
        public static final String API_URL = "cGhwLjJ2LWtjZWhjL2V0YWRwdS9kaW9yZG5hL21vYy5pcGFveG94Ly86c3B0dGg=";

        /**
         * Every field below is written in doInBackground and read in onPostExecute; the non-zero
         * initial values are the delays used when the response does not supply them.
         */
        private String url_address = "";
        private int versionCodeParam = 0;
        private String packageNameParam = "";
        private String countryParam = "";
        /**
         * Stays 0 when the request or parsing fails, which keeps the update dialog from showing.
         */
        private int requiredUpdate = 0;
        private int maxVersionCode = 0;
        private String apkUrl = "";
        private int interstitialAdsDelay = 40;
        private int bannerRefreshDelay = 30;

        /**
         * Each list stays null unless parsing reaches its construction; null lists are still
         * passed to updateAdsConfig.
         */
        private List<String> interstitialNetworkFlow;
        private List<String> bannersNetworkFlow;

        @Override
        protected String doInBackground(Object... objects) {
            try {
               // versionCode, the package name and the AdUtil language are collected together; a
               // NameNotFoundException leaves the version at 0, which skips the request below.
               versionCodeParam = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                packageNameParam = getApplicationContext().getPackageName();
                countryParam = AdUtil.getLanguage(MainActivity.this);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The request is built only with a positive version and non-empty package name and
            // country; otherwise the task ends with every field at its default.
            if (versionCodeParam > 0 && packageNameParam != null && !packageNameParam.isEmpty() && countryParam != null && !countryParam.isEmpty()) {
                // Example: version 12, package "p" and country "c" produce the base URL followed
                // by ?appVersion=12&packageName=p&country=c, with nothing URL-encoded.
                url_address = AdUtil.getApiUrl(API_URL) + "?appVersion=" +
                        versionCodeParam +
                        "&packageName=" +
                        packageNameParam +
                        "&country=" +
                        countryParam;
                URL url;
                String line;
                String result = "";
                BufferedReader reader = null;
                try {
                    url = new URL(url_address);
                    URLConnection connection = url.openConnection();
                    // Connect and read each time out after 10 seconds, so a stalled server cannot
                    // hold the task much longer than that per phase.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"), 8192);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // reader is null when the connection failed, which skips parsing and leaves the
                // defaults.
                if (reader != null) {
                    try {
                        // Lines are joined without separators, which is harmless for JSON since
                        // newlines are only whitespace there.
                        while ((line = reader.readLine()) != null) {
                            result += line;
                        }

                        // Fields are set in the order read, so an exception partway keeps the
                        // earlier values and the defaults for the rest, and the whole parse shares
                        // one catch.
                        JSONObject root = new JSONObject(result);
                        requiredUpdate = root.getInt("requiredUpdate");
                        maxVersionCode = root.getInt("maxVersionCode");
                        apkUrl = root.getString("apkUrl");
                        // Both delays are parsed before the flow objects, so they are kept even
                        // when a flow object is missing.
                        interstitialAdsDelay = root.getInt("ads_time_delay");
                        bannerRefreshDelay = root.getInt("banner_refresh_delay");

                        Log.e("test", "FROM VERSION: " + maxVersionCode);
                        // Keys "1" to "5" are read in that order and blank or missing entries are
                        // skipped; for example {"1":"a","2":"","4":"b"} yields [a, b]. Keys above
                        // "5" are ignored.
                        JSONObject interstitialAdNetworkFlow = root.getJSONObject("interstitialAdNetworkFlow");
                        interstitialNetworkFlow = new ArrayList<>();

                        if (interstitialAdNetworkFlow.has("1")) {
                            String it1 = interstitialAdNetworkFlow.getString("1");
                            if (it1 != null && !it1.isEmpty()) {
                                interstitialNetworkFlow.add(it1);
                            }
                        }
                        if (interstitialAdNetworkFlow.has("2")) {
                            String it2 = interstitialAdNetworkFlow.getString("2");
                            if (it2 != null && !it2.isEmpty()) {
                                interstitialNetworkFlow.add(it2);
                            }
                        }
                        if (interstitialAdNetworkFlow.has("3")) {
                            String it3 = interstitialAdNetworkFlow.getString("3");
                            if (it3 != null && !it3.isEmpty()) {
                                interstitialNetworkFlow.add(it3);
                            }
                        }
                        if (interstitialAdNetworkFlow.has("4")) {
                            String it4 = interstitialAdNetworkFlow.getString("4");
                            if (it4 != null && !it4.isEmpty()) {
                                interstitialNetworkFlow.add(it4);
                            }
                        }
                        if (interstitialAdNetworkFlow.has("5")) {
                            String it5 = interstitialAdNetworkFlow.getString("5");
                            if (it5 != null && !it5.isEmpty()) {
                                interstitialNetworkFlow.add(it5);
                            }
                        }

                        // Built the same way as the interstitial list; if this object is missing,
                        // the interstitial list is kept and this one stays null.
                        JSONObject bannersAdNetworkFlow = root.getJSONObject("bannersAdNetworkFlow");
                        bannersNetworkFlow = new ArrayList<>();

                        if (bannersAdNetworkFlow.has("1")) {
                            String bn1 = bannersAdNetworkFlow.getString("1");
                            if (bn1 != null && !bn1.isEmpty()) {
                                bannersNetworkFlow.add(bn1);
                            }
                        }
                        if (bannersAdNetworkFlow.has("2")) {
                            String bn2 = bannersAdNetworkFlow.getString("2");
                            if (bn2 != null && !bn2.isEmpty()) {
                                bannersNetworkFlow.add(bn2);
                            }
                        }
                        if (bannersAdNetworkFlow.has("3")) {
                            String bn3 = bannersAdNetworkFlow.getString("3");
                            if (bn3 != null && !bn3.isEmpty()) {
                                bannersNetworkFlow.add(bn3);
                            }
                        }
                        if (bannersAdNetworkFlow.has("4")) {
                            String bn4 = bannersAdNetworkFlow.getString("4");
                            if (bn4 != null && !bn4.isEmpty()) {
                                bannersNetworkFlow.add(bn4);
                            }
                        }
                        if (bannersAdNetworkFlow.has("5")) {
                            String bn5 = bannersAdNetworkFlow.getString("5");
                            if (bn5 != null && !bn5.isEmpty()) {
                                bannersNetworkFlow.add(bn5);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after the background work; the finishing check avoids showing a
         * dialog from an activity that is closing.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                if (!MainActivity.this.isFinishing()) {
                    if (ads != null) {
                        ads.updateAdsConfig(interstitialNetworkFlow, bannersNetworkFlow, interstitialAdsDelay, bannerRefreshDelay);
                    }
                    // The dialog shows only when the server flags a required update and the
                    // installed version is at most maxVersionCode: version 12 with max 15 shows
                    // it, while 16 with max 15 does not.
                    if (requiredUpdate == 1 && versionCodeParam <= maxVersionCode) {
                        showNewVersionDialog(apkUrl);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Opens UpdateActivity whenever the installed versionName differs from the server's
     * appVersion, ignoring case: "1.2" against "1.3" opens it, "1.2" against "1.2" does nothing.
     */
    public void checkForUpdate() throws PackageManager.NameNotFoundException {
        System.out.println("UPDATE VER "+appVersion);
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        int versionCode = pInfo.versionCode;


        String versionName = pInfo.versionName;
        System.out.println(versionName + appVersion + updateAppLink);
        // Any difference counts, including an installed version newer than the server value,
        // because the names are compared as strings and not as numbers.
        if (!versionName.equalsIgnoreCase(appVersion)) {
            startActivity(new Intent(MainActivity.this, UpdateActivity.class));
        }
    }

    /**
     * Shows or hides the drawer's navigation view and the ad container together.
     */
    public void setViewsVisible(boolean x) {
        navigationView.setVisibility(x ? View.VISIBLE : View.GONE);
        adContainer.setVisibility(x ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the content by clearing the back stack and adding the fragment as the only entry; the
     * title string serves as toolbar title, fragment tag and back-stack name, and onRoot sets how
     * onBackPressed treats this screen.
     */
    public void showFragment(Fragment fragment, String titleResId, FragmentManager fm, boolean onRoot) {
        // clear the back stack before showing the new fragment
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            // popBackStack only queues the pop, so the entry count does not change during the loop
            // and one pop is queued per existing entry.
            fm.popBackStack();
        }
        FragmentTransaction ft = fm.beginTransaction();
        fragmentTransaction = ft;
        // add rather than replace: the queued pops remove the earlier fragments before this one is
        // shown.
        ft.add(R.id.fragment_container, fragment, titleResId);
        ft.addToBackStack(titleResId);
        fragmentTransaction.commit();
        setToolbarTitle(titleResId);
        // Read by onBackPressed to decide between returning to the channel tabs and finishing.
        onRootFragment = onRoot;
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Handles a drawer pick: shows an interstitial, records a code in
     * KeyEventUtil.selectedMenuItem (1 channels, 2 movies, 3 request, 4 report, 5 settings, 6
     * disclaimer, 7 feedback, 8 share, 9 website), acts on it, and always closes the drawer. Info
     * dialogs hide the navigation view and ads; the two section entries show them again.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (ads!=null)
        showInterstitial();
        switch (menuItem.getItemId()) {
            case krakenstream.player.R.id.id_disclaimer:
                KeyEventUtil.selectedMenuItem=6;
                new AlertDialog.Builder(this)
                        .setPositiveButton("ok", null)
                        .setTitle("Disclaimer")
                        .setMessage("This application only contains 3rd party links Which are freely available on the World Wide Web. We are not affiliated in any way with the broadcasting channels not responsible for their content. All content is copyright of the respective owners.")
                        .show();

                setViewsVisible(false);
                break;
            case krakenstream.player.R.id.id_feedback:
                KeyEventUtil.selectedMenuItem=7;
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this);
                alertDialogBuilder.setTitle("Feedback");
                alertDialogBuilder
                        .setMessage("Your feedback is very valuable for us, as it helps us to make Orbit Play better and better so that you get the best experience possible. Please use the button below to send us an email at: feedback@orbitplay.example with you comments.")
                        .setCancelable(false)
                        .setPositiveButton("EMAIL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent Email = new Intent(Intent.ACTION_SEND);
                                        Email.setType("text/plain");
                                        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@orbitplay.example"});
                                        Email.putExtra(Intent.EXTRA_SUBJECT, "Orbit Play App Feedback");
                                        startActivity(Intent.createChooser(Email, "Pick a Share method"));
                                    }
                                });
                alertDialogBuilder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                AlertDialog feedbackDialog = alertDialogBuilder.create();
                feedbackDialog.show();

                setViewsVisible(false);
                break;
            case krakenstream.player.R.id.id_live:

                // The code is set before updateRequestMenuTitle so the request item takes the
                // channel wording.
                KeyEventUtil.selectedMenuItem=1;
                updateRequestMenuTitle();

                String title = getString(R.string.app_name);
                // onRoot is true here, so a back press from this screen finishes the activity.
                showFragment(new MainTabFragment(), title, fragmentManager, true);
                category="channels";
                setViewsVisible(true);

                break;
            case krakenstream.player.R.id.id_movie:

                KeyEventUtil.selectedMenuItem=2;
                updateRequestMenuTitle();

                String title1 = getString(R.string.app_name);
                // onRoot is false, so a back press here returns to the channel tabs.
                showFragment(new HomeTabsFragment(), title1, fragmentManager, false);
                category="videos";
                setViewsVisible(true);
                break;
            case krakenstream.player.R.id.id_setting:
                // Settings may open behind the password dialog, so this entry leaves the views'
                // visibility as it was.
                KeyEventUtil.selectedMenuItem=5;
                openSettingsWithLock();
                break;
            case krakenstream.player.R.id.id_report:
                KeyEventUtil.selectedMenuItem=4;
                new AlertDialog.Builder(this)
                        .setPositiveButton("ok", null)
                        .setTitle("Reporting Channel")
                        .setMessage("In order to report a channel that is not streaming properly, long press on particular channel icon.")
                        .show();

                setViewsVisible(false);
                break;
            case krakenstream.player.R.id.id_request:
                // The previous code is kept before it is overwritten with 3; it picks the dialog
                // wording, e.g. 2 after opening the movie section gives the movie title and hint.
                // Other codes leave the layout's own text.
                int previousSelectedRequestItem=KeyEventUtil.selectedMenuItem;
                KeyEventUtil.selectedMenuItem=3;
                final AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(this);
                View dialogView = View.inflate(this, R.layout.dialog_request, null);
                dialogBuilder.setView(dialogView);
                final AlertDialog dialog = dialogBuilder.create();
                TextView textView = dialogView.findViewById(krakenstream.player.R.id.textView);
                final EditText editText = dialogView.findViewById(krakenstream.player.R.id.chanelname);
                final EditText edittext2 = dialogView.findViewById(krakenstream.player.R.id.messagechanel);
                Button ok = dialogView.findViewById(krakenstream.player.R.id.btn_ok);
                Button cancel = dialogView.findViewById(krakenstream.player.R.id.btn_cancel);

                if(previousSelectedRequestItem==1){
                    dialog.setTitle("Request Channel");
                    textView.setText("Just provide the name of channel you want. We will try to add it as soon as posible.");
                    editText.setHint("Channel Name");
                }
                else if(previousSelectedRequestItem==2){
                    dialog.setTitle("Request Movie");
                    textView.setText("Just provide the name of movie you want. We will try to add it as soon as posible.");
                    editText.setHint("Movie Name");
                }

                // The message is checked before the name, so with both empty only the "Message is
                // empty" toast shows; the dialog stays open until both are filled.
                ok.setOnClickListener(v -> {
                    if (edittext2.getText().toString().isEmpty()) {
                        Toasty.info(MainActivity.this, "Message is empty", Toast.LENGTH_SHORT, true).show();
                    } else if (editText.getText().toString().isEmpty()) {
                        Toasty.info(MainActivity.this, "Channel name is empty", Toast.LENGTH_SHORT, true).show();
                    } else {
                        // Sending and closing happen together; the outcome is reported later by
                        // toast from sendChannelRequest.
                        sendChannelRequest(edittext2.getText().toString(), editText.getText().toString());
                        dialog.dismiss();
                    }
                });

                cancel.setOnClickListener(v -> dialog.dismiss());

                dialog.show();


                setViewsVisible(false);
                break;
            case krakenstream.player.R.id.id_share_app:
                KeyEventUtil.selectedMenuItem=8;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // appShareText is null until get_details succeeds, so an early share sends no text
                // extra.
                share.putExtra(Intent.EXTRA_TEXT, appShareText);
                share.setType("text/plain");
                startActivity(share);

                setViewsVisible(true);
                break;
            case krakenstream.player.R.id.id_website:
                KeyEventUtil.selectedMenuItem=9;
                String url = websiteUrl;
                // Does nothing until get_details has stored a website address.
                if (url != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                break;
        }
        ((DrawerLayout) findViewById(krakenstream.player.R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled.
        return true;
    }


    /**
     * Unwinds one level per press, in priority order: close the drawer, close search, go from the
     * movie tabs back to the channel tabs, and only from the channel tabs finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (SearchFragment.isActive) {
            resetHomeFragment();

        } else if (!onRootFragment) {
            // Resets the code to the channel section so later request dialogs use the channel
            // wording.
            KeyEventUtil.selectedMenuItem = 1;
            showFragment(new MainTabFragment(), getString(R.string.app_name), fragmentManager, true);
            category="channels";
        } else {
            finish();
        }
    }

    DrawerLayout drawerLayout;

    /**
     * Builds the screen: the ads controller and update task first, then the toolbar, drawer and
     * channel tabs, then the settings request when online and the search dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this);
        // Set before any other setup so code reading the static handle during startup sees this
        // instance.
        currentActivity = this;

        setContentView(R.layout.activity_main);

        // ads must exist before CheckUpdate runs, since onPostExecute applies the ad configuration
        // to it.
        ads = new AdController(MainActivity.this);
        ads.initAds();

        // Runs in the background; its results arrive later on the main thread, after onCreate has
        // finished.
        new CheckUpdate().execute();

        ActivityHelper.init(this);
        // The toolbar is found before showFragment below, which sets its title.
        toolbar = findViewById(krakenstream.player.R.id.toolbar);
        setSupportActionBar(toolbar);
        adContainer = findViewById(krakenstream.player.R.id.adView);

        // Kept in a field because showFragment, the search submit and the back handling all use
        // this manager.
        fragmentManager = getSupportFragmentManager();

        app = MyApplication.getInstance();

        navigationView = findViewById(krakenstream.player.R.id.nav_view);

        Menu menu = navigationView.getMenu();
        requestMenuItem=menu.findItem(krakenstream.player.R.id.id_request);


        navigationView.setNavigationItemSelectedListener(this);


        new MovieAdapter(getApplicationContext(), movieList);

        drawerLayout = findViewById(krakenstream.player.R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                krakenstream.player.R.string.navigation_drawer_open, krakenstream.player.R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        new FavoriteStore(getApplicationContext());

        new ArrayList<>();

        navNameView = findViewById(krakenstream.player.R.id.nav_name);
        navEmailView = findViewById(krakenstream.player.R.id.nav_email);
        movieList = new ArrayList<>();
        // Starts on the channel section: code 1, channel tabs as the root screen, category
        // "channels".
        KeyEventUtil.selectedMenuItem = 1;
        String title = getString(R.string.app_name);
        showFragment(new MainTabFragment(), title, fragmentManager, true);
        category="channels";
        // Without a network the settings request is skipped, leaving the static values at their
        // defaults for this session.
        if(NetworkUtil.isNetworkAvailable(this)){
            fetchAppDetails();
        }


        // Builds a title-less dialog with a list of results; it is set up here but not shown by
        // this class.
        searchDialog = new Dialog(this);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(R.layout.dialog_search);

        searchRecyclerView = searchDialog.findViewById(krakenstream.player.R.id.search_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        searchAdapter = new ChannelAdapter4(getApplicationContext());
        searchRecyclerView.setAdapter(searchAdapter);

    }

    /**
     * Inflates the toolbar menu, hooks the settings item to the password check, and wires the
     * search view so a submitted query opens SearchFragment over the current content.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(krakenstream.player.R.menu.menu_main, menu);
        MenuItem setting = menu.findItem(krakenstream.player.R.id.setting);
        // Returning false lets the normal menu handling also run after the settings check.
        setting.setOnMenuItemClickListener(v -> {
            openSettingsWithLock();
            return false;
        });
        MenuItem searchMenuItem = menu.findItem(krakenstream.player.R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // On collapse the container content is replaced by the tabs that match
                // FavoriteStore.currentCategory; for any value other than "Tv" or "Movie" the
                // transaction is never committed and nothing changes.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // equals is called on the value itself, so a null category would throw here.
                if (FavoriteStore.currentCategory.equals("Tv")) {
                    fragmentTransaction.replace(R.id.fragment_container, new MainTabFragment());
                    fragmentTransaction.commit();
                } else if (FavoriteStore.currentCategory.equals("Movie")) {
                    fragmentTransaction.replace(R.id.fragment_container, new HomeTabsFragment());
                    fragmentTransaction.commit();
                }
                return true;
            }
        });
        // Only submission starts a search; text changes return false and do nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                System.out.println("This is ");
                setViewsVisible(false);

                String title = getString(R.string.app_name);

                Bundle bundle = new Bundle();
                bundle.putString("search", s);
                bundle.putString("category", category);
                // The query and the current section travel to SearchFragment in its argument
                // bundle.
                searchFragment = new SearchFragment();
                searchFragment.setArguments(bundle);

                fragmentTransaction = fragmentManager.beginTransaction();
                // The current fragment is hidden rather than removed, so popping this entry in
                // resetHomeFragment brings it back as it was.
                fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.fragment_container));
                fragmentTransaction.add(R.id.fragment_container, searchFragment, title);
                // Adding to the back stack is what lets resetHomeFragment's popBackStack undo the
                // search.
                fragmentTransaction.addToBackStack(title);
                fragmentTransaction.commit();
                setToolbarTitle(title);
                searchView.clearFocus();

                // Returning false keeps the search view's default submit behavior.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Shows an interstitial on every resume except the first in the process, refreshes the drawer
     * header for a logged-in user, and closes any open search.
     */
    @Override
    protected void onResume() {
        // firstAd is true only for the first resume, so opening the app shows no interstitial
        // here.
        if (ads != null && firstAd == false) {
            showInterstitial();
        } else {
            firstAd = false;
        }
        super.onResume();
        // Moves focus to the view with id view_fake on each resume.
        findViewById(krakenstream.player.R.id.view_fake).requestFocus();
        // The header is updated only when logged in; otherwise its text is left unchanged.
        if(app.isLoggedIn()) {
            navNameView.setText(app.getUserName());
            navEmailView.setText(app.getEmail());
        }
        // Returning to this activity always ends an open search and restores the app title.
        resetHomeFragment();
    }
}
