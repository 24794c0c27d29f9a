/*
 * Handles the chooser's "Always" button. With nothing picked, it warns and leaves the dialog open.
 * Otherwise it saves the index as the default player, so later choosePlayer calls skip the dialog,
 * then it plays the link and dismisses the dialog.
 */
package app.channel;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import krakenstream.player.R;

class PlayerConfirmListener implements View.OnClickListener {
    final PlayerDialogShowListener l;

    PlayerConfirmListener(PlayerDialogShowListener l) {
        this.l = l;
    }

    @Override
    public void onClick(View view) {
        if (l.choice[0] == -1) {
            Toasty.warning(l.adapter.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
        } else {
            // The index is stored as text because choosePlayer reads it with getString and
            // parseInt; for example, choice 3 is saved as "3".
            PreferenceManager.getDefaultSharedPreferences(l.adapter.context).edit()
                    .putString(l.adapter.context.getString(R.string.key_default_player), String.valueOf(l.choice[0]))
                    .apply();
            Toasty.info(l.adapter.context, "Video player can be changed in the app settings", Toast.LENGTH_SHORT, true).show();
            l.adapter.launchPlayer(l.choice[0], l.link);
            l.dialog.dismiss();
        }
    }
}
