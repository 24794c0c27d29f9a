/*
 * Handles the confirm button of a dialog that removes a live channel from favourites. It removes
 * the channel's id from the shared favourite store, hides that row's favourite icon, tells the
 * adapter's listener that the data changed, shows a toast and closes the dialog.
 */
package app.channel;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.melmera.interfaces.FavouriteChannelFragment;

import app.channel.model.Channel;

import es.dmoral.toasty.Toasty;

import krakenstream.player.R;

class LiveFavouriteRemoveListener implements View.OnClickListener {

    ChannelAdapter2 owner;
    Channel item;
    ChannelAdapter2.ChannelHolder holder;
    Dialog dialog;

    LiveFavouriteRemoveListener(ChannelAdapter2 owner, Channel item, ChannelAdapter2.ChannelHolder holder,
                                Dialog dialog){
        this.owner = owner;
        this.item = item;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The store is a static field, so the removal is seen by any code reading it, not only by
        // this adapter.
        FavouriteChannelFragment.favouriteStore.removeChannelFavourite(item.getId());
        holder.favoriteIcon.setVisibility(View.INVISIBLE);
        // Called after the store update, so whatever the listener reloads already lacks this
        // channel.
        owner.listener.onDataChanged();
        Toasty.info(owner.context, owner.context.getString(R.string.favourite_remove), Toast.LENGTH_SHORT, true).show();
        dialog.dismiss();
    }

}
