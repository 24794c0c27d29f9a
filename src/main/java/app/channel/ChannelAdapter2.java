/*
 * Binds a list of favourite channels into a RecyclerView and turns a tap on a row into playback. A
 * tap sends the channel title to the server search and takes the first result that has stream
 * links. If that result has several links, the user picks one; otherwise its only link is used.
 * resolveLink sends links ending in .m3u8 through TokenResponseHandler and TokenDataHandler, which
 * then call choosePlayer. choosePlayer launches the saved default player or shows a chooser, and
 * launchPlayer maps the numeric choice to an in-app activity or an external app. A long press
 * opens options to remove the favourite or report a link.
 */
package app.channel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import krakenstream.player.R;
import com.github.ornolfr.ratingview.RatingView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melmera.activities.TVPlayActivity;
import com.melmera.activities.VideoPlayActivity;
import com.melmera.activities.PlayerLauncher;
import com.melmera.interfaces.FavouriteChannelFragment;
import com.melmera.util.Analytics;
import com.melmera.util.ApiConfig;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;
import com.melmera.util.ChannelClickListener;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.channel.model.Channel;
import app.channel.model.StreamLink;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAdapter2 extends RecyclerView.Adapter<ChannelAdapter2.ChannelHolder> {

    /**
     * Used to build dialogs, inflate layouts, read preferences and start activities, so it has to
     * be a context that can show windows, such as an Activity.
     */
    Context context;
    /**
     * Layout inflated for every row; it must contain the ids that ChannelHolder looks up, and
     * rootLayout above all, because binding attaches every listener to it.
     */
    private int layoutRes;
    /**
     * Backing list for the rows; it may be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<Channel> channels;

    /**
     * Stream name sent with a report, shared by all rows. Opening the report dialog for a
     * single-link channel sets it to "LINK 1", and submitting for a multi-link channel overwrites
     * it with the spinner's selection.
     */
    private String selectedLink;

    ChannelClickListener listener;

    public ChannelAdapter2(Context context, ArrayList<Channel> channels,
                           int layoutRes, ChannelClickListener listener) {
        this.context = context;
        this.layoutRes = layoutRes;
        // Rows are read from the favourites store held by FavouriteChannelFragment, so the adapter
        // starts out listing favourite channels; setChannels can replace the list afterwards.
        this.channels = FavouriteChannelFragment.favouriteStore.getFavouriteChannels();
        this.listener = listener;
    }

    /**
     * Shows one dialog row per stream link, headed with the channel name, and resolves the link
     * the user taps.
     */
    private void showLinkPicker(final List<StreamLink> linkList, String channel) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stream_list);

        TextView textView = dialog.findViewById(krakenstream.player.R.id.stream_dialog_title);
        ListView listView = dialog.findViewById(krakenstream.player.R.id.stream_list_view);

        textView.setText("We have got multiple keys for " + channel + ". Please select one");

        // Names are added in the same order as linkList, so the tapped position i maps straight
        // back to linkList.get(i).
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < linkList.size(); i++) {
            stringList.add(linkList.get(i).getName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.item_stream,
                stringList);
        listView.setAdapter(arrayAdapter);
        // The dialog closes right after resolveLink returns; for .m3u8 links the token lookup is
        // still running in the background at that point.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            StreamLink streamLink = linkList.get(i);
            resolveLink(streamLink);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Posts a search_channels request for the given text and opens the first result that carries
     * at least one stream link.
     */
    private void searchChannels(String query) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The Gson tree of a default Json object supplies the common request fields. The
        // method-specific fields are added to it, and the whole JSON text is Base64-encoded into
        // the single "data" form parameter.
        JsonObject postRequest = (JsonObject) new Gson().toJsonTree(new Json());
        postRequest.addProperty("method_name", "search_channels");
        postRequest.addProperty("search_text", query);

        String json = postRequest.toString();

        params.put("data", Json.toBase64(json));

        client.post(ApiConfig.baseUrl, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
                        String responseStr = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // The reply must hold a top-level "MELMERA" array. If that key is
                            // missing, a JSONException is thrown and caught below, and nothing
                            // opens.
                            JSONArray jsonArray = jsonObject.getJSONArray("MELMERA");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                               Channel channel = new Channel();
                                channel.setId(obj.getString("id"));
                                channel.setTitle(obj.getString("c_title"));
                                channel.setName(obj.getString("c_name"));
                                channel.setThumbnail(obj.getString("c_thumbnail"));

                                List<StreamLink> streamLinks = new ArrayList<>();

                                // A JSON null in stream_list reads back as the text "null". In
                                // that case the channel is marked as having no streams and the
                                // loop moves on to the next result.
                                if (!obj.getString("stream_list").equals("null")) {
                                    JSONArray links = obj.getJSONArray("stream_list");
                                    // An empty stream_list array is also skipped, leaving
                                    // hasStreams untouched and continuing with the next result.
                                    if (links.length() > 0) {
                                        channel.setHasStreams(true);
                                        for (int j = 0; j < links.length(); j++) {
                                            JSONObject obj1 = links.getJSONObject(j);
                                            String stream_id = obj1.getString("stream_id");
                                            String name = obj1.getString("name");
                                            String url = obj1.getString("stream_url");
                                            String token = obj1.getString("token");
                                            // Each link entry needs all five keys. A missing key
                                            // throws and ends the whole loop, so results after it
                                            // are never examined.
                                            String userAgent = obj1.getString("agent");

                                            StreamLink streamLink = new StreamLink(stream_id, name, url, token,userAgent);
                                            streamLinks.add(streamLink);
                                        }
                                        channel.setStreams(streamLinks);

                                        // hasStreams was just set to true, so this branch always
                                        // runs here. For example, three links open the picker with
                                        // three names, while exactly one link is resolved straight
                                        // away.
                                        if (channel.hasStreams()) {
                                            if (channel.getStreamList().size() > 1) {
                                                System.out.println(channel.getStreamList().size());
                                                showLinkPicker(channel.getStreamList(), channel.getTitle());
                                            } else {
                                                resolveLink(channel.getStreamList().get(0));
                                            }
                                            // Only the first channel with streams is opened
                                            return;
                                        }


                                    }
                                } else {
                                    channel.setHasStreams(false);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse error anywhere stops the loop, so a later result that does
                            // have streams is not reached.
                            e.printStackTrace();
                        }


                    }

                    // A failed request shows nothing to the user and launches no player.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {

                    }
                });
    }

    /**
     * Only URLs that end exactly in ".m3u8" (case-sensitive) take the token route. For example,
     * ".../live.m3u8" is sent for a token, while ".../live.m3u8?x=1" or any other URL goes
     * straight to choosePlayer.
     */
    private void resolveLink(StreamLink streamLink) {

        if (streamLink.getUrl().endsWith(".m3u8")) {
            String token_id = streamLink.getTokenId();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            JsonObject postRequest = (JsonObject) new Gson().toJsonTree(new Json());
            postRequest.addProperty("method_name", "token_data");
            // The request names only the method; the link's token id is not sent. It is matched on
            // the device against the returned token list in TokenResponseHandler.
            params.put("data", Json.toBase64(postRequest.toString()));
            client.post(ApiConfig.baseUrl, params, new TokenResponseHandler(this, token_id, streamLink));
        } else {
            choosePlayer(streamLink);
        }
    }

    //Launch player
    final void choosePlayer(final StreamLink streamLink) {
        // Uses the saved default player when one exists, otherwise shows the chooser dialog. This
        // method is also the re-entry point after the token chain has completed a URL.
        String defaultPlayer;

        try {
            // The saved value is a player index stored as text, "0" to "8", by
            // PlayerConfirmListener; "-1" means none has been saved yet.
            defaultPlayer = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(krakenstream.player.R.string.key_default_player), "-1");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return;
        }

        if (defaultPlayer.equals("-1")) {
            // A one-element array so that the anonymous listeners and PlayerDialogShowListener can
            // all write and read the same selection; -1 means nothing has been picked yet.
            final int[] choice = {-1};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final View playerChooserLayout = View.inflate(context, R.layout.dialog_player_chooser, null);
            builder.setTitle("Choose Player");

            // These nine views correspond to indexes 0 to 8, in the order the click listener
            // assigns them, and launchPlayer uses the same numbering.
            final ImageView vitamo = playerChooserLayout.findViewById(krakenstream.player.R.id.vitamo);
            final ImageView videoPlayerView = playerChooserLayout.findViewById(krakenstream.player.R.id.videoplayer);
            final ImageView android = playerChooserLayout.findViewById(krakenstream.player.R.id.android);
            final ImageView mxPlayerView = playerChooserLayout.findViewById(krakenstream.player.R.id.mxplayer);
            final ImageView wuffyView = playerChooserLayout.findViewById(krakenstream.player.R.id.wuffyplayer);
            final ImageView lua = playerChooserLayout.findViewById(krakenstream.player.R.id.lua);
            final ImageView gLocalCast = playerChooserLayout.findViewById(krakenstream.player.R.id.localcastplayer);
            final ImageView gWebVideoCast = playerChooserLayout.findViewById(krakenstream.player.R.id.webcastplayer);
            final ImageView bubbleUpnp = playerChooserLayout.findViewById(krakenstream.player.R.id.bubbleupnpplayer);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every branch greys the tapped view and clears the other eight, so at most
                    // one view shows LTGRAY, and that view matches choice[0].
                    int id = view.getId();
                    if (id == krakenstream.player.R.id.vitamo) {
                        vitamo.setBackgroundColor(Color.LTGRAY);
                        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        mxPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        wuffyView.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        gWebVideoCast.setBackgroundColor(Color.TRANSPARENT);
                        gLocalCast.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 0;
                    } else if (id == krakenstream.player.R.id.videoplayer) {
                        videoPlayerView.setBackgroundColor(Color.LTGRAY);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffyView.setBackgroundColor(Color.TRANSPARENT);
                        gLocalCast.setBackgroundColor(Color.TRANSPARENT);
                        gWebVideoCast.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        mxPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 1;
                    } else if (id == krakenstream.player.R.id.android) {
                        android.setBackgroundColor(Color.LTGRAY);
                        mxPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        gLocalCast.setBackgroundColor(Color.TRANSPARENT);
                        gWebVideoCast.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        wuffyView.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 2;
                    } else if (id == krakenstream.player.R.id.mxplayer) {
                        mxPlayerView.setBackgroundColor(Color.LTGRAY);
                        gWebVideoCast.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffyView.setBackgroundColor(Color.TRANSPARENT);
                        gLocalCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 3;
                    } else if (id == krakenstream.player.R.id.wuffyplayer) {
                        wuffyView.setBackgroundColor(Color.LTGRAY);
                        mxPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        gLocalCast.setBackgroundColor(Color.TRANSPARENT);
                        gWebVideoCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 4;
                    } else if (id == krakenstream.player.R.id.lua) {
                        lua.setBackgroundColor(Color.LTGRAY);
                        mxPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffyView.setBackgroundColor(Color.TRANSPARENT);
                        gLocalCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        gWebVideoCast.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 5;
                    } else if (id == krakenstream.player.R.id.webcastplayer) {
                        gWebVideoCast.setBackgroundColor(Color.LTGRAY);
                        mxPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        gLocalCast.setBackgroundColor(Color.TRANSPARENT);
                        wuffyView.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 6;
                    } else if (id == krakenstream.player.R.id.localcastplayer) {
                        gLocalCast.setBackgroundColor(Color.LTGRAY);
                        mxPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffyView.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        gWebVideoCast.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 7;
                    } else if (id == krakenstream.player.R.id.bubbleupnpplayer) {
                        bubbleUpnp.setBackgroundColor(Color.LTGRAY);
                        mxPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        wuffyView.setBackgroundColor(Color.TRANSPARENT);
                        gLocalCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        gWebVideoCast.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 8;
                    }
                }
            };

            View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Backgrounds that are not a ColorDrawable count as colour 0, so they are
                    // treated as not selected.
                    Drawable background = view.getBackground();
                    int viewColor = 0;
                    if (background instanceof ColorDrawable) {
                        viewColor = ((ColorDrawable) background).getColor();
                    }
                    // A selected (grey) view keeps its colour while focus passes over it. Any
                    // other view turns yellow on focus and transparent on blur, which lets D-pad
                    // users see where they are.
                    if (viewColor == Color.LTGRAY) {
                        //Do Nothing
                    } else {
                        //If no new selection done, then
                        if (hasFocus) {
                            view.setBackgroundColor(Color.YELLOW);
                        } else {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
            };
            vitamo.setOnFocusChangeListener(onFocusChangeListener);
            videoPlayerView.setOnFocusChangeListener(onFocusChangeListener);
            android.setOnFocusChangeListener(onFocusChangeListener);
            mxPlayerView.setOnFocusChangeListener(onFocusChangeListener);
            wuffyView.setOnFocusChangeListener(onFocusChangeListener);
            lua.setOnFocusChangeListener(onFocusChangeListener);
            gLocalCast.setOnFocusChangeListener(onFocusChangeListener);
            gWebVideoCast.setOnFocusChangeListener(onFocusChangeListener);
            bubbleUpnp.setOnFocusChangeListener(onFocusChangeListener);


            vitamo.setOnClickListener(onClickListener);
            videoPlayerView.setOnClickListener(onClickListener);
            android.setOnClickListener(onClickListener);
            mxPlayerView.setOnClickListener(onClickListener);
            wuffyView.setOnClickListener(onClickListener);
            lua.setOnClickListener(onClickListener);
            gLocalCast.setOnClickListener(onClickListener);
            gWebVideoCast.setOnClickListener(onClickListener);
            bubbleUpnp.setOnClickListener(onClickListener);


            // These handlers only fill the button slots. Once the dialog is shown,
            // PlayerDialogShowListener replaces them, because the builder's handlers close the
            // dialog on every tap.
            builder.setView(playerChooserLayout)
                    .setPositiveButton("Always", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchPlayer(choice[0], streamLink);
                        }
                    })
                    .setNegativeButton("Just Once", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchPlayer(choice[0], streamLink);
                        }
                    });


            final AlertDialog dialog = builder.create();
            // Must be set before show, because the buttons exist only once the dialog is shown;
            // this is what lets "Always" refuse an empty choice while keeping the dialog open.
            dialog.setOnShowListener(new PlayerDialogShowListener(this, dialog, choice, streamLink));
            try {
                // If showing the dialog throws, the trace is printed and the stream is not played.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A saved default skips the dialog entirely. A stored value that is not a number would
            // make parseInt throw here.
            launchPlayer(Integer.parseInt(defaultPlayer), streamLink);
        }

    }

    //Post Report
    private void reportChannel(String report, Channel channel, String selectedLink) {
        // Sends a post_channel_report request with the channel id, the stream name from
        // selectedLink and the user's text, then toasts the "msg" field of the first reply entry.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject postRequest = (JsonObject) new Gson().toJsonTree(new Json());


        postRequest.addProperty("method_name", "post_channel_report");
        postRequest.addProperty("channel_id", channel.getId());
        System.out.println(selectedLink);
        postRequest.addProperty("report_link", selectedLink);
        postRequest.addProperty("report", report);
        params.put("data", Json.toBase64(postRequest.toString()));


        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("MELMERA");
                    // An empty MELMERA array throws at index 0; the exception is caught below and
                    // no toast is shown.
                    JSONObject objects = jsonArray.getJSONObject(0);
                    String msg = objects.getString("msg");
                    Toasty.info(context, msg, Toast.LENGTH_SHORT, true).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });

    }

    final void launchPlayer(int playerType, StreamLink streamLink) {
        // Indexes 0 and 2 open in-app activities with only the URL as an extra.
        if (playerType == 0) {
            Intent intent = new Intent(context, TVPlayActivity.class);
            intent.putExtra("videoUrl", streamLink.getUrl());
            context.startActivity(intent);
        } else if (playerType == 1) {

            // External players are checked for first; if one is missing, its own install prompt is
            // shown instead of playing.
            if (PlayerLauncher.isVideoPlayerInstalled(context)) {
                PlayerLauncher.playWithVideoPlayer(context, streamLink.getName(), streamLink.getUrl());
            } else {
                PlayerLauncher.showVideoPlayerMissingDialog(context);
            }
        } else if (playerType == 2) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("videoUrl", streamLink.getUrl());
            context.startActivity(intent);
        } else if (playerType == 3) {
            if (PlayerLauncher.isPackageInstalled(context, PlayerLauncher.getMxPlayerPackage(context))) {
                // MX Player, WebVideoCast and BubbleUPnP receive the referer and the token id,
                // Wuffy receives only the referer, and the other external players get just the
                // name and URL.
                PlayerLauncher.playWithMxPlayer(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(),streamLink.getTokenId());
            } else {
                PlayerLauncher.showMxPlayerMissingDialog(context);
            }
        } else if (playerType == 4) {
            if (PlayerLauncher.isWuffyInstalled(context)) {
                PlayerLauncher.playWithWuffy(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer());
            } else {
                PlayerLauncher.showWuffyMissingDialog(context);
            }
        } else if (playerType == 5) {
            if (PlayerLauncher.isLuaPlayerInstalled(context)) {
                PlayerLauncher.playWithLuaPlayer(context, streamLink.getName(), streamLink.getUrl());
            } else {
                PlayerLauncher.showLuaPlayerMissingDialog(context);
            }
        } else if (playerType == 6) {
            if (PlayerLauncher.isWebVideoCastInstalled(context)) {
                PlayerLauncher.playWithWebVideoCast(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(),streamLink.getTokenId());
            } else {
                PlayerLauncher.showWebVideoCastMissingDialog(context);
            }
        } else if (playerType == 7) {
            if (PlayerLauncher.isLocalCastInstalled(context)) {
                PlayerLauncher.playWithLocalCast(context, streamLink.getName(), streamLink.getUrl());
            } else {
                PlayerLauncher.showLocalCastMissingDialog(context);
            }
        } else {
            // Every value outside 0 to 7 ends here, so both 8 and any other index open the
            // BubbleUPnP branch.
            if (PlayerLauncher.isBubbleUpnpInstalled(context)) {
                PlayerLauncher.playWithBubbleUpnp(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(), streamLink.getTokenId());
            } else {
                PlayerLauncher.showBubbleUpnpMissingDialog(context);
            }
        }
    }

    public void setChannels(ArrayList<Channel> channels) {
        // Only the reference is replaced; the caller must notify the adapter for visible rows to
        // redraw.
        this.channels = channels;
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, final int position) {
        // c is captured by every listener below; they are reattached on each bind, so a recycled
        // row always acts on its current channel.
        final Channel c = channels.get(position);
        holder.titleText.setText(c.getTitle());
        holder.categoryText.setText(c.getCategory());
        // Picasso shows the placeholder drawable until the image loads, and keeps it if the load
        // fails.
        RequestCreator requestCreator = Picasso.get().load(c.getImage());
        requestCreator.placeholder(krakenstream.player.R.drawable.placeholder);
        requestCreator.into(holder.thumbnail);


        // Makes the D-pad select key behave like touch: a short press clicks and a held press
        // long-clicks.
        holder.rootLayout.setOnKeyListener((v, keyCode, event)
                -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEventUtil.isSelectKey(event)) {
                    // The first press starts tracking, which lets the framework set
                    // FLAG_LONG_PRESS on the repeats while the key is held. Returning true
                    // consumes the event so the default handling does not click as well.
                    if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                        holder.rootLayout.performLongClick();
                    } else {
                        event.startTracking();
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // A release after a long press must not also click.
                if (KeyEventUtil.isSelectKey(event) && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    // The click fires only when the press lasted less than the long-press timeout;
                    // for example, a release 200 ms after the press, with a 400 ms timeout, counts
                    // as a click.
                    holder.rootLayout.performClick();
                    return true;
                }
            }
            return false;
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap records an analytics click and then searches by title. Playback or the
                // link picker follows only once the server replies.
                Analytics.trackClick(context);
                searchChannels(c.getTitle());
            }
        });
        // Long press opens an options dialog for this channel; returning true stops a click from
        // following.
        holder.rootLayout.setOnLongClickListener(video_view -> {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_options);
            TextView optionTitle = dialog.findViewById(krakenstream.player.R.id.option_title);
            TextView optionAddFav = dialog.findViewById(krakenstream.player.R.id.option_add_favourite);
            // The add option is hidden, since this adapter lists channels that are already
            // favourites.
            optionAddFav.setVisibility(View.GONE);

            TextView rmvFav = dialog.findViewById(krakenstream.player.R.id.option_remove_favourite);
            TextView report = dialog.findViewById(krakenstream.player.R.id.option_report);
            optionTitle.setText(c.getTitle());

            // Removal is handed to LiveFavouriteRemoveListener together with the holder and the
            // options dialog.
            rmvFav.setOnClickListener(new LiveFavouriteRemoveListener(this, c, holder, dialog));

            report.setOnClickListener(view -> {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Report Chanel: " + c.getTitle());

                View reportLayout = View.inflate(context, R.layout.dialog_report, null);
                builder.setView(reportLayout);

                AlertDialog dialog1 = builder.create();
                EditText editText = reportLayout.findViewById(krakenstream.player.R.id.issue);
                Spinner spinner = reportLayout.findViewById(krakenstream.player.R.id.spinner1);
                TextView spinnerTitle = reportLayout.findViewById(krakenstream.player.R.id.textView);
                Button submit_button = reportLayout.findViewById(krakenstream.player.R.id.btn_ok);
                Button cancel_button = reportLayout.findViewById(krakenstream.player.R.id.btn_cancel);

                List<String> stringList = new ArrayList<>();

                // The link spinner appears only when the channel has more than one stream. With no
                // list or a single link, the report is filed under "LINK 1".
                if (c.getStreamList() != null && c.getStreamList().size() > 1) {
                    for (StreamLink s : c.getStreamList()) {
                        stringList.add(s.getName());
                    }
                } else {
                    selectedLink = "LINK 1";
                    spinnerTitle.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }

                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, stringList);
                spinner.setAdapter(stringArrayAdapter);

                submit_button.setOnClickListener(view1 -> {
                    // An empty message only shows a warning and keeps the report dialog open.
                    if (editText.getText().toString().isEmpty()) {
                        Toasty.warning(context, "Please Enter Issues Message", Toast.LENGTH_SHORT, true).show();

                    } else {
                        if (c.getStreamList() != null && c.getStreamList().size() > 1) {
                            // With several links, the spinner's current item becomes the reported
                            // link; it is read only at submit time.
                            selectedLink = String.valueOf(spinner.getSelectedItem());
                            dialog1.dismiss();
                        }
                        reportChannel(editText.getText().toString(), c, selectedLink);
                        dialog1.dismiss();
                    }

                });

                cancel_button.setOnClickListener(view12 ->
                {
                    dialog1.dismiss();

                });


                dialog1.show();
                // The options dialog closes once the report dialog is on screen.
                dialog.dismiss();
            });


            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {

            });

            return true;
        });

        // A two-line title gets the small text size and a one-line title the medium size. Any
        // other line count leaves the size this recycled view already had.
        if (holder.titleText.getLineCount() == 2) {
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(krakenstream.player.R.dimen.bvp_text_size_small));

        } else if (holder.titleText.getLineCount() == 1) {
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(krakenstream.player.R.dimen.bvp_text_size_medium));

        }
    }


    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new ChannelHolder(view);
    }


    @Override
    public int getItemCount() {
        return channels != null ? channels.size() : 0;
    }

    /**
     * Caches the row's child views so binding does not look them up again; absent ids are left
     * null.
     */
    class ChannelHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView favoriteIcon;
        TextView titleText;
        TextView categoryText;
        TextView optionsText;
        LinearLayout rootLayout;
        RatingView ratingView;

        ChannelHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.image);
            favoriteIcon = view.findViewById(krakenstream.player.R.id.channel_favorite);
            titleText = view.findViewById(R.id.text);
            categoryText = view.findViewById(krakenstream.player.R.id.textCategory);
            optionsText = view.findViewById(krakenstream.player.R.id.textViewOptions);
            rootLayout = view.findViewById(krakenstream.player.R.id.rootLayout);
            ratingView = view.findViewById(krakenstream.player.R.id.ratingView);
        }

    }
}
