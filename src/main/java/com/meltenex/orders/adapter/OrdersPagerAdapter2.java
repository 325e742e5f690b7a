/*
 * Builds the order sub-tab pager by passing titles and fragments straight to CustomerPagerAdapter.
 * The caller's list is passed as it is, not copied.
 */
package com.meltenex.orders.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meltenex.basemodule.adapter.CustomerPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of the order sub-tabs: one titled page per fragment.
 */
public class OrdersPagerAdapter2 extends CustomerPagerAdapter {

    public OrdersPagerAdapter2(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
