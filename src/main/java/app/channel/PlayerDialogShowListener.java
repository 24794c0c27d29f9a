/*
 * Rewires the two buttons of a player-chooser AlertDialog when it appears, replacing the builder's
 * handlers, which would dismiss the dialog on any tap. Each listener holds the adapter, the
 * dialog, the shared one-element choice array and the stream link, so the new button handlers can
 * read the current selection. The first class serves ChannelAdapter2 with PlayerConfirmListener
 * and PlayerJustOnceListener; the second does the same wiring for ChannelAdapter4.
 */
package app.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import app.channel.model.StreamLink;

class PlayerDialogShowListener implements DialogInterface.OnShowListener {
    final ChannelAdapter2 adapter;
    final AlertDialog dialog;
    /**
     * The same array that the chooser's click listener writes, so the buttons always see the
     * latest selection.
     */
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
        // getButton returns the buttons only once the dialog has been shown, which is why this
        // wiring runs in onShow.
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setOnClickListener(new PlayerConfirmListener(this));
        negative.setOnClickListener(new PlayerJustOnceListener(this));
    }
}

class PlayerDialogShowListener4 implements DialogInterface.OnShowListener
{
    final ChannelAdapter4 adapter;
    final  AlertDialog dialog;
    final  int [] selected;
    final  StreamLink link;
    PlayerDialogShowListener4(ChannelAdapter4 adapter,AlertDialog dialog,int[] selected, StreamLink link)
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
