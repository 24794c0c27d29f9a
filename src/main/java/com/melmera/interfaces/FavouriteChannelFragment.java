package com.melmera.interfaces;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmera.util.ChannelClickListener;
import com.melmera.util.GridSpacingDecoration;
import com.melmera.util.KeyEventUtil;

import app.channel.ChannelAdapter2;
import app.channel.db.FavoriteStore;
import app.channel.model.Channel;

import java.util.ArrayList;

/**
 * Grid of favourite channels loaded from FavoriteStore, with an empty view shown when there are
 * none.
 */
public class FavouriteChannelFragment extends Fragment implements ChannelClickListener {
    public RecyclerView recyclerView;
    private LinearLayout emptyView;
    ChannelAdapter2 adapter;
    ArrayList<Channel> favourites;
    /**
     * Static, so every instance shares whichever store was created last in h0.
     */
    public static FavoriteStore favouriteStore;

    @Override
    public void onDataChanged() {
        if (favourites.size() > 0) {
            // This clears the list instance that was handed to the adapter in h0, before the field
            // is pointed at a fresh list from the store.
            favourites.clear();
            adapter.h();
        }
        // The store returns a new list; it replaces the field rather than being merged into it.
        favourites = favouriteStore.getFavouriteChannels();
        updateEmptyState();
    }

    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.appnext.R.style.Base_Theme_AppCompat_Light_DialogWhenLarge, container, false);
        favouriteStore = new FavoriteStore(h());
        favourites = new ArrayList<>();
        emptyView = root.findViewById(krakenstream.player.R.id.not_found_channel);
        recyclerView = root.findViewById(krakenstream.player.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(h(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(b1(), krakenstream.player.R.dimen.item_offset);
        recyclerView.h(spacingDecoration);
        adapter = new ChannelAdapter2(q(), favourites, com.appnext.R.style.Base_Widget_AppCompat_SeekBar_Discrete, this);
        recyclerView.setAdapter(adapter);
        WindowManager wm = (WindowManager) h().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int noOfColumns = D().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : KeyEventUtil.calculateNoOfColumns(q(), 180.0F);
        // This grid replaces the 3-column one set above. Portrait always gets 3 columns; otherwise
        // the count comes from calculateNoOfColumns with 180.0F.
        recyclerView.setLayoutManager(new GridLayoutManager(q(), noOfColumns));
        return root;
    }

    /**
     * Re-attaches this fragment when it becomes visible so its list is refreshed.
     *
     * @param isVisibleToUser if user is visible
     */
    @Override
    public void r1(boolean isVisibleToUser) {
        super.r1(isVisibleToUser);

        // Does nothing unless the fragment is becoming visible and v() is non-null.
        if (isVisibleToUser && v() != null) {
            androidx.fragment.app.o ft = v().a();
            ft.k(this);
            ft.g(this);
            ft.h();
        }
    }

    public void updateEmptyState(){
        // With an empty list the adapter is not updated at all; only the empty view is shown.
        if (favourites.size() > 0){
            System.out.println("FAV chanel size " +favourites.size());
            adapter.updateData(favourites);
            adapter.h();
            if (adapter.c() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        }else
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void y0(){
        super.y0();
        // The list is reloaded from the store each time, so changes made on other screens appear
        // here.
        favourites = favouriteStore.getFavouriteChannels();
        updateEmptyState();
    }

}
