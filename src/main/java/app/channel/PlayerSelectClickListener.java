/*
 * Handles the confirm button of a player-choice dialog without saving a default. If a player index
 * was picked, it launches that player through the ChannelAdapter and closes the dialog. Otherwise
 * it shows a warning and leaves the dialog open.
 */
package app.channel;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import app.channel.model.StreamLink;

import es.dmoral.toasty.Toasty;

class PlayerSelectClickListener implements View.OnClickListener {

    ChannelAdapter owner;
    int[] selection;
    StreamLink players;
    AlertDialog dialog;

    PlayerSelectClickListener(ChannelAdapter owner, int[] selection, StreamLink players, AlertDialog dialog) {
        this.owner = owner;
        this.selection = selection;
        this.players = players;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // -1 in the shared one-element array means no player has been chosen yet.
        if (selection[0] == -1) {
            Toasty.warning(owner.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
            return;
        }
        owner.launchPlayer(selection[0], players);
        dialog.dismiss();
    }
}
