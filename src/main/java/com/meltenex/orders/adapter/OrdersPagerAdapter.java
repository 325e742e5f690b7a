/*
 * Builds the order status pager from titles and order list fragments. The typed list is copied
 * into a new ArrayList before it is handed to CustomerPagerAdapter, so later changes to the
 * caller's list are not seen.
 */
package com.meltenex.orders.adapter;

import androidx.fragment.app.FragmentManager;

import com.meltenex.basemodule.adapter.CustomerPagerAdapter;
import com.meltenex.orders.view.OrderListFragment;

import java.util.ArrayList;

/**
 * Pager of the order status pages: one titled order list per status.
 */
public class OrdersPagerAdapter extends CustomerPagerAdapter {

    public OrdersPagerAdapter(FragmentManager fm, String[] titles, ArrayList<OrderListFragment> fragments) {
        super(fm, titles, new ArrayList<>(fragments));
    }
}
