/*
 * Drives the sign-in screen under Robolectric against TestServer. setUp starts TestServer and then
 * builds a fully set-up LoginActivity before each test. signIn fills the account and password
 * fields and taps the login button. Each test then waits on the main looper through Screens for
 * either the next started activity or the tips dialog.
 */
package com.meltenex.loginmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.loginmodule.R;
import com.meltenex.mainmodule.Screens;
import com.meltenex.mainmodule.view.MainActivity;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById works on the laid-out screen straight away.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String account, String password) {
        ((EditText) activity.findViewById(R.id.account_et)).setText(account);
        ((EditText) activity.findViewById(R.id.pwd_et)).setText(password);
        activity.findViewById(R.id.login_tv).performClick();
    }

    /** A user of one company is switched into it and lands on the main screen. */
    @Test
    public void goodPasswordOpensMain() {
        signIn("13800000002", "Pallet@123");

        // nextStarted polls for up to 15 seconds, giving the login's server call time to answer;
        // only after a launch is seen is the stored user read back.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The user manager holds the company the account was switched into, c3 for this account.
        assertEquals("c3", BaseApplication.getInstance().getUserManager().getUser().getCustomerCompanyId());
    }

    /** A wrong password shows the tips dialog with the retries left. */
    @Test
    public void wrongPasswordShowsRetriesLeft() {
        signIn("13800000001", "Wrong@12345");

        // A non-null latest dialog is not enough: the wait goes on until the latest dialog holds
        // tv_title, so a dialog without that view does not end it.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        // The title is passed as the assertion message so a failure shows the actual text; only
        // its opening is compared, leaving the count that follows unchecked.
        assertTrue(title, title.startsWith("账号或密码错误,还可以再输入"));
    }
}
