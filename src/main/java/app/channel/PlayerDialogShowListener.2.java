package app.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import app.model.StreamLink;

/**
 * Runs once the dialog is shown, when its buttons exist. It swaps in button handlers that can
 * leave the dialog open when no player is picked.
 */
class PlayerDialogShowListener implements DialogInterface.OnShowListener
{
    final ChannelAdapter4 adapter;
    final  AlertDialog dialog;
    final  int [] selected;
    final  StreamLink link;
    PlayerDialogShowListener(ChannelAdapter4 adapter,AlertDialog dialog,int[] selected, StreamLink link)
    {
        this.adapter = adapter;
        this.dialog = dialog;
        this.selected = selected;
        this.link = link;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {

        Button positiveButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setOnClickListener(new SetDefaultPlayerClickListener(this));

        negativeButton.setOnClickListener(new PlayOnceClickListener(this));
    }
}
