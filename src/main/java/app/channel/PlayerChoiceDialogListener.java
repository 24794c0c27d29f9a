/*
 * Wires the buttons of the player-choice dialog once it is shown. Both button listeners reach the
 * adapter, dialog, stream and one-element selected array through this object. The array comes from
 * the caller, so whatever writes selected[0] before a click decides the player.
 */
package app.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import app.channel.model.StreamLink2;

class PlayerChoiceDialogListener implements DialogInterface.OnShowListener {
    final MovieAdapter adapter;
    final AlertDialog dialog;
    final int[] selected;
    final StreamLink2 stream;

    PlayerChoiceDialogListener(MovieAdapter adapter, AlertDialog dialog, int[] selected, StreamLink2 stream) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.selected = selected;
        this.stream = stream;
    }

    /**
     * Replaces the builder's button listeners, which would dismiss the dialog unconditionally.
     * These buttons exist only after show.
     */
    public void onShow(DialogInterface dialogInterface) {
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // The positive button saves the choice as the default player, and the negative button
        // plays just this once.
        positiveButton.setOnClickListener(new SavePlayerClickListener(this));
        negativeButton.setOnClickListener(new JustOnceClickListener(this));
    }
}
