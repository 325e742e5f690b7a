/*
 * Builds collector URLs from a static base address and path that every instance shares, and sends
 * requests to them over HttpURLConnection. A GET goes from getWithParams through
 * buildUrlWithParams to sendGet, and its reply is read by parseDisableResponse. A POST goes
 * through sendPost, which adds a time parameter, opens the connection through the factory, writes
 * the body with writeBody and reads the reply with parseSuccessResponse. Both send methods log
 * transport errors instead of throwing them. They then return what the parser makes of an empty
 * string, which never matches, so code 200 is never set in that case.
 */
package com.melvotra.android.net;

import com.melvotra.android.FeatureFlags;
import com.melvotra.android.message.ApiResponse;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApiClient {
    /**
     * Static, so setBaseUrl changes the host for every instance and every URL built afterwards.
     */
    private static String baseUrl = "http://collector.example";

    public static String apiPath = "/dc/appinsight";
    private HttpConnectionFactory connectionFactory = new HttpConnectionFactory();
    private static boolean debugMode = false;
    private static final String SUCCESS_RESPONSE = "success";
    public static String getApiUrl() {
        return baseUrl +  apiPath;
    }
    private byte[] nullToEmpty(byte[] content) {
        return content == null ? new byte[0] : content;
    }

    /**
     * Encodes with the platform default charset. Any failure gives a zero-length array, so
     * sendPost then sends an empty body instead of failing.
     */
    private byte[] toBytes(String content) {
        try {
            return content != null ? content.getBytes() : new byte[0];
        } catch (Throwable ignored) {
            return new byte[0];
        }
    }

    /**
     * Opens its own connection with default settings rather than going through connectionFactory.
     * Any error is logged and the fallback comes from parsing "". Only closing the stream can
     * still throw out of this method.
     */
    private ApiResponse sendGet(String requestUrl) throws Exception {
        InputStream in = null;
        try {
            AppLog.info("sendDataGet path:" + requestUrl);
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            in = connection.getInputStream();
            String responseContent = StreamUtils.readAll(in);
            AppLog.info("sendDataGet response: " + responseContent);
            connection.disconnect();
            return parseDisableResponse(responseContent);
        } catch (Throwable e) {
            AppLog.warn("error sendDataGet data", e);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return parseDisableResponse("");
    }

    /**
     * Sets code 200 and the body only when the whole reply equals "success" ignoring case, e.g.
     * "SUCCESS". Null, "" or "success\n" leave the response as constructed.
     */
    private ApiResponse parseSuccessResponse(String responseContent) {
        ApiResponse response = new ApiResponse();
        try {
            if (responseContent != null && responseContent.equalsIgnoreCase(SUCCESS_RESPONSE)) {
                response.setCode(200);
                response.setBody(responseContent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Matches any reply that contains "sdkDisable" anywhere. For example {"sdkDisable":true} gets
     * code 200 and keeps the full text as body.
     */
    private ApiResponse parseDisableResponse(String responseContent) {
        ApiResponse response = new ApiResponse();
        try {
            if (responseContent != null && responseContent.contains("sdkDisable")) {
                response.setCode(200);
                response.setBody(responseContent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * For userId "u1" this gives ".../dc/appinsight/u1".
     */
    protected String buildUrl(String userId) {
        return getApiUrl() + "/" + userId;
    }

    /**
     * The token goes in the path and userId becomes the sessionId query value, e.g.
     * ".../dc/appinsight/T?sessionId=u1".
     */
    public static String buildSessionUrl(String userId, String token) {
        return getApiUrl() + "/" + token + "?sessionId=" + userId;
    }

    /**
     * replayType is always 1; when FeatureFlags.enabled is true the sessionId parameter is left
     * out.
     */
    public static String buildReplayUrl(String userId, String token) {
        if (FeatureFlags.enabled){
            return getApiUrl() + "/" + token + "?replayType=" + 1;
        }
        return getApiUrl() + "/" + token + "?sessionId=" + userId + "&replayType=" + 1;
    }

    public static void setBaseUrl(String baseUrl) {
        ApiClient.baseUrl = baseUrl;
    }

    /**
     * Only sendPost uses this factory; sendGet opens connections itself.
     */
    protected void setConnectionFactory(HttpConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public ApiResponse getWithParams(String path, Map<String, String> params) throws Exception {
        String url = buildUrlWithParams(path, params);
        return sendGet(url);
    }

    /**
     * Adds the current epoch milliseconds as a "time" query parameter, writes the string body, and
     * treats only a reply of "success" as code 200.
     */
    public ApiResponse sendPost(String requestUrl, String pkg, byte version) throws Exception {
        AppLog.debug("sendDataPost content:" + pkg);
        byte[] content = this.toBytes(pkg);
        OutputStream out = null;
        InputStream in = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("time", String.valueOf(System.currentTimeMillis()));

            // The factory only checks that the length is not negative; it does not set a fixed
            // request length.
            HttpURLConnection connection = connectionFactory.openConnection(buildUrlWithParams(requestUrl, params), content.length);
            out = connection.getOutputStream();
            // writeBody closes the output stream, so the whole body is sent before getInputStream
            // waits for the reply.
            writeBody(out, content, version);
            in = connection.getInputStream();
            String responseContent = StreamUtils.readAll(in);
            connection.disconnect();

            return parseSuccessResponse(responseContent);
        } catch (Throwable e) {
            // Only the exception message is logged, not the stack trace.
            AppLog.warn("send data post error!" + e.getMessage());
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
        return parseSuccessResponse("");
    }

    /**
     * Joins the entries as key=value, with '&' between them. The size counter drops the '&' after
     * the last entry. Keys and values are not URL-encoded, and their order follows the map's
     * iteration order. Example: {time=5} gives ".../u1?time=5"; an empty map gives ".../u1" with
     * no '?'.
     */
    protected String buildUrlWithParams(String userId, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        int size = 1;
        Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            sb.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue());
            if (size != params.size()) {
                sb.append("&");
            }
            size++;
        }
        if (sb.length() > 0) {
            return getApiUrl() + "/" + userId + "?" + sb.toString();
        }
        return getApiUrl() + "/" + userId;
    }

    /**
     * userId goes in the path and token becomes the query value, e.g. ".../u1?token=T".
     */
    protected String buildTokenUrl(String token, String userId) {
        return getApiUrl() + "/" + userId + "?token=" + token;
    }

    /**
     * Writes the body to the stream, then flushes and closes it.
     */
    private void writeBody(final OutputStream output, final byte[] body, byte version)
            throws Exception {
        // The bytes are written exactly as given.
        output.write(body);
        output.flush();
        output.close();
    }
}
