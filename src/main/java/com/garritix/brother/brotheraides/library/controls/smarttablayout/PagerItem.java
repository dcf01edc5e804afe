/*
 * Holds a page's tab title and fragment, fixed at construction, for PagerItemAdapter to read.
 */
package com.garritix.brother.brotheraides.library.controls.smarttablayout;

import android.support.v4.app.Fragment;

/**
 * One page of a PagerItemAdapter: its tab title and fragment.
 */
public class PagerItem {

    private final CharSequence title;
    private final Fragment fragment;

    /**
     * Neither value is checked for null.
     */
    public PagerItem(CharSequence title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
