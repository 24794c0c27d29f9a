/*
 * Shows the channels of one category in a grid and lets the user search channels from the toolbar.
 * onCreate reads the category id and title from the launching Intent, sets up the toolbar and
 * grid, and calls loadChannels when a network is available. loadChannels and searchChannels both
 * post a Base64-wrapped JSON request to ApiConfig.baseUrl and parse the "MELMERA" array into
 * Channel objects in the shared items list. Each successful response builds a fresh ChannelAdapter
 * over items and shows the not-found layout when it is empty. Collapsing the search view clears
 * items and reloads the category.
 */
package com.melmera.interfaces;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import krakenstream.player.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melmera.activities.AdController;
import com.melmera.activities.SettingActivity;
import com.melmera.util.ApiConfig;
import com.melmera.util.GridSpacingDecoration;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;
import com.melmera.util.NetworkUtil;

import cz.msebera.android.httpclient.Header;

import app.channel.ChannelAdapter;
import app.channel.model.Channel;
import app.channel.model.StreamLink;
import app.channel.db.FavoriteStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the channels of one category, fetched from ApiConfig.baseUrl, with server-side
 * search from the toolbar. It expects the category id in the "Id" extra and the toolbar title in
 * the "name" extra.
 */
public class LiveTvItemFragment extends AppCompatActivity {

    /**
     * Grid of channels; after each successful response a new ChannelAdapter is set on it rather
     * than the old one being notified.
     */
    public RecyclerView recyclerView;
    AdController ads;
    String title;
    String categoryId;
    /**
     * Rows shared by both requests and the collapse handler: loadChannels appends to it,
     * searchChannels clears it once a reply parses, and collapsing the search view clears it
     * before reloading.
     */
    ArrayList<Channel> items = new ArrayList<>();
    ChannelAdapter adapter;
    LinearLayout adLayout;

    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;
    /**
     * Shown only from onCreate when no network is available; nothing in this class hides it again.
     */
    private LinearLayout noConnectionLayout;

