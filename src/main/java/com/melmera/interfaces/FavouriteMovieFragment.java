/*
 * Shows the user's favourite movies from a FavoriteStore in a grid, with an empty-state panel when
 * there are none. onCreateView builds the store, an empty list and the adapter; onResume and
 * onDataChanged then reload the list from the store and pass it through updateEmptyState, the only
 * place data reaches the adapter. The grid has 3 columns in portrait and a width-based count
 * otherwise. Becoming visible to the user re-attaches the fragment so its view and list are
 * rebuilt.
 */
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

import app.channel.FavouriteMovieAdapter;
import app.channel.db.FavoriteStore;
import app.channel.model.MovieItem;

import java.util.ArrayList;

public class FavouriteMovieFragment extends Fragment implements ChannelClickListener {
    public RecyclerView recyclerView;
    private LinearLayout emptyView;

    FavouriteMovieAdapter adapter;
    ArrayList<MovieItem> favourites;
    FavoriteStore favouriteStore;

    private void updateEmptyState() {
        // The adapter always gets the current list, so an empty one clears the grid.
        adapter.setMovies(favourites);
        adapter.notifyDataSetChanged();
        // The panel is hidden only when the list has items and the adapter also reports at least
        // one, so it follows what the adapter holds and not just the list size.
        if (favourites.size() > 0) {
            if (adapter.getItemCount() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        } else
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataChanged() {
        // Clearing first empties the old list object before the field is replaced; the reload
        // below runs the same way whether or not this branch is taken.
        if (favourites.size() > 0) {
            favourites.clear();
            adapter.notifyDataSetChanged();
        }
        favourites = favouriteStore.getFavouriteMovies();
        updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(krakenstream.player.R.layout.fragment_list, container, false);

        // A new store is made on each view creation, so onResume and onDataChanged read through
        // the store made for the current activity.
        favouriteStore = new FavoriteStore(getActivity());
        favourites = new ArrayList<>();

        emptyView = root.findViewById(krakenstream.player.R.id.not_found_movies);
        recyclerView = root.findViewById(krakenstream.player.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);

        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(requireContext(), krakenstream.player.R.dimen.item_offset);
        recyclerView.addItemDecoration(spacingDecoration);
        // Unlike the channel grid, the adapter is created without a list, so data reaches it only
        // through setMovies.
        adapter = new FavouriteMovieAdapter(getContext(), krakenstream.player.R.layout.item_movie, this);
        recyclerView.setAdapter(adapter);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Portrait gives 3 columns; otherwise KeyEventUtil.calculateNoOfColumns sizes them from
        // 180.0F. This manager replaces the 3-column one set above.
        int noOfColumns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : KeyEventUtil.calculateNoOfColumns(getContext(), 180.0F);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), noOfColumns));
        return root;
    }

    /**
     * Re-attaches this fragment when it becomes visible so its list is refreshed.
     *
     * @param isVisibleToUser if user is visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Does nothing unless the fragment is becoming visible and getFragmentManager() is non-null.
        if (isVisibleToUser && getFragmentManager() != null) {
            androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Detaching and attaching in one transaction destroys and recreates the view, so
            // onCreateView and then onResume run again and the favourites are reloaded.
            ft.detach(this);
            ft.attach(this);
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means favourites added or removed elsewhere appear whenever the fragment
        // resumes.
        favourites = favouriteStore.getFavouriteMovies();
        updateEmptyState();
    }


}
