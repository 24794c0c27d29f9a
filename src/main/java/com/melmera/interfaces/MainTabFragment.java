/*
 * Hosts the live channel grid and the favourite channel grid as two pages of a ViewPager tied to a
 * TabLayout, with each one's listener moving the other. Pages are created through the child
 * fragment manager, so they live inside this fragment. Creating the view also sets
 * FavoriteStore.currentCategory to "Tv".
 */
package com.melmera.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

import app.channel.db.FavoriteStore;

public class MainTabFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private TabItem liveTabItem, favouriteTabItem;

    class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the number of cases that getItem returns distinct fragments for.
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            // Index 0 is the live grid; 1 and any other index give the favourites grid.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(krakenstream.player.R.layout.fragment_main_tab, container, false);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());

        tabLayout = root.findViewById(krakenstream.player.R.id.main_tabLayout);
        viewPager = root.findViewById(krakenstream.player.R.id.main_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        // Page changes select the matching tab and tab selection moves the pager, so swipes and
        // taps stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        liveTabItem = root.findViewById(krakenstream.player.R.id.tab_liveTv);
        favouriteTabItem = root.findViewById(krakenstream.player.R.id.tab_favourite);

        FavoriteStore.currentCategory = "Tv";

        return root;
    }
}
