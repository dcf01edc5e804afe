/*
 * Serves position i from the i-th PagerItem: its fragment for getItem, its title for getPageTitle,
 * and the list size for getCount.
 */
package com.garritix.brother.brotheraides.library.controls.smarttablayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages made of PagerItems, each titled for the tab layout.
 */
public class PagerItemAdapter extends FragmentPagerAdapter {

    private final List<PagerItem> items;

    public PagerItemAdapter(FragmentManager fm, List<PagerItem> items) {
        super(fm);
        // The caller's list is kept as given, so a position outside it makes getItem and
        // getPageTitle throw.
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
