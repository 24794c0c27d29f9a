/*
 * Handles the dialog's positive button by storing the selected player's index as the default
 * player. It then tells the user this can be changed in settings, plays the stream and closes the
 * dialog.
 */
package app.channel;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import krakenstream.player.R;

class SavePlayerClickListener implements View.OnClickListener {
    final PlayerChoiceDialogListener listener;

    SavePlayerClickListener(PlayerChoiceDialogListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        if (listener.selected[0] == -1) {
            Toasty.warning(listener.adapter.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
            return;
        }
        // The index is stored as a string under the key_default_player resource key, and apply
        // writes it asynchronously.
        PreferenceManager.getDefaultSharedPreferences(listener.adapter.context).edit().putString(listener.adapter.context.getString(R.string.key_default_player), String.valueOf(listener.selected[0])).apply();
        Toasty.info(listener.adapter.context, "Video player can be changed in the app settings", Toast.LENGTH_SHORT, true).show();
        listener.adapter.playStream(listener.selected[0], listener.stream);
        listener.dialog.dismiss();
    }
}
