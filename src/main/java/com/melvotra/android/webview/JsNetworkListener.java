/*
 * Receives strings that page script posts through the JavaScript bridge and turns them into
 * analytics records. Sensitive-area rectangles are scaled by the display density and handed to
 * SensitiveViewDetector. Custom events and web clicks go to AppInsight or Analytics.recordAction,
 * and navigation and resource timing become web_page and web_resource performance events. Script
 * errors become $ae_js_error events, and ajax reports become NetworkRecord objects that are
 * dispatched. Timing handling shares three static fields across calls and across instances, and
 * resetCurrentPageValue clears them. sensitiveView, logJsResult, logJsResultApm and logJsError
 * catch their JSON parsing failures and log them.
 */
package com.melvotra.android.webview;

import android.graphics.Rect;
import android.webkit.JavascriptInterface;

import com.melvotra.android.Analytics;
import com.melvotra.android.AppInsight;
import com.melvotra.android.PageState;
import com.melvotra.android.ScreenDetector;
import com.melvotra.android.SessionTracker;
import com.melvotra.android.events.ActionTracker;
import com.melvotra.android.events.ActionType;
import com.melvotra.android.events.SensitiveViewDetector;
import com.melvotra.android.network.NetworkRecord;
import com.melvotra.android.network.UrlStreamHookFactory;
import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.StringUtils2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsNetworkListener {
    private static final boolean DEBUG_ENABLED = false;

    /**
     * URL whose timing was last reported as a new page; empty at start and after
     * resetCurrentPageValue.
     */
    private static String currentPageUrl = "";
    /**
     * Id of the last timing entry reported for currentPageUrl; it tags resource timing and any
     * repeated page timing for that URL.
     */
    private static String currentPageId = "";
    /**
     * Written by reportPageTiming: true after an entry with positive load-event times, false after
     * one without; while false, repeated timing for the same URL is reported again.
     */
    private static boolean pageLoadComplete = false;

    /**
     * Expects a JSON array of objects with integer top, bottom, left and right. Each call replaces
     * the whole set of web rectangles rather than adding to it. Nothing happens when Analytics or
     * its session tracker is missing, or when the session has ended.
     */
    @JavascriptInterface
    public static void sensitiveView(String info) {
        try {
            Analytics analytics = Analytics.getInstance();
            if (analytics == null) {
                return;
            }

            SessionTracker sessionTracker = analytics.getSessionTracker();
            if (sessionTracker == null) {
                return;
            }

            if (sessionTracker.hasEnded()) {
                return;
            }

            AppLog.debug("webview", "receive sensitive view:" + info);

            // Density converts page units to screen pixels; for example, left 10 at density 2.75
            // becomes (int) 27.5, which is 27.
            float density = AppContext.getContext().getResources().getDisplayMetrics().density;

            JSONArray jsonArray = new JSONArray(info);
            // The previous rectangles are cleared only after the array has parsed, so a malformed
            // string leaves them in place; an entry that fails later stops the loop, and the
            // entries before it are already added.
            SensitiveViewDetector.getInstance().clearWebRects();
            if(jsonArray.length()>0){
                for(int i = 0; i< jsonArray.length(); i++){
                    // A non-object element throws ClassCastException, which the catch below
                    // handles, and the remaining entries are skipped.
                    JSONObject obj = (JSONObject) jsonArray.get(i);

                    int top = obj.getInt("top");
                    int bottom = obj.getInt("bottom");
                    int left = obj.getInt("left");
                    int right = obj.getInt("right");

                    // A zero-height or zero-width box, such as one with top 40 and bottom 40,
                    // covers no pixels and is skipped.
                    if(isEmptyBounds(top, bottom, left, right)){
                        continue;
                    }

                    Rect rect = new Rect((int) (left*density), (int) (top*density),
                        (int) (right*density), (int) (bottom*density));

                    SensitiveViewDetector.getInstance().addWebRect(rect);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("webview", "exception:" + e.getMessage());
        }
    }

    /**
     * True when the box has no height or no width.
     */
    private static boolean isEmptyBounds(int top, int bottom, int left, int right){
        return top == bottom || left == right;
    }

    @JavascriptInterface
    public void logDebug(String result) {
        AppLog.debug("webview", "logDebug:" + result);
    }

    /**
     * Expects an object with a data object that holds event and properties. A $web_click event is
     * recorded as an interaction action. Any other event has its properties copied key by key into
     * a map for AppInsight.addEvent. A missing key or an empty event name ends in the catch and is
     * only logged.
     */
    @JavascriptInterface
    public static void logJsResult(String result) {
        AppLog.debug("webview", "js result:" + result);

        try {
            JSONObject resultObj = new JSONObject(result);
            JSONObject j = resultObj.getJSONObject("data");
            String eventName = j.getString("event");
            if (eventName == null || eventName.isEmpty()) {
                throw new Exception("eventName is empty, error");
            }

            if (eventName.equals("$web_click")) {
                reportWebClick("interaction", j.getJSONObject("properties"));
            } else {
                JSONObject properties = j.getJSONObject("properties");
                Map<String, Object> propertiesMap = new HashMap<String, Object>();
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values keep their JSON types, so nested objects stay JSONObject instances
                    // and JSON null arrives as JSONObject.NULL.
                    Object v = properties.get(key);
                    propertiesMap.put(key, v);
                }

                AppInsight.addEvent(eventName, propertiesMap);
            }
        } catch (Throwable t) {
            AppLog.error("error logJsResult", t);
        }
    }

    /**
     * Page name and title come from the current screen and from ActionTracker unless the script
     * sent a non-empty $url or $title. Touch coordinates are added only when a PageState exists
     * and isDuplicate returns false for this timestamp, and that branch also marks the state
     * tracked.
     */
    private static void reportWebClick(String eventName, JSONObject properties) throws JSONException {
        long currentTimestamp = System.currentTimeMillis();
        String pageUrl = ScreenDetector.getInstance().getScreenName();
        if (pageUrl == null) {
            pageUrl = "";
        }
        // truncateUtf8 shortens the native title, and a null result becomes an empty string.
        String pageTitle = StringUtils2.truncateUtf8(ActionTracker.getPageTitle());
        if (pageTitle == null) {
            pageTitle = "";
        }

        // 优先使用JS内上报的$page_title 属性
        String xPageUrl = properties.optString("$url");
        String xPageTitle = properties.optString("$title");
        if (!xPageUrl.isEmpty()) {
            pageUrl = xPageUrl;
        }

        if (!xPageTitle.isEmpty()) {
            pageTitle = xPageTitle;
        }
        // 构造action的参数
        JSONObject actionParam = new JSONObject();
        actionParam.put("$page_name", pageUrl);
        actionParam.put("$page_title", pageTitle);
        actionParam.put("$screen_name", pageUrl);
        actionParam.put("$screen_title", pageTitle);


        actionParam.put("widget_title", properties.optString("$elementContent")); // 控件文本
        actionParam.put("widget_value", properties.optString("$elementType")); // 控件类型
        // Stores the ordinal of ACTION_TAP, so reordering the ActionType constants changes the
        // number that is recorded.
        actionParam.put("widget_type",
            ActionType.ACTION_TAP.ordinal()); // 控件类型
        actionParam.put("$time", currentTimestamp);
        // Rotation and screen type are always 0 for web clicks.
        actionParam.put("rotation_angle", 0);
        actionParam.put("screen_type", 0);

        PageState pageState = Analytics.getInstance().getPageState();

        if (
            pageState == null ||
                // 当去重操作后，返回 true，表示当前事件是重复事件
                pageState.isDuplicate(currentTimestamp)
        ) {
            AppLog.debug(
                "web_click not find tapInteraction"
            );
        } else {
            // 标记当前的pageState不再类型统计已经上报了
            AppLog.debug("web_click find tapInteraction");
            pageState.setTracked(true);

            // Each coordinate defaults to 0 when the point data lacks its key.
            actionParam.put("from_point_x",  pageState.getPageInfo().getPointData().optDouble("from_point_x", 0));
            actionParam.put("from_point_y",  pageState.getPageInfo().getPointData().optDouble("from_point_y", 0));
            actionParam.put("to_point_x",  pageState.getPageInfo().getPointData().optDouble("to_point_x", 0));
            actionParam.put("to_point_y",  pageState.getPageInfo().getPointData().optDouble("to_point_y", 0));
        }

        AppLog.debug("web_click record action:" + actionParam);
        // eventName here is the interaction name passed in by logJsResult, not $web_click.
        Analytics.getInstance().recordAction(eventName, actionParam);
    }

    /**
     * Expects either an object with a fid entry, or one with url plus timing and resource arrays.
     * A URL that matches the blacklist is dropped entirely. For a new URL, each timing entry is
     * reported under its own id, and the last id becomes currentPageId. For the same URL, timing
     * is reported again under the stored id only while pageLoadComplete is false. For example, a
     * first report for page A with timing ids x and y sends both and stores y; a second report for
     * A before the load completes re-sends its timing under y.
     */
    @JavascriptInterface
    public static void logJsResultApm(String result) {
        AppLog.debug("webview", "logJsResultApm result is:" + result);

        try {
            if(!isCollectWebviewPerf()){
                AppLog.debug("webview", "shouldCollectWebviewPerf return false");
            }
            JSONObject data = new JSONObject(result);
            if (data.has("fid")) {
                JSONObject fidObj = data.getJSONObject("fid");

                long fid = fidObj.getLong("fid");
                int mpfid = fidObj.getInt("mpfid");
                String url = fidObj.getString("url");
                String uuid = fidObj.getString("uuid");

            } else {
                // An absent url yields an empty string, which matches currentPageUrl while that is
                // still at its initial value, so it takes the same-page branch.
                String url = data.optString("url");
                if(isBlacklistedUrl(url)){
                    AppLog.debug("webview", "url is blacklist url, skip to add");
                    return;
                }

                String pageId = currentPageId;
                // A missing timing array throws here, so the resource array is skipped as well.
                JSONArray timingArray = data.getJSONArray("timing");
                AppLog.debug("webview", "logJsResultApm timing is:" + timingArray);

                if (!url.equals(currentPageUrl)) {
                    // 统计 页面性能
                    for (int i = 0, len = timingArray.length(); i < len; i++) {
                        JSONObject timing = timingArray.getJSONObject(i);
                        // Each entry overwrites pageId, so the last entry's id wins, and an entry
                        // without an id yields an empty string.
                        pageId = parseTimingEntry(timing, url);
                    }

                    // With an empty timing array, pageId keeps the previous currentPageId, while
                    // currentPageUrl still moves to the new URL.
                    currentPageId = pageId;
                    currentPageUrl = url;
                } else {
                    // 同一页面：页面加载尚未完成时继续记录页面性能
                    if (!pageLoadComplete) {
                        for (int i = 0, len = timingArray.length(); i < len; i++) {
                            JSONObject timing = timingArray.getJSONObject(i);
                            reportPageTiming(currentPageId, timing, url);
                        }
                    }
                    AppLog.debug("current page is same with timing, skip record page timing");
                }

                // 处理页面加载的资源数据
                JSONArray resourceArray = data.getJSONArray("resource");
                // Resources are reported whichever timing branch ran, each tagged with the id
                // chosen above.
                for (int j = 0, slen = resourceArray.length(); j < slen; j++) {
                    JSONObject resource = resourceArray.getJSONObject(j);
                    reportResourceTiming(resource, pageId);
                }
            }
        } catch (JSONException e) {
            AppLog.error("webview", "webview exception", e);
        }
    }

    /**
     * Returns the shared timing state to its initial values, so the next timing report counts as a
     * new page; the fields are static, so this affects every bridge instance.
     */
    public static void resetCurrentPageValue() {
        currentPageUrl = "";
        currentPageId = "";
        pageLoadComplete = false;
    }

    /**
     * Returns the entry's id after reporting the entry. A missing id leaves the result empty and
     * reports nothing. A failure inside reportPageTiming is logged there and does not change the
     * returned id.
     */
    private static String parseTimingEntry(JSONObject timing, String url) {
        String id = "";
        try {
            id = timing.getString("id");

            reportPageTiming(id, timing, url);
        } catch (Exception e) {
            AppLog.error("parseTiming error", e);
        }
        return id;
    }

    /**
     * Substring match: a blacklist entry such as /track blocks every URL that contains /track.
     * With no config loaded, nothing is blocked.
     */
    private static boolean isBlacklistedUrl(String url){
        if(Analytics.getConfig() != null){
            for (String block: Analytics.getConfig().getBlackList()) {
                if (url.contains(block)) {
                    AppLog.warn("black urls contains this url:"+url +", blackurl is:"+block);
                    return true;
                }
            }
        }
        return false;
    }

    // 资源性能
    private static void reportResourceTiming(JSONObject timing, String id) {
        // Every field is read with getLong or getString, so one missing or non-numeric key drops
        // the whole entry through the catch. Durations are differences; for example, responseStart
        // 120 minus requestStart 80 gives a ttfb of 40. redirectTime is always 0 here.
        try {
            // 除去开关判断等逻辑，直接上报数据
            long connectEnd = timing.getLong("connectEnd");
            long connectStart = timing.getLong("connectStart");
            long decodedBodySize = timing.getLong("decodedBodySize");
            long domainLookupEnd = timing.getLong("domainLookupEnd");
            long domainLookupStart = timing.getLong("domainLookupStart");
            long duration = timing.getLong("duration");
            long encodedBodySize = timing.getLong("encodedBodySize");
            long fetchStart = timing.getLong("fetchStart");
            String href = timing.getString("href");
            String initiatorType = timing.getString("initiatorType");
            long requestStart = timing.getLong("requestStart");
            long responseEnd = timing.getLong("responseEnd");
            long responseStart = timing.getLong("responseStart");
            long secureConnectionStart = timing.getLong("secureConnectionStart");
            long startTime = timing.getLong("startTime");
            long transferSize = timing.getLong("transferSize");

            JSONObject subObject = new JSONObject();
            subObject.put("fetchStart", fetchStart);
            subObject.put("redirectTime", 0);
            subObject.put("url", href);
            subObject.put("initiatorType", initiatorType);
            subObject.put("duration", duration);
            // Each span goes through clampNonNegative because a bound can be 0; for example,
            // domainLookupStart 50 with domainLookupEnd 0 would otherwise give -50.
            subObject.put("dnsTime", clampNonNegative(domainLookupEnd - domainLookupStart));
            subObject.put("tcpTime", clampNonNegative(connectEnd - connectStart));
            subObject.put("downloadTime", clampNonNegative(responseEnd - responseStart));
            subObject.put("transferSize", transferSize);
            subObject.put("encodedBodySize", encodedBodySize);
            subObject.put("decodedBodySize", decodedBodySize);
            subObject.put("ttfb", clampNonNegative(responseStart - requestStart));
            subObject.put("id", id);

            AppLog.debug("res network:" + subObject);

            // The event is dropped without any log when Analytics has no instance.
            if (Analytics.getInstance() != null) {
                Analytics.getInstance().addPerformanceEvent(subObject, "web_resource");
            }
        } catch (Exception e) {
            AppLog.error("parseResource error", e);
        }
    }

    // 处理页面性能的数据上报，并记录页面是否已加载完成
    private static void reportPageTiming(String activityUUID, JSONObject timing, String url) {
        // A missing key throws before pageLoadComplete is touched, which leaves it unchanged. Only
        // entries whose loadEventStart and loadEventEnd are both positive are reported; any other
        // entry sets pageLoadComplete to false, so a later call for the same URL tries again.
        try {
            long navigationStart = timing.getLong("navigationStart");
            long redirectStart = timing.getLong("redirectStart");
            long redirectEnd = timing.getLong("redirectEnd");
            long connectEnd = timing.getLong("connectEnd");
            long connectStart = timing.getLong("connectStart");

            long domComplete = timing.getLong("domComplete");
            long domContentLoadedEventEnd = timing.getLong("domContentLoadedEventEnd");
            long domContentLoadedEventStart = timing.getLong("domContentLoadedEventStart");
            long domInteractive = timing.getLong("domInteractive");
            long domLoading = timing.getLong("domLoading");


            long domainLookupEnd = timing.getLong("domainLookupEnd");
            long domainLookupStart = timing.getLong("domainLookupStart");
            long fetchStart = timing.getLong("fetchStart");
            long loadEventEnd = timing.getLong("loadEventEnd");
            long loadEventStart = timing.getLong("loadEventStart");
            long requestStart = timing.getLong("requestStart");
            long responseEnd = timing.getLong("responseEnd");
            long responseStart = timing.getLong("responseStart");
            long secureConnectionStart = timing.getLong("secureConnectionStart");

            double firstPaint = timing.getDouble("firstPaint");
            double firstContentPaint = timing.getDouble("firstContentPaint");
            double firstScreenTime = timing.getDouble("firstScreenTime");

            if (loadEventEnd <= 0 || loadEventStart <= 0) {
                AppLog.debug("loadEventEnd <= 0 || loadEventStart <= 0");
                pageLoadComplete = false;
                return;
            }

            // The page is marked complete before the event is built, so later timing for this URL
            // is skipped even if building the event throws.
            pageLoadComplete = true;
            JSONObject subObject = new JSONObject();
            subObject.put("dnsTime", clampNonNegative(domainLookupEnd - domainLookupStart));
            // DOM milestones are offsets from navigationStart; for example, navigationStart 1000
            // and domComplete 2500 give 1500. domParseTime is the span from domInteractive to
            // domComplete.
            subObject.put("domComplete", clampNonNegative(domComplete - navigationStart));
            subObject.put("domInteractive", clampNonNegative(domInteractive - navigationStart));
            subObject.put("domLoading", clampNonNegative(domLoading - navigationStart));
            subObject.put("domParseTime", clampNonNegative(domComplete - domInteractive));
            subObject.put("downloadTime", clampNonNegative(responseEnd - responseStart));
            // Paint times are copied as sent, without clamping.
            subObject.put("firstContentfulPaint", firstContentPaint);
            subObject.put("firstPaint", firstPaint);
            subObject.put("firstScreenTime", firstScreenTime);
            // 可能出现耗时为 负数的
            subObject.put("id", activityUUID);
            subObject.put("loadPageTime", clampNonNegative(loadEventStart - navigationStart));
            subObject.put("navigationStart", navigationStart);
            subObject.put("redirectTime", clampNonNegative(redirectEnd - redirectStart));
            subObject.put("tcpTime", clampNonNegative(connectEnd - connectStart));
            subObject.put("ttfb", clampNonNegative(responseStart - requestStart));
            // tti and whiteScreenTime use the same differences as domInteractive and domLoading,
            // so they always equal those values in the same event.
            subObject.put("tti",  clampNonNegative(domInteractive - navigationStart));
            subObject.put("unloadEventTime", 0);
            subObject.put("url", url);
            subObject.put("whiteScreenTime",  clampNonNegative(domLoading - navigationStart));

            AppLog.debug("webview", "page timing network:" + subObject);

            if (Analytics.getInstance() != null) {
                Analytics.getInstance().addPerformanceEvent(subObject, "web_page");
            }
        } catch (Exception e) {
            AppLog.error("parseTimingWithId error", e);
        }
    }

    /**
     * Copies message, sourceURL, line, column, stack and typeName into $-prefixed keys on the same
     * object, so the original keys are sent too. It then adds a host and a base URL derived from
     * url and tracks the result as $ae_js_error. Missing fields become empty strings or 0 through
     * optString and optInt.
     */
    @JavascriptInterface
    public void logJsError(String jsJson) {
        try {
            AppLog.debug("webview", "logJsError info:" + jsJson);
            if(!isCollectWebviewPerf()){
                AppLog.debug("shouldCollectWebviewPerf return false");
            }

            JSONObject jsonObject = new JSONObject(jsJson);
            // 消息内容
            jsonObject.put("$message", jsonObject.optString("message"));
            // 源代码地址
            jsonObject.put("$source_url", jsonObject.optString("sourceURL"));
            // 异常行
            jsonObject.put("$line", jsonObject.optInt("line"));
            // 异常列
            jsonObject.put("$column", jsonObject.optInt("column"));
            // 用于聚合相同错误栈的唯一标识
            jsonObject.put("$stack_id", "");

            jsonObject.put("$stack", jsonObject.optString("stack"));

            // 错误类型
            jsonObject.put("$type", jsonObject.optString("typeName"));

            String url = jsonObject.optString("url");
            // getHost2 returns an empty string for empty or unparseable input, so $host is always
            // present.
            jsonObject.put("$host", getHost2(url));
            jsonObject.put("$url", url);

            jsonObject.put("$base_url", getBaseUrl(url));

            AppLog.debug("webview", "jsError event:" + jsonObject);

            AppInsight.track("$ae_js_error", jsonObject);
        } catch (Exception e) {
            AppLog.error("error logJsError", e);
        }
    }

    private String getBaseUrl(String url) {
        if (url == null) {
            return "";
        }

        URL uri = null;
        try {
            uri = new URL(url);
        } catch (MalformedURLException e) {
            return url;
        }

        StringBuffer baseUrl = new StringBuffer();
        baseUrl.append(uri.getProtocol());
        baseUrl.append("://");

        if(url.startsWith("file")){
            baseUrl.append("localfile");
        }

        baseUrl.append(uri.getHost());

        // getPort is -1 when the URL names no port, so default ports are not written.
        if (uri.getPort() != -1) {
            baseUrl.append(":");
            baseUrl.append(uri.getPort());
        }

        baseUrl.append(uri.getPath());
        return baseUrl.toString();
    }

    @JavascriptInterface
    public void onAjaxNetworkEvent(String event) {
        // 解析 JS 上报的网络请求，交给网络记录处理
        AppLog.debug("webview", "onAjaxNetworkEvent:" + event);

        NetworkRecord networkRecord = NetworkRecord.fromJsonString(event);
        // fromJsonString can return null, and the event is then ignored.
        if (networkRecord != null) {
            UrlStreamHookFactory.getInstance().dispatch(networkRecord);
        }
    }

    private String getHost2(String urlStr) {
        if (StringUtils2.isEmpty2(urlStr)) {
            return "";
        }

        try {
            URL url = new URL(urlStr);
            return url.getHost();
        } catch (Throwable t) {
            AppLog.warn("parse host failed", t);
            return "";
        }
    }

    /**
     * False when no config is loaded.
     */
    private static boolean isCollectWebviewPerf() {
        return Analytics.getConfig() != null && Analytics.getConfig().isTrackWebviewPerformance();
    }

    /**
     * Negative spans become 0; for example, -30 gives 0 and 30 stays 30.
     */
    private static long clampNonNegative(long value) {
        return value < 0 ? 0 : value;
    }
}
