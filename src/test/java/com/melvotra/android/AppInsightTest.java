/*
 * Exercises the analytics SDK from the app side under Robolectric. The tests that check recorded
 * data call TestServer.reset first, make the SDK record something, call AppInsight.flush and then
 * poll the collected request bodies for expected text. Each of those assertions is a substring
 * search over whatever was sent. The other tests check the SDK's hooks directly: the WebView
 * bridge, a main-thread ticker, the window-callback wrapper and the OkHttp builder hook.
 */
package com.melvotra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.meltenex.loginmodule.R;
import com.meltenex.loginmodule.view.LoginActivity;
import com.meltenex.mainmodule.Screens;
import com.melvotra.android.events.DisplayInfo;
import com.melvotra.android.events.WindowMonitor;
import com.melvotra.android.network.EventType;
import com.melvotra.android.network.UrlStreamHookFactory;
import com.melvotra.android.recording.MainThreadTicker;
import com.melvotra.android.recording.Ticker;
import com.melvotra.android.webview.WebViewInjector;
import com.meltenex.stubserver.TestServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppInsightTest {

    /** A sign-in on the login screen reaches the stand-in collector: the login event and the user's profile. */
    @Test
    public void signInIsRecordedByTheCollector() {
        TestServer.reset();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_et)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.pwd_et)).setText("Pallet@123");
        activity.findViewById(R.id.login_tv).performClick();
        Screens.nextStarted();

        // Flushing before the wait keeps the check from depending on when the SDK would send on
        // its own.
        AppInsight.flush();
        // One body must carry the login event, the account as both user id and username, and a
        // loginCount field.
        assertTrue(TestServer.waitUntil(() -> TestServer.collected().stream().anyMatch(body ->
                body.contains("\"$ae_login\"") && body.contains("\"user_id\":\"13800000002\"")
                        && body.contains("\"username\":\"13800000002\"") && body.contains("\"loginCount\""))));
    }

    /** Injecting the bridge leaves a WebView's JavaScript off where the app left it off. */
    @Test
    public void injectKeepsJavaScriptAsTheAppSetIt() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewInjector.inject(webView);
        // A new WebView starts with JavaScript off, so this fails if inject turns it on.
        assertFalse(webView.getSettings().getJavaScriptEnabled());
    }

    /** A web page load reaches the collector under its own URL. */
    @Test
    public void webPageLoadIsRecordedUnderItsUrl() {
        TestServer.reset();
        // The load is recorded through the URL hook directly, with no page opened.
        UrlStreamHookFactory.getInstance().recordLoad(EventType.Complete, "GET", "https://shop.example/page");
        AppInsight.flush();
        assertTrue(TestServer.waitUntil(() -> TestServer.collected().stream().anyMatch(body -> body.contains("shop.example"))));
    }

    /** A ticker that its own task stops ticks no more. */
    @Test
    public void tickerStoppedByItsTaskStopsTicking() {
        assertTrue(AppInsight.isSdkRunning());
        int[] ticks = {0};
        // One-element arrays let the lambda update the count and reach the ticker that is built
        // from that same lambda.
        Ticker[] ticker = new Ticker[1];
        ticker[0] = new MainThreadTicker(() -> { ticks[0]++; ticker[0].stop(); return true; }, 1000);
        ticker[0].start();
        // Five seconds of main-looper time at a 1000 ms interval would allow several runs; exactly
        // one run shows that the stop from inside the task held.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, ticks[0]);
    }

    /** An activity whose own key handling throws. */
    public static class KeyCrashActivity extends Activity {
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            throw new IllegalStateException("app key handler");
        }
    }

    /** The app's own key callback failing under the SDK's window hook still fails, not a consumed key. */
    @Test
    public void appKeyCallbackFailureIsNotHiddenByTheWindowHook() throws Exception {
        Activity activity = Robolectric.buildActivity(KeyCrashActivity.class).setup().get();
        DisplayInfo.initReflection();
        WindowMonitor.getInstance().refreshRoots();
        // Confirms that the window monitor has replaced the activity's callback, so the throw
        // below passes through the wrapper.
        assertEquals("WindowCallbackWrapper", activity.getWindow().getCallback().getClass().getSimpleName());
        // The app's exception must come out of the wrapper rather than be turned into a handled
        // key.
        assertThrows(IllegalStateException.class, () -> activity.getWindow().getCallback()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    /** A failed OkHttp request that the SDK tracks reaches the collector with its request headers. */
    @Test
    public void failedOkHttpRequestIsRecordedWithItsRequestHeaders() throws Exception {
        TestServer.reset();
        // The APM flag is set by reflection on the shared configuration and reset in finally, so
        // later tests see it off.
        Field apm = AppInsightConfiguration.class.getDeclaredField("enableAPM");
        apm.setAccessible(true);
        apm.set(Analytics.getConfig(), true);
        try {
            OkHttpClient client = AppInsight.addNetworkLoggingToOkHttpBuilder(new OkHttpClient.Builder()).build();
            // Nothing is expected to listen on port 1 of the local host, so the call fails with an
            // IOException, which is the case under test.
            assertThrows(IOException.class, () -> client.newCall(new Request.Builder()
                    .url("http://127.0.0.1:1/probe").header("X-Probe", "pallet").build()).execute());
        } finally {
            apm.set(Analytics.getConfig(), false);
        }
        AppInsight.flush();
        // The request header's name must show up in what was sent.
        assertTrue(TestServer.waitUntil(() -> TestServer.collected().stream().anyMatch(body -> body.contains("X-Probe"))));
    }
}
