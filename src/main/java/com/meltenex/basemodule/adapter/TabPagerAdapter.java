/*
 * Takes the fragments before the titles and passes both to the superclass unchanged, in its own
 * order.
 */
package com.meltenex.basemodule.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * CustomerPagerAdapter with the titles given after the fragments.
 */
public class TabPagerAdapter extends CustomerPagerAdapter {

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, titles, fragments);
    }
}
