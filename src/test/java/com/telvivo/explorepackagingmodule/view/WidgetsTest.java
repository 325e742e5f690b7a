/*
 * Checks two widgets through real screens backed by the test server. One is the timer-driven
 * banner on the main screen's packaging tab. The other is the goods detail's image counters and
 * its quantity field. The tab helper clicks a bottom tab, then polls the fragment manager until
 * the named fragment is added and visible. The banner test uses it to leave the packaging tab and
 * come back before it reads the banner's pager. The detail test waits for server data, types an
 * over-limit quantity, and checks that the cap holds both in the field and in the extra handed to
 * the next screen.
 */
package com.telvivo.explorepackagingmodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meltenex.mainmodule.Screens;
import com.meltenex.mainmodule.view.MainActivity;
import com.meltenex.stubserver.TestServer;
import com.pelvavio.mycustombannerview.BannerView;
import com.telvivo.explorepackagingmodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner of the packaging tab and goods detail, and the goods detail's quantity bounded by MaxEditTextView. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
        token = TestServer.signIn("13800000001", "Pallet@123");
    }

    /**
     * The fragment is matched by class-name string, so a fragment of another module can be named
     * without importing it. An added but hidden fragment does not count, because tabs that were
     * switched away from stay added.
     */
    private static void tab(MainActivity main, int tab, String fragment) {
        main.findViewById(tab).performClick();
        Screens.runUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isAdded() && !f.isHidden() && f.getClass().getName().equals(fragment)) return true;
            }
            return false;
        });
    }

    @Test
    public void packagingTabBannerRollsOnItsTimer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String explore = ExplorePackagingFragment.class.getName();
        // The round trip through the mine tab makes the banner checks below run after the
        // packaging tab has been hidden and shown again.
        tab(main, com.meltenex.mainmodule.R.id.tab_explore_tv, explore);
        tab(main, com.meltenex.mainmodule.R.id.tab_mine_tv, "com.meltenex.workbench.view.MineFragment");
        tab(main, com.meltenex.mainmodule.R.id.tab_explore_tv, explore);
        // The banner's ViewPager is taken as the BannerView's first child.
        ViewPager pager = (ViewPager) ((BannerView) main.findViewById(R.id.banner_view)).getChildAt(0);
        Screens.runUntil(() -> pager.getAdapter() != null);
        // Three pages start at page 0; the next wait passes only once the banner's own timer has
        // moved the pager to page 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        Screens.runUntil(() -> pager.getCurrentItem() == 1);
        // the tab's goods are laid out on its grid
        RecyclerView goods = main.getSupportFragmentManager().findFragmentByTag("3").requireView().findViewById(R.id.rv_list);
        Screens.runUntil(() -> goods.getChildCount() > 0);
    }

    @Test
    public void goodsDetailShowsServerImagesAndCapsTheQuantity() {
        TestServer.post("api/customerCompany/signingMember", "token", token);
        ExplorePackagingDetailActivity detail = Robolectric.buildActivity(ExplorePackagingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExplorePackagingDetailActivity.class).putExtra("id", "g1")).setup().get();
        // The poll waits for all_tv to read 1 once the server's images are shown, and change_tv is
        // then read at once without waiting.
        Screens.runUntil(() -> detail.findViewById(R.id.all_tv) != null
                && "1".equals(((TextView) detail.findViewById(R.id.all_tv)).getText().toString()));
        assertEquals("1", ((TextView) detail.findViewById(R.id.change_tv)).getText().toString());

        EditText number = detail.findViewById(R.id.number_et);
        // Waits for the loaded starting quantity of 2 before typing over it, so the server's value
        // cannot overwrite the test's input.
        Screens.runUntil(() -> "2".equals(number.getText().toString()));
        // 5000 is over the cap. The field rewrites it to 1000 at once, since the assert that
        // follows reads it with no wait.
        number.setText("5000");
        assertEquals("1000", number.getText().toString());
        detail.findViewById(R.id.mEnsureTv).performClick();
        // The capped 1000, not the typed 5000, is what reaches the next screen in the number
        // extra.
        assertEquals("1000", Screens.nextStarted().getStringExtra("number"));
    }
}
