package app.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import app.channel.model.StreamLink;

/**
 * Rebinds the chooser's buttons once they exist. A normal AlertDialog button closes the dialog on
 * any click; these new listeners keep it open until a player is picked.
 */
class PlayerDialogShowListener implements DialogInterface.OnShowListener {
    final ChannelAdapter2 adapter;
    final AlertDialog dialog;
    final int[] choice;
    final StreamLink link;

    PlayerDialogShowListener(ChannelAdapter2 adapter, AlertDialog dialog, int[] choice, StreamLink link) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.choice = choice;
        this.link = link;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Both buttons exist because the builder set listeners for them.
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setOnClickListener(new PlayerConfirmListener(this));
        negative.setOnClickListener(new PlayerCancelListener(this));
    }
}
