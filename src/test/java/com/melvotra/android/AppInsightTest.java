package com.melvotra.android;

import static org.junit.Assert.assertTrue;

import com.meltenex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppInsightTest {

    /** The app's start runs the SDK against the collector: a screen's event, with the user's id, reaches it. */
    @Test
    public void eventOfAScreenReachesTheCollector() {
        AppInsight.setUserId("13800000001");
        Map<String, Object> params = new HashMap<>();
        params.put("billNo", "B-1001");
        AppInsight.addEvent("billSignBtn", params);
        AppInsight.flush();
        assertTrue(TestServer.waitUntil(() -> TestServer.collected().stream().anyMatch(body ->
                body.contains("\"billSignBtn\"") && body.contains("B-1001") && body.contains("13800000001"))));
    }
}
