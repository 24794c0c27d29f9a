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

import app.channel.ChannelAdapter3;
import app.channel.db.FavoriteStore;
import app.channel.model.MovieItem;

import java.util.ArrayList;

/**
 * Grid of favourite movies, filled from FavoriteStore and shown with an empty view when there are
 * none.
 */
public class FavouriteMovieFragment extends Fragment implements ChannelClickListener {
    public RecyclerView recyclerView;
    private LinearLayout emptyView;

    ChannelAdapter3 adapter;
    ArrayList<MovieItem> favourites;
    FavoriteStore favouriteStore;

    private void updateEmptyState() {
        // When the list is empty the adapter keeps whatever it last received; only the empty view
        // changes.
        if (favourites.size() > 0) {
            adapter.updateData(favourites);
            adapter.h();
            if (adapter.c() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        } else
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataChanged() {
        // This clears the old list before the field is replaced with a fresh list from the store.
        if (favourites.size() > 0) {
            favourites.clear();
            adapter.h();
        }
        favourites = favouriteStore.getFavouriteMovies();
        updateEmptyState();
    }

    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.appnext.R.style.Base_Theme_AppCompat_Light_DialogWhenLarge, container, false);

        favouriteStore = new FavoriteStore(h());
        favourites = new ArrayList<>();

        emptyView = root.findViewById(krakenstream.player.R.id.not_found_movies);
        recyclerView = root.findViewById(krakenstream.player.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(h(), 3);
        recyclerView.setLayoutManager(mLayoutManager);

        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(b1(), krakenstream.player.R.dimen.item_offset);
        recyclerView.h(spacingDecoration);
        // Unlike the channel grid, the adapter is created without a list, so data reaches it only
        // through updateData.
        adapter = new ChannelAdapter3(q(), com.appnext.R.style.Base_Widget_AppCompat_Spinner, this);
        recyclerView.setAdapter(adapter);

        WindowManager wm = (WindowManager) h().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int noOfColumns = D().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : KeyEventUtil.calculateNoOfColumns(q(), 180.0F);
        // This replaces the 3-column grid set above. Portrait uses 3 columns; otherwise
        // calculateNoOfColumns with 180.0F decides.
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

    @Override
    public void y0() {
        super.y0();
        // Reloaded from the store every time, so favourites added elsewhere show up here.
        favourites = favouriteStore.getFavouriteMovies();
        updateEmptyState();
    }


}
