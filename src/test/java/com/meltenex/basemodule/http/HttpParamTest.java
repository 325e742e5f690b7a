/*
 * Builds request parameter maps with HttpParam and HttpParamObj before sign-in, after
 * BaseApplication.updateToken and after exit, and checks when "token" is present. It also checks
 * that a caller's own "token" overrides the user's.
 */
package com.meltenex.basemodule.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meltenex.basemodule.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

/**
 * Request bodies carry the signed-in user's token under "token", and nothing when nobody is
 * signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpParamTest {

    @After
    public void signOut() {
        // exit() after every test clears the token, as the final assertion shows, so a token set
        // here never reaches another test's parameters.
        BaseApplication.getInstance().exit();
    }

    @Test
    public void bodiesCarryTheTokenOnlyWhileSignedIn() {
        assertFalse(HttpParam.createParams().end().containsKey("token"));
        assertFalse(HttpParamObj.createParams().end().containsKey("token"));

        BaseApplication.getInstance().updateToken("t-123");
        // putParam stores values as strings: the int 2 comes back as "2".
        HashMap<String, String> params = HttpParam.createParams().putParam("pageNum", 2).end();
        assertEquals("t-123", params.get("token"));
        assertEquals("2", params.get("pageNum"));
        assertEquals("t-123", HttpParamObj.createParams().end().get("token"));
        // createParams(false) leaves the token out even while signed in; the no-argument form adds
        // it.
        assertFalse(HttpParam.createParams(false).end().containsKey("token"));

        // A caller's own "token" replaces the user's.
        assertEquals("", HttpParam.createParams(true).putParam("token", "").end().get("token"));
        // putAll goes through the same override: a "token" in the added map wins over the
        // signed-in one.
        assertEquals("x", HttpParam.createParams().putAll(Collections.singletonMap("token", "x")).end().get("token"));

        BaseApplication.getInstance().exit();
        // After exit() the same call that carried "t-123" carries no token key at all.
        assertFalse(HttpParam.createParams().end().containsKey("token"));
    }
}
