/*
 * Reads the player choice held by the shared dialog listener. With a player picked it launches the
 * link through the adapter and closes the dialog; with none picked it shows a warning toast and
 * leaves the dialog open.
 */
package app.channel;

import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * "Just Once": launches the picked player without saving it, and needs the same pick as "Always".
 */
class PlayerJustOnceListener implements View.OnClickListener {
    final PlayerDialogShowListener l;

    PlayerJustOnceListener(PlayerDialogShowListener l) {
        this.l = l;
    }

    @Override
    public void onClick(View view) {
        // The value -1 in the first choice slot is read as no pick yet.
        if (l.choice[0] == -1) {
            Toasty.warning(l.adapter.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
        } else {
            l.adapter.launchPlayer(l.choice[0], l.link);
            l.dialog.dismiss();
        }
    }
}
