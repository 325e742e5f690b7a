/*
 * Drives the mine tab and the screens it leads to, with every network call answered by TestServer.
 * Each test builds a real activity, clicks views by id, then polls with Screens.runUntil until the
 * server's answers have been rendered. Where a click opens another screen, the test reads the
 * started Intent with Screens.nextStarted instead of launching that screen. For that reason the
 * click must always come before nextStarted.
 */
package com.meltenex.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.mainmodule.Screens;
import com.meltenex.mainmodule.view.MainActivity;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab and the settings screen it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Starting the server, resetting its data and signing in, in that order, gives every test the
     * same signed-in user. That holds whatever an earlier test changed, such as a switched company
     * or a signed-out user.
     */
    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    /** The mine tab shows the signed-in user and company the server knows, and opens settings. */
    @Test
    public void mineTabShowsTheProfileAndOpensSettings() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab click. The tab's id comes from the main module's R class, while the profile's
        // ids come from this module's.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.meltenex.mainmodule.R.id.tab_mine_tv).performClick();
        // The profile is filled in after the tab opens, so the name view may be missing or empty
        // at first. The company view is read only after this wait has seen the expected name.
        Screens.runUntil(() -> {
            TextView name = main.findViewById(R.id.tv_userName);
            return name != null && "张明".equals(name.getText().toString());
        });
        assertEquals("杭州云帆食品有限公司", ((TextView) main.findViewById(R.id.tv_company)).getText().toString());

        main.findViewById(R.id.rl_set).performClick();
        // Only the Intent is checked here: SetActivity is never launched from this click, and the
        // next test builds it directly.
        Intent next = Screens.nextStarted();
        assertEquals(SetActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Settings: an administrator is offered to hand the role on, and that opens the transfer screen. */
    @Test
    public void settingsOfAnAdministratorOpenTheTransferScreen() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The label is polled because it changes only after the server answers. The masked phone
        // then keeps the first three and last four digits of the eleven, with four stars between
        // them.
        Screens.runUntil(() -> "授权新管理员".equals(((TextView) set.findViewById(R.id.tv_admin_label)).getText().toString()));
        assertEquals("138****0001", ((TextView) set.findViewById(R.id.tv_phone)).getText().toString());

        set.findViewById(R.id.rl_admin).performClick();
        // the warning that the account becomes an ordinary one, then "继续"
        Screens.runUntil(() -> set.getSupportFragmentManager().findFragmentByTag("dfHint") != null
                && set.getSupportFragmentManager().findFragmentByTag("dfHint").getView() != null);
        // The wait above saw both the dfHint fragment and its view, so requireView does not throw
        // here. mRightTv is the dialog's continue button.
        set.getSupportFragmentManager().findFragmentByTag("dfHint").requireView().findViewById(R.id.mRightTv).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(AuthorizeNewAdministratorActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Switching company: the other company of the user is offered, and choosing it reopens home in it. */
    @Test
    public void switchingCompanyReopensHomeInTheOtherCompany() {
        SwitchCompanyActivity sw = Robolectric.buildActivity(SwitchCompanyActivity.class).setup().get();
        RecyclerView rv = sw.findViewById(R.id.rv);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid that row
        // out. The wait therefore needs both the count of two and a holder for the second row.
        Screens.runUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        View other = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("上海云帆物流有限公司", ((TextView) other.findViewById(R.id.name_tv)).getText().toString());

        other.findViewById(R.id.rl).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Beyond restarting MainActivity, the choice changes the company id held by the local user
        // manager to c2.
        assertEquals("c2", BaseApplication.getInstance().getUserManager().getUser().getCustomerCompanyId());
    }

    /** Signing out from the mine tab forgets the user and opens the login screen. */
    @Test
    public void signingOutOpensTheLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.meltenex.mainmodule.R.id.tab_mine_tv).performClick();
        // The exit row belongs to the mine tab, which shows only after the tab click is processed,
        // so the wait requires it to be shown and not merely present.
        Screens.runUntil(() -> main.findViewById(R.id.rl_exit) != null && main.findViewById(R.id.rl_exit).isShown());
        main.findViewById(R.id.rl_exit).performClick();
        // The sign-out confirmation is an AppCompat AlertDialog found through ShadowDialog. Its
        // positive button confirms the sign-out.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Screens.nextStarted();
        // LoginActivity lives in the login module, so its class name is compared as a string.
        // After sign-out the user manager holds no user at all.
        assertEquals("com.meltenex.loginmodule.view.LoginActivity", next.getComponent().getClassName());
        assertNull(BaseApplication.getInstance().getUserManager().getUser());
    }
}
