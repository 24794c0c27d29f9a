/*
 * Shows the server's movie categories in a grid. When the network is up, creating the view posts a
 * get_category request. The reply's "vod" entries refill the categories list and their names are
 * saved to preferences. setupAdapter then builds the adapter and filters out categories named in
 * the "Hide Categories" preference set. onResume runs the same filter again, so a hidden set
 * changed elsewhere takes effect on return. A retry button repeats the request, and a VPN button
 * opens a chooser of installed apps whose package name suggests a VPN.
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melmera.activities.MainActivity;
import com.melmera.util.ApiConfig;
import com.melmera.util.GridSpacingDecoration;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;
import com.melmera.util.NetworkUtil;
import com.melmera.util.RecyclerItemClickListener;

import cz.msebera.android.httpclient.Header;

import app.channel.MovieCategoryAdapter;
import app.channel.model.CategoryItem;

import krakenstream.player.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Only loadCategories' success handler fills or clears this list. The adapter is built from it
     * and applyHiddenCategories reads it, so onCreateView must create it before any request
     * starts.
     */
    ArrayList<CategoryItem> categories;
    MovieCategoryAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout adViewLayout;
    private LinearLayout noConnectionLayout;
    private LinearLayout notFoundLayout;
    private AppCompatButton retryButton;
    private AppCompatButton vpnButton;

    /**
     * Builds a launch intent for each launcher activity whose package name contains "vpn" in any
     * letter case. A package with several launcher activities is added once per activity. Any
     * exception on the way ends in the generic "Invalid request" warning toast.
     */
    private void openVpnChooser(){
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = new ArrayList<>(requireContext().getPackageManager().queryIntentActivities(mainIntent, 0));
            List<Intent> intentList = new ArrayList<>();
            for (ResolveInfo resolveInfo : pkgAppsList){
                String packageName = resolveInfo.activityInfo.packageName;
                if (packageName.toLowerCase().contains("vpn")){
                    intentList.add(requireContext().getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }
            if (intentList.size() > 0) {
                // The chooser is built around the last match, and the rest are passed as initial
                // intents so every match is offered. With three matches, the third is the target
                // and the first two are extras. With none, a toast asks the user to install a VPN
                // app.
                Intent lastIntent = intentList.remove(intentList.size() - 1);
                startActivity(Intent.createChooser(lastIntent,"Select VPN").putExtra(Intent.EXTRA_INITIAL_INTENTS,intentList.toArray(new Parcelable[]{})));
            } else {
                es.dmoral.toasty.Toasty.warning(requireContext(), "Install any one VPN service provider app", Toast.LENGTH_SHORT, true).show();
            }
        }catch (Exception e){
            es.dmoral.toasty.Toasty.warning(requireContext(), "Invalid request, Try again", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Matches category names, not ids, against the stored set. For categories Action, Drama and
     * Kids with hidden set {Kids}, the adapter gets Action and Drama. The categories field itself
     * stays whole, so a later call with a smaller hidden set brings entries back. An empty list
     * skips the adapter entirely, so this does nothing before the first successful load.
     */
    private void applyHiddenCategories(){
        Set<String> hiddenCatIds;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        hiddenCatIds = sharedPreferences.getStringSet("Hide Categories", new HashSet<String>());
        // Works on a copy, because the set returned by SharedPreferences.getStringSet must not be
        // modified.
        HashSet<String> hiddenCategories = new HashSet<String>(hiddenCatIds);
        if (categories != null && categories.size() > 0) {
            ArrayList<CategoryItem> resultCategories = new ArrayList<>(categories);
            List<CategoryItem> toRemove = new ArrayList<>();

            // Remove hidden categories
            for (CategoryItem categoryItem : categories) {
                for (String st : hiddenCategories) {
                    if (st.equals(categoryItem.getName())) {
                        toRemove.add(categoryItem);
                    }
                }
            }

            resultCategories.removeAll(toRemove);
            adapter.setItems(resultCategories);
        }
    }

    /**
     * Turning loading off shows the grid but leaves the not-found layout as it is. Callers set it
     * afterwards, as setupAdapter and onFailure do.
     */
    private void setLoading(boolean value) {
        if (value) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void setupAdapter() {
        // Each successful load creates a new adapter over the full list. applyHiddenCategories
        // then passes it the filtered copy through setItems, and the empty check below reads the
        // adapter after that filter.
        adapter = new MovieCategoryAdapter(getActivity(), categories, R.layout.item_category);
        recyclerView.setAdapter(adapter);

        applyHiddenCategories();

        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    private void loadCategories() {

        // Captured when the request is sent. The success handler checks it, together with isAdded,
        // before writing preferences or building the adapter, because the reply can arrive after
        // the fragment has left.
        Activity activity = getActivity();

        // Holds the "vod" category names from this reply only. They are saved as a JSON array
        // under "movie_category" in the "com.melmera" preferences, and only when at least one was
        // found.
        List<String> category = new ArrayList<>();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        // The request body is the default Json object turned into a JSON tree, with method_name
        // added. The whole text is Base64-encoded into the single "data" form field.
        JsonObject request = (JsonObject) gson.toJsonTree(new Json());
        request.addProperty("method_name", "get_category");
        final String data = request.toString();
        final String encodedData = Json.toBase64(data);
        params.put("data", encodedData);
        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                setLoading(false);
                // A successful reply also hides the no-connection layout, so a retry that works
                // after an offline start clears it.
                noConnectionLayout.setVisibility(View.GONE);
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);
                try {
                    // The reply must hold an array under "MELMERA", and entries whose c_type is
                    // not "vod" are skipped. A JSONException, such as a missing c_name, stops
                    // parsing at that entry but keeps the entries already added.
                    JSONObject object = new JSONObject(response);
                    JSONArray ar = object.getJSONArray("MELMERA");
                    categories.clear();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject ob = ar.getJSONObject(i);
                        CategoryItem categoryItem = new CategoryItem();
                        String type = ob.getString("c_type");
                        if (type.equals("vod")) {
                            categoryItem.setId(ob.getString("c_id"));
                            categoryItem.setName(ob.getString("c_name"));
                            categoryItem.setImage(ob.getString("c_image"));
                            categoryItem.setType(type);
                            // Entries are appended to "categories", cleared above, so a second
                            // retry does not list them twice.
                            categories.add(categoryItem);

                            category.add(ob.getString("c_name"));

                        }
                    }
                    if (category.size() > 0) {
                        if (activity != null && isAdded()) {
                            SharedPreferences prefs = activity.getSharedPreferences("com.melmera", Context.MODE_PRIVATE);
                            prefs.edit().putString("movie_category", new Gson().toJson(category)).apply();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so it also runs when parsing failed, and the grid or
                // not-found layout then shows whatever was parsed.
                if (activity != null && isAdded()) {
                    setupAdapter();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                setLoading(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        System.out.println("In Movies Fragment");
        categories = new ArrayList<>();
        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        noConnectionLayout = view.findViewById(R.id.no_connection);
        retryButton = view.findViewById(R.id.btn_retry);
        vpnButton = view.findViewById(R.id.btn_vpn);
        adViewLayout = view.findViewById(R.id.adView);
        recyclerView.setHasFixedSize(true);

        int columns;

        // Portrait always uses 3 columns. Otherwise the count comes from KeyEventUtil.calculateNoOfColumns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = 3;
        } else {
            columns = KeyEventUtil.calculateNoOfColumns(getActivity(), 180);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(requireContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Offline, no request is sent; the no-connection layout replaces the progress bar, and
        // only the retry button loads later.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            loadCategories();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Each tap sends a new request with a new client and rebuilds the adapter when it
        // succeeds.
        retryButton.setOnClickListener(view1 -> loadCategories());

        vpnButton.setOnClickListener(view1 -> openVpnChooser());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be MainActivity, or this cast throws. The hidden filter is reapplied here
        // so changes to the hidden set show when the page returns.
        MainActivity activity = (MainActivity) getActivity();
        activity.setActionBarTitle("Movies");
        applyHiddenCategories();
    }
}
