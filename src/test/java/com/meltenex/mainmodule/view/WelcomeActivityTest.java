/*
 * Checks the launcher path. The manifest's launch intent must point at WelcomeActivity, and the
 * consent view must be shown on first start. After agree is tapped, the next started activity must
 * be the login route and the welcome screen must finish. TestServer is started before each test.
 */
package com.meltenex.mainmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.meltenex.basemodule.constants.RouterConstants;
import com.meltenex.mainmodule.R;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The launcher asks for privacy consent on first start, then loads config and splash and opens login. */
    @Test
    public void launcherAsksConsentThenOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving through the package manager checks the manifest's launcher entry, not just
        // that the class exists.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        // The launch intent is passed in so the activity is started with what the launcher would
        // send.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        View agree = welcome.findViewById(R.id.tvAgree);
        assertTrue(agree.isShown());
        agree.performClick();

        // The route constant is compared with the started component's class name, so that constant
        // must hold the login activity's class name.
        assertEquals(RouterConstants.PATH_LOGIN, Screens.nextStarted().getComponent().getClassName());
        // nextStarted has already waited for the launch, so finish must have been called by this
        // point.
        assertTrue(welcome.isFinishing());
    }
}
