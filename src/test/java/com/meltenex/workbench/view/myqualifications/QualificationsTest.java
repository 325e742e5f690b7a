/*
 * Walks the company qualification flow hosted by MyQualificationsActivity, which shows each step
 * as a fragment under a tag. shown waits for a tagged fragment and its view, so every step is
 * reached through the host rather than built on its own. One test runs the licence and contact
 * steps for a user without a company. The other starts from a company that needs only the SMS
 * step. Both then read the company status straight from the server.
 */
package com.meltenex.workbench.view.myqualifications;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;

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
import org.robolectric.RuntimeEnvironment;

/** The company qualification steps, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QualificationsTest {

    @Before
    public void start() {
        TestServer.start();
        TestServer.reset();
    }

    /**
     * Polls until a fragment with the tag is added and has a view, so callers can use requireView
     * without it throwing. The one-slot array carries the found fragment out of the lambda.
     */
    private static Fragment shown(MyQualificationsActivity a, String tag) {
        Fragment[] f = new Fragment[1];
        Screens.runUntil(() -> (f[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        return f[0];
    }

    /**
     * A user without a company photographs the licence, fills in the company, then names the legal
     * person as contact; the company is submitted and waits for review.
     */
    @Test
    public void licenceAndContactStepsSubmitTheCompanyForReview() {
        Screens.signIn("wang@example.com", "Pallet@123");
        // Robolectric reports no camera feature and grants no permissions by default. So the
        // camera feature and both permissions are set before the licence step needs them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MyQualificationsActivity a = Robolectric.buildActivity(MyQualificationsActivity.class).setup().get();
        View licence = shown(a, "showEnterpriseBusinessLicenseFragment").requireView();
        licence.findViewById(R.id.all_view).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult[] started = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // Clicking the licence area starts an activity for a result. The wait takes that request
        // from the shadow of the host.
        Screens.runUntil(() -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        Intent camera = started[0].intent;
        Robolectric.buildActivity(CameraActivity.class, camera).setup();
        // CameraActivity is built from the captured Intent, and the host then receives RESULT_OK
        // with no data for that same Intent.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // the picture is uploaded; the licence view then shows it
        Screens.runUntil(() -> licence.findViewById(R.id.upload_view_rl).getVisibility() == View.VISIBLE);
        ((TextView) licence.findViewById(R.id.mCompanyNameEt)).setText("温州新港贸易有限公司");
        ((TextView) licence.findViewById(R.id.mTaxIdEt)).setText("91330300MA2TEST009");
        ((TextView) licence.findViewById(R.id.mLegalPersonEt)).setText("王芳");
        ((CheckBox) licence.findViewById(R.id.cbCheck)).setChecked(true);
        // Every field and the check box are filled before ensure submits the licence step. The
        // contact step that follows shows the legal person typed here.
        licence.findViewById(R.id.mEnsureTv).performClick();

        View person = shown(a, "showPersonLicenseFragment").requireView();
        assertEquals("王芳", ((TextView) person.findViewById(R.id.tv_legalPerson)).getText().toString());
        person.findViewById(R.id.rb_type1).performClick();
        ((TextView) person.findViewById(R.id.et_id_card1)).setText("330302199001011238");
        person.findViewById(R.id.tv_save).performClick();
        // Reaching the review fragment marks the submission done. The server then reports the
        // typed company name with status 2.
        shown(a, "showPendingReview");

        JsonObject status = TestServer.post("api/company/getUserCompanyStatusInfo", "token",
                BaseApplication.getInstance().getToken()).getAsJsonObject("data");
        assertEquals("温州新港贸易有限公司", status.get("customerCompanyName").getAsString());
        assertEquals("2", status.get("status").getAsString());
    }

    /** The SMS step shows the contact, takes the code sent to the user's phone and completes the qualification. */
    @Test
    public void smsStepCompletesTheQualification() {
        // the downstream company has passed review and waits for its contact's SMS confirmation
        Screens.signIn("13800000002", "Pallet@123");
        MyQualificationsActivity a = Robolectric.buildActivity(MyQualificationsActivity.class).setup().get();
        Fragment[] step = new Fragment[1];
        // The wait also requires ll_main to be shown, not just the fragment to exist, before the
        // contact's name is read.
        Screens.runUntil(() -> (step[0] = a.getSupportFragmentManager().findFragmentByTag("showPhoneNumberCertificationFragment")) != null
                && step[0].getView() != null && step[0].requireView().findViewById(R.id.ll_main).isShown());
        assertEquals("李华", ((TextView) step[0].requireView().findViewById(R.id.tv_name)).getText().toString());

        step[0].requireView().findViewById(R.id.tv_code).performClick();
        Screens.runUntil(() -> TestServer.lastCode("13800000002") != null);
        ((TextView) step[0].requireView().findViewById(R.id.et_code)).setText(TestServer.lastCode("13800000002"));
        step[0].requireView().findViewById(R.id.tv_save).performClick();
        // Reaching the completed fragment shows the code was accepted. The server then reports
        // status 6.
        Screens.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("showCertificationCompletedFragment") != null);

        assertEquals("6", TestServer.post("api/company/getUserCompanyStatusInfo", "token",
                BaseApplication.getInstance().getToken()).getAsJsonObject("data").get("status").getAsString());
    }
}
