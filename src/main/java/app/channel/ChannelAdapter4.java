/*
 * Binds channel rows in a RecyclerView and turns a tap on a row into playback. A channel with
 * several streams first shows a list dialog; a chosen link ending in .m3u8 goes through two
 * chained POST requests (StreamTokenCallback, then StreamPlaylistCallback) that rewrite its URL
 * before showPlayerChoice runs, while any other link goes to showPlayerChoice directly.
 * showPlayerChoice either uses the saved default player index or shows a chooser whose buttons
 * PlayerDialogShowListener4 rewires around a shared one-element selection array. launchPlayer maps
 * that index to an in-app activity or an external player through PlayerLauncher. Favourite marks
 * and the per-row options menu read and write FavoriteStore.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import krakenstream.player.R;
import com.github.ornolfr.ratingview.RatingView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melmera.activities.ReportChannelActivity;
import com.melmera.activities.TVPlayActivity;
import com.melmera.activities.VideoPlayActivity;
import com.melmera.activities.PlayerLauncher;
import com.melmera.util.Analytics;
import com.melmera.util.ApiConfig;
import com.melmera.util.Json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import es.dmoral.toasty.Toasty;
import app.channel.db.FavoriteStore;
import app.channel.model.Channel;
import app.channel.model.StreamLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows carry their own click handlers; the helper listener classes in this package
 * call back into launchPlayer and showPlayerChoice, which is why those two are package-visible
 * rather than private.
 */
public class ChannelAdapter4 extends RecyclerView.Adapter<ChannelAdapter4.ChannelViewHolder> {
    /**
     * Package-private so PlayOnceClickListener and SetDefaultPlayerClickListener can reach it as
     * listener.adapter.context for toasts, preferences and launching.
     */
    Context context;
    /**
     * Created once per adapter and queried on every bind and every time a row's options menu
     * opens.
     */
    private FavoriteStore favoriteStore;

    //Objects List
    private ArrayList<Channel> channels;

    /**
     * Only stores the context and opens the favourites store; the channels list is not set here,
     * so getItemCount reports 0 while it is null.
     */
    public ChannelAdapter4(Context context) {
        this.context = context;
        this.favoriteStore = new FavoriteStore(context);
    }

    //Lets the user pick one of several streams
    private void showStreamChoiceDialog(final List<StreamLink> links, String channelName) {

        // The item listener below dismisses this dialog, so it is captured by the anonymous class
        // and must not be reassigned.
        Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stream_list);

        //Widgets
        TextView titleText = dialog.findViewById(krakenstream.player.R.id.stream_dialog_title);
        ListView streamList = dialog.findViewById(krakenstream.player.R.id.stream_list_view);

        // channelName is concatenated as given, so a null title shows as the text "null".
        titleText.setText("We have got multiple keys for " + channelName + ". Please select one");

        //List
        List<String> streamTitles = new ArrayList<>();
        // Titles are added in the same order as links, so the clicked list position indexes
        // straight back into links.
        for (int i = 0; i < links.size(); i++) {
            streamTitles.add(links.get(i).getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, streamTitles);
        streamList.setAdapter(adapter);
        streamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // openStream runs before dismiss; for .m3u8 links it only starts a request, and
                // the player choice appears later from the response callback.
                openStream(links.get(position));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //Open Stream
    private void openStream(StreamLink streamLink) {
        // The match is case-sensitive and on the very end of the string, so a URL with a query
        // string after .m3u8 or an upper-case extension takes the direct path.
        if (streamLink.getUrl().endsWith(".m3u8")) {
            // Kept for StreamTokenCallback, which compares it against each t_id in the server's
            // token list.
            String tokenId = streamLink.getTokenId();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The request body is a new Json instance serialised by Gson with a method_name
            // property added, then Base64-encoded into the single "data" form field.
            JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());
            jsonRequest.addProperty("method_name", "token_data");
            params.put("data", Json.toBase64(jsonRequest.toString()));
            // If either response fails or matches nothing, no player dialog ever appears, because
            // both callbacks leave onFailure empty.
            client.post(ApiConfig.baseUrl, params, new StreamTokenCallback(this, tokenId, streamLink));
        } else {
            // Non-playlist links keep their URL unchanged and skip the token requests.
            showPlayerChoice(streamLink);
        }
    }

