/*
 * Shared helpers for the Robolectric tests. runUntil advances the paused main looper in 50 ms
 * steps while giving server calls real time to answer. nextStarted builds on it to wait for the
 * next activity launch. signIn puts a signed-in session straight into BaseApplication from
 * TestServer's login response, so it must run before building any screen that needs a user.
 */
package com.meltenex.mainmodule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.stubserver.TestServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helper of the start, sign-in, main and message tests. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper (its clock too) and the app's calls to the server until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            // fail throws AssertionError, which also ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out");
            // idleFor moves the looper clock forward 50 ms and runs every posted message due by
            // then, so delayed callbacks fire as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real 20 ms sleep lets threads off the main looper make progress between
                // rounds; each round advances 50 ms of looper time and about 20 ms of wall time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need not declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app starts. */
    public static Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the assignment inside the
        // condition keeps that single read; each call yields the next later launch.
        runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Signs in on the stand-in server and keeps the token and user as the login screen does. */
    public static void signIn(String account, String password) {
        // The user fields come from the response's data object; if one is missing, get returns
        // null and the getAsString call fails with NullPointerException.
        JsonObject data = TestServer.post("api/user/login", "account", account, "password", password)
                .getAsJsonObject("data");
        UserInfo user = new UserInfo();
        user.setRole(data.get("role").getAsString());
        user.setUserId(data.get("userId").getAsString());
        user.setMobilePhone(data.get("mobile").getAsString());
        user.setCustomerCompanyId(data.get("customerCompanyId").getAsString());
        user.setCustomerCompanyName(data.get("customerCompanyName").getAsString());
        // The token and user are written into the BaseApplication instance that the screens read,
        // so setting them here replaces walking through the login screen.
        BaseApplication.getInstance().updateToken(data.get("token").getAsString());
        BaseApplication.getInstance().getUserManager().setUser(user);
    }
}
