/*
 * Snapshot of SDK settings built by the nested Builder: the Builder constructor fills every
 * default, chained setters change single fields, and build() copies them into a new configuration.
 * Getters mostly return stored values, but those for network, launch time, screen load time,
 * blocks and WebView performance also require enableAPM, so they read false while APM is off. Two
 * builder methods act on global state at call time instead of the built object: enableLog sets the
 * AppLog level and dataExpiration sets RemoteConfig's max age.
 */
package com.melvotra.android;

import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class AppInsightConfiguration {
    public static final int DEFAULT_FLUSH_INTERVAL = 15;

    private String token;


    private boolean autoTrackReplay;

    private String serverURL;
    private int flushInterval;
    private RenderType renderType;
    private boolean isScrollRenderingEnabled;
    private boolean trackCrashes;
    private boolean optOutTrackingByDefault;
    private boolean isFillEmptyScreen;
    private boolean isEnableLog;
    private boolean enableAPM;
    private boolean enableWebViewInject;
    private boolean hideUserInteractionInReplay;
    private boolean trackNetwork;
    private boolean trackLaunchTime;
    private boolean trackScreenLoadTime;
    private boolean trackBlocks;
    private boolean trackWebviewPerformance;

    /**
     * The same list object the builder filled, returned as is by getBlackList.
     */
    private List<String> blackList;

    /**
     * Reached through Builder.build(), which rejects an empty token first; fields are copied one
     * to one, so a new builder field needs a line here and a getter.
     */
    protected AppInsightConfiguration(Builder builder) {
        token = builder.token;
        serverURL = builder.serverURL;
        autoTrackReplay = builder.autoTrackReplay;
        flushInterval = builder.flushInterval;
        renderType = builder.renderType;
        isScrollRenderingEnabled = builder.isScrollRenderingEnabled;
        trackCrashes = builder.trackCrashes;
        optOutTrackingByDefault = builder.optOutTrackingByDefault;
        isFillEmptyScreen = builder.isFillEmptyScreen;
        isEnableLog = builder.isEnableLog;
        enableAPM = builder.enableAPM;
        enableWebViewInject = builder.enableWebViewInject;
        hideUserInteractionInReplay = builder.hideUserInteractionInReplay;
        trackNetwork = builder.trackNetwork;
        trackLaunchTime = builder.trackLaunchTime;
        trackScreenLoadTime = builder.trackScreenLoadTime;
        trackBlocks = builder.trackBlocks;
        trackWebviewPerformance = builder.trackWebviewPerformance;
        blackList = builder.blackList;
    }

    public List<String> getBlackList() {
        return blackList;
    }


    public int getFlushInterval() {
        return flushInterval;
    }

    public RenderType getRenderType() {
        return renderType;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getToken() {
        return token;
    }

    public boolean isAutoTrackReplay() {
        return autoTrackReplay;
    }

    public boolean isEnableAPM() {
        return enableAPM;
    }

    public boolean isEnableLog() {
        return isEnableLog;
    }

    public boolean isEnableWebViewInject() {
        return enableWebViewInject;
    }

    public boolean isFillEmptyScreen() {
        return isFillEmptyScreen;
    }

    public boolean isHideUserInteractionInReplay() {
        return hideUserInteractionInReplay;
    }

   
    public boolean isOptOutTrackingByDefault() {
        return optOutTrackingByDefault;
    }

    /**
     * 是否启用滚动截屏
     *
     * @return true:启用，false：禁用。默认值 false.
     */
    public boolean isScrollRenderingEnabled() {
        return isScrollRenderingEnabled;
    }

    /**
     * Example: by default trackBlocks is true but enableAPM is false, so this returns false until
     * enableAPM(true) is set.
     */
    public boolean isTrackBlocks() {
        return enableAPM && trackBlocks;
    }

   
    /**
     * 是否采集崩溃日志
     *
     * @return true:开启，false：关闭。默认值 true.
     */
    public boolean isTrackCrashes() {
        return trackCrashes;
    }
   
    /**
     * Same APM gate as isTrackBlocks; the launch time flag alone is not enough.
     */
    public boolean isTrackLaunchTime() {
        return enableAPM && trackLaunchTime;
    }

    public boolean isTrackNetwork() {
        return enableAPM && trackNetwork;
    }


    public boolean isTrackScreenLoadTime() {
        return enableAPM && trackScreenLoadTime;
    }

    public boolean isTrackWebviewPerformance() {
        return enableAPM && trackWebviewPerformance;
    }

    /**
     * Setters return this for chaining; only the token and black list URLs are checked.
     */
    public static class Builder {
        // 项目APP_ID
        private String token;

        // 数据接收的 URL 地址
        private String serverURL;
        private boolean autoTrackReplay;
        // 缓存数据的时间间隔
        private int flushInterval;
        private RenderType renderType;
        private boolean isScrollRenderingEnabled;
        private boolean trackCrashes;
        private boolean optOutTrackingByDefault;
        private boolean isFillEmptyScreen;
        private boolean isEnableLog;
        private boolean enableAPM;
        private boolean enableWebViewInject;
        private List<String> blackList;
        // 回放视频时是否隐藏交互事件
        private boolean hideUserInteractionInReplay;
        // 是否采集网络请求
        private boolean trackNetwork;
        private boolean trackLaunchTime;
        private boolean trackScreenLoadTime;
        private boolean trackBlocks;
        private boolean trackWebviewPerformance;

        /**
         * 设置配置
         *
         * @param token     项目ID
         */
        public Builder(String token) {

            // An empty token is logged and replaced instead of thrown on, so the failure shows up
            // later as build() returning null.
            if (StringUtils2.isEmpty2(token)) {
                AppLog.info("token is empty, please check token");
                token = "";
            }
            this.token = token;
            this.serverURL = "http://collector.example";

            this.autoTrackReplay = true;
   
            this.flushInterval = DEFAULT_FLUSH_INTERVAL;
            this.renderType = RenderType.RENDER_TYPE_ONE_SECOND;
            this.isScrollRenderingEnabled = false;
            this.trackCrashes = true;
            this.optOutTrackingByDefault = false;
            this.isFillEmptyScreen = true;

            this.isEnableLog = false;
            // APM off by default masks the five APM flags set to true below.
            this.enableAPM = false;
            this.enableWebViewInject = true;

            // Starts empty and mutable so addURLToBlackList can append.
            this.blackList = new ArrayList<>();
            this.hideUserInteractionInReplay = false;

            this.trackNetwork = true;
            this.trackLaunchTime = true;
            this.trackScreenLoadTime = true;
            this.trackBlocks = true;
            this.trackWebviewPerformance = true;
        }

        /**
         * Empty URLs are ignored; duplicates are appended again.
         */
        public Builder addURLToBlackList(String url) {
            if (StringUtils2.isEmpty2(url))
                return this;
            this.blackList.add(url);
            return this;
        }

        /**
         * Callers must check for null, returned when the token fails the empty check.
         */
        public AppInsightConfiguration build() {
            if (StringUtils2.isEmpty2(this.token)) {
                return null;
            }
            return new AppInsightConfiguration(this);
        }

   
        /**
         * 设置数据过期时间，即获取的远程配置数据过期时间
         *
         * @param maxExpired 天数
         * @return buildre
         */
        public Builder dataExpiration(int maxExpired) {
            // Non-positive values are ignored. Days become milliseconds in long arithmetic: 7
            // gives 604800000, and starting from 1000L keeps 30 days, 2592000000 ms, from
            // overflowing int. The value goes straight into the RemoteConfig singleton, not into
            // the built configuration.
            if (maxExpired > 0) {
                RemoteConfig.getInstance().setMaxAge(1000L * 60 * 60 * 24 * maxExpired);
            }

            return this;
        }

        /**
         * 是否启用 APM 采集，默认关闭
         *
         * @param value true : 开启，false : 关闭
         * @return 配置构造器
         */
        public Builder enableAPM(boolean value) {
            this.enableAPM = value;
            return this;
        }


        /**
         * 设置是否开启 debug 模式
         *
         * @param value true : Debug模式，false : 关闭,默认关闭
         * @return 配置构造器
         */
        public Builder enableLog(boolean value) {
            // Also changes the global AppLog level immediately, even if build() is never called or
            // returns null.
            this.isEnableLog = value;
            if (value)
                com.melvotra.android.util.AppLog.setLevel(29);
            else
                com.melvotra.android.util.AppLog.setLevel(0);
            return this;
        }

        public Builder enableWebViewInject(boolean enableWebViewInject) {
            this.enableWebViewInject = enableWebViewInject;
            return this;
        }

        /**
         * 设置是否进行数据录制,默认进行
         *
         * @param value true : 开启，false : 关闭
         * @return buildre
         */
        public Builder setAutoTrackReplay(boolean value) {
            this.autoTrackReplay = value;
            return this;
        }

        public Builder setFillEmptyScreen(boolean fillEmptyScreen) {
            isFillEmptyScreen = fillEmptyScreen;
            return this;
        }

        /**
         * Stored unchecked; zero or negative values reach getFlushInterval as given.
         */
        public Builder setFlushInterval(int flushInterval) {
            this.flushInterval = flushInterval;
            return this;
        }

        /**
         * 回放视频时是否隐藏交互事件
         *
         * @param hideUserInteractionInReplay true : 隐藏，false : 不隐藏
         * @return 配置构造器
         */
        public Builder setHideUserInteractionInReplay(boolean hideUserInteractionInReplay) {
            this.hideUserInteractionInReplay = hideUserInteractionInReplay;
            return this;
        }
   
        public Builder setOptOutTrackingByDefault(boolean optOutTrackingByDefault) {
            this.optOutTrackingByDefault = optOutTrackingByDefault;
            return this;
        }

        public Builder setRenderType(RenderType renderType) {
            this.renderType = renderType;
            return this;
        }

        /**
         * 是否启用滚动截屏
         *
         * @param scrollRenderingEnabled true:启用，false：禁用。默认值 false.
         * @return buildre
         */
        public Builder setScrollRenderingEnabled(boolean scrollRenderingEnabled) {
            isScrollRenderingEnabled = scrollRenderingEnabled;
            return this;
        }

        /**
         * 设置接受数据的 URL
         *
         * @param serverURL 接收数据的 URL 地址
         * @return buildre
         */
        public Builder setServerURL(String serverURL) {
            this.serverURL = serverURL;
            return this;
        }

        public Builder setTrackBlocks(boolean value) {
            this.trackBlocks = value;
            return this;
        }


        /**
         * 是否采集崩溃日志
         *
         * @param value true:开启，false：关闭。默认值 true.
         * @return buildre
         */
        public Builder setTrackCrashes(boolean value) {
            this.trackCrashes = value;
            return this;
        }


        public Builder setTrackLaunchTime(boolean value) {
            this.trackLaunchTime = value;
            return this;
        }

        /**
         * 是否采集网络请求
         *
         * @param trackNetwork 默认开启
         * @return 配置构造器
         */
        public Builder setTrackNetwork(boolean trackNetwork) {
            this.trackNetwork = trackNetwork;
            return this;
        }


        

        public Builder setTrackScreenLoadTime(boolean value) {
            this.trackScreenLoadTime = value;
            return this;
        }

        public Builder setTrackWebviewPerformance(boolean value) {
            this.trackWebviewPerformance = value;
            return this;
        }

      
    }
}
