/*
 * Feeds a pager of news tabs. setData replaces both lists and refreshes the pager, and getItem and
 * getPageTitle read the same index from each list. The count comes from the fragments alone, so a
 * tab list shorter than the fragment list makes getPageTitle throw IndexOutOfBoundsException.
 */
package com.garritix.brother.brotheraides.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritix.brother.brotheraides.callback.TabProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the news tabs: fragment i under the title of tab i.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TabProvider> tabs = new ArrayList<>();

    public NewsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the given lists, so later changes to the caller's lists reach the pager only through
     * another setData call.
     */
    public void setData(List<Fragment> fragments, List<TabProvider> tabs) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.tabs.clear();
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so the pages
        // shown always come from the latest setData.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabTitle();
    }
}
