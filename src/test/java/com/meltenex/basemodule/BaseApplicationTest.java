/*
 * Checks through StringEKt.navigationClass that two route paths resolve to their classes, which
 * depends on the route tables having been registered at start.
 */
package com.meltenex.basemodule;

import static org.junit.Assert.assertEquals;

import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.view.nodata.NoDataFragment;
import com.meltenex.basemodule.view.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start registers the route tables of the tree with ARouter, which cannot scan for them
 * on the JVM: a route path leads to its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void routesOfTheTreeLeadToTheirScreens() {
        assertEquals(SearchActivity.class, StringEKt.navigationClass("/bm/SearchActivity"));
        // A fragment path resolves the same way as an activity path.
        assertEquals(NoDataFragment.class, StringEKt.navigationClass("/bm/NoDataFragment"));
    }
}
