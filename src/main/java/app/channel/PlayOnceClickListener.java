package app.channel;

import android.view.View;

import g.a.a.e_2;

 class PlayOnceClickListener implements View.OnClickListener
{
    final PlayerDialogShowListener listener;
    PlayOnceClickListener(PlayerDialogShowListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onClick(View v)
    {
        // Same no-selection guard as "Always", but nothing is saved, so the dialog appears again
        // next time.
        if(listener.selected[0] == -1)
        {
            e_2.d(listener.adapter.context, "Please select a player", 0,true).show();
            return;
        }
        listener.adapter.launchPlayer(listener.selected[0], listener.link);
        listener.dialog.dismiss();
    }
}
