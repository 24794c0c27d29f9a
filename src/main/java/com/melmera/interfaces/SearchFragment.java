/*
 * Runs one search and shows its results in a grid. onCreateView reads the search text and a
 * category from the fragment arguments. When the network is up, it posts either a search_channels
 * or a search_movies request. The reply is parsed into Channel or MovieItem objects, each with its
 * stream links, and a new ChannelAdapter or MovieAdapter is set on the grid. setLoading toggles
 * the progress bar and grid around the request, and an empty or failed result shows the not-found
 * layout.
 */
package com.melmera.interfaces;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melmera.util.ApiConfig;
import com.melmera.util.GridSpacingDecoration;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;
import com.melmera.util.NetworkUtil;

import cz.msebera.android.httpclient.Header;

import app.channel.ChannelAdapter;
import app.channel.MovieAdapter;
import app.channel.db.FavoriteStore;
import app.channel.model.Channel;
import app.channel.model.MovieItem;
import app.channel.model.StreamLink;
import app.channel.model.StreamLink2;

import krakenstream.player.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Static, so it is shared by all instances and can be read without one. The constructor sets
     * it to true each time an instance is built.
     */
    public static boolean isActive;
    /**
     * Created empty in onCreateView and filled by the matching search handler. They are not
     * cleared anywhere in this class, so each list holds the results of the one search started
     * with that view.
     */
    ArrayList<Channel> channels;
    ArrayList<MovieItem> movies;
    ChannelAdapter channelAdapter;
    MovieAdapter movieAdapter;
    /**
     * Both come from the fragment arguments, under "search" and "category". The category picks
     * which request is sent: "channels" or "videos".
     */
    String searchText, category;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;
    private LinearLayout noConnectionLayout;

    public SearchFragment() {
        isActive = true;
    }

    /**
     * Sets a new adapter on each call. The not-found layout shows when the adapter reports no
     * items, for example when the reply held no entries or its first entry failed to parse.
     */
    private void showMovieResults() {
        movieAdapter = new MovieAdapter(getActivity(),movies);
        System.out.println(movies.size());
        recyclerView.setAdapter(movieAdapter);
        movieAdapter.notifyDataSetChanged();
        System.out.println(movieAdapter.getItemCount());
        if (movieAdapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the search text with method_name search_channels, Base64-encoding the JSON into the
     * "data" form field in the same way as the movie search. The reply is expected as an array
     * under "MELMERA".
     */
    private void searchChannels() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject request = (JsonObject) gson.toJsonTree(new Json());
        request.addProperty("method_name", "search_channels");
        request.addProperty("search_text", searchText);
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
                String response = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("MELMERA");
                    for (int i=0; i<array.length(); i++){
                        JSONObject channelItem = array.getJSONObject(i);

                        Channel channel = new Channel();
                        channel.setId(channelItem.getString("id"));
                        channel.setTitle(channelItem.getString("c_title"));
                        channel.setName(channelItem.getString("c_name"));
                        channel.setThumbnail(channelItem.getString("c_thumbnail"));

                        List<StreamLink> streamLinks = new ArrayList<>();
                        // org.json's getString turns a JSON null into the text "null", so this
                        // check tells a null stream_list apart from an array. An empty array sets
                        // neither the flag nor the streams here, leaving the Channel's own
                        // defaults.
                        if (!channelItem.getString("stream_list").equals("null")) {
                            JSONArray streamList = channelItem.getJSONArray("stream_list");
                            if (streamList.length() > 0) {
                                channel.setHasStreams(true);
                                for (int j = 0; j < streamList.length(); j++) {
                                    JSONObject linkItem = streamList.getJSONObject(j);
                                    String id = linkItem.getString("stream_id");
                                    String name = linkItem.getString("name");
                                    String url = linkItem.getString("stream_url");
                                    String token = linkItem.getString("token");
                                    String agent = linkItem.getString("agent");

                                    // Each link needs all five keys. A missing key throws and ends
                                    // the whole parse at this channel, which is then not added.
                                    StreamLink streamLink = new StreamLink(id, name, url, token, agent);
                                    streamLinks.add(streamLink);
                                }
                                channel.setStreams(streamLinks);
                            }
                        } else {
                            channel.setHasStreams(false);
                        }
                        channels.add(channel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Called after the try block, so channels parsed before a JSONException are still
                // shown.
                showChannelResults();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only shows the not-found layout; the channel list stays as it was.
                setLoading(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Uses the same request shape as the channel search, but with search_movies. Each entry
     * becomes a MovieItem that also carries its category name and videoTag.
     */
    private void searchMovies() {
        System.out.println("Movies search");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        JsonObject request = (JsonObject) gson.toJsonTree(new Json());
        request.addProperty("method_name", "search_movies");
        request.addProperty("search_text", searchText);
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
                String response = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("MELMERA");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject videoItem = array.getJSONObject(i);
                        MovieItem movieItem = new MovieItem();
                        movieItem.setId(videoItem.getString("id"));
                        movieItem.setTitle(videoItem.getString("v_title"));
                        movieItem.setCategory(videoItem.getString("c_name"));
                        movieItem.setThumbnail(videoItem.getString("video_thumbnail"));
                        movieItem.setVideoTag(videoItem.getString("videoTag"));
                        List<StreamLink2> streamLinks = new ArrayList<>();
                        // As with channels, a null stream_list marks the movie as having no
                        // streams, and an empty array leaves the flag unset.
                        if (!videoItem.getString("stream_list").equals("null")) {
                            JSONArray streamList = videoItem.getJSONArray("stream_list");
                            if (streamList.length() > 0) {
                                movieItem.setHasStreams(true);
                                for (int j = 0; j < streamList.length(); j++) {
                                    JSONObject linkItem = streamList.getJSONObject(j);
                                    // Movie links are keyed by vod_stream_id, where channel links
                                    // use stream_id, and they are stored as StreamLink2.
                                    String id = linkItem.getString("vod_stream_id");
                                    String name = linkItem.getString("name");
                                    String url = linkItem.getString("stream_url");
                                    String token = linkItem.getString("token");
                                    String agent = linkItem.getString("agent");

                                    StreamLink2 streamLink = new StreamLink2(id, name, url, token, agent);
                                    streamLinks.add(streamLink);
                                }
                                movieItem.setStreams(streamLinks);
                            }
                        } else {
                            movieItem.setHasStreams(false);
                        }
                        movies.add(movieItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached even after a JSONException, so the movies parsed so far are shown.
                showMovieResults();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                setLoading(false);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loading hides the grid and the not-found layout. Finishing shows the grid but leaves
     * not-found for the show-results methods or onFailure to set.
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

    private void showChannelResults() {
        // Channels use the item_channel row layout. As with movies, a new adapter replaces any
        // earlier one.
        channelAdapter = new ChannelAdapter(getActivity(),channels, R.layout.item_channel);
        recyclerView.setAdapter(channelAdapter);

        if(channelAdapter.getItemCount()==0)
        {
            notFoundLayout.setVisibility(View.VISIBLE);
        }else
            notFoundLayout.setVisibility(View.GONE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // Without arguments, searchText and category stay null, yet the category check below needs
        // a value whenever the network is up.
        if (getArguments() != null) {
            searchText = getArguments().getString("search");
            category = getArguments().getString("category");
        }

        channels = new ArrayList<>();
        movies = new ArrayList<>();
        new FavoriteStore(getContext());
        notFoundLayout = view.findViewById(R.id.search_not_found);
        progressBar = view.findViewById(R.id.progressBar);
        noConnectionLayout = view.findViewById(R.id.no_connection);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        int columns;

        // Portrait always uses 3 columns. Otherwise the count comes from KeyEventUtil.calculateNoOfColumns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = 3;
        } else {
            columns = KeyEventUtil.calculateNoOfColumns(getContext(), 180);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(requireContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Only "channels" and "videos" start a request; any other category sends nothing. Offline,
        // the no-connection layout replaces the progress bar, and nothing here retries.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (category.equals("channels")) {
                searchChannels();
            } else if (category.equals("videos")) {
                searchMovies();
            }
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        return view;
    }
}
