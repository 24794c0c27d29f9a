/*
 * Hosts a two-page swipe view: movie categories on page 0 and favourite movies on page 1, with a
 * tab strip kept in step with the pager in both directions. Creating the view also sets the shared
 * static FavoriteStore.currentCategory to "Movie" before the view is returned.
 */
package com.melmera.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.channel.db.FavoriteStore;

import krakenstream.player.R;

public class HomeTabsFragment extends Fragment {

    private HomeTabsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_movie_tab, container, false);
        pagerAdapter = new HomeTabsPagerAdapter(getChildFragmentManager());

        tabLayout = rootView.findViewById(R.id.main_tabLayout);
        viewPager = rootView.findViewById(R.id.main_view_pager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        // Swiping selects the matching tab, and the next line makes a tapped tab move the pager to
        // that tab's position. Tabs are not built from the adapter here, so the tab order in the
        // layout must match adapter positions 0 and 1.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        FavoriteStore.currentCategory = "Movie";
        return rootView;
    }
    class HomeTabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        HomeTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            // Position 0 gives the category list. Any other position gives the favourites page;
            // with getCount at 2, that is only position 1.
            if (i == 0){
                return new MoviesFragment();
            }else{
                return new FavouriteMovieFragment();
            }
        }
    }
}