    //Asks for a player unless a default one is saved
    final void showPlayerChoice(final StreamLink streamLink) {
        // Holds "-1" when no default is saved; SetDefaultPlayerClickListener stores an index such
        // as "3" under the same key.
        String defaultPlayer = "";
        // A NullPointerException here, such as from a null context, ends the method quietly with
        // nothing shown or launched.
        try {
            defaultPlayer = PreferenceManager.getDefaultSharedPreferences(context).
                    getString(context.getString(krakenstream.player.R.string.key_default_player), "-1");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        // Only the exact string "-1" shows the chooser; any other saved value is parsed and
        // launched straight away.
        if (defaultPlayer.equals("-1")) {
            // A one-element array lets the anonymous listeners and PlayerDialogShowListener4 share
            // one mutable selection. -1 means nothing is picked yet.
            final int[] selected = {-1};
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Choose Player");


            // The nine player icons below all live in this inflated view, which becomes the dialog
            // body.
            View v = View.inflate(context, R.layout.dialog_player_chooser, null);


            final ImageView mxPlayer = v.findViewById(krakenstream.player.R.id.mxplayer);
            final ImageView vitaMo = v.findViewById(krakenstream.player.R.id.vitamo);
            final ImageView wuffyplayer = v.findViewById(krakenstream.player.R.id.wuffyplayer);
            final ImageView bubbleupnpplayer = v.findViewById(krakenstream.player.R.id.bubbleupnpplayer);
            final ImageView localcastplayer = v.findViewById(krakenstream.player.R.id.localcastplayer);
            final ImageView lua = v.findViewById(krakenstream.player.R.id.lua);
            final ImageView webcastplayer = v.findViewById(krakenstream.player.R.id.webcastplayer);
            final ImageView videoplayer = v.findViewById(krakenstream.player.R.id.videoplayer);
            final ImageView android = v.findViewById(krakenstream.player.R.id.android);



            // Each case paints the clicked icon light grey, clears the other eight and records an
            // index that must match the launchPlayer branch for that player, for example the
            // vitamo view sets 0, which launchPlayer opens as TVPlayActivity, and android sets 2
            // for VideoPlayActivity.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case krakenstream.player.R.id.vitamo:
                            vitaMo.setBackgroundColor(Color.LTGRAY);
                            videoplayer.setBackgroundColor(Color.TRANSPARENT);
                            android.setBackgroundColor(Color.TRANSPARENT);
                            mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                            wuffyplayer.setBackgroundColor(Color.TRANSPARENT);
                            lua.setBackgroundColor(Color.TRANSPARENT);
                            webcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            localcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            bubbleupnpplayer.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 0;
                            break;

                        case krakenstream.player.R.id.videoplayer:
                            videoplayer.setBackgroundColor(Color.LTGRAY);
                            vitaMo.setBackgroundColor(Color.TRANSPARENT);
                            bubbleupnpplayer.setBackgroundColor(Color.TRANSPARENT);
                            wuffyplayer.setBackgroundColor(Color.TRANSPARENT);
                            localcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            webcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            lua.setBackgroundColor(Color.TRANSPARENT);
                            android.setBackgroundColor(Color.TRANSPARENT);
                            mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 1;
                            break;

                        case krakenstream.player.R.id.android:
                            android.setBackgroundColor(Color.LTGRAY);
                            mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                            bubbleupnpplayer.setBackgroundColor(Color.TRANSPARENT);
                            vitaMo.setBackgroundColor(Color.TRANSPARENT);
                            localcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            webcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            lua.setBackgroundColor(Color.TRANSPARENT);
                            wuffyplayer.setBackgroundColor(Color.TRANSPARENT);
                            videoplayer.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 2;
                            break;
                        case krakenstream.player.R.id.mxplayer:
                            mxPlayer.setBackgroundColor(Color.LTGRAY);
                            webcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            bubbleupnpplayer.setBackgroundColor(Color.TRANSPARENT);
                            wuffyplayer.setBackgroundColor(Color.TRANSPARENT);
                            localcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            vitaMo.setBackgroundColor(Color.TRANSPARENT);
                            lua.setBackgroundColor(Color.TRANSPARENT);
                            videoplayer.setBackgroundColor(Color.TRANSPARENT);
                            android.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 3;
                            break;

                        case krakenstream.player.R.id.wuffyplayer:
                            wuffyplayer.setBackgroundColor(Color.LTGRAY);
                            mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                            bubbleupnpplayer.setBackgroundColor(Color.TRANSPARENT);
                            localcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            webcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            vitaMo.setBackgroundColor(Color.TRANSPARENT);
                            lua.setBackgroundColor(Color.TRANSPARENT);
                            videoplayer.setBackgroundColor(Color.TRANSPARENT);
                            android.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 4;
                            break;

                        case krakenstream.player.R.id.lua:
                            lua.setBackgroundColor(Color.LTGRAY);
                            mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                            bubbleupnpplayer.setBackgroundColor(Color.TRANSPARENT);
                            wuffyplayer.setBackgroundColor(Color.TRANSPARENT);
                            localcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            vitaMo.setBackgroundColor(Color.TRANSPARENT);
                            videoplayer.setBackgroundColor(Color.TRANSPARENT);
                            webcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            android.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 5;
                            break;

                        case krakenstream.player.R.id.webcastplayer:
                            webcastplayer.setBackgroundColor(Color.LTGRAY);
                            mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                            localcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            wuffyplayer.setBackgroundColor(Color.TRANSPARENT);
                            bubbleupnpplayer.setBackgroundColor(Color.TRANSPARENT);
                            vitaMo.setBackgroundColor(Color.TRANSPARENT);
                            lua.setBackgroundColor(Color.TRANSPARENT);
                            videoplayer.setBackgroundColor(Color.TRANSPARENT);
                            android.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 6;
                            break;

                        case krakenstream.player.R.id.localcastplayer:
                            localcastplayer.setBackgroundColor(Color.LTGRAY);
                            mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                            bubbleupnpplayer.setBackgroundColor(Color.TRANSPARENT);
                            wuffyplayer.setBackgroundColor(Color.TRANSPARENT);
                            lua.setBackgroundColor(Color.TRANSPARENT);
                            vitaMo.setBackgroundColor(Color.TRANSPARENT);
                            webcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            videoplayer.setBackgroundColor(Color.TRANSPARENT);
                            android.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 7;
                            break;

                        case krakenstream.player.R.id.bubbleupnpplayer:
                            bubbleupnpplayer.setBackgroundColor(Color.LTGRAY);
                            mxPlayer.setBackgroundColor(Color.TRANSPARENT);
                            lua.setBackgroundColor(Color.TRANSPARENT);
                            android.setBackgroundColor(Color.TRANSPARENT);
                            wuffyplayer.setBackgroundColor(Color.TRANSPARENT);
                            localcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            vitaMo.setBackgroundColor(Color.TRANSPARENT);
                            webcastplayer.setBackgroundColor(Color.TRANSPARENT);
                            videoplayer.setBackgroundColor(Color.TRANSPARENT);
                            selected[0] = 8;
                            break;
                    }


                }
            };

