/*
 * Walks the phone registration screen end to end. It reads the screen's private uuid by reflection
 * and makes sure TestServer has issued a picture code for it. It then fills the phone and picture
 * code, requests the SMS code and reads it back from TestServer, and finally sets the password and
 * registers. Each step waits through Screens.runUntil for the screen's work to land. The result is
 * checked on the activity's result code and by signing in to TestServer with the new password.
 */
package com.meltenex.loginmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.meltenex.loginmodule.R;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Phone, picture code and SMS code, then a password: the new account can sign in. */
    @Test
    public void registersByPhone() throws Exception {
        String server = TestServer.start();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = "13900000077";
        // uuid is private to RegisterActivity; reflection with setAccessible is how the test
        // learns the key under which TestServer stores the picture code.
        Field uuidField = RegisterActivity.class.getDeclaredField("uuid");
        uuidField.setAccessible(true);
        String uuid = uuidField.get(activity).toString();
        // Fetching the image directly makes TestServer issue a code for this uuid even if the
        // screen has not loaded it yet; an IOException is ignored because lastCode is read either
        // way.
        try (InputStream picture = new URL(server + "/api/user/getPictureVerificationCode?uuid=" + uuid).openStream()) {
            picture.readAllBytes();
        } catch (java.io.IOException alreadyShown) {
            // the screen's own image request got the code first
        }

        ((EditText) activity.findViewById(R.id.phone_number_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.pic_code_et)).setText(TestServer.lastCode(uuid));
        activity.findViewById(R.id.code_tv).performClick();
        // The SMS code exists only once the app's request has reached TestServer, so
        // lastCode(phone) is polled until it is non-null.
        Screens.runUntil(() -> TestServer.lastCode(phone) != null);
        ((EditText) activity.findViewById(R.id.code_et)).setText(TestServer.lastCode(phone));
        activity.findViewById(R.id.ensure_tv).performClick();
        // The password step becomes visible only after the code step succeeds, so the wait is on
        // input_pwd_ll being shown.
        Screens.runUntil(() -> activity.findViewById(R.id.input_pwd_ll).isShown());

        ((EditText) activity.findViewById(R.id.one_pwd_et)).setText("Newuser#2026");
        ((EditText) activity.findViewById(R.id.two_pwd_et)).setText("Newuser#2026");
        activity.findViewById(R.id.is_agree_iv).performClick();
        // ensure_tv was last tapped for the code step; waiting 1100 ms, just over the one-second
        // window, lets this second tap count.
        Thread.sleep(1100); // the register button takes one tap a second
        activity.findViewById(R.id.ensure_tv).performClick();

        // The screen finishing is the sign that registration ended; its result code is then read
        // from the shadow.
        Screens.runUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A non-empty token from TestServer.signIn shows the account exists with the chosen
        // password, apart from anything the app stored.
        assertTrue(TestServer.signIn(phone, "Newuser#2026").length() > 0);
    }
}
