/*
 * Builds one history page per TabBean for a ViewPager. The tab list passed to the constructor
 * fixes both the page count and the titles. Each page is a new HistoryOrderFragment whose "type"
 * argument tells it which orders to load.
 */
package com.garritix.brother.brotheraides.mine.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritix.brother.brotheraides.mine.bean.TabBean;
import com.garritix.brother.brotheraides.mine.fragment.HistoryOrderFragment;

import java.util.List;

/**
 * tabs pager adapter
 */

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference and never copied. Changing the list later needs notifyDataSetChanged for
     * the pager to see it.
     */
    private List<TabBean> tabs = null;

    public TabPagerAdapter(FragmentManager fm, List<TabBean> list) {
        super(fm);
        tabs = list;
    }

    @Override
    public Fragment getItem(int position) {
        TabBean item = tabs.get(position);
        // Type is passed through arguments rather than a constructor. The state pager adapter can
        // then recreate the fragment and its arguments after its saved state is restored.
        Fragment fragment = new HistoryOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", item.type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem and getPageTitle, which do not check for null,
        // are not reached.
        return tabs == null ? 0 : tabs.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
