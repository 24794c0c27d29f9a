/*
 * Binds a list of channels to RecyclerView rows and turns row actions into playback, favourites
 * and reports. A click picks a stream, through a picker dialog when there are several.
 * startPlayback then calls showPlayerChooser directly, or for .m3u8 URLs first runs the
 * TokenHandler and TokenLinkHandler requests; when a token matches, those append the token to the
 * URL and call showPlayerChooser themselves. showPlayerChooser uses the saved default player or
 * asks the user, and launchPlayer maps the chosen position to an in-app activity or an external
 * app. Long press, remote select keys and the options popup add or remove favourites in the
 * FavoriteStore opened in the constructor, or report the channel.
 */
package app.channel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melmera.activities.ReportChannelActivity;
import com.melmera.activities.TVPlayActivity;
import com.melmera.activities.VideoPlayActivity;
import com.melmera.util.Analytics;
import com.melmera.util.ApiConfig;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import es.dmoral.toasty.Toasty;

import app.channel.db.FavoriteStore;
import app.channel.model.Channel;
import app.channel.model.StreamLink;

import java.util.ArrayList;
import java.util.List;

import krakenstream.player.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {


    /**
     * The caller's list is held by reference, not copied, so the adapter always shows the list's
     * current contents.
     */
    private ArrayList<Channel> channels;
    Context context;
    private FavoriteStore favorites;
    /**
     * Link name sent with a report: "LINK 1" for single-stream channels, otherwise the spinner
     * choice read when OK is pressed. It is one field for the whole adapter, overwritten by each
     * report dialog.
     */
    private String selectedLink;


    /**
     * Row layout inflated in onCreateViewHolder; it must contain every id ChannelViewHolder looks
     * up.
     */
    private int layoutResId;

    public ChannelAdapter(Context context, ArrayList<Channel> channels, int layoutResId) {
        super();
        this.channels = channels;
        this.context = context;
        this.layoutResId = layoutResId;
        this.favorites = new FavoriteStore(this.context);
    }


    /**
     * Entry point for playing one chosen stream, from a row click or the stream picker.
     */
    private void startPlayback(StreamLink streamLink) {
        // Only URLs ending in .m3u8 need a token. The test is case-sensitive, and a URL with
        // anything after the extension, such as a query string, takes the direct path.
        if (streamLink.getUrl().endsWith(".m3u8")) {
            String token_id = streamLink.getTokenId();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            JsonObject jRObj = (JsonObject) new Gson().toJsonTree(new Json());
            jRObj.addProperty("method_name", "token_data");
            String object = jRObj.toString();
            params.put("data", Json.toBase64(object));
            // The post is asynchronous, so this returns before any player appears. TokenHandler
            // receives token_id and the link and carries on the chain from the reply.
            client.post(ApiConfig.baseUrl, params, new TokenHandler(this, token_id, streamLink));
        } else {
            showPlayerChooser(streamLink);
        }
    }

    /**
     * Package-private, so TokenLinkHandler can call it once the token URL is built.
     */
    final void showPlayerChooser(StreamLink streamLink) {

        String defPlayer;
        // If reading the preference throws NullPointerException, the method returns and nothing
        // plays.
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            defPlayer = defaultSharedPreferences.getString(context.getString(R.string.key_default_player), "-1");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        // "-1" is the fallback when no default player is stored. Any other stored value is parsed
        // as a launchPlayer position.
        if (defPlayer.equals("-1")) {
            // One-element array, so the anonymous listeners can change the choice. It stays -1
            // until an icon is clicked.
            final int[] i_pos = {-1};
            android.app.AlertDialog.Builder builder_player = new android.app.AlertDialog.Builder(context);
            builder_player.setTitle("Choose Player");
            View v = View.inflate(context, R.layout.dialog_player_chooser, null);
            final ImageView mxplayer = v.findViewById(R.id.mxplayer);
            final ImageView vitamio = v.findViewById(R.id.vitamo);
            final ImageView wuffy = v.findViewById(R.id.wuffyplayer);
            final ImageView bubbleUpnp = v.findViewById(R.id.bubbleupnpplayer);
            final ImageView localCast = v.findViewById(R.id.localcastplayer);
            final ImageView lua = v.findViewById(R.id.lua);
            final ImageView webCast = v.findViewById(R.id.webcastplayer);
            final ImageView videoplay = v.findViewById(R.id.videoplayer);
            final ImageView android = v.findViewById(R.id.android);
            View.OnClickListener listener_player = new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Each branch highlights the clicked icon in light grey, clears the other
                    // eight, and records that icon's launchPlayer position from 0 to 8. These
                    // numbers must stay in step with the branches in launchPlayer.
                    int pos = view.getId();


                    if (pos == R.id.vitamo) {
                        vitamio.setBackgroundColor(Color.LTGRAY);
                        videoplay.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        mxplayer.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);

                        i_pos[0] = 0;
                    } else if (pos == R.id.videoplayer) {
                        videoplay.setBackgroundColor(Color.LTGRAY);
                        vitamio.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        mxplayer.setBackgroundColor(Color.TRANSPARENT);

                        i_pos[0] = 1;

                    } else if (pos == R.id.android) {
                        android.setBackgroundColor(Color.LTGRAY);
                        mxplayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        vitamio.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        videoplay.setBackgroundColor(Color.TRANSPARENT);
                        i_pos[0] = 2;
                    } else if (pos == R.id.mxplayer) {
                        mxplayer.setBackgroundColor(Color.LTGRAY);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamio.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoplay.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        i_pos[0] = 3;
                    } else if (pos == R.id.wuffyplayer) {
                        wuffy.setBackgroundColor(Color.LTGRAY);
                        mxplayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamio.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoplay.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);



                        i_pos[0] = 4;
                    } else if (pos == R.id.lua) {
                        lua.setBackgroundColor(Color.LTGRAY);
                        mxplayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamio.setBackgroundColor(Color.TRANSPARENT);
                        videoplay.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);

                        i_pos[0] = 5;
                    } else if (pos == R.id.webcastplayer) {
                        webCast.setBackgroundColor(Color.LTGRAY);
                        mxplayer.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        vitamio.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoplay.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);

                        i_pos[0] = 6;
                    } else if (pos == R.id.localcastplayer) {
                        localCast.setBackgroundColor(Color.LTGRAY);
                        mxplayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        vitamio.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        videoplay.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);

                        i_pos[0] = 7;
                    } else if (pos == R.id.bubbleupnpplayer) {
                        bubbleUpnp.setBackgroundColor(Color.LTGRAY);
                        mxplayer.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        android.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamio.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        videoplay.setBackgroundColor(Color.TRANSPARENT);

                        i_pos[0] = 8;
                    }

                }
            };
            View.OnFocusChangeListener focusListener_player = new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // A selected icon's light grey is kept. Any other icon gets a yellow highlight
                    // when focused and is cleared when focus leaves. A background that is not a
                    // ColorDrawable counts as colour 0, so it is treated as unselected.
                    if (((v.getBackground() instanceof ColorDrawable) ? ((ColorDrawable) v.getBackground()).getColor() : 0) != Color.LTGRAY) {

                        if (hasFocus) {
                            v.setBackgroundColor(Color.parseColor("#f5c61e"));
                        } else {
                            v.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }

                }
            };


            vitamio.setOnFocusChangeListener(focusListener_player);
            videoplay.setOnFocusChangeListener(focusListener_player);
            android.setOnFocusChangeListener(focusListener_player);
            mxplayer.setOnFocusChangeListener(focusListener_player);
            wuffy.setOnFocusChangeListener(focusListener_player);
            lua.setOnFocusChangeListener(focusListener_player);
            webCast.setOnFocusChangeListener(focusListener_player);
            localCast.setOnFocusChangeListener(focusListener_player);
            bubbleUpnp.setOnFocusChangeListener(focusListener_player);

            vitamio.setOnClickListener(listener_player);
            videoplay.setOnClickListener(listener_player);
            android.setOnClickListener(listener_player);
            mxplayer.setOnClickListener(listener_player);
            wuffy.setOnClickListener(listener_player);
            lua.setOnClickListener(listener_player);
            localCast.setOnClickListener(listener_player);
            webCast.setOnClickListener(listener_player);
            bubbleUpnp.setOnClickListener(listener_player);
            // These builder handlers play with the current i_pos. The show listener below replaces
            // them on the actual buttons.
            builder_player.setView(v).
                    setPositiveButton("Always", (dialog, which) -> {
                        launchPlayer(i_pos[0], streamLink);
                    })
                    .setNegativeButton("Just Once", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchPlayer(i_pos[0], streamLink);
                        }
                    });
            AlertDialog alert_player = builder_player.create();
            // Dialog buttons exist only once the dialog is shown, so they are rewired here. A
            // listener set directly on an AlertDialog button stops the dialog from dismissing
            // itself. The replacement listeners therefore receive alert_player, together with the
            // shared i_pos array and the link.
            alert_player.setOnShowListener(dialog -> {
                Button b_pos = alert_player.getButton(AlertDialog.BUTTON_POSITIVE);
                Button b_neg = alert_player.getButton(AlertDialog.BUTTON_NEGATIVE);
                b_pos.setOnClickListener(new DefaultPlayerClickListener(ChannelAdapter.this, i_pos, streamLink, alert_player));
                b_neg.setOnClickListener(new PlayerSelectClickListener(ChannelAdapter.this, i_pos, streamLink, alert_player));
            });
            // Any exception from show() is only logged, and no player starts.
            try {
                alert_player.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A stored default skips the dialog entirely.
            launchPlayer(Integer.parseInt(defPlayer), streamLink);
        }
    }

    /**
     * This posts a post_channel_report request Base64-encoded in the "data" field, with the
     * channel id, the chosen link name and the message. On success it shows "msg" from the first
     * element of the MELMERA array. A reply that does not parse is only logged.
     */
    private void sendChannelReport(String issueMessege, Channel channel, String url_link) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jRObj = (JsonObject) new Gson().toJsonTree(new Json());
        jRObj.addProperty("method_name", "post_channel_report");
        jRObj.addProperty("channel_id", channel.getId());
        System.out.println(url_link);
        jRObj.addProperty("report_link", url_link);
        jRObj.addProperty("report", issueMessege);
        String object = jRObj.toString();
        params.put("data", Json.toBase64(object));
        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // On failure, the throwable's text is shown as an error toast; there is no retry.
                Toasty.error(context, String.valueOf(error), Toast.LENGTH_SHORT, true).show();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBoy) {
                String result = new String(responseBoy);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("MELMERA");
                    JSONObject jsonObject1 = array.getJSONObject(0);
                    String msg = jsonObject1.getString("msg");
                    Toasty.info(context, msg, Toast.LENGTH_SHORT, true).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * Maps the positions set in showPlayerChooser. 0 and 2 start in-app activities with the URL in
     * the "videoUrl" extra. The other positions hand the stream to an external app through
     * PlayerLauncher, or show that app's missing-app dialog when it is not installed. Any value
     * outside 0 to 7, including -1, reaches the final branch. Only some branches pass the referer,
     * and only some pass the token id.
     */
    final void launchPlayer(int pos, StreamLink streamLink) {

        if (pos == 0) {
            Intent intent = new Intent(context, TVPlayActivity.class);
            intent.putExtra("videoUrl", streamLink.getUrl());
            context.startActivity(intent);
        } else if (pos == 1) {
            if (com.melmera.activities.PlayerLauncher.isVideoPlayerInstalled(context)) {
                com.melmera.activities.PlayerLauncher.playWithVideoPlayer(context, streamLink.getName(), streamLink.getUrl());
            } else {
                com.melmera.activities.PlayerLauncher.showVideoPlayerMissingDialog(context);
            }
        } else if (pos == 2) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("videoUrl", streamLink.getUrl());
            context.startActivity(intent);
        } else if (pos == 3) {
            if (com.melmera.activities.PlayerLauncher.isPackageInstalled(context, com.melmera.activities.PlayerLauncher.getMxPlayerPackage(context))) {
                com.melmera.activities.PlayerLauncher.playWithMxPlayer(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(), streamLink.getTokenId());
            } else {
                com.melmera.activities.PlayerLauncher.showMxPlayerMissingDialog(context);
            }

        } else if (pos == 4) {
            if (com.melmera.activities.PlayerLauncher.isWuffyInstalled(context)) {
                com.melmera.activities.PlayerLauncher.playWithWuffy(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer());
            } else {
                com.melmera.activities.PlayerLauncher.showWuffyMissingDialog(context);
            }

        } else if (pos == 5) {
            if (com.melmera.activities.PlayerLauncher.isLuaPlayerInstalled(context)) {
                com.melmera.activities.PlayerLauncher.playWithLuaPlayer(context, streamLink.getName(), streamLink.getUrl());
            } else {
                com.melmera.activities.PlayerLauncher.showLuaPlayerMissingDialog(context);
            }
        } else if (pos == 6) {
            if (com.melmera.activities.PlayerLauncher.isWebVideoCastInstalled(context)) {
                com.melmera.activities.PlayerLauncher.playWithWebVideoCast(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(), streamLink.getTokenId());
            } else {
                com.melmera.activities.PlayerLauncher.showWebVideoCastMissingDialog(context);
            }
        } else if (pos == 7) {
            if (com.melmera.activities.PlayerLauncher.isLocalCastInstalled(context)) {
                com.melmera.activities.PlayerLauncher.playWithLocalCast(context, streamLink.getName(), streamLink.getUrl());
            } else {
                com.melmera.activities.PlayerLauncher.showLocalCastMissingDialog(context);
            }
        } else {
            if (com.melmera.activities.PlayerLauncher.isBubbleUpnpInstalled(context)) {
                com.melmera.activities.PlayerLauncher.playWithBubbleUpnp(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(), streamLink.getTokenId());
            } else {
                com.melmera.activities.PlayerLauncher.showBubbleUpnpMissingDialog(context);
            }
        }

    }

    /**
     * Dialog that lists one name per stream, in list order.
     */
    private void showStreamPicker(final List<StreamLink> streams, String title) {
        //show custom dialog for stream picker
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stream_list);
        TextView text_view_title = dialog.findViewById(R.id.stream_dialog_title);
        final ListView listView = dialog.findViewById(R.id.stream_list_view);
        text_view_title.setText("We have got multiple keys for " + title + ". Please select one");
        List<String> stream_names = new ArrayList<>();
        for (int i = 0; i < streams.size(); i++) {
            stream_names.add(streams.get(i).getName());
        }
        ArrayAdapter<String> streamsAdapter = new ArrayAdapter<>(context, R.layout.item_stream, stream_names);
        listView.setAdapter(streamsAdapter);
        // The clicked index i maps straight back into streams, which works only because
        // stream_names was built in the same order. startPlayback may still fetch a token after
        // the dialog closes.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            //select item and start play back
            startPlayback(streams.get(i));
            dialog.dismiss();
        });
        dialog.show();
    }




    /**
     * Fills the row and rewires every listener on each bind, because holders are reused. Each
     * listener captures this position's channel as c_channel.
     */
    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {

        final Channel c_channel = channels.get(position);
        holder.title.setText(c_channel.getTitle());
        holder.category.setText(c_channel.getCategory());
        // Picasso shows the placeholder until the logo loads, then places the result into the
        // holder's ImageView.
        RequestCreator picasso_request_creator = Picasso.get().load(c_channel.getImage());
        picasso_request_creator.placeholder(R.drawable.placeholder);
        picasso_request_creator.into(holder.logo);
        // This handles D-pad and remote select keys. On key down, a long-press flag fires the long
        // click and anything else starts tracking so a long press can be detected. A key up before
        // the long-press timeout fires the click; after a long press it does nothing. Returning true
        // consumes the event so the default handling does not act on it too.
        holder.rootLayout.setOnKeyListener((v, keyCode, event) -> {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEventUtil.isSelectKey(event)) {
                        if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                            // long press code
                            holder.rootLayout.performLongClick();
                        } else {
                            // start tracking for short press fly down
                            event.startTracking();
                        }
                        return true;
                    }


                } else if (event.getAction() == KeyEvent.ACTION_UP) {

                    // Key up counts as a click only when the key was held for less than the system
                    // long-press timeout. For example, with a 500 ms timeout, a 300 ms press
                    // clicks and a 700 ms press falls through to false.
                    if (KeyEventUtil.isSelectKey(event) && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                        // call click performed after intercepting
                        holder.rootLayout.performClick();
                        return true;
                    }

                }


            // Other keys, and select keys not handled above, are left to the default handling.
            return false;
        });
        holder.rootLayout.setOnClickListener(view -> {

            Analytics.trackClick(context);
            if(c_channel.hasStreams()) {
                // Several streams go through the picker; a single stream plays directly from index
                // 0. Channels without streams start nothing.
                if (c_channel.getStreamList().size() > 1) {
                    showStreamPicker(c_channel.getStreamList(), c_channel.getTitle());
                } else {
                    startPlayback(c_channel.getStreamList().get(0));
                }
            }
            else
            {
                System.out.println("we have to implemetsn");
            }
        });
        // The long-press dialog offers add or remove favourite and report. Returning true consumes
        // the long click, so no click follows it.
        holder.rootLayout.setOnLongClickListener(v -> {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_options);
            TextView text_view_title = dialog.findViewById(R.id.option_title);
            TextView option_add_favourite = dialog.findViewById(R.id.option_add_favourite);
            TextView option_remove_favourite = dialog.findViewById(R.id.option_remove_favourite);
            TextView option_report = dialog.findViewById(R.id.option_report);
            text_view_title.setText(c_channel.getTitle());
            // Only the favourite option that applies to this channel is shown.
            if (favorites.isFavorite(c_channel.getId())) {

                option_add_favourite.setVisibility(View.GONE);
                option_remove_favourite.setVisibility(View.VISIBLE);
            } else {

                option_add_favourite.setVisibility(View.VISIBLE);
                option_remove_favourite.setVisibility(View.GONE);
            }

            // Stores the channel with its full stream list as JSON in stream_url. The star is
            // shown at once, without waiting for a rebind.
            option_add_favourite.setOnClickListener(v1 -> {
                ContentValues values = new ContentValues();

                values.put("id", c_channel.getId());
                values.put("title", c_channel.getTitle());
                values.put("image", c_channel.getImage());
                values.put("category", c_channel.getCategory());
                values.put("category_type", c_channel.getCategoryType());
                Gson gson = new Gson();
                String link = gson.toJson(c_channel.getStreamList());
                values.put("stream_url", link);

                favorites.insert("channel",values,null);
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                Toasty.info(context, context.getString(R.string.favourite_add), Toast.LENGTH_SHORT, true).show();
                dialog.dismiss();
            });

            option_remove_favourite.setOnClickListener(v12 -> {
                favorites.removeFavorite(c_channel.getId());
                holder.favoriteIcon.setVisibility(View.INVISIBLE);
                Toasty.info(context, context.getString(R.string.favourite_remove), Toast.LENGTH_SHORT, true).show();
                dialog.dismiss();
            });
            option_report.setOnClickListener(v13 -> {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setTitle("Report Channel: " + c_channel.getTitle());
                View reportView = View.inflate(context, R.layout.dialog_report, null);
                builder.setView(reportView);
                final android.app.AlertDialog report_dialog = builder.create();
                final EditText issue_report = reportView.findViewById(R.id.issue);
                final Spinner spinner = reportView.findViewById(R.id.spinner1);
                final TextView textView = reportView.findViewById(R.id.textView);
                final AppCompatButton btn_ok = reportView.findViewById(R.id.btn_ok);
                final AppCompatButton btn_cancel = reportView.findViewById(R.id.btn_cancel);
                List<String> stream_names = new ArrayList<>();
                // With one stream, the spinner and its label are hidden and the link name is fixed
                // to "LINK 1". With several, the spinner lists the stream names and the choice is
                // read when OK is pressed.
                if (c_channel.getStreamList().size() > 1) {
                    for (StreamLink streamLink : c_channel.getStreamList()) {
                        stream_names.add(streamLink.getName());
                    }
                } else {
                    selectedLink = "LINK 1";
                    textView.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }
                ArrayAdapter<String> arrrayAdpter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, stream_names);
                spinner.setAdapter(arrrayAdpter);
                btn_ok.setOnClickListener(v14 -> {
                    // An empty message shows a warning and keeps the dialog open, so nothing is
                    // sent.
                    if (issue_report.getText().toString().isEmpty()) {
                        Toasty.warning(context, "Please Enter Issues Message", Toast.LENGTH_SHORT, true).show();
                        return;
                    }
                    if (c_channel.getStreamList().size() > 1) {
                        selectedLink = String.valueOf(spinner.getSelectedItem());
                        report_dialog.dismiss();
                    }
                    // sendChannelReport is asynchronous; its result appears later as a toast,
                    // after this dialog has closed.
                    sendChannelReport(issue_report.getText().toString(), c_channel, selectedLink);
                    report_dialog.dismiss();
                });
                btn_cancel.setOnClickListener(v15 -> report_dialog.dismiss());
                report_dialog.show();
                // The options dialog closes once the report dialog is up.
                dialog.dismiss();
            });
            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {
            });
            return true;
        });
        //set the font size depending on title lines
        if (holder.title.getLineCount() == 2) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bvp_text_size_small));
        } else if (holder.title.getLineCount() == 1) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bvp_text_size_medium));
        }
        ArrayList<Channel> favorites_array = favorites.getFavouriteChannels();
        // Reset first, because a recycled holder may still show the previous channel's star. It is
        // then shown if any stored favourite has the same id. The whole favourites list is loaded
        // on every bind.
        holder.favoriteIcon.setVisibility(View.GONE);
        if (favorites_array.size() > 0) {
            for (int i = 0; i < favorites_array.size(); i++) {
                if (favorites_array.get(i).getId().equals(c_channel.getId())) {
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(context, holder.options);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.options_menu);
                Menu menu = popup.getMenu();
                //show only the favourite option that applies to this channel
                if (favorites.isFavorite(c_channel.getId())) {
                    menu.findItem(R.id.option_add_favourite).setVisible(false);
                } else {
                    menu.findItem(R.id.option_remove_favourite).setVisible(false);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // This path stores getStreamUrl() as stream_url and no category_type,
                            // unlike the long-press dialog. It leaves favoriteIcon unchanged until
                            // the row is bound again.
                            case R.id.option_add_favourite:
                                ContentValues values = new ContentValues();

                                values.put("id", c_channel.getId());
                                values.put("title", c_channel.getTitle());
                                values.put("image", c_channel.getImage());
                                values.put("category", c_channel.getCategory());
                                values.put("stream_url", c_channel.getStreamUrl());
                                favorites.insert("channel", values, null);
                                Toasty.info(context, context.getString(R.string.favourite_add), Toast.LENGTH_SHORT, true).show();
                                break;
                            case R.id.option_remove_favourite:
                                favorites.removeFavorite(c_channel.getId());
                                Toasty.info(context, context.getString(R.string.favourite_remove), Toast.LENGTH_SHORT, true).show();
                                break;
                            // The popup's report option opens ReportChannelActivity with the
                            // channel's details, instead of the in-row report dialog.
                            case R.id.option_report:
                                Intent report = new Intent(context, ReportChannelActivity.class);
                                report.putExtra("Id", c_channel.getId());
                                report.putExtra("cName", c_channel.getTitle());
                                report.putExtra("cCategory", c_channel.getCategory());
                                report.putExtra("cImage", c_channel.getImage());
                                context.startActivity(report);
                                break;
                        }
                        // Returning false reports the item as unhandled to the popup; the chosen
                        // action has already run.
                        return false;
                    }

                });
                popup.show();
            }
        });

    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        // A new holder has no listeners yet; onBindViewHolder sets them every time.
        return new ChannelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return channels != null ? channels.size() : 0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views found once per holder, so binding does not search the row's view tree again.
         */
        ImageView logo, favoriteIcon;
        TextView title, category, options;
        LinearLayout rootLayout;

        /**
         * findViewById returns null for an id missing from layoutResId, and the bind code would
         * then fail on that field.
         */
        ChannelViewHolder(View view) {

            super(view);
            logo = view.findViewById(R.id.image);
            favoriteIcon = view.findViewById(R.id.channel_favorite);
            title = view.findViewById(R.id.text);
            category = view.findViewById(R.id.textCategory);
            options = view.findViewById(R.id.textViewOptions);
            rootLayout = view.findViewById(R.id.rootLayout);
        }


    }
}
