/*
 * Loads live-TV categories from the server into a grid, hides those whose names the user picked
 * under "Hide Countries", and offers retry and VPN-launch buttons. onCreateView sets up the views
 * and, if a network is available, calls fetchChannels; its response handler fills channels, saves
 * their names for the settings screen and calls setupAdapter, which builds the adapter and applies
 * hideBlockedCountries. onResume filters again so changes made in settings take effect on return.
 * setLoading and the empty and no-connection layouts switch the visible state across these steps.
 */
package com.melmera.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melmera.util.AdLoader;
import com.melmera.util.ApiConfig;
import com.melmera.util.GridSpacingDecoration;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;
import com.melmera.util.NetworkUtil;

import cz.msebera.android.httpclient.Header;

import app.channel.LiveTvCategoryAdapter;
import app.channel.model.CategoryItem;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelFragment extends Fragment {

    /**
     * Full, unfiltered list from the last response; the adapter gets filtered copies of it, so a
     * category comes back once it is unhidden.
     */
    ArrayList<CategoryItem> channels;
    LiveTvCategoryAdapter adapter;
    public RecyclerView recyclerView;
    private AppCompatButton retryButton, vpnButton;
    private LinearLayout emptyLayout, noConnectionLayout, adContainer;
    private ProgressBar progressBar;

    private void openVpnApp() {

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Lists every activity shown in the launcher; an app with several launcher activities
            // yields one entry for each.
            List<ResolveInfo> appList = new ArrayList<>(requireContext().getPackageManager().queryIntentActivities(intent, 0));
            List<Intent> vpnAppList = new ArrayList<Intent>();

            for (ResolveInfo info : appList) {
                String packageName = info.activityInfo.packageName;
                // A package counts as a VPN app when its name contains "vpn" in any letter case,
                // so a package ending in ".myvpn" matches.
                if (packageName.toLowerCase().contains("vpn")) {
                    vpnAppList.add(requireContext().getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }
            if (vpnAppList.size() > 0) {

                // The last match becomes the chooser's main intent and the rest go in as initial
                // intents: with three matches the third is the target and the first two are listed
                // beside it; with one match the extra array is empty.
                Intent chooser = Intent.createChooser(vpnAppList.remove(vpnAppList.size() - 1), "Select VPN")
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                vpnAppList.toArray(new Parcelable[0]));

                startActivity(chooser);

            } else
                es.dmoral.toasty.Toasty.warning(requireContext(),
                        "Install any one VPN service provider app",
                        Toast.LENGTH_SHORT,
                        true).show();
        } catch (Exception e) {
            // Any exception from the package lookup or the launch ends here with a generic warning
            // instead of propagating.
            es.dmoral.toasty.Toasty.warning(requireContext(),
                    "Invalid request, Try again",
                    Toast.LENGTH_SHORT,
                    true).show();
        }
    }

    /**
     * remove blocked countries from channel list
     */
    private void hideBlockedCountries() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Selections are read from the default preferences, where SettingFragment's "Hide
        // Countries" multi-select stores them; with none saved the set is empty and nothing is
        // hidden.
        Set<String> hideCountries = prefs.getStringSet("Hide Countries", new HashSet<>());

        Set<String> blockedCountries = new HashSet<>(hideCountries);

        // With no loaded items this returns before the adapter is touched.
        if (channels == null || channels.size() < 1) {
            return;
        }

        List<CategoryItem> itemList = new ArrayList<>(channels);

        List<CategoryItem> controversialList = new ArrayList<>();
        // Saved strings are compared with each category's name exactly, letter case included;
        // since the set holds unique strings, each item is collected at most once.
        for (CategoryItem item : channels) {
            for (String ctry : blockedCountries) {
                if (ctry.equals(item.getName())) {
                    controversialList.add(item);
                }
            }
        }

        // The removed items are the same objects taken from channels, so removeAll finds them
        // while channels stays whole. Example: channels [A, B, C] with B hidden gives the adapter
        // [A, C].
        itemList.removeAll(controversialList);
        adapter.setItems(itemList);
    }

    /**
     * Hiding the empty layout when loading starts clears an earlier empty result; ending the load
     * leaves that layout for setupAdapter or onFailure to decide.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fill data and initialize adapter
     */
    private void setupAdapter() {
        // A new adapter is made for each successful response and filtered before the check below,
        // so the empty layout reflects only visible categories.
        adapter = new LiveTvCategoryAdapter(getActivity(), channels, krakenstream.player.R.layout.item_category);
        recyclerView.setAdapter(adapter);
        hideBlockedCountries();
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * retrieve live channel categories
     */
    private void fetchChannels() {
        Activity activity = getActivity();
        // Created per call, so each retry saves names from its own response only.
        List<String> channel_countries = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The request body is a Json object turned into a Gson tree with method_name set to
        // "get_category", then sent as the "data" form field after Json.toBase64.
        JsonObject req = (JsonObject) new Gson().toJsonTree(new Json());
        req.addProperty("method_name", "get_category");
        params.put("data", Json.toBase64(req.toString()));

        client.post(ApiConfig.baseUrl, params
                , new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        setLoading(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // called when response HTTP status is "200 OK"
                        setLoading(false);
                        noConnectionLayout.setVisibility(View.GONE);
                        String server_response = new String(responseBody);
                        try {
                            JSONObject jobj = new JSONObject(server_response);
                            JSONArray jarr = jobj.getJSONArray("MELMERA");
                            // Cleared only after the reply parses and holds the "MELMERA" array,
                            // so a malformed reply leaves the previous items in place.
                            channels.clear();
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject obj = jarr.getJSONObject(i);
                                CategoryItem item = new CategoryItem();
                                String type = obj.getString("c_type");
                                // Only entries whose c_type is "live" are kept; all others are
                                // skipped.
                                if (type.equals("live")) {
                                    item.setId(obj.getString("c_id"));
                                    item.setName(obj.getString("c_name"));
                                    item.setImage(obj.getString("c_image"));
                                    item.setType(type);
                                    // Items are appended to channels, cleared above.
                                    channels.add(item);
                                    // The same c_name values feed the settings screen's country
                                    // choices, which is why the saved list and the hide filter
                                    // both match on category names.
                                    channel_countries.add(obj.getString("c_name"));
                                }
                            }
                            // The country list is saved only when it is non-empty, the activity is
                            // non-null and isAdded() holds.
                            if ((channel_countries.size() > 0) && activity != null && isAdded()) {
                                // Stored as a JSON string array under "channel_country", the key
                                // SettingFragment reads to build its Hide Countries entries.
                                activity
                                        .getSharedPreferences("com.melmera", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("channel_country", (new Gson()).toJson(channel_countries))
                                        .apply();
                            }
                        } catch (JSONException e) {
                            // After a parse error the handler still falls through to setupAdapter
                            // with whatever items were added before it.
                            e.printStackTrace();
                        }

                        // The callback can arrive after the fragment has left its activity, so the
                        // adapter is only built while the fragment is added.
                        if (activity != null && isAdded()) {
                            setupAdapter();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // called when the request fails
                        setLoading(false);
                        // A failed request shows the empty layout; the no-connection layout is
                        // shown only when no network is found at view creation.
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(krakenstream.player.R.layout.fragment_live_channel, container, false);

        channels = new ArrayList<>();
        emptyLayout = root.findViewById(krakenstream.player.R.id.lyt_not_found);
        noConnectionLayout = root.findViewById(krakenstream.player.R.id.no_connection);
        recyclerView = root.findViewById(krakenstream.player.R.id.recyclerView);
        retryButton = root.findViewById(krakenstream.player.R.id.btn_retry);
        vpnButton = root.findViewById(krakenstream.player.R.id.btn_vpn);
        progressBar = root.findViewById(krakenstream.player.R.id.progressBar);
        adContainer = root.findViewById(krakenstream.player.R.id.adView);
        recyclerView.setHasFixedSize(true);

        // Portrait uses 3 columns; otherwise KeyEventUtil.calculateNoOfColumns works from 180.0F.
        int noOfColumns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : KeyEventUtil.calculateNoOfColumns(getActivity(), 180.0F);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), noOfColumns));
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(requireContext(), krakenstream.player.R.dimen.item_offset);
        recyclerView.addItemDecoration(spacingDecoration);

        // Without a network no request is made, and the retry button is then the way to start
        // fetchChannels.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            fetchChannels();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        AdLoader.loadAd(getActivity(), adContainer);
        retryButton.setOnClickListener(view -> fetchChannels());
        vpnButton.setOnClickListener(view -> openVpnApp());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the filter to the stored full list, picking up selections saved in settings
        // while this fragment was paused.
        hideBlockedCountries();
    }

}
