/*
 * Exercises what the settings screen leads to, each time against the reset TestServer. Signing in
 * happens inside each test, because different tests need different accounts. Verification codes
 * are read back from the server with TestServer.lastCode and typed into the form. Several tests
 * then post straight to the server to confirm the change took effect there and not only on screen.
 */
package com.meltenex.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the settings screen opens: about, binding a phone, cancelling the account, applying to be the administrator. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void start() {
        TestServer.start();
        TestServer.reset();
    }

    /**
     * Returns the visible text of a view by id. The cast throws if the id names a view that is not
     * a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Settings, then about: the platform's contacts come from the server's configuration. */
    @Test
    public void aboutShowsThePlatformsContacts() {
        Screens.signIn("13800000001", "Pallet@123");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.rl_about).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // The about screen is built from the very Intent that settings started, so the extras it
        // carries reach it as they would in the app.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // The contacts arrive from the server, so the phone field is polled first and the e-mail
        // field is read only afterwards.
        Screens.runUntil(() -> "400-000-0000".equals(text(about, R.id.tv_contact)));
        assertEquals("service@example.com", text(about, R.id.tv_email));
    }

    /** An e-mail account binds a phone with the code the server sent; settings then show it. */
    @Test
    public void emailAccountBindsAPhone() {
        Screens.signIn("wang@example.com", "Pallet@123");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // An account signed in by e-mail starts without a phone, so the phone row offers binding
        // instead of showing a number.
        assertEquals("绑定手机号", text(set, R.id.tv_phone));
        set.findViewById(R.id.rl_phone).performClick();
        Intent next = Screens.nextStarted();
        BindMobilePhoneNumberActivity bind = Robolectric.buildActivity(BindMobilePhoneNumberActivity.class, next).setup().get();
        ((TextView) bind.findViewById(R.id.phone_number_et)).setText("13900000099");
        bind.findViewById(R.id.sms_send_tv).performClick();
        // the phone goes encrypted; the server keeps the code for the signed-in user
        Screens.runUntil(() -> TestServer.lastCode("user:u3") != null);
        String code = TestServer.lastCode("user:u3");
        ((TextView) bind.findViewById(R.id.sms_et)).setText(code);
        bind.findViewById(R.id.ensure_tv).performClick();
        // The bind screen finishes once the bind succeeds, so waiting on isFinishing waits for the
        // server's acceptance.
        Screens.runUntil(bind::isFinishing);

        // the code is used up on the server
        assertNotEquals(0, TestServer.post("api/user/bindMobile", "token", BaseApplication.getInstance().getToken(),
                "mobile", "x", "verificationCode", code).get("code").getAsInt());
        // A fresh SetActivity reads the user again, so the newly bound number appears masked to
        // its first three and last four digits.
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("139****0099", text(again, R.id.tv_phone));
    }

    /** An account that administers no company is cancelled with its e-mail code; it cannot sign in again. */
    @Test
    public void cancelledAccountCannotSignInAgain() {
        Screens.signIn("wang@example.com", "Pallet@123");
        // The e-mail is set on the local user before settings opens. The code the cancel screen
        // sends is then looked up by that address.
        BaseApplication.getInstance().getUserManager().getUser().setEmail("wang@example.com");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.rl_cancel).performClick();
        AccountCancelActivity cancel = Robolectric.buildActivity(AccountCancelActivity.class, Screens.nextStarted()).setup().get();
        // The confirm button shows only once the cancel screen is ready, so the code is requested
        // after that point.
        Screens.runUntil(() -> cancel.findViewById(R.id.tv_confirm).isShown());
        cancel.findViewById(R.id.tv_code).performClick();
        Screens.runUntil(() -> TestServer.lastCode("wang@example.com") != null);
        ((TextView) cancel.findViewById(R.id.et_code)).setText(TestServer.lastCode("wang@example.com"));
        cancel.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(cancel::isFinishing);

        // A non-zero code from the login endpoint means the server refused the cancelled account.
        assertTrue(TestServer.post("api/user/login", "account", "wang@example.com", "password", "Pallet@123")
                .get("code").getAsInt() != 0);
    }

    /** Applying to be the administrator as the legal person, with the code sent to one's own phone. */
    @Test
    public void applicationToBeTheAdministratorWaitsForReview() {
        Screens.signIn("13800000001", "Pallet@123");
        ApplyAdminActivity apply = Robolectric.buildActivity(ApplyAdminActivity.class).setup().get();
        // Clicking the person option and then the legal option checks that the two exclude each
        // other: the person option ends unchecked.
        apply.findViewById(R.id.im_person_rb).performClick();
        apply.findViewById(R.id.im_legal_rb).performClick();
        assertFalse(((android.widget.CompoundButton) apply.findViewById(R.id.im_person_rb)).isChecked());
        ((TextView) apply.findViewById(R.id.id_et)).setText("330102198001011234");
        apply.findViewById(R.id.sms_send_tv).performClick();
        // The code goes to the signed-in account's own phone, so lastCode is keyed by that number.
        Screens.runUntil(() -> TestServer.lastCode("13800000001") != null);
        ((TextView) apply.findViewById(R.id.sms_et)).setText(TestServer.lastCode("13800000001"));
        apply.findViewById(R.id.ensure_tv).performClick();
        Screens.runUntil(apply::isFinishing);

        // The company status endpoint, asked with the app's own token, reports
        // authorizedWaitAuditStatus as 1 after the application.
        assertEquals("1", TestServer.post("api/company/getUserCompanyStatusInfo", "token", BaseApplication.getInstance().getToken())
                .getAsJsonObject("data").get("authorizedWaitAuditStatus").getAsString());
    }
}
