/*
 * Handles the confirm button of a player-choice dialog: it checks that a player was picked, saves
 * that index as the default-player preference, then starts playback through the owning
 * ChannelAdapter and closes the dialog.
 */
package app.channel;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.channel.model.StreamLink;

import es.dmoral.toasty.Toasty;

import krakenstream.player.R;

class DefaultPlayerClickListener implements View.OnClickListener {

    ChannelAdapter owner;
    /**
     * A one-element array that is read only at click time, so a choice made after this listener
     * was built is still seen; -1 means no player is picked.
     */
    int[] selection;
    StreamLink players;
    AlertDialog dialog;

    DefaultPlayerClickListener(ChannelAdapter owner, int[] selection, StreamLink players, AlertDialog dialog) {
        this.owner = owner;
        this.selection = selection;
        this.players = players;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int choice = selection[0];
        if (choice == -1) {
            Toasty.warning(owner.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
            // The dialog stays open so the user can still pick a player.
            return;
        }
        // The index is stored as a string, so index 2 is saved as "2", and apply() writes it in
        // the background.
        PreferenceManager.getDefaultSharedPreferences(owner.context).edit().putString(owner.context.getString(R.string.key_default_player), String.valueOf(selection[0])).apply();
        Toasty.info(owner.context, "Video player can be changed in the app settings", Toast.LENGTH_SHORT, true).show();
        owner.launchPlayer(choice, players);
        dialog.dismiss();
    }
}