    /**
     * Opens SettingActivity directly unless the "lock" preference is true, in which case a
     * password dialog comes first. The typed text is compared with the "password" preference, or a
     * built-in fallback when none is stored. A match opens settings and closes the dialog; a
     * mismatch shows an error toast and leaves the dialog open for another try.
     */
    private void openSettings() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lock", false)) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            View dialogView = View.inflate(this, R.layout.dialog_password, null);
            dialog.setView(dialogView);
            AppCompatEditText editText = dialogView.findViewById(krakenstream.player.R.id.tx_password);
            dialogView.findViewById(krakenstream.player.R.id.btn_ok).setOnClickListener(v -> {
                String text = String.valueOf(editText.getText());
                String tt = PreferenceManager.getDefaultSharedPreferences(LiveTvItemFragment.this).getString("password", "1234");
                // Exact, case-sensitive comparison of the typed text with the stored value.
                if (text.equals(tt)) {
                    startActivity(new Intent(LiveTvItemFragment.this, SettingActivity.class));
                    dialog.dismiss();
                } else {
                    es.dmoral.toasty.Toasty.error(LiveTvItemFragment.this, "Password is incorrect", Toast.LENGTH_SHORT, true).show();
                }
            });
            dialogView.findViewById(krakenstream.player.R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } else startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Builds a fresh ChannelAdapter over items and installs it, then shows the not-found layout
     * when it has zero rows, for example when the category's "MELMERA" array is empty. It runs
     * after every successful load, even when parsing stopped partway.
     */
    private void displayData() {
        adapter = new ChannelAdapter(LiveTvItemFragment.this, items, R.layout.item_channel);
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) notFoundLayout.setVisibility(View.VISIBLE);
        else notFoundLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the channels of categoryId with method_name "get_channels". The body is the Gson
     * tree of a new Json object plus method_name and cat_id, passed through Json.toBase64 and
     * posted as the form field "data". Rows are appended to items without clearing, so a reload
     * that should replace the list must clear it first, as the collapse handler does.
     */
    private void loadChannels() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject jsonRequest = (JsonObject) gson.toJsonTree(new Json());
        jsonRequest.addProperty("method_name", "get_channels");
        jsonRequest.addProperty("cat_id", categoryId);
        params.put("data", Json.toBase64(jsonRequest.toString()));
        // The returned handle is not kept. A search submitted before this reply arrives runs
        // alongside it, and whichever succeeds last sets the adapter.
        client.post(ApiConfig.baseUrl, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int code, Header[] headers, byte[] bytes, Throwable e) {
                        // showLoading(false) brings the grid back but leaves the not-found layout
                        // alone, so the next line shows it. items and the current adapter stay as
                        // they were.
                        showLoading(false);
                        notFoundLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Hides the grid and the not-found layout while the progress bar is shown.
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] bytes) {
                        showLoading(false);
                        // Decoded with the platform default charset.
                        String response = new String(bytes);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Results sit under the "MELMERA" key. If the key is missing,
                            // this throws before the loop and items is left as it was.
                            JSONArray jsonArray = object.getJSONArray("MELMERA");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Channel channel = new Channel();
                                channel.setId(obj.getString("id"));
                                channel.setTitle(obj.getString("c_title"));
                                channel.setName(obj.getString("c_name"));
                                channel.setThumbnail(obj.getString("c_thumbnail"));
                                channel.setType(obj.getString("c_type"));
                                // stream_list is first read as text. A JSON null reads back as
                                // "null" and marks the channel as having no streams; anything else
                                // is read again as an array. If the value is neither null nor an
                                // array, getJSONArray throws and parsing stops at this channel.
                                String data = obj.getString("stream_list");
                                List<StreamLink> streamLinkList = new ArrayList<>();
                                if (!data.equals("null")) {
                                    JSONArray jsonArray1 = obj.getJSONArray("stream_list");
                                    // An empty array sets neither hasStreams nor streams, so both
                                    // keep the values a new Channel has.
                                    if (jsonArray1.length() > 0) {
                                        channel.setHasStreams(true);
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            JSONObject obj1 = jsonArray1.getJSONObject(j);
                                            // Each stream needs all five keys. One missing key
                                            // throws JSONException, which drops this channel and
                                            // every later one, while the rows already added stay.
                                            String id = obj1.getString("stream_id");
                                            String title = obj1.getString("name");
                                            String url = obj1.getString("stream_url");
                                            String token = obj1.getString("token");
                                            String userAgent = obj1.getString("agent");
                                            StreamLink link = new StreamLink(id, title, url, token, userAgent);
                                            streamLinkList.add(link);
                                        }
                                        channel.setStreams(streamLinkList);
                                    }
                                } else channel.setHasStreams(false);
                                items.add(channel);
                            }

                        } catch (JSONException e) {
                            // The error is only printed and the loop does not resume; displayData
                            // below still runs with the rows gathered so far. For example, if the
                            // third of five channels lacks "c_type", two rows are shown.
                            e.printStackTrace();
                        }
                        displayData();
                    }
                });
    }

    /**
     * Searches for query with method_name "search_channels". Unlike loadChannels, it sends no
     * cat_id and reads no "c_type" for each channel. Stream parsing and error handling match
     * loadChannels, except that results replace items instead of being appended.
     */
    private void searchChannels(String query) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject jsonRequest = (JsonObject) gson.toJsonTree(new Json());
        jsonRequest.addProperty("method_name", "search_channels");
        jsonRequest.addProperty("search_text", query);
        params.put("data", Json.toBase64(jsonRequest.toString()));
        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable e) {
                showLoading(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading(true);
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] bytes) {
                showLoading(false);
                String response = new String(bytes);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("MELMERA");
                    // Cleared after the array is found and before the loop, so a JSON error
                    // partway through leaves only the results parsed before it.
                    items.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Channel channel = new Channel();
                        channel.setId(obj.getString("id"));
                        channel.setTitle(obj.getString("c_title"));
                        channel.setName(obj.getString("c_name"));
                        channel.setThumbnail(obj.getString("c_thumbnail"));

                        String data = obj.getString("stream_list");
                        List<StreamLink> streamLinkList = new ArrayList<>();
                        if (!data.equals("null")) {
                            JSONArray jsonArray1 = obj.getJSONArray("stream_list");
                            if (jsonArray1.length() > 0) {
                                channel.setHasStreams(true);
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject obj1 = jsonArray1.getJSONObject(j);
                                    String id = obj1.getString("stream_id");
                                    String title = obj1.getString("name");
                                    String url = obj1.getString("stream_url");
                                    String token = obj1.getString("token");
                                    String userAgent = obj1.getString("agent");
                                    StreamLink link = new StreamLink(id, title, url, token, userAgent);
                                    streamLinkList.add(link);
                                }
                                channel.setStreams(streamLinkList);
                            }
                        } else channel.setHasStreams(false);
                        items.add(channel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                refreshList();

            }

            // Does the same work as displayData: installs a fresh adapter over items and shows the
            // not-found layout for zero results.
            private void refreshList() {
                adapter = new ChannelAdapter(LiveTvItemFragment.this, items, R.layout.item_channel);
                recyclerView.setAdapter(adapter);
                if (adapter.getItemCount() == 0) notFoundLayout.setVisibility(View.VISIBLE);
                else notFoundLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When show is true, only the progress bar is visible. When false, it shows the grid and hides
     * the bar but does not touch the not-found layout, which each caller sets afterwards.
     */
    private void showLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the full-screen ad request to the AdController built in onCreate.
     */
    private void showInterstitial() {
        ads.displayFullScreenAd();
    }

    /**
     * The order of steps matters. The Intent extras are read before the toolbar title is set, and
     * the views are looked up before any request can call showLoading. The layout manager is
     * attached before loadChannels so that the grid can lay out the reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv_items);

        ads = new AdController(this);
        ads.initAds();

        if (getIntent() != null) {
            // A missing "Id" extra leaves categoryId null, and loadChannels still adds it as
            // cat_id.
            categoryId = getIntent().getStringExtra("Id");
            Intent intent = getIntent();
            Log.e("name", "name");

            // A missing "name" extra leaves title null, and the toolbar then gets a null title.
            title = intent.getStringExtra("name");

        }
        new FavoriteStore(this);
        // Replaces the field's initial list, so each created instance starts with no rows.
        items = new ArrayList<>();

        noConnectionLayout = findViewById(krakenstream.player.R.id.no_connection);
        notFoundLayout = findViewById(krakenstream.player.R.id.lyt_not_found);
        progressBar = findViewById(krakenstream.player.R.id.progressBar);
        recyclerView = findViewById(krakenstream.player.R.id.recyclerView);
        adLayout = findViewById(krakenstream.player.R.id.adView);

        Toolbar toolbar = findViewById(krakenstream.player.R.id.toolbar);
        toolbar.setTitle(title);
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Changes in adapter content do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        // Evaluated once per onCreate. Portrait gets a fixed 3 columns, and landscape takes the
        // count from calculateNoOfColumns with 180.
        int spanCount;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 3;
        } else {
            spanCount = KeyEventUtil.calculateNoOfColumns(this, 180.f);
        }
        // GridLayoutManager rejects a span count below 1, so calculateNoOfColumns must return at least
        // 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        // Adds spacing based on the item_offset dimension between grid cells. It is added once
        // here, since each addItemDecoration call stacks another decoration.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, krakenstream.player.R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Without a network, no request is made and no adapter is set. A search can still be
        // submitted from the menu.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadChannels();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Connects three menu actions: the settings item goes through openSettings, submitting a query
     * calls searchChannels, and collapsing the search view reloads the category. Typing alone
     * sends nothing, because onQueryTextChange returns false without a request.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(krakenstream.player.R.menu.menu_livetv, menu);
        final MenuItem menuItem = menu.findItem(krakenstream.player.R.id.search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        MenuItem settings = menu.findItem(krakenstream.player.R.id.setting);
        settings.setOnMenuItemClickListener(item -> {
            openSettings();
            // Returning false lets normal menu dispatch continue, so onOptionsItemSelected also
            // receives the settings item and passes it to the superclass.
            return false;
        });

        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Cleared first because loadChannels only appends; otherwise the category rows
                // would follow the search results.
                items.clear();
                loadChannels();
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Runs on every call of onQueryTextSubmit, so each one sends a separate request.
                searchChannels(query);
                // Returning false lets SearchView's default submit handling run as well.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ads is set in onCreate, which runs before onResume, so the null check passes and a
     * full-screen ad is requested on every resume. That includes the first one and each return
     * from SettingActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ads != null) {
            showInterstitial();
        }
    }
}
