/*
 * Shows the movies of one category in a grid and lets the user search movies from the toolbar.
 * onCreate reads the category id and title from the launching Intent, sets up the toolbar and
 * grid, and calls loadMovies when a network is available. loadMovies and searchMovies both post a
 * Base64-wrapped JSON request to ApiConfig.baseUrl and parse the "MELMERA" array into MovieItem
 * objects in the shared movies list. Both store their RequestHandle in moviesRequest and cancel
 * the previous handle first, so a newer request supersedes a pending one. Each successful reply
 * rebuilds a MovieAdapter over movies and shows the not-found layout when it is empty.
 */
package com.melmera.interfaces;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.melmera.activities.AdController;
import com.melmera.activities.SettingActivity;
import com.melmera.util.ApiConfig;
import com.melmera.util.GridSpacingDecoration;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;
import com.melmera.util.NetworkUtil;

import cz.msebera.android.httpclient.Header;

import app.channel.MovieAdapter;
import app.channel.model.MovieItem;
import app.channel.model.StreamLink2;
import app.channel.db.FavoriteStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieItemFragment extends AppCompatActivity {

    /**
     * Grid of movies; a new MovieAdapter is installed on it after each successful reply.
     */
    public RecyclerView recyclerView;
    AdController ads;
    String title;
    String categoryId;
    /**
     * Null until onCreate sets it. loadMovies appends to it, searchMovies clears it once a reply
     * parses, and the collapse handler clears it before reloading.
     */
    ArrayList<MovieItem> movies;
    MovieAdapter adapter;
    /**
     * The search or category load still pending, cancelled when the next one starts.
     */
    RequestHandle moviesRequest;
    LinearLayout adLayout;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;
    /**
     * Shown from onCreate when no network is found; nothing in this class hides it again.
     */
    private LinearLayout noConnectionLayout;

    /**
     * Goes straight to SettingActivity unless the "lock" preference is true. In that case a dialog
     * asks for a password, which is checked against the "password" preference, or a built-in
     * fallback when none is stored. The right text opens settings and dismisses the dialog; wrong
     * text shows an error toast and keeps the dialog open.
     */
    private void openSettings() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lock", false)) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            View dialogView = View.inflate(this, R.layout.dialog_password, null);
            dialog.setView(dialogView);
            AppCompatEditText editText = dialogView.findViewById(krakenstream.player.R.id.tx_password);
            dialogView.findViewById(krakenstream.player.R.id.btn_ok).setOnClickListener(v -> {
                String text = String.valueOf(editText.getText());
                String tt = PreferenceManager.getDefaultSharedPreferences(MovieItemFragment.this).getString("password", "1234");
                // Exact, case-sensitive comparison of the typed text with the stored value.
                if (text.equals(tt)) {
                    startActivity(new Intent(MovieItemFragment.this, SettingActivity.class));
                    dialog.dismiss();
                } else {
                    es.dmoral.toasty.Toasty.error(MovieItemFragment.this, "Password is incorrect", Toast.LENGTH_SHORT, true).show();
                }
            });
            dialogView.findViewById(krakenstream.player.R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } else startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Installs a new MovieAdapter over movies and shows the not-found layout when it has zero
     * rows. It runs after each successful loadMovies reply, even when parsing stopped partway.
     */
    private void displayData() {
        adapter = new MovieAdapter(MovieItemFragment.this, movies);
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) notFoundLayout.setVisibility(View.VISIBLE);
        else notFoundLayout.setVisibility(View.GONE);
    }

    /**
     * Sends query to the "search_movies" method and replaces movies with the results. A search
     * or category load still pending is cancelled, so only the latest request fills the list.
     */
    private void searchMovies(String query) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject jsonRequest = (JsonObject) gson.toJsonTree(new Json());
        // The body is the Gson tree of a new Json object plus method_name and search_text, passed
        // through Json.toBase64 and sent as the form field "data".
        jsonRequest.addProperty("method_name", "search_movies");
        jsonRequest.addProperty("search_text", query);
        params.put("data", Json.toBase64(jsonRequest.toString()));
        // Skipped on the first request, when no handle exists yet.
        if (moviesRequest != null) moviesRequest.cancel(true);
        moviesRequest = client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable e) {
                // showLoading(false) leaves the not-found layout alone, so it is made visible
                // here; movies and the current adapter are unchanged.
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
                    JSONArray jsonArray = object.getJSONArray("MELMERA");
                    // Cleared only after "MELMERA" is found, so a response without it keeps
                    // the previous rows.
                    movies.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        MovieItem item = new MovieItem();
                        item.setId(obj.getString("id"));
                        item.setTitle(obj.getString("v_title"));
                        item.setCategory(obj.getString("c_name"));
                        // Search results take the thumbnail from "video_thumbnail", while
                        // loadMovies reads "v_thumbnail". Only loadMovies reads "c_type".
                        item.setThumbnail(obj.getString("video_thumbnail"));
                        item.setVideoTag(obj.getString("videoTag"));
                        // Read as text first. A JSON null comes back as "null" and marks the movie
                        // as having no streams; any other value is read again as an array, and
                        // getJSONArray throws if it is not one.
                        String data = obj.getString("stream_list");
                        List<StreamLink2> streamLinkList = new ArrayList<>();
                        if (!data.equals("null")) {
                            JSONArray jsonArray1 = obj.getJSONArray("stream_list");
                            // An empty array sets neither hasStreams nor streams, so both keep the
                            // values a new MovieItem has.
                            if (jsonArray1.length() > 0) {
                                item.setHasStreams(true);
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject obj1 = jsonArray1.getJSONObject(j);
                                    // Movie streams use the key "vod_stream_id". A missing key in
                                    // any of these five reads throws and ends the loop.
                                    String id = obj1.getString("vod_stream_id");
                                    String title = obj1.getString("name");
                                    String url = obj1.getString("stream_url");
                                    String token = obj1.getString("token");
                                    String userAgent = obj1.getString("agent");
                                    StreamLink2 link = new StreamLink2(id, title, url, token, userAgent);
                                    streamLinkList.add(link);
                                }
                                item.setStreams(streamLinkList);
                            }
                        } else item.setHasStreams(false);
                        movies.add(item);
                    }
                } catch (JSONException e) {
                    // The error is only printed and the loop does not resume; refreshList still
                    // shows the rows parsed before the bad entry. For example, a bad fourth result
                    // leaves three.
                    e.printStackTrace();
                }
                refreshList();
            }

            // Does the same work as displayData: installs a fresh adapter over movies and shows
            // the not-found layout when it is empty.
            private void refreshList() {
                adapter = new MovieAdapter(MovieItemFragment.this, movies);
                recyclerView.setAdapter(adapter);
                if (adapter.getItemCount() == 0) notFoundLayout.setVisibility(View.VISIBLE);
                else notFoundLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the movies of categoryId with method_name "get_movies", cancelling any pending
     * search or load first. Rows are appended to movies without clearing, so a reload meant to
     * replace them must clear the list first, as the collapse handler does.
     */
    private void loadMovies() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject jsonRequest = (JsonObject) gson.toJsonTree(new Json());
        jsonRequest.addProperty("method_name", "get_movies");
        jsonRequest.addProperty("cat_id", categoryId);
        params.put("data", Json.toBase64(jsonRequest.toString()));
        if (moviesRequest != null) moviesRequest.cancel(true);
        // The handle is kept so that the next searchMovies or loadMovies can cancel this request.
        moviesRequest = client.post(ApiConfig.baseUrl, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int code, Header[] headers, byte[] bytes, Throwable e) {
                        // Keeps the current rows and adapter and shows the not-found layout, which
                        // showLoading(false) does not change.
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
                        // Hides the progress bar and shows the grid before parsing, so a malformed
                        // reply still returns to the grid view.
                        showLoading(false);
                        String response = new String(bytes);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray jsonArray = object.getJSONArray("MELMERA");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                MovieItem item = new MovieItem();
                                item.setId(obj.getString("id"));
                                item.setTitle(obj.getString("v_title"));
                                item.setCategory(obj.getString("c_name"));
                                item.setThumbnail(obj.getString("v_thumbnail"));
                                item.setVideoTag(obj.getString("videoTag"));
                                item.setType(obj.getString("c_type"));

                                String data = obj.getString("stream_list");
                                List<StreamLink2> streamLinkList = new ArrayList<>();
                                if (!data.equals("null")) {
                                    JSONArray jsonArray1 = obj.getJSONArray("stream_list");
                                    if (jsonArray1.length() > 0) {
                                        item.setHasStreams(true);
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            JSONObject obj1 = jsonArray1.getJSONObject(j);
                                            String id = obj1.getString("vod_stream_id");
                                            String title = obj1.getString("name");
                                            String url = obj1.getString("stream_url");
                                            String token = obj1.getString("token");
                                            String userAgent = obj1.getString("agent");
                                            StreamLink2 link = new StreamLink2(id, title, url, token, userAgent);
                                            streamLinkList.add(link);
                                        }
                                        item.setStreams(streamLinkList);
                                    }
                                } else item.setHasStreams(false);
                                movies.add(item);
                            }
                        } catch (JSONException e) {
                            // Parsing stops at the first bad entry, and the movies already added
                            // stay. If the "MELMERA" key is missing, nothing is added.
                            e.printStackTrace();
                        }
                        displayData();
                    }
                });
    }

    /**
     * When show is true, only the progress bar is visible. When false, it shows the grid and hides
     * the bar but leaves the not-found layout for the caller to set.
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
     * The Intent extras are read before the toolbar title uses them, and the views and the movies
     * list are set up before loadMovies can call showLoading or add rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_items);

        ads = new AdController(this);
        ads.initAds();

        if (getIntent() != null) {
            // A missing "Id" extra leaves categoryId null, and loadMovies still adds it as cat_id;
            // a missing "name" leaves the toolbar with a null title.
            categoryId = getIntent().getStringExtra("Id");
            title = getIntent().getStringExtra("name");

        }
        new FavoriteStore(this);
        // Must be set before loadMovies runs, because every reply adds to this list.
        movies = new ArrayList<>();

        notFoundLayout = findViewById(krakenstream.player.R.id.lyt_not_found);
        progressBar = findViewById(krakenstream.player.R.id.progressBar);
        noConnectionLayout = findViewById(krakenstream.player.R.id.no_connection);
        recyclerView = findViewById(krakenstream.player.R.id.recyclerView);
        adLayout = findViewById(krakenstream.player.R.id.adView);

        Toolbar toolbar = findViewById(krakenstream.player.R.id.toolbar);
        toolbar.setTitle(title);
        //setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // Changes in adapter content do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getOrientation();
        // Fixed at 3 in portrait. In landscape it comes from calculateNoOfColumns with 180, which must
        // return at least 1 because GridLayoutManager rejects smaller span counts.
        int spanCount;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 3;
        } else {
            spanCount = KeyEventUtil.calculateNoOfColumns(this, 180.f);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        // Adds spacing based on item_offset between cells. It is added once here, since each
        // addItemDecoration call adds another.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, krakenstream.player.R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Without a network, no request is sent and no adapter is set, though the search menu can
        // still send one.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadMovies();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Connects the settings item to openSettings, a submitted query to searchMovies, and
     * collapsing the search view to a category reload. onQueryTextChange sends nothing.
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
            // receives the settings item.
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
                // Cleared first because loadMovies only appends. loadMovies then cancels any
                // pending search, so that search's reply does not fill the list after the reload.
                movies.clear();
                loadMovies();
                // Return true to collapse action view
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
                // Runs on every call of onQueryTextSubmit, each sending its own request.
                searchMovies(query);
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
     * full-screen ad is requested on every resume, including returns from SettingActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ads != null) {
            showInterstitial();
        }
    }
}
