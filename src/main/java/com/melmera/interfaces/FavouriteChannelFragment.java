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
     * Static, so every instance shares whichever store was created last in onCreateView.
     */
    public static FavoriteStore favouriteStore;

    @Override
    public void onDataChanged() {
        if (favourites.size() > 0) {
            // This clears the list instance that was handed to the adapter in onCreateView, before the field
            // is pointed at a fresh list from the store.
            favourites.clear();
            adapter.notifyDataSetChanged();
        }
        // The store returns a new list; it replaces the field rather than being merged into it.
        favourites = favouriteStore.getFavouriteChannels();
        updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(krakenstream.player.R.layout.fragment_list, container, false);
        favouriteStore = new FavoriteStore(getActivity());
        favourites = new ArrayList<>();
        emptyView = root.findViewById(krakenstream.player.R.id.not_found_channel);
        recyclerView = root.findViewById(krakenstream.player.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(requireContext(), krakenstream.player.R.dimen.item_offset);
        recyclerView.addItemDecoration(spacingDecoration);
        adapter = new ChannelAdapter2(getContext(), favourites, krakenstream.player.R.layout.item_channel, this);
        recyclerView.setAdapter(adapter);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int noOfColumns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : KeyEventUtil.calculateNoOfColumns(getContext(), 180.0F);
        // This grid replaces the 3-column one set above. Portrait always gets 3 columns; otherwise
        // the count comes from calculateNoOfColumns with 180.0F.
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
            ft.detach(this);
            ft.attach(this);
            ft.commit();
        }
    }

    public void updateEmptyState(){
        // The adapter always gets the current list, so an empty one clears the grid.
        adapter.setChannels(favourites);
        adapter.notifyDataSetChanged();
        if (favourites.size() > 0){
            System.out.println("FAV chanel size " +favourites.size());
            if (adapter.getItemCount() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        }else
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The list is reloaded from the store each time, so changes made on other screens appear
        // here.
        favourites = favouriteStore.getFavouriteChannels();
        updateEmptyState();
    }

}
