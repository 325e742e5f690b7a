package com.meltenex.workbench.view.myqualifications;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The company qualification steps, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QualificationsTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        // the downstream company has passed review and waits for its contact's SMS confirmation
        Screens.signIn("13800000002", "Pallet@123");
    }

    /** The SMS step shows the contact, takes the code sent to the user's phone and completes the qualification. */
    @Test
    public void smsStepCompletesTheQualification() {
        MyQualificationsActivity a = Robolectric.buildActivity(MyQualificationsActivity.class).setup().get();
        Fragment[] step = new Fragment[1];
        Screens.runUntil(() -> (step[0] = a.getSupportFragmentManager().findFragmentByTag("showPhoneNumberCertificationFragment")) != null
                && step[0].getView() != null && step[0].requireView().findViewById(R.id.ll_main).isShown());
        assertEquals("李华", ((TextView) step[0].requireView().findViewById(R.id.tv_name)).getText().toString());

        step[0].requireView().findViewById(R.id.tv_code).performClick();
        Screens.runUntil(() -> TestServer.lastCode("13800000002") != null);
        ((TextView) step[0].requireView().findViewById(R.id.et_code)).setText(TestServer.lastCode("13800000002"));
        step[0].requireView().findViewById(R.id.tv_save).performClick();
        Screens.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("showCertificationCompletedFragment") != null);

        assertEquals("6", TestServer.post("api/company/getUserCompanyStatusInfo", "token",
                BaseApplication.getInstance().getToken()).getAsJsonObject("data").get("status").getAsString());
    }
}
