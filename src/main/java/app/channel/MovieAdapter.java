/*
 * Shows movie cards in a RecyclerView and turns a card press into playback through a chain of
 * steps. A click, or a short select-key press, goes to showLinkPicker when the item has several
 * links, then to resolveStream. resolveStream either posts a token request handled by
 * TokenListHandler or goes straight to choosePlayer. choosePlayer uses the saved default player or
 * a picker dialog, and both paths end in playStream, which maps an index to an in-app activity or
 * an external app. A long click or held select key opens an options dialog that edits
 * FavoriteStore or sends a report through postReport. The adapter's context builds every dialog,
 * toast, preference read and activity start.
 */
package app.channel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melmera.activities.TVPlayActivity;
import com.melmera.activities.VideoPlayActivity;
import com.melmera.activities.PlayerLauncher;
import com.melmera.util.ApiConfig;
import com.melmera.util.Analytics;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.channel.db.FavoriteStore;
import app.channel.model.MovieItem;
import app.channel.model.StreamLink2;

import java.util.ArrayList;
import java.util.List;

import krakenstream.player.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists movies as cards. A click resolves one of the item's stream links and passes it to a
 * player, and a long click opens favourite and report options. reportLink is shared by all items
 * and is set just before each report is sent.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {

    /**
     * Held by reference as passed in. getItemCount accepts null, but onBindViewHolder indexes this
     * list directly.
     */
    private ArrayList<MovieItem> movies;
    /**
     * One store per adapter, opened in the constructor. It answers isFavorite in the options
     * dialog and getFavouriteMovies on every bind, and it is written by insert and removeFavorite.
     */
    private FavoriteStore favourites;
    /**
     * Package-private and read from anonymous handlers, including the HTTP callback through
     * MovieAdapter.this.context.
     */
    Context context;
    /**
     * Holds the literal "LINK 1" for a single-link item or the spinner's selected name for a
     * multi-link item, and postReport sends it as report_link.
     */
    private String reportLink;

    /**
     * The context must be able to host dialogs, because choosePlayer, showLinkPicker and the
     * options menu all build dialogs on it.
     */
    public MovieAdapter(Context context, ArrayList<MovieItem> movies) {
        this.movies = movies;
        this.context = context;
        favourites = new FavoriteStore(context);
    }

    /**
     * Links whose URL ends in ".m3u8" need a token first, and the check is case-sensitive.
     * TokenListHandler picks the token entry whose t_id equals this link's token id, then
     * continues to choosePlayer once the token arrives. All other links go straight to the player
     * choice.
     */
    private void resolveStream(StreamLink2 streamLink2) {
        // m3u8 streams first fetch their token, other links play directly
        if (streamLink2.getUrl().endsWith(".m3u8")) {
            // The token id is read before the request so it can be handed to TokenListHandler
            // together with the link.
            String t_id = streamLink2.getTokenId();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Gson turns a default Json object into a tree so extra properties can be added before
            // serialising. The cast holds because a plain object serialises to a JsonObject.
            JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());
            // method_name tells the server which operation to run; every request in this adapter
            // sets it.
            jsonRequest.addProperty("method_name", "token_data");
            // The whole JSON text travels in the single "data" form field after passing through
            // Json.toBase64.
            params.put("data", Json.toBase64(jsonRequest.toString()));
            // The post is asynchronous, so resolveStream returns before any player opens; playback
            // continues only from the handler.
            client.post(ApiConfig.baseUrl, params, new TokenListHandler(this, t_id, streamLink2));
        } else {
            // For example, a URL ending in ".mp4", or one ending in ".M3U8" in upper case, reaches
            // the player choice with no network call.
            choosePlayer(streamLink2);
        }
    }

    /**
     * Plays with the saved default player if there is one; otherwise it shows a picker whose index
     * must match the numbering in playStream. The saved value must be an integer string because it
     * is parsed directly below.
     */
    final void choosePlayer(StreamLink2 streamLink2) {
        // The preference is read on every call, so changing the saved default takes effect on the
        // next click without rebuilding the adapter.
        String key;
        try {
            // The lookup key is the string resource key_default_player, and the fallback "-1" is
            // returned when nothing is stored.
            key = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_default_player), "-1");
        } catch (NullPointerException error) {
            // If preferences or the key string can't be read, nothing plays.
            error.printStackTrace();
            return;
        }
        // "-1" means no default player has been saved yet
        if (key.equals("-1")) {
            // This is a one-element array so the listeners below, which can only capture
            // effectively final locals, can write the chosen index. A value of -1 means nothing
            // has been picked yet.
            int selected[] = new int[1];
            selected[0] = -1;
            // The builder uses the adapter's context, so the picker appears over whatever screen
            // owns the list.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Choose Player");
            // The layout is inflated with no parent and attached later through setView. The nine
            // ids below must all exist in it, or the listener registration fails.
            View viewInflated = View.inflate(context, R.layout.dialog_player_chooser, null);
            ImageView mxPlayer = viewInflated.findViewById(R.id.mxplayer);
            ImageView vitamo = viewInflated.findViewById(R.id.vitamo);
            ImageView wuffy = viewInflated.findViewById(R.id.wuffyplayer);
            ImageView bubbleUpnp = viewInflated.findViewById(R.id.bubbleupnpplayer);
            ImageView localcast = viewInflated.findViewById(R.id.localcastplayer);
            ImageView lua = viewInflated.findViewById(R.id.lua);
            ImageView webcast = viewInflated.findViewById(R.id.webcastplayer);
            ImageView videoplayer = viewInflated.findViewById(R.id.videoplayer);
            ImageView androidPlayer = viewInflated.findViewById(R.id.android);
            // Highlights the tapped icon, clears all the others and records its index, 0 to 8, in
            // the same order that playStream checks them. A new player icon needs a branch here,
            // focus and click registration below, and a case in playStream.
            View.OnClickListener playerClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    int id = v.getId();
                    // Worked example: tapping this icon stores 0, and playStream then opens
                    // TVPlayActivity.
                    if (id == R.id.vitamo) {
                        // The highlight colour also acts as the selection marker read by the focus
                        // listener, so both places must use the same value.
                        vitamo.setBackgroundColor(Color.LTGRAY);
                        videoplayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        webcast.setBackgroundColor(Color.TRANSPARENT);
                        localcast.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        // Each branch repaints all nine icons, so at most one is grey at a time
                        // even after repeated taps.
                        selected[0] = 0;
                    } else if (id == R.id.videoplayer) {
                        videoplayer.setBackgroundColor(Color.LTGRAY);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localcast.setBackgroundColor(Color.TRANSPARENT);
                        webcast.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        // Index 1 leads to the branch in playStream that checks
                        // isVideoPlayerInstalled.
                        selected[0] = 1;
                    } else if (id == R.id.android) {
                        androidPlayer.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        localcast.setBackgroundColor(Color.TRANSPARENT);
                        webcast.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        videoplayer.setBackgroundColor(Color.TRANSPARENT);
                        // Index 2 opens VideoPlayActivity inside the app, with no install check.
                        selected[0] = 2;
                    } else if (id == R.id.mxplayer) {
                        mxPlayer.setBackgroundColor(Color.LTGRAY);
                        webcast.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localcast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoplayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        // Index 3 is the only choice whose install check uses a package name taken
                        // from getMxPlayerPackage.
                        selected[0] = 3;
                    } else if (id == R.id.wuffyplayer) {
                        wuffy.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        localcast.setBackgroundColor(Color.TRANSPARENT);
                        webcast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoplayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        selected[0] = 4;
                    } else if (id == R.id.lua) {
                        lua.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localcast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        videoplayer.setBackgroundColor(Color.TRANSPARENT);
                        webcast.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        selected[0] = 5;
                    } else if (id == R.id.webcastplayer) {
                        webcast.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        localcast.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoplayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        selected[0] = 6;
                    } else if (id == R.id.localcastplayer) {
                        localcast.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        webcast.setBackgroundColor(Color.TRANSPARENT);
                        videoplayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        selected[0] = 7;
                    } else if (id == R.id.bubbleupnpplayer) {
                        bubbleUpnp.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localcast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        webcast.setBackgroundColor(Color.TRANSPARENT);
                        videoplayer.setBackgroundColor(Color.TRANSPARENT);
                        // playStream has no explicit case for 8; the value reaches its final else
                        // branch.
                        selected[0] = 8;
                    }
                }
            };
            // Gaining focus gives a yellow highlight and losing it clears the background. An icon
            // already painted in the selection colour is left alone so the choice stays visible
            // while moving with a remote.
            View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    Drawable background = v.getBackground();
                    // A background that is not a ColorDrawable, such as none at all, leaves color
                    // at 0 and is treated as unselected.
                    int color = 0;
                    if (background instanceof ColorDrawable) {
                        color = ((ColorDrawable) background).getColor();
                    }
                    // the selected player keeps its highlight while focus moves
                    if (color != Color.LTGRAY) {
                        if (hasFocus) {
                            // Focus yellow differs from the selection grey, so the check above can
                            // tell focused icons from chosen ones.
                            v.setBackgroundColor(Color.parseColor("#f5c61e"));
                        } else {
                            // Clearing to transparent on focus loss restores the unselected look,
                            // because a chosen icon never reaches this line.
                            v.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
            };
            // All nine icons share one focus listener and, below, one click listener; the view id
            // decides the branch.
            vitamo.setOnFocusChangeListener(focusListener);
            videoplayer.setOnFocusChangeListener(focusListener);
            androidPlayer.setOnFocusChangeListener(focusListener);
            mxPlayer.setOnFocusChangeListener(focusListener);
            wuffy.setOnFocusChangeListener(focusListener);
            lua.setOnFocusChangeListener(focusListener);
            localcast.setOnFocusChangeListener(focusListener);
            webcast.setOnFocusChangeListener(focusListener);
            bubbleUpnp.setOnFocusChangeListener(focusListener);
            vitamo.setOnClickListener(playerClickListener);
            videoplayer.setOnClickListener(playerClickListener);
            androidPlayer.setOnClickListener(playerClickListener);
            mxPlayer.setOnClickListener(playerClickListener);
            wuffy.setOnClickListener(playerClickListener);
            lua.setOnClickListener(playerClickListener);
            localcast.setOnClickListener(playerClickListener);
            webcast.setOnClickListener(playerClickListener);
            bubbleUpnp.setOnClickListener(playerClickListener);
            // These builder listeners would close the dialog even with nothing chosen.
            // PlayerChoiceDialogListener replaces them once the dialog is shown, so an empty
            // choice keeps it open. Only the replacement for "Always" saves the choice.
            builder.setView(viewInflated).setPositiveButton("Always", new DialogInterface.OnClickListener() {
                // Whichever button is pressed, this version plays whatever selected[0] holds,
                // including -1, which playStream sends to its final branch.
                public void onClick(DialogInterface dialog, int id) {
                    playStream(selected[0], streamLink2);
                }
            }).setNegativeButton("Just Once", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    playStream(selected[0], streamLink2);
                }
            });
            // The dialog is created but not shown, so the show listener can still be attached
            // before display.
            AlertDialog dialog = builder.create();
            // Must be set before show(), because the buttons only exist once the dialog is shown.
            dialog.setOnShowListener(new PlayerChoiceDialogListener(this, dialog, selected, streamLink2));
            try {
                // A failure here leaves no picker and no playback, and the user gets no message.
                dialog.show();
            } catch (Exception th) {
                // A failed show() is only logged, and nothing plays.
                th.printStackTrace();
            }
        } else {
            // A stored value that is not a number throws here.
            int playerInt = Integer.parseInt(key);
            // A saved index skips the picker entirely. A number outside 0 to 7, such as 8 or 12,
            // lands in playStream's final branch.
            playStream(playerInt, streamLink2);
        }
    }

    /**
     * Sends the report for one item and shows the server's message, read from the first element of
     * the response array, as a toast. Malformed JSON is only logged, and a failed request shows
     * nothing.
     */
    private void postReport(String report, MovieItem movieItem, String report_link) {
        // A fresh client is built per report, as in resolveStream.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());
        jsonRequest.addProperty("method_name", "post_channel_report");
        // video_id takes the item's id, so the server ties the report to this MovieItem.
        jsonRequest.addProperty("video_id", movieItem.getId());
        System.out.println(report_link);
        // report_link carries the name chosen in the report dialog, or "LINK 1" for single-link
        // items.
        jsonRequest.addProperty("report_link", report_link);
        // The user's text is sent as typed; a message of only spaces passes the empty check and is
        // sent.
        jsonRequest.addProperty("report", report);
        params.put("data", Json.toBase64(jsonRequest.toString()));

        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                // The bytes are decoded with the platform default charset.
                String response = new String(responseBytes);
                String message;

                try {
                    // Expected shape: {"MELMERA":[{"msg":"Thanks"}]} shows "Thanks". A missing
                    // key, an empty array or a missing msg throws JSONException and shows nothing.
                    JSONObject root_obj = new JSONObject(response);
                    JSONArray melmera = root_obj.getJSONArray("MELMERA");
                    JSONObject result = melmera.getJSONObject(0);
                    message = result.getString("msg");
                    // The toast uses the adapter's context from the callback, so it needs a
                    // context that can still show toasts when the response arrives.
                    es.dmoral.toasty.Toasty.info(MovieAdapter.this.context, message, Toast.LENGTH_SHORT, true).show();
                } catch (JSONException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {

            }

        });
    }

    /**
     * The index must follow the picker order in choosePlayer. Indexes 0 and 2 open in-app
     * activities, while 1 and 3 to 7 first check that the external app is installed and otherwise
     * show its missing dialog. Any other value, including 8 and unknown saved values, falls to the
     * last branch.
     */
    final void playStream(int playerInt, StreamLink2 streamLink2) {
        // Both in-app players receive only the URL, under the extra key "videoUrl"; name, referer
        // and token id are not passed.
        if (playerInt == 0) {
            Intent p_intent = new Intent(context, TVPlayActivity.class);
            p_intent.putExtra("videoUrl", streamLink2.getUrl());
            context.startActivity(p_intent);
        } else if (playerInt == 1) {
            // Each external branch checks installation first, so a missing app gives its own
            // dialog instead of a failed launch.
            if (PlayerLauncher.isVideoPlayerInstalled(context)) {
                PlayerLauncher.playWithVideoPlayer(context,streamLink2.getName(), streamLink2.getUrl());
            } else {
                PlayerLauncher.showVideoPlayerMissingDialog(context);
            }
        } else if (playerInt == 2) {
            Intent p_intent2 = new Intent(context, VideoPlayActivity.class);
            p_intent2.putExtra("videoUrl", streamLink2.getUrl());
            context.startActivity(p_intent2);
        } else if (playerInt == 3) {
            if (PlayerLauncher.isPackageInstalled(context, PlayerLauncher.getMxPlayerPackage(context))) {
                // This launcher, the one at index 6 and the final one also receive the referer and
                // token id. Index 4 receives the referer only, and indexes 1, 5 and 7 receive just
                // name and URL.
                PlayerLauncher.playWithMxPlayer(context,streamLink2.getName(), streamLink2.getUrl(), streamLink2.getReferer(), streamLink2.getTokenId());
            } else {
                PlayerLauncher.showMxPlayerMissingDialog(context);
            }
        } else if (playerInt == 4) {
            if (PlayerLauncher.isWuffyInstalled(context)) {
                PlayerLauncher.playWithWuffy(context,streamLink2.getName(), streamLink2.getUrl(), streamLink2.getReferer());
            } else {
                PlayerLauncher.showWuffyMissingDialog(context);
            }
        } else if (playerInt == 5) {
            if (PlayerLauncher.isLuaPlayerInstalled(context)) {
                PlayerLauncher.playWithLuaPlayer(context, streamLink2.getName(), streamLink2.getUrl());
            } else {
                PlayerLauncher.showLuaPlayerMissingDialog(context);
            }
        } else if (playerInt == 6) {
            if (PlayerLauncher.isWebVideoCastInstalled(context)) {
                PlayerLauncher.playWithWebVideoCast(context,streamLink2.getName(), streamLink2.getUrl(), streamLink2.getReferer(), streamLink2.getTokenId());
            } else {
                PlayerLauncher.showWebVideoCastMissingDialog(context);
            }
        } else if (playerInt == 7) {
            if (PlayerLauncher.isLocalCastInstalled(context)) {
                PlayerLauncher.playWithLocalCast(context,streamLink2.getName(), streamLink2.getUrl());
            } else {
                PlayerLauncher.showLocalCastMissingDialog(context);
            }
        } else if (PlayerLauncher.isBubbleUpnpInstalled(context)) {
            PlayerLauncher.playWithBubbleUpnp(context,streamLink2.getName(), streamLink2.getUrl(), streamLink2.getReferer(), streamLink2.getTokenId());
        } else {
            PlayerLauncher.showBubbleUpnpMissingDialog(context);
        }
    }

    /**
     * Rows are built in list order, so the clicked position indexes streamLink2List directly.
     */
    private void showLinkPicker(final List<StreamLink2> streamLink2List, String title) {
        // A plain Dialog with its title bar removed; the heading comes from the layout's own
        // TextView.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stream_list);
        TextView dialogTitle = dialog.findViewById(R.id.stream_dialog_title);
        ListView listView = dialog.findViewById(R.id.stream_list_view);

        // The item title is placed in a fixed prompt, e.g. "We have got multiple keys for Alpha.
        // Please select one".
        dialogTitle.setText("We have got multiple keys for " + title + ". Please select one");
        List<String> items = new ArrayList<>();

        // Names are copied in list order, so row i shows link i. Duplicate names appear as
        // separate rows that still map to their own links.
        for (int i = 0; i < streamLink2List.size(); i++) {
            items.add(streamLink2List.get(i).getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The link is resolved before the picker closes; for an m3u8 link the token
                // request is already sent when the dialog disappears.
                StreamLink2 streamLink2 = streamLink2List.get(i);
                resolveStream(streamLink2);
                dialog.dismiss();
            }
        });
        listView.setAdapter(adapter);
        // The adapter is attached before show, so the rows are present when the dialog first
        // draws.
        dialog.show();

    }

    @Override
    public void onBindViewHolder(final MovieViewHolder holder, int position) {
        // Every view in the holder and every listener below is rebuilt from this item, replacing
        // anything left by an earlier bind of the same holder.
        final MovieItem data = movies.get(position);
        holder.titleView.setText(data.getTitle());
        // The language tag shows only for a non-null, non-empty language.
        holder.langTag.setVisibility(data.getLanguage() != null && !data.getLanguage().equals("") ?
                View.VISIBLE : View.GONE);
        // The text is set only when shown. A hidden tag may keep an older item's text, which is
        // not visible.
        if (data.getLanguage() != null && !data.getLanguage().equals("")) {
            holder.langTag.setText(data.getLanguage());
        }
        // Picasso loads asynchronously, and the placeholder stays in the thumbnail until the image
        // arrives.
        RequestCreator request = Picasso.get().load(data.getImage());
        request.placeholder(R.drawable.placeholder);
        request.into(holder.thumbnail);

        // a held select key opens the long-click menu, a short press clicks
        holder.rootLayout.setOnKeyListener((v, keyCode, event) -> {
            // Worked example, with a long-press timeout of 400 ms: a press released after 150 ms
            // clicks on key up. Holding longer makes the system repeat the down event with
            // FLAG_LONG_PRESS, which opens the long-click menu, and the later key up is past the
            // timeout so it does not also click.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEventUtil.isSelectKey(event)) {
                    if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                        holder.rootLayout.performLongClick();
                    } else {
                        // startTracking is what makes the system deliver the long-press flagged
                        // repeat that the branch above waits for.
                        event.startTracking();
                    }
                    // Consuming the select down stops the view's default key handling from
                    // producing a second click.
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (KeyEventUtil.isSelectKey(event) && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    holder.rootLayout.performClick();
                    return true;
                }
            }
            // Arrow and other keys fall through, so focus navigation in the list still works.
            return false;
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking runs before the stream check, so clicks on items with no links are
                // still counted.
                Analytics.trackClick(context);

                // Items without links ignore the click. One link resolves directly, and more than
                // one asks which to use first.
                if (data.isStreamsAvailable()) {
                    if (data.getStreams().size() > 1) {
                        showLinkPicker(data.getStreams(), data.getTitle());
                    } else {
                        // With exactly one link the picker is skipped and that link goes straight
                        // to resolveStream.
                        resolveStream(data.getStreams().get(0));
                    }
                }
            }
        });
        // The options dialog is rebuilt on every long click, so the favourite state it shows is
        // always read fresh.
        holder.rootLayout.setOnLongClickListener(view -> {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_options);
            TextView optionTitle = dialog.findViewById(R.id.option_title);
            TextView addFavourite = dialog.findViewById(R.id.option_add_favourite);
            TextView remFavourite = dialog.findViewById(R.id.option_remove_favourite);
            TextView optionReport = dialog.findViewById(R.id.option_report);
            optionTitle.setText(data.getTitle());

            // Only the option that fits the current favourite state is shown.
            if (favourites.isFavorite(data.getId())) {
                addFavourite.setVisibility(View.GONE);
                remFavourite.setVisibility(View.VISIBLE);
            } else {
                addFavourite.setVisibility(View.VISIBLE);
                remFavourite.setVisibility(View.GONE);
            }

            // Only this row's favourite icon is updated; other cards pick up the change on their
            // next bind.
            addFavourite.setOnClickListener((v) -> {
                ContentValues values = new ContentValues();
                // Id, title, image, both category fields and the serialised links are stored,
                // which is enough to rebuild a card and its links from the favourite row.
                values.put("id", data.getId());
                values.put("title", data.getTitle());
                values.put("image", data.getImage());
                values.put("category", data.getCategory());
                values.put("category_type", data.getCategoryType());
                // The stream links are stored serialized in the single stream_url column.
                values.put("stream_url", new Gson().toJson(data.getStreams()));
                // The row goes into the "video" table; no check is made here for an existing row
                // with the same id.
                favourites.insert("video", values, null);
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                es.dmoral.toasty.Toasty.info(context, context.getString(R.string.favourite_add),
                        Toast.LENGTH_SHORT, true).show();
                dialog.dismiss();
            });

            remFavourite.setOnClickListener((v) -> {
                // Removal is keyed only by the item id.
                favourites.removeFavorite(data.getId());
                // INVISIBLE keeps the icon's space until the next bind resets it to GONE.
                holder.favoriteIcon.setVisibility(View.INVISIBLE);
                es.dmoral.toasty.Toasty.info(context, context.getString(R.string.favourite_remove),
                        Toast.LENGTH_SHORT, true).show();
                dialog.dismiss();
            });

            optionReport.setOnClickListener(v -> {
                // The report dialog is a separate AlertDialog; the options dialog is closed as
                // soon as it is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Report Movie: " + data.getTitle());
                View v2 = View.inflate(context, R.layout.dialog_report, null);
                builder.setView(v2);
                // The dialog is created before the button listeners are set. The buttons belong to
                // the inflated layout rather than the dialog, so they exist before show.
                AlertDialog reportDialog = builder.create();
                EditText issuesMessages = v2.findViewById(R.id.issue);
                Spinner reportSpinner = v2.findViewById(R.id.spinner1);
                TextView selectLink = v2.findViewById(R.id.textView);
                Button btn_report = v2.findViewById(R.id.btn_ok);
                Button btn_cancel = v2.findViewById(R.id.btn_cancel);

                // For a single-link item this list stays empty and the hidden spinner gets an
                // empty adapter.
                List<String> spinnerArray = new ArrayList<>();
                // With one link the spinner is hidden and the report names "LINK 1". With several
                // links, the link name is read from the spinner only on submit.
                if (data.getStreams().size() > 1) {
                    for (StreamLink2 li : data.getStreams()) {
                        spinnerArray.add(li.getName());
                    }
                } else {
                    reportLink = "LINK 1";
                    selectLink.setVisibility(View.GONE);
                    reportSpinner.setVisibility(View.GONE);
                }

                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                        context, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                reportSpinner.setAdapter(spinnerAdapter);

                btn_report.setOnClickListener((v1) -> {
                    // An empty message blocks sending and keeps the dialog open.
                    if (issuesMessages.getText().toString().isEmpty()) {
                        es.dmoral.toasty.Toasty.warning(context, "Please Enter Issues Message", Toast.LENGTH_SHORT, true).show();
                    } else {
                        if (data.getStreams().size() > 1) {
                            // With items present the spinner selects the first one by default, so
                            // an untouched spinner reports the first link's name.
                            reportLink = String.valueOf(reportSpinner.getSelectedItem());
                            reportDialog.dismiss();
                        }
                        // reportLink is written just before this call, so the value sent always
                        // matches this dialog's link choice.
                        postReport(issuesMessages.getText().toString(), data, reportLink);
                        reportDialog.dismiss();
                    }
                });
                // Cancelling sends nothing.
                btn_cancel.setOnClickListener(v13 -> reportDialog.dismiss());

                reportDialog.show();
                dialog.dismiss();
            });

            // All option listeners are attached before the dialog is shown.
            dialog.show();

            dialog.setOnDismissListener(dialog1 -> {

            });
            // Returning true consumes the long click, so no ordinary click, and no playback,
            // follows it.
            return true;
        });
        // The icon is reset first because the holder may still show the previous item's state. It
        // is then shown if any stored favourite has this item's id. The full favourite list is
        // read on every bind.
        ArrayList<MovieItem> favouriteMovies = favourites.getFavouriteMovies();
        holder.favoriteIcon.setVisibility(View.GONE);

        // An empty favourite list skips the loop and the icon stays gone.
        if (favouriteMovies.size() > 0) {

            for (int i = 0; i < favouriteMovies.size(); i++) {
                // Ids are compared with equals, so matching depends on the value and not on
                // identity.
                if (favouriteMovies.get(i).getId().equals(data.getId())) {
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the card the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return movies != null ? movies.size() : 0;
    }

    /**
     * Holds the views of one card; they are looked up once per inflated view and reused across
     * binds.
     */
    class MovieViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are written only in the constructor; binds change their contents and
         * listeners but never which view each field points to.
         */
        TextView titleView;
        ImageView thumbnail, favoriteIcon;
        LinearLayout rootLayout;
        TextView langTag;

        MovieViewHolder(View itemView) {
            super(itemView);
            favoriteIcon = itemView.findViewById(R.id.channel_favorite);
            thumbnail = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.text);
            langTag = itemView.findViewById(R.id.lang_tag);
            // rootLayout receives the key, click and long-click listeners, so the layout must give
            // it that id or every bind fails.
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }
}