            // Gives keyboard or remote focus a yellow highlight, but leaves an icon alone while it
            // is light grey, so focus moving on never erases the selection mark. A background that
            // is not a ColorDrawable counts as colour 0, that is not selected.
            View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    Drawable background = v.getBackground();
                    int color = 0;

                    if (background instanceof ColorDrawable)
                        color = ((ColorDrawable) background).getColor();
                    if (color != Color.LTGRAY) {

                        if (hasFocus)
                            v.setBackgroundColor(Color.YELLOW);
                        else
                            v.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            };
            // All nine icons share the same focus and click listeners, so the switch on view id is
            // what tells them apart.
            vitaMo.setOnFocusChangeListener(onFocusChangeListener);
            videoplayer.setOnFocusChangeListener(onFocusChangeListener);
            android.setOnFocusChangeListener(onFocusChangeListener);
            mxPlayer.setOnFocusChangeListener(onFocusChangeListener);
            wuffyplayer.setOnFocusChangeListener(onFocusChangeListener);
            lua.setOnFocusChangeListener(onFocusChangeListener);
            localcastplayer.setOnFocusChangeListener(onFocusChangeListener);
            webcastplayer.setOnFocusChangeListener(onFocusChangeListener);
            bubbleupnpplayer.setOnFocusChangeListener(onFocusChangeListener);


