/*
 * Checks the main screen's tab switching and its state after recreation. Each test starts
 * TestServer and signs in through Screens.signIn before building MainActivity, then finds the
 * visible fragment by scanning the fragment manager. shown returns the first added, unhidden
 * fragment. open taps a tab and waits until the visible fragment has the named class. shownPages
 * counts visible fragments that have a view, so duplicate pages show up as a count above one.
 */
package com.meltenex.mainmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantedex.sharemodule.ShareCFragment;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.mainmodule.R;
import com.meltenex.mainmodule.Screens;
import com.meltenex.noticemodule.view.NoticeFragment;
import com.meltenex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes the first fragment, in manager order, that is added and not hidden as the visible tab,
     * or null when there is none.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Only added, unhidden fragments with a created view are counted; a value above 1 means more
     * than one page is laid out at once.
     */
    private static int shownPages(FragmentManager manager) {
        int n = 0;
        for (Fragment f : manager.getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) n++;
        }
        return n;
    }

    /**
     * The expected fragment is given as a class name, so tabs whose classes are not imported here
     * can still be named.
     */
    private static void open(MainActivity activity, int tab, String fragment) {
        activity.findViewById(tab).performClick();
        // Each call to shown rescans the fragments; the wait ends only once the visible fragment
        // has switched to the named class.
        Screens.runUntil(() -> shown(activity) != null && shown(activity).getClass().getName().equals(fragment));
    }

    /** A customer (role C) gets the workbench, messages with the unread count, mine and packaging tabs. */
    @Test
    public void opensEachTab() {
        TestServer.start();
        Screens.signIn("13800000001", "Pallet@123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without any tab tap, the customer first sees ShareCFragment.
        assertTrue(shown(activity) instanceof ShareCFragment);

        open(activity, R.id.tab_notice_tv, NoticeFragment.class.getName());
        Screens.runUntil(() -> activity.findViewById(R.id.notice_unread_tv).isShown());
        // The expected badge comes from TestServer using the token the app holds, so it is
        // compared with what the server reports rather than with a fixed number.
        String unread = TestServer.post("api/message/getMessageCollectData",
                "token", BaseApplication.getInstance().getToken()).getAsJsonObject("data").get("count").getAsString();
        assertEquals(unread, ((TextView) activity.findViewById(R.id.notice_unread_tv)).getText().toString());

        // These two tabs are named by class string.
        open(activity, R.id.tab_mine_tv, "com.meltenex.workbench.view.MineFragment");
        open(activity, R.id.tab_explore_tv, "com.telvivo.explorepackagingmodule.view.ExplorePackagingFragment");
    }

    /** After the screen is recreated (the device turned), one workbench shows, with one page of its tabs. */
    @Test
    public void recreatedScreenShowsOneWorkbench() {
        TestServer.start();
        Screens.signIn("13800000001", "Pallet@123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys the activity and builds a new one from its saved state; main.get()
        // then returns the new instance, which is why later lines call get() again.
        main.recreate();
        Screens.runUntil(() -> shown(main.get()) != null);
        // One shown page at the top level and one inside the shown fragment's child manager;
        // restored fragments kept alongside newly added ones would push either count above 1.
        assertEquals(1, shownPages(main.get().getSupportFragmentManager()));
        assertEquals(1, shownPages(shown(main.get()).getChildFragmentManager()));
    }
}
