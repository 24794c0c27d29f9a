/*
 * Handles the dialog's negative button by playing the stream with the selected player just this
 * once, without saving that choice.
 */
package app.channel;

import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

class JustOnceClickListener implements View.OnClickListener {
    final PlayerChoiceDialogListener listener;

    JustOnceClickListener(PlayerChoiceDialogListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        // -1 means no player is chosen yet, so returning here warns the user and keeps the dialog
        // open.
        if (listener.selected[0] == -1) {
            Toasty.warning(listener.adapter.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
            return;
        }
        listener.adapter.playStream(listener.selected[0], listener.stream);
        listener.dialog.dismiss();
    }
}
