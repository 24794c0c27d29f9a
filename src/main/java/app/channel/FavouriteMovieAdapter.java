/*
 * Shows MovieItem rows in a RecyclerView and turns a row click into playback through the server
 * API. A click posts a title search, and the first result that has streams either plays at once or
 * opens a stream picker. playStream sends .m3u8 URLs through two chained token requests, and their
 * trimmed reply is appended to the URL. showPlayerChooser then launches a saved default player or
 * asks for one, and launchPlayer maps the chosen index to an in-app activity or an installed app.
 * The loopj response handlers keep a reference to the adapter so they can reach its context and
 * player methods once a reply arrives.
 */
package app.channel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melmera.activities.TVPlayActivity;
import com.melmera.activities.VideoPlayActivity;
import com.melmera.activities.PlayerLauncher;
import com.melmera.util.Analytics;
import com.melmera.util.ApiConfig;
import com.melmera.util.ChannelClickListener;
import com.melmera.util.Json;
import com.melmera.util.KeyEventUtil;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import es.dmoral.toasty.Toasty;
import app.channel.model.MovieItem;
import app.channel.model.StreamLink2;

import krakenstream.player.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds MovieItem rows. A click or D-pad select searches by title and then plays, and a long press
 * or held select opens the favourite/report options. Playback runs through an optional token step
 * and a player chooser before launching a player.
 */
public class FavouriteMovieAdapter extends RecyclerView.Adapter<FavouriteMovieAdapter.MovieViewHolder> {

    /**
     * Used to build every dialog, toast, preference lookup and activity start here, and the inner
     * listener classes reach it through adapter.context.
     */
    Context context;
    /**
     * Stays null until setMovies is called, and onBindViewHolder indexes it directly by adapter
     * position.
     */
    private ArrayList<MovieItem> movies;
    /**
     * Inflated once for each new row in onCreateViewHolder. The layout must contain every id that
     * MovieViewHolder looks up, or those fields are null and binding throws.
     */
    private int itemLayoutId;
    /**
     * Shared by all report dialogs from this adapter. The ok handler reads it when it sends a
     * report, so it must hold the value for the item being reported at that moment.
     */
    private String reportLink;
    ChannelClickListener listener;

    /**
     * movies is not set here, so the list shows no rows until setMovies supplies one.
     */
    public FavouriteMovieAdapter(Context context, int layoutId, ChannelClickListener listener) {
        this.context = context;
        this.itemLayoutId = layoutId;
        this.listener = listener;
    }

    /**
     * Resolves the row's child views once when the row is inflated, so each rebind only reuses
     * these references.
     */
    class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, favoriteIcon;
        TextView title, langTag;
        LinearLayout rootLayout;

        MovieViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            favoriteIcon = itemView.findViewById(R.id.channel_favorite);
            langTag = itemView.findViewById(R.id.lang_tag);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }

    /**
     * The list reference is stored as given, with no change notification. Rows already on screen
     * keep their old binding until the RecyclerView is told that the data changed.
     */
    public void setMovies(ArrayList<MovieItem> movies) {
        this.movies = movies;
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        // position is always below getItemCount, so it is within movies when movies is non-null.
        MovieItem item = movies.get(position);

        holder.title.setText(item.getTitle());

        // A null or empty language tag hides the tag view. It also keeps the text from the
        // recycled row, since setText is skipped in that case.
        holder.langTag.setVisibility(item.getLanguage() == null || item.getLanguage().equals("") ? View.GONE : View.VISIBLE);
        if (item.getLanguage() != null && !item.getLanguage().equals(""))
            holder.langTag.setText(item.getLanguage());

        // The image URL comes from item.getImage(). The placeholder drawable fills the row until
        // the load finishes.
        RequestCreator requestCreator = Picasso.get().load(item.getImage());
        requestCreator.placeholder(R.drawable.placeholder);
        requestCreator.into(holder.thumbnail);

        /*
         * Task
         * 1. For 1 streams, auto play
         * 2. If multiple stream links then show dialog
         * 3. Dialog itemclick - PlayerChooser
         */

        holder.rootLayout.setOnKeyListener((v, keyCode, event) -> {
            // handler for dpad center / enter
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // On a select key press, the first ACTION_DOWN starts tracking so the framework
                // can mark a held key with FLAG_LONG_PRESS. A repeated down event carrying that
                // flag opens the options dialog. Returning true consumes the event so the view's
                // default key handling does not click it as well.
                if (KeyEventUtil.isSelectKey(event)) {
                    // if longpress, show dialog
                    if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                        holder.rootLayout.performLongClick();
                    } else {
                        event.startTracking();
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (KeyEventUtil.isSelectKey(event)) {
                    // if released before a long press, then click
                    if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                        holder.rootLayout.performClick();
                        return true;
                    }
                }
            }
            // Other keys and actions are not consumed and keep their normal behavior, such as
            // focus movement.
            return false;
        });

        // Every bind replaces the click listener, so a recycled row always acts on the item it
        // currently shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackClick(context);
                // A click does not play the item directly. It searches by the item's title and
                // plays the first search result that has streams.
                searchMovies(item.getTitle());
            }
        });

        // A new options dialog is built on every long press, whether it comes from touch or from
        // the held select key above.
        holder.rootLayout.setOnLongClickListener(v -> {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_options);

            // All four ids must exist in dialog_options, or the calls below throw on a null view.
            final TextView title = dialog.findViewById(R.id.option_title);
            final TextView addFavourite = dialog.findViewById(R.id.option_add_favourite);
            final TextView removeFavourite = dialog.findViewById(R.id.option_remove_favourite);
            final TextView reportOption = dialog.findViewById(R.id.option_report);

            // Set title
            title.setText(item.getTitle());

            // The add option is always hidden and only remove and report are offered.
            addFavourite.setVisibility(View.GONE);

            // Inside this lambda, this is the FavouriteMovieAdapter, so the adapter, the item, the
            // row holder and the options dialog are all handed to the remove handler.
            removeFavourite.setOnClickListener(new MovieFavouriteRemoveListener(this, item, holder, dialog));

            reportOption.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Report Chanel: " + item.getTitle());

                // The view is inflated with no parent because the AlertDialog builder attaches it
                // with setView.
                View viewInflated = View.inflate(context, R.layout.dialog_report, null);

                builder.setView(viewInflated);

                // The dialog is created before the listeners below so the ok and cancel handlers
                // can capture it to dismiss it.
                AlertDialog alertDialog = builder.create();

                final EditText issueMessage = viewInflated.findViewById(R.id.issue);
                final Spinner listSpinner = viewInflated.findViewById(R.id.spinner1);
                TextView lable = viewInflated.findViewById(R.id.textView);
                AppCompatButton ok = viewInflated.findViewById(R.id.btn_ok);
                AppCompatButton cancel = viewInflated.findViewById(R.id.btn_cancel);

                // Stays empty when there are one or no streams. The spinner that shows it is
                // hidden in that case.
                List<String> list = new ArrayList<String>();

                // With one stream or none, the report is always sent as "LINK 1" and the stream
                // picker and its label are hidden. With several, the picker lists the stream names
                // and the chosen name is sent instead.
                if (item.getStreams() != null && item.getStreams().size() > 1) {
                    for (StreamLink2 streams : item.getStreams()) {
                        list.add(streams.getName());
                    }
                } else {
                    reportLink = "LINK 1";
                    lable.setVisibility(View.GONE);
                    listSpinner.setVisibility(View.GONE);
                }

                // The spinner rows are the stream names, in the same order as item.getStreams().
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list);

                listSpinner.setAdapter(dataAdapter);
                // This listener replaces the default button behaviour, so the report dialog closes
                // only through the explicit dismiss calls in this handler.
                ok.setOnClickListener(v2 -> {

                    // An empty issue message is rejected with a toast, and the report dialog stays
                    // open.
                    if (issueMessage.getText().toString().isEmpty()) {
                        Toasty.warning(context, "Please Enter Issues Message", Toast.LENGTH_SHORT, true).show();
                    } else {

                        if (item.getStreams() != null && item.getStreams().size() > 1) {
                            // The spinner's selected name becomes the report link, and with names
                            // in the list the first one is selected until the user changes it.
                            reportLink = String.valueOf(listSpinner.getSelectedItem());
                            alertDialog.dismiss();
                        }
                        // The network post runs asynchronously, and its reply message is shown
                        // later as a toast from sendReport's handler.
                        sendReport(issueMessage.getText().toString(), item, reportLink);
                        alertDialog.dismiss();
                    }
                });

                // Cancel only closes the report dialog, and nothing is sent.
                cancel.setOnClickListener(view1 -> alertDialog.dismiss());
                alertDialog.show();
                // The options dialog is dismissed as soon as the report dialog opens, so only one
                // of them is on screen.
                dialog.dismiss();
            });

            // The options dialog is shown after all its listeners are attached, so no tap can
            // reach a view before it is wired.
            dialog.show();

            dialog.setOnDismissListener(dialog1 -> {
            });
            return true;
        });
    }

    /**
     * The row is inflated against parent without being attached, so the layout's own root
     * parameters apply and the RecyclerView adds the view itself.
     */
    @Override
    public FavouriteMovieAdapter.MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        return new MovieViewHolder(v);
    }

    /**
     * Entry point from both the stream picker and the single-stream path in searchMovies.
     * stream.getUrl() must be non-null, or endsWith throws.
     */
    private void playStream(StreamLink2 stream) {

        // Only URLs ending in ".m3u8" go through the token lookup before a player is chosen. Any
        // other URL goes straight to the chooser.
        if (stream.getUrl().endsWith(".m3u8")) {

            // This token id is later matched against each t_id in the server's token_list.
            final String token = stream.getTokenId();

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The Gson serialization of a new Json object is the base of the request body. The
            // cast requires it to serialize as a JSON object, and method_name is added on top of
            // it.
            JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());

            jsonRequest.addProperty("method_name", "token_data");

            // Every request to the API sends its JSON as a Base64 string in the single "data" form
            // field.
            params.put("data", Json.toBase64(jsonRequest.toString()));

            // showPlayerChooser is called from the token handlers only once the token requests
            // succeed. If either request fails, nothing plays and nothing is shown.
            client.post(ApiConfig.baseUrl, params, new TokenFetchResponseHandler(this, token, stream));
        } else {
            showPlayerChooser(stream);
        }
    }

    /**
     * The list rows are built in the same order as streams, so a clicked row position indexes
     * straight into streams.
     */
    private void showStreamChooser(final List<StreamLink2> streams, String title) {
        // A fresh dialog is built on every call, so the stream list always reflects the streams
        // passed in.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stream_list);

        TextView mTitle = dialog.findViewById(R.id.stream_dialog_title);
        ListView mListView = dialog.findViewById(R.id.stream_list_view);

        // title is only used in the dialog heading.
        mTitle.setText("We have got multiple keys for " + title + ". Please select one");

        List<String> mStreams = new ArrayList<>();
        for (int i = 0; i < streams.size(); i++) {
            mStreams.add(streams.get(i).getName());
        }

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, mStreams);

        // playStream is called before dismiss. For an .m3u8 stream it returns at once and the
        // player chooser appears later from the token reply.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StreamLink2 stream = streams.get(position);
                playStream(stream);
                dialog.dismiss();
            }
        });

        mListView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Keeps the chooser open until a player is picked, then either saves the pick as the default
     * or uses it for this one stream.
     */
    class PlayerChooserShowListener implements DialogInterface.OnShowListener {

        /**
         * The adapter whose launchPlayer runs once a player is picked.
         */
        final FavouriteMovieAdapter adapter;
        /**
         * The chooser dialog whose buttons are rewired in onShow and dismissed after a successful
         * pick.
         */
        final AlertDialog dialog;
        /**
         * The same one-element array that the image click listener in showPlayerChooser writes.
         * The button handlers read it only when tapped, so they see the latest pick.
         */
        final int[] choice;
        /**
         * The stream to play. After a token lookup it already carries the extended URL.
         */
        final StreamLink2 stream;

        PlayerChooserShowListener(FavouriteMovieAdapter adapter, AlertDialog dialog, final int[] choice, StreamLink2 stream) {
            this.adapter = adapter;
            this.dialog = dialog;
            this.choice = choice;
            this.stream = stream;
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {
            // The save listener goes on BUTTON_POSITIVE ("Always") and the play-once listener
            // goes on BUTTON_NEGATIVE ("Just Once").
            Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            // Handlers attached to the buttons inside onShow replace the ones set on the builder.
            // Neither button dismisses the dialog on its own, so with no player picked it stays
            // open and shows a toast.
            btnPositive.setOnClickListener(new SavePlayerClickListener(this));

            btnNegative.setOnClickListener(new PlayOnceClickListener(this));
        }

        /**
         * Saves the picked player index as the default and plays the stream with it.
         */
        class SavePlayerClickListener implements View.OnClickListener {

            final PlayerChooserShowListener listener;

            SavePlayerClickListener(PlayerChooserShowListener l) {
                listener = l;
            }

            @Override
            public void onClick(View view) {
                // choice[0] remains -1 until one of the player images is clicked.
                if (listener.choice[0] == -1) {
                    Toasty.warning(adapter.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
                } else {
                    // The default shared preferences are the same store that showPlayerChooser
                    // reads at its start.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(adapter.context);
                    SharedPreferences.Editor edit = sharedPref.edit();
                    // The index is stored as a string because showPlayerChooser reads it with
                    // getString and parses it back with Integer.parseInt. Once saved, the chooser
                    // is skipped for every later stream.
                    edit.putString(adapter.context.getString(R.string.key_default_player), String.valueOf(listener.choice[0])).apply();
                    Toasty.info(adapter.context, "Video player can be changed in the app settings", Toast.LENGTH_SHORT, true).show();
                    // The player is launched before the dialog is dismissed, using the index that
                    // was just saved.
                    listener.adapter.launchPlayer(listener.choice[0], listener.stream);
                    listener.dialog.dismiss();
                }
            }
        }

        /**
         * Plays the stream with the picked player without saving anything, so the chooser appears
         * again next time.
         */
        class PlayOnceClickListener implements View.OnClickListener {

            final PlayerChooserShowListener listener;

            PlayOnceClickListener(PlayerChooserShowListener l) {
                this.listener = l;
            }

            @Override
            public void onClick(View view) {
                if (listener.choice[0] == -1) {
                    Toasty.warning(adapter.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
                } else {
                    listener.adapter.launchPlayer(listener.choice[0], listener.stream);
                    listener.dialog.dismiss();
                }
            }
        }
    }

    /**
     * Called either directly from playStream or from the token reply after the URL has been
     * extended. Either way the stream passed in is the one launched.
     */
    final void showPlayerChooser(final StreamLink2 stream) {
        String defaultPlayerID;
        try {
            // If the lookup throws NullPointerException, the method returns without showing a
            // chooser or launching anything.
            defaultPlayerID = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_default_player), "-1");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }

        // "-1" is both the default and the only value that opens the chooser; any other stored
        // value is launched directly.
        if (defaultPlayerID.equals("-1")) {
            /*
             * Array used because, if (int) choice is simply used, it cannot be accessed inside inner class
             */
            final int[] choice = {-1};

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setTitle("Choose Player");

            //inflate the custom dialog layout
            View view = View.inflate(context, R.layout.dialog_player_chooser, null);
            // Nine player images from dialog_player_chooser. Each id must exist in that layout, or
            // the listener calls below throw.
            final ImageView mxPlayer = view.findViewById(R.id.mxplayer);
            final ImageView vitamo = view.findViewById(R.id.vitamo);
            final ImageView wuffy = view.findViewById(R.id.wuffyplayer);
            final ImageView bubbleUpnp = view.findViewById(R.id.bubbleupnpplayer);
            final ImageView localCast = view.findViewById(R.id.localcastplayer);
            final ImageView lua = view.findViewById(R.id.lua);
            final ImageView webCast = view.findViewById(R.id.webcastplayer);
            final ImageView videoPlayer = view.findViewById(R.id.videoplayer);
            final ImageView androidPlayer = view.findViewById(R.id.android);

            // Maps each image id to a player index from 0 to 8. That index must match the branch
            // of launchPlayer that handles it, and a saved default stores the same number.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every branch marks its own image LTGRAY and clears the other eight. At most
                    // one image is ever highlighted, and that highlight is what the focus listener
                    // checks for.
                    int i = view.getId();

                    // Example: tapping the image with id vitamo stores 0, which launchPlayer turns
                    // into TVPlayActivity with the stream URL.
                    if (i == R.id.vitamo) {
                        vitamo.setBackgroundColor(Color.LTGRAY);
                        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 0;
                    } else if (i == R.id.videoplayer) {
                        videoPlayer.setBackgroundColor(Color.LTGRAY);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 1;
                    } else if (i == R.id.android) {
                        androidPlayer.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 2;
                    } else if (i == R.id.mxplayer) {
                        mxPlayer.setBackgroundColor(Color.LTGRAY);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 3;
                    } else if (i == R.id.wuffyplayer) {
                        wuffy.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 4;

                    } else if (i == R.id.lua) {
                        lua.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 5;
                    } else if (i == R.id.webcastplayer) {
                        webCast.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 6;
                    } else if (i == R.id.localcastplayer) {
                        localCast.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        bubbleUpnp.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 7;
                    } else if (i == R.id.bubbleupnpplayer) {
                        bubbleUpnp.setBackgroundColor(Color.LTGRAY);
                        mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                        lua.setBackgroundColor(Color.TRANSPARENT);
                        androidPlayer.setBackgroundColor(Color.TRANSPARENT);
                        wuffy.setBackgroundColor(Color.TRANSPARENT);
                        localCast.setBackgroundColor(Color.TRANSPARENT);
                        vitamo.setBackgroundColor(Color.TRANSPARENT);
                        webCast.setBackgroundColor(Color.TRANSPARENT);
                        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
                        choice[0] = 8;
                    }
                }
            };

            // One listener serves all nine images and tells them apart only by the view it is
            // given.
            View.OnFocusChangeListener playerFocusListener = (v, hasFocus) -> {
                Drawable background = v.getBackground();
                // A background that is not a plain color, including none at all, is treated as
                // transparent, so focus gives that image the yellow highlight.
                int colorId = Color.TRANSPARENT;

                if (background instanceof ColorDrawable) {
                    colorId = ((ColorDrawable) background).getColor();
                }
                // LTGRAY marks the picked player, so focus changes leave it alone. Other images
                // turn yellow while focused and transparent otherwise, which makes D-pad focus
                // visible without hiding the selection.
                if (colorId != Color.LTGRAY) {
                    if (hasFocus) {
                        v.setBackgroundColor(Color.YELLOW);
                    } else {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            };

            // Every image needs both the focus and click listeners, so D-pad focus and selection
            // both work on each one.
            vitamo.setOnFocusChangeListener(playerFocusListener);
            videoPlayer.setOnFocusChangeListener(playerFocusListener);
            androidPlayer.setOnFocusChangeListener(playerFocusListener);
            mxPlayer.setOnFocusChangeListener(playerFocusListener);
            wuffy.setOnFocusChangeListener(playerFocusListener);
            lua.setOnFocusChangeListener(playerFocusListener);
            localCast.setOnFocusChangeListener(playerFocusListener);
            webCast.setOnFocusChangeListener(playerFocusListener);
            bubbleUpnp.setOnFocusChangeListener(playerFocusListener);

            vitamo.setOnClickListener(listener);
            videoPlayer.setOnClickListener(listener);
            androidPlayer.setOnClickListener(listener);
            mxPlayer.setOnClickListener(listener);
            wuffy.setOnClickListener(listener);
            lua.setOnClickListener(listener);
            localCast.setOnClickListener(listener);
            webCast.setOnClickListener(listener);
            bubbleUpnp.setOnClickListener(listener);

            //Set the view
            builder.setView(view)
                    .setPositiveButton("Always", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            launchPlayer(choice[0], stream);
                        }
                    })
                    .setNegativeButton("Just Once", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            launchPlayer(choice[0], stream);
                        }
                    });

            // Create the alert dialog
            final android.app.AlertDialog dialog = builder.create();

            // The show listener is attached before show, so it runs on this first show and
            // installs the real button handlers.
            dialog.setOnShowListener(new PlayerChooserShowListener(this, dialog, choice, stream));

            // If showing the dialog fails, the exception is only logged and no player starts.
            try {
                // show can throw if the context can no longer host a window.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The stored value must parse as an int, or Integer.parseInt throws
            // NumberFormatException.
            int choice = Integer.parseInt(defaultPlayerID);
            // The saved index goes through the same mapping that a fresh pick would.
            launchPlayer(choice, stream);
        }
    }

    /**
     * choice follows the indices set in showPlayerChooser. Any value outside 0 to 7, including 8,
     * falls through to the last branch.
     */
    final void launchPlayer(int choice, StreamLink2 stream) {
        // Index 0 starts TVPlayActivity in this app and passes the URL in the "videoUrl" extra.
        if (choice == 0) {
            Intent mIntent = new Intent(context, TVPlayActivity.class);
            mIntent.putExtra("videoUrl", stream.getUrl());
            context.startActivity(mIntent);
        } else if (choice == 1) {
            // Index 1 plays through PlayerLauncher only when its check passes; otherwise its
            // missing-app dialog is shown.
            if (PlayerLauncher.isVideoPlayerInstalled(context)) {
                PlayerLauncher.playWithVideoPlayer(context, stream.getName(), stream.getUrl());
            } else {
                PlayerLauncher.showVideoPlayerMissingDialog(context);
            }
        } else if (choice == 2) {
            // Index 2 starts VideoPlayActivity with the same "videoUrl" extra as index 0.
            Intent mIntent = new Intent(context, VideoPlayActivity.class);
            mIntent.putExtra("videoUrl", stream.getUrl());
            context.startActivity(mIntent);
        } else if (choice == 3) {
            // Each external option first checks that its app is installed and otherwise shows that
            // app's own missing-app dialog. Only some of them are also passed the stream agent and
            // token.
            if (PlayerLauncher.isPackageInstalled(context, PlayerLauncher.getMxPlayerPackage(context))) {
                PlayerLauncher.playWithMxPlayer(context, stream.getName(), stream.getUrl(), stream.getReferer(), stream.getTokenId());
            } else {
                PlayerLauncher.showMxPlayerMissingDialog(context);
            }
        } else if (choice == 4) {
            // Index 4 is given the referer but not the token id.
            if (PlayerLauncher.isWuffyInstalled(context)) {
                PlayerLauncher.playWithWuffy(context, stream.getName(), stream.getUrl(), stream.getReferer());
            } else {
                PlayerLauncher.showWuffyMissingDialog(context);
            }
        } else if (choice == 5) {
            // Indexes 5 and 7 are given only the stream name and URL.
            if (PlayerLauncher.isLuaPlayerInstalled(context)) {
                PlayerLauncher.playWithLuaPlayer(context, stream.getName(), stream.getUrl());
            } else {
                PlayerLauncher.showLuaPlayerMissingDialog(context);
            }
        } else if (choice == 6) {
            // Index 6, like index 3 and the final branch, receives the referer and the token id as
            // well.
            if (PlayerLauncher.isWebVideoCastInstalled(context)) {
                PlayerLauncher.playWithWebVideoCast(context, stream.getName(), stream.getUrl(), stream.getReferer(), stream.getTokenId());
            } else {
                PlayerLauncher.showWebVideoCastMissingDialog(context);
            }
        } else if (choice == 7) {
            if (PlayerLauncher.isLocalCastInstalled(context)) {
                PlayerLauncher.playWithLocalCast(context, stream.getName(), stream.getUrl());
            } else {
                PlayerLauncher.showLocalCastMissingDialog(context);
            }
        } else {
            // Reached for index 8 and for any other number, such as a stored default outside the
            // range.
            if (PlayerLauncher.isBubbleUpnpInstalled(context)) {
                PlayerLauncher.playWithBubbleUpnp(context, stream.getName(), stream.getUrl(), stream.getReferer(), stream.getTokenId());
            } else {
                PlayerLauncher.showBubbleUpnpMissingDialog(context);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setMovies has been given a non-null list.
        return movies != null ? movies.size() : 0;
    }

    /**
     * Called from a row click with that row's title. It posts a search and, on success, hands the
     * first usable result to the stream picker or to playStream.
     */
    private void searchMovies(String searchText) {

        // A new client is made on every search, so overlapping clicks send independent requests.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());

        jsonRequest.addProperty("method_name", "search_movies");
        // The search text is the raw title of the clicked row.
        jsonRequest.addProperty("search_text", searchText);

        params.put("data", Json.toBase64(jsonRequest.toString()));

        // The handler is created on the main thread during the click, so its callbacks, which open
        // dialogs, run on that thread.
        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset.
                String responseString = new String(responseBody);

                Log.d("Jordan", responseString);

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing key in any field read with getString or getJSONArray throws
                    // JSONException. That aborts the whole loop and only logs it.
                    JSONArray jsonArray = jsonObject.getJSONArray("MELMERA");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        MovieItem movieItem = new MovieItem();
                        // Each result must carry all five of these string keys.
                        movieItem.setId(object.getString("id"));
                        movieItem.setTitle(object.getString("v_title"));
                        movieItem.setCategory(object.getString("c_name"));
                        movieItem.setThumbnail(object.getString("video_thumbnail"));
                        movieItem.setVideoTag(object.getString("videoTag"));
                        List<StreamLink2> streams = new ArrayList<>();

                        // An item whose stream_list is the text "null" is skipped, and the loop
                        // moves on to the next result.
                        if (!object.getString("stream_list").equals("null")) {
                            // getJSONArray throws if stream_list is present but is not an array,
                            // which ends the whole search.
                            JSONArray streamsArray = object.getJSONArray("stream_list");
                            // An empty array leaves the item without streams, and the loop moves
                            // on to the next result.
                            if (streamsArray.length() > 0) {
                                movieItem.setHasStreams(true);
                                for (int j = 0; j < streamsArray.length(); j++) {
                                    JSONObject streamObject = streamsArray.getJSONObject(j);
                                    // Every stream entry needs all five keys. One missing key in
                                    // any stream aborts the search, and nothing plays.
                                    String id = streamObject.getString("vod_stream_id");
                                    String streamName = streamObject.getString("name");
                                    String streamUrl = streamObject.getString("stream_url");
                                    String streamToken = streamObject.getString("token");
                                    String streamAgent = streamObject.getString("agent");

                                    // The constructor takes the id, name, URL, token and agent in
                                    // that order.
                                    streams.add(new StreamLink2(id, streamName, streamUrl, streamToken, streamAgent));
                                }
                                movieItem.setStreams(streams);

                                // Only the first result that has streams is used; the return ends
                                // the loop. With more than one stream the user picks one, and with
                                // exactly one it plays straight away.
                                if (movieItem.isStreamsAvailable()) {
                                    if (movieItem.getStreams().size() > 1) {
                                        showStreamChooser(movieItem.getStreams(), movieItem.getTitle());
                                        return;
                                    } else {
                                        // With exactly one stream there is no picker, and index 0
                                        // goes straight into playStream.
                                        StreamLink2 stream = movieItem.getStreams().get(0);
                                        playStream(stream);
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Results with no streams are built but never shown or stored.
                            movieItem.setHasStreams(false);
                        }
                    }
                } catch (JSONException e) {
                    Log.d("Jordan", String.valueOf(e));
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed search is only logged, and the user gets no feedback.
                Log.d("Jordan", String.valueOf(error));
            }
        });

    }

    /**
     * Posts a report for item's id with the chosen link label and the user's message, then shows
     * the server's reply as a toast.
     */
    private void sendReport(String report, MovieItem item, String reportLink) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());

        // Besides method_name, the request carries video_id, report_link and report, built on the
        // same Json base as the other calls.
        jsonRequest.addProperty("method_name", "post_channel_report");
        jsonRequest.addProperty("video_id", item.getId());
        System.out.println(reportLink);
        jsonRequest.addProperty("report_link", reportLink);
        jsonRequest.addProperty("report", report);

        // Encoded the same way as the search and token requests.
        params.put("data", Json.toBase64(jsonRequest.toString()));

        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The reply must have an array under this top-level key, with at least one
                    // element, or the JSONException is caught and no toast appears.
                    JSONArray jsonArray = jsonObject.getJSONArray("MELMERA");
                    // Only the first element's "msg" is shown to the user. If the request fails,
                    // nothing is shown.
                    JSONObject object = jsonArray.getJSONObject(0);
                    String msg = object.getString("msg");
                    // Whatever text the server sends is shown as it is.
                    Toasty.info(context, msg, Toast.LENGTH_SHORT, true).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Looks up the stream's token in token_list and posts to the matching token_link. The reply is
     * then turned into the URL suffix.
     */
    class TokenFetchResponseHandler extends AsyncHttpResponseHandler {

        /**
         * The adapter whose showPlayerChooser runs once a token link replies.
         */
        final FavouriteMovieAdapter adapter;
        /**
         * The stream's token id, compared with each t_id in the reply.
         */
        final String token;
        /**
         * The stream whose URL is extended in place once the token link replies.
         */
        final StreamLink2 stream;

        TokenFetchResponseHandler(FavouriteMovieAdapter adapter, String tokenId, StreamLink2 stream) {
            this.adapter = adapter;
            this.token = tokenId;
            this.stream = stream;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The reply is expected as an object holding a token_list array. Any other shape ends
            // in the JSONException catch with nothing played.
            String responseString = new String(responseBody);

            try {
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject melmera = jsonObject.getJSONObject("MELMERA");
                JSONArray tokenArray = melmera.getJSONArray("token_list");

                // 1st get the token id that is asked
                if (tokenArray.length() > 0) {
                    // Every entry whose t_id equals the stream's token posts its own request, and
                    // each successful one opens the chooser. An empty token_list, or one with no
                    // match, ends the flow silently.
                    for (int i = 0; i < tokenArray.length(); i++) {
                        JSONObject object = tokenArray.getJSONObject(i);
                        // token must be non-null here, because equals is called on it.
                        String tokenId = object.getString("t_id");

                        // 2nd once token id is matched, get the token link
                        if (token.equals(tokenId)) {
                            // Each entry is expected to carry its own URL to post to.
                            String tokenLink = object.getString("token_link");

                            // 3rd send a post request to the tokenLink
                            AsyncHttpClient client = new AsyncHttpClient();
                            RequestParams params = new RequestParams();
                            // The follow-up request has the same body as the first token request
                            // but goes to token_link instead of the API base URL.
                            final JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());

                            jsonRequest.addProperty("method_name", "token_data");

                            params.put("data", Json.toBase64(jsonRequest.toString()));

                            // The nested handler keeps a reference to this fetch handler so it can
                            // reach the stream and the adapter.
                            client.post(tokenLink, params, new TokenLinkResponseHandler(this));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        class TokenLinkResponseHandler extends AsyncHttpResponseHandler {

            /**
             * Gives the nested handler access to the stream to change and the adapter to call.
             */
            final TokenFetchResponseHandler fetchHandler;

            TokenLinkResponseHandler(TokenFetchResponseHandler handler) {
                this.fetchHandler = handler;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The whole response body is decoded with the platform default charset before
                // characters are removed.
                String response = new String(responseBody);

                // The URL is read before any change, so a second matching token entry would append
                // onto a URL that the first reply already changed.
                String url = fetchHandler.stream.getUrl();

                StringBuilder token = new StringBuilder(response);
                // Each value is a distance from the end of the response, not an index from the
                // start.
                char[] offsets = new char[]{10, 22, 34, 46, 58};

                // The length is fixed before deletions, and the loop uses only indices at or below
                // the current one.
                int length = token.length();
                int pointer = 0;
                // The loop walks from the last character to the first, and pointer counts each
                // position's distance from the end. Characters at distances 10, 22, 34, 46 and 58
                // are deleted. Walking backwards means each deletion only shifts characters
                // already visited, so index i stays valid. For a 60-character response the deleted
                // indices are 49, 37, 25, 13 and 1. For a 30-character response only 19 and 7 are
                // deleted, and a response of 10 characters or fewer comes through unchanged.
                for (int i = length - 1; i >= 0; i--) { //since we are removing then we must do it in backward direction
                    // The offsets are all different, so at most one character is deleted at each
                    // position.
                    for (char value : offsets) {
                        if (pointer == value) {
                            token.deleteCharAt(i);
                        }
                    }
                    // pointer grows once per original position, whether or not a character was
                    // deleted there.
                    pointer++;
                }

                String finalString = token.toString();

                // The stripped response is appended to the stream's existing URL, not substituted
                // for it, and the stream object is changed in place. The chooser and launcher then
                // see the combined URL.
                fetchHandler.stream.setUrl(url + finalString);
                // The chooser sees the extended URL because the same stream object was changed
                // above. A saved default skips the dialog and plays at once.
                fetchHandler.adapter.showPlayerChooser(fetchHandler.stream);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        }
    }

}
