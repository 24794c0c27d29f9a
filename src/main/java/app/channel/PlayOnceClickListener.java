/*
 * Handles the chooser's play-once button: warns when no player is picked (-1), otherwise launches
 * the selection and closes the dialog.
 */
package app.channel;

import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

 class PlayOnceClickListener implements View.OnClickListener
{
    final PlayerDialogShowListener4 listener;
    PlayOnceClickListener(PlayerDialogShowListener4 listener)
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
        listener.adapter.launchPlayer(listener.selected[0], listener.link);
        listener.dialog.dismiss();
    }
}
