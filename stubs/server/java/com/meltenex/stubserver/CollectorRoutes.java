/*
 * Records each POST under the collector prefix as a table row and answers success; every GET there
 * reports the SDK enabled.
 */
package com.meltenex.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server: the collector of the app's analytics SDK (com.melvotra.android, ApiClient):
 * each package POSTed under dc/appinsight/ is recorded in the table "analyticsEvents" (path, time,
 * body) and answered "success"; a GET there (the SDK's remote switch) answers that the SDK is on.
 */
public class CollectorRoutes implements Routes.Module {
    static final String PREFIX = "dc/appinsight";

    @Override
    public void register(Routes r, State s) {
        r.postUnder(PREFIX, req -> {
            JsonObject e = new JsonObject();
            e.addProperty("path", req.path);
            e.addProperty("time", req.str("time", String.valueOf(s.now())));
            e.addProperty("body", new String(req.body(), StandardCharsets.UTF_8));
            s.table("analyticsEvents").add(e);
            return new Raw("text/plain", "success".getBytes(StandardCharsets.UTF_8));
        });
        r.getUnder(PREFIX, req -> new Raw("application/json",
                "{\"sdkDisable\":false}".getBytes(StandardCharsets.UTF_8)));
    }
}
