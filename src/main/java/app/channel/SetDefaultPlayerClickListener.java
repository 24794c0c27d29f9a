/*
 * Handles the chooser's always button: with a player picked, it saves the index as the default,
 * then launches it and closes the dialog.
 */
package app.channel;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

class  SetDefaultPlayerClickListener implements View.OnClickListener
{
    final PlayerDialogShowListener4 listener;
    SetDefaultPlayerClickListener(PlayerDialogShowListener4 listener)
    {
        this.listener = listener;
    }
    @Override
    public void onClick(View v)
    {
        if(listener.selected[0] == -1)
        {
            Toasty.warning(listener.adapter.context, "Please select a player", Toast.LENGTH_SHORT, true).show();
            return;
        }
        // Saved as a decimal string under key_default_player, so later showPlayerChoice calls skip
        // the chooser and parse it back with parseInt.
        PreferenceManager.getDefaultSharedPreferences(listener.adapter.context)
                .edit()
                .putString(listener.adapter.context.getString(krakenstream.player.R.string.key_default_player), String.valueOf(listener.selected[0]))
                .apply();
        Toasty.info(listener.adapter.context, "Video player can be changed in the app settings", Toast.LENGTH_SHORT, true).show();
        listener.adapter.launchPlayer(listener.selected[0], listener.link);
        listener.dialog.dismiss();
    }

}
