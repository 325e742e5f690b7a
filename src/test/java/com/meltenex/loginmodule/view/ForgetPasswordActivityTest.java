package com.meltenex.loginmodule.view;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.meltenex.loginmodule.R;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /** Step 1: the account and the SMS code the server sent, then next, which opens step 2. */
    private static void toStepTwo(ForgetPasswordActivity activity, String account) {
        ((EditText) activity.findViewById(R.id.phone_number_et)).setText(account);
        activity.findViewById(R.id.sms_send_tv).performClick();
        Screens.runUntil(() -> TestServer.lastCode(account) != null);
        ((EditText) activity.findViewById(R.id.sms_et)).setText(TestServer.lastCode(account));
        activity.findViewById(R.id.ensure_tv).performClick();
        Screens.runUntil(() -> activity.findViewById(R.id.two_cl).isShown());
    }

    /** Account and SMS code, then the new password twice: the account signs in with the new password. */
    @Test
    public void resetsPassword() throws Exception {
        TestServer.start();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        String account = "wang@example.com";
        toStepTwo(activity, account);

        ((EditText) activity.findViewById(R.id.password_1_et)).setText("Reset#20261");
        ((EditText) activity.findViewById(R.id.password_2_et)).setText("Reset#20261");
        Thread.sleep(1100); // the button takes one tap a second
        activity.findViewById(R.id.ensure_tv).performClick();

        Screens.runUntil(activity::isFinishing);
        assertTrue(TestServer.signIn(account, "Reset#20261").length() > 0);
    }

    /** Back from step 2 to step 1 keeps the number and code, so the next button stays enabled. */
    @Test
    public void backToStepOneKeepsNextEnabled() {
        TestServer.start();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        toStepTwo(activity, "13800000002");

        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.one_cl).isShown());
        assertTrue(activity.findViewById(R.id.ensure_tv).isEnabled());
    }
}
