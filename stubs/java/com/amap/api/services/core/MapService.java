/*
 * Stand-in helper of the AMap search stand-ins (not an AMap class): asks the stand-in server's map
 * service (MapRoutes) at the app's server address, the system property pallet.server.url (default
 * http://127.0.0.1:8080), and gives the `data` of its answer.
 */
package com.amap.api.services.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class MapService {
    private MapService() {
    }

    /** GET of path with the params as its query; an answer whose code is not 0 fails. */
    public static JsonElement get(String path, Map<String, Object> params) throws AMapException {
        StringBuilder url = new StringBuilder(System.getProperty("pallet.server.url", "http://127.0.0.1:8080").replaceAll("/+$", ""))
                .append('/').append(path);
        char sep = '?';
        try {
            for (Map.Entry<String, Object> p : params.entrySet()) {
                url.append(sep).append(p.getKey()).append('=').append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
                sep = '&';
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            c.setConnectTimeout(10_000);
            c.setReadTimeout(10_000);
            try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
                if (answer.get("code").getAsInt() != 0) throw new AMapException(answer.get("message").getAsString());
                return answer.get("data");
            } finally {
                c.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            throw new AMapException(e.toString());
        }
    }

    /** A field of an answer as text ("" when absent). */
    public static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
