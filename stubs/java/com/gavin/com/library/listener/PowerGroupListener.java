package com.gavin.com.library.listener;

import android.view.View;

/**
 * Stand-in for StickyDecoration's PowerGroupListener (the library is not served here): names the
 * group of an adapter position and builds the header view shown for it.
 */
public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