            vitaMo.setOnClickListener(onClickListener);
            videoplayer.setOnClickListener(onClickListener);
            android.setOnClickListener(onClickListener);
            mxPlayer.setOnClickListener(onClickListener);
            wuffyplayer.setOnClickListener(onClickListener);
            lua.setOnClickListener(onClickListener);
            localcastplayer.setOnClickListener(onClickListener);
            webcastplayer.setOnClickListener(onClickListener);
            bubbleupnpplayer.setOnClickListener(onClickListener);


            // These button handlers are replaced in PlayerDialogShowListener4 once the dialog is
            // shown. Handlers set on the builder would close the dialog after any click, even with
            // nothing selected.
            builder.setView(v).setPositiveButton("Always", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    launchPlayer(selected[0], streamLink);
                }
            }).setNegativeButton("Just Once", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    launchPlayer(selected[0], streamLink);
                }
            });

            // The show listener gets this adapter, the dialog, the shared selected array and the
            // link so its button handlers can validate and launch.
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new PlayerDialogShowListener4(this, dialog, selected, streamLink));
            // If show() throws, the exception is only logged and no player is launched.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A saved value that is not a number makes parseInt throw NumberFormatException, which
            // nothing here catches.
            launchPlayer(Integer.parseInt(defaultPlayer), streamLink);
        }
    }

    /**
     * Indices 0 and 2 start in-app activities with the URL as the "videoUrl" extra; the others
     * check through PlayerLauncher that an external player is installed and otherwise show its
     * missing-player dialog. The final else catches every value not matched above, so 8, -1 or 42
     * all take that last branch.
     */
    final void launchPlayer(int choice, StreamLink streamLink) {
        if (choice == 0) {
            Intent intent = new Intent(context, TVPlayActivity.class);
            intent.putExtra("videoUrl", streamLink.getUrl());
            context.startActivity(intent);
        } else if (choice == 1) {
            if (PlayerLauncher.isVideoPlayerInstalled(context)) {
                PlayerLauncher.playWithVideoPlayer(context, streamLink.getName(), streamLink.getUrl());
            } else {
                PlayerLauncher.showVideoPlayerMissingDialog(context);
            }
        } else if (choice == 2) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("videoUrl", streamLink.getUrl());
            context.startActivity(intent);
        } else if (choice == 3) {
            // This branch and the 6 and 8 branches also pass the referer and token id; branch 4
            // passes only the referer.
            if (PlayerLauncher.isPackageInstalled(context, PlayerLauncher.getMxPlayerPackage(context))) {
                PlayerLauncher.playWithMxPlayer(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(), streamLink.getTokenId());
            } else {
                PlayerLauncher.showMxPlayerMissingDialog(context);
            }
        } else if (choice == 4) {
            if (PlayerLauncher.isWuffyInstalled(context)) {
                PlayerLauncher.playWithWuffy(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer());
            } else {
                PlayerLauncher.showWuffyMissingDialog(context);
            }
        } else if (choice == 5) {
            if (PlayerLauncher.isLuaPlayerInstalled(context)) {
                PlayerLauncher.playWithLuaPlayer(context, streamLink.getName(), streamLink.getUrl());
            } else {
                PlayerLauncher.showLuaPlayerMissingDialog(context);
            }
        } else if (choice == 6) {
            if (PlayerLauncher.isWebVideoCastInstalled(context)) {
                PlayerLauncher.playWithWebVideoCast(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(), streamLink.getTokenId());
            } else {
                PlayerLauncher.showWebVideoCastMissingDialog(context);
            }
        } else if (choice == 7) {
            if (PlayerLauncher.isLocalCastInstalled(context)) {
                PlayerLauncher.playWithLocalCast(context, streamLink.getName(), streamLink.getUrl());
            } else {
                PlayerLauncher.showLocalCastMissingDialog(context);
            }
        } else {
            if (PlayerLauncher.isBubbleUpnpInstalled(context)) {
                PlayerLauncher.playWithBubbleUpnp(context, streamLink.getName(), streamLink.getUrl(), streamLink.getReferer(), streamLink.getTokenId());
            } else {
                PlayerLauncher.showBubbleUpnpMissingDialog(context);
            }
        }
    }


    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        // Runs for each row as it scrolls into view; every listener below is set again so a
        // recycled holder acts on its current channel, not the one it showed before.
        final Channel channel = channels.get(position);
        holder.titleText.setText(channel.getTitle());
        holder.categoryText.setText(channel.getCategory());
        // The placeholder drawable shows until Picasso finishes loading the channel image.
        RequestCreator request = Picasso.get().load(channel.getImage());
        request.placeholder(krakenstream.player.R.drawable.placeholder);
        request.into(holder.imageView);

        //Channel click
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("STREAM CLICK");
                Analytics.trackClick(context);
                //If contains more than one stream show dialog to choose
                if (channel.hasStreams()) {
                    if (channel.getStreamList().size() > 1) {
                        showStreamChoiceDialog(channel.getStreamList(), channel.getTitle());
                    } else {
                        openStream(channel.getStreamList().get(0));
                    }
                } else {
                    System.out.println("we have to implemetsn");
                }
            }
        });

        //Marking favourite channels
        ArrayList<Channel> channels = favoriteStore.getFavouriteChannels();
        // Reset first because a recycled holder may still show the icon from another channel; the
        // loop then shows it when any stored favourite has the same id.
        holder.favoriteIcon.setVisibility(View.GONE);
        if (channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getId().equals(channel.getId())) {
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //creating a popup menu
                final PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                //inflating menu from xml resource
                popup.inflate(krakenstream.player.R.menu.options_menu);
                final Menu menu = popup.getMenu();
                // Checked when the menu opens, so exactly one of the add or remove entries is
                // visible for the channel's current state.
                if (favoriteStore.isFavorite(channel.getId())) {
                    menu.findItem(krakenstream.player.R.id.option_add_favourite).setVisible(false);
                } else {
                    menu.findItem(krakenstream.player.R.id.option_remove_favourite).setVisible(false);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case krakenstream.player.R.id.option_add_favourite:
                                //Save to database
                                ContentValues value = new ContentValues();
                                // Five columns are copied from the channel into the "channel"
                                // table; the star icon on this row only changes when the row is
                                // bound again.
                                value.put("id", channel.getId());
                                value.put("title", channel.getTitle());
                                value.put("image", channel.getImage());
                                value.put("category", channel.getCategory());
                                value.put("stream_url", channel.getStreamUrl());


                                favoriteStore.insert("channel", value, null);

                                Toasty.info(context, context.getString(krakenstream.player.R.string.favourite_add), Toast.LENGTH_SHORT, true).show();

                                popup.dismiss();
                                break;
                            case krakenstream.player.R.id.option_remove_favourite:
                                //handle channel removing from favorite here
                                favoriteStore.removeFavorite(channel.getId());
                                Toasty.info(context, context.getString(krakenstream.player.R.string.favourite_remove), Toast.LENGTH_SHORT, true).show();
                                popup.dismiss();
                                break;
                            case krakenstream.player.R.id.option_report:
                                // The report screen receives the channel id, name, category and
                                // image through these extra keys.
                                Intent intent = new Intent(context, ReportChannelActivity.class);
                                intent.putExtra("Id", channel.getId());
                                intent.putExtra("cName", channel.getTitle());
                                intent.putExtra("cCategory", channel.getCategory());
                                intent.putExtra("cImage", channel.getImage());
                                context.startActivity(intent);
                                popup.dismiss();
                                break;


                        }

                        // Returning false tells PopupMenu the click was not consumed, so each case
                        // closes the popup itself with dismiss.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }


    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("SEARCH ADAPTER");
        // Inflated against the parent for layout params but not attached, as RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any channels exist.
        return channels != null ? channels.size() : 0;
    }


    /**
     * Holds the row's views, looked up once in the constructor, so that each bind only sets text,
     * image and listeners.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView imageView;
        LinearLayout rootLayout;
        TextView optionsButton;
        TextView categoryText;
        RatingView ratingView;
        ImageView favoriteIcon;


        ChannelViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            favoriteIcon = view.findViewById(krakenstream.player.R.id.channel_favorite);
            titleText = view.findViewById(R.id.text);
            categoryText = view.findViewById(krakenstream.player.R.id.textCategory);
            optionsButton = view.findViewById(krakenstream.player.R.id.textViewOptions);
            rootLayout = view.findViewById(krakenstream.player.R.id.rootLayout);
            ratingView = view.findViewById(krakenstream.player.R.id.ratingView);
        }
    }
}
