package com.melmera.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

import app.channel.db.FavoriteStore;

/**
 * Hosts two tabs, live categories and favourite channels, in a ViewPager linked to a TabLayout.
 */
public class MainTabFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private TabItem liveTabItem, favouriteTabItem;

    class MainPagerAdapter extends androidx.fragment.app.n {
        MainPagerAdapter(i_2 fm) {
            super(fm);
        }

        @Override
        public int c() {
            // Must match the number of cases that p returns distinct fragments for.
            return 2;
        }

        @Override
        public Fragment p(int i) {
            // Each call builds a new fragment. Index 1 and any out-of-range index both give
            // favourites.
            switch (i) {
                case 0:
                    System.out.println("in Live fragment");
                    return new LiveChannelFragment();
                case 1:
                default:
                    return new FavouriteChannelFragment();
            }
        }
    }

    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.appnext.R.style.Base_ThemeOverlay_AppCompat_ActionBar, container, false);
        pagerAdapter = new MainPagerAdapter(p());

        tabLayout = root.findViewById(krakenstream.player.R.id.main_tabLayout);
        viewPager = root.findViewById(krakenstream.player.R.id.main_view_pager);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.c(new TabLayout.h_2(tabLayout));
        tabLayout.c(new TabLayout.j_2(viewPager));

        liveTabItem = root.findViewById(krakenstream.player.R.id.tab_liveTv);
        favouriteTabItem = root.findViewById(krakenstream.player.R.id.tab_favourite);

        // Set every time this view is created, marking the TV section as active in FavoriteStore.
        FavoriteStore.activeSection = "Tv";

        return root;
    }
}
