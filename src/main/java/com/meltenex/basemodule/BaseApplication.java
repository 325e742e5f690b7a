/*
 * Sets up the process at start and holds the session state. onCreate publishes the static
 * instance, then initializes Hawk, the user and config managers, ARouter's route cache and ARouter
 * itself, push, the handheld reader and scan helpers, and analytics, in an order where later steps
 * depend on earlier ones. The token lives in Hawk under one key: getToken reads it, and
 * updateToken and exit change it. packageInfo is shared by the route cache, getVersionName and the
 * update check, and each of them handles a missing package info on its own.
 */
package com.meltenex.basemodule;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meltenex.basemodule.base.ActivityLifeCycleEvent;
import com.meltenex.basemodule.base.AppManager;
import com.meltenex.basemodule.base.BaseApi;
import com.meltenex.basemodule.common.ConfigManager;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.common.UserManager;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.api.AppService;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.app_model.AppUpdateBean;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's Application: holds the signed-in user, the token and the server config, and sets up
 * Hawk and ARouter at start.
 */
public class BaseApplication extends Application {

    /** getToken() while nobody is signed in */
    public static final String NO_TOKEN = "0";

    /**
     * Hawk key of the token. If this key changes, a token saved under the old key is no longer
     * found, and getToken returns NO_TOKEN until the next sign-in.
     */
    private static final String HAWK_TOKEN_KEY = "HAWK_TOKEN_KEY";

    /**
     * ARouter's route tables (Root, Providers, Interceptors) of the tree, one line per table.
     * ARouter finds them by scanning the dex files, which the JVM has not, so they are handed to it
     * here (see registerRoutes).
     */
    private static final List<String> ROUTE_TABLES = Arrays.asList(
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$basemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$basemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$customermodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$customermodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$inventorymodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$inventorymodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$minemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$noticemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$ordersmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$returnmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$uhf",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$verification",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$explorepackagingmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$managemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$stockmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$managemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$minemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$noticemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$ordersmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$returnmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$stockmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$uhf",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$verification",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$minemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$ordersmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$returnmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$stockmodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$managemodule",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$explorepackagingmodule"
            // other parts: add their Root tables here, one line each
    );

    /** The update screen, opened when a new version is out */
    private static final String PATH_APP_UPDATE = "com.meltenex.mainmodule.view.CustomAppUpdateActivity";

    /**
     * Assigned at the start of onCreate, so getInstance returns null until the Application has
     * been created.
     */
    private static BaseApplication instance;

    /**
     * Assigned only in onCreate, so getUserManager and getConfigManager return null if called
     * before it.
     */
    private UserManager userManager;
    private ConfigManager configManager;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so code run by the later steps can already reach getInstance.
        instance = this;
        // AppManager receives every Activity lifecycle callback from here on. Registering it
        // before any screen starts lets it see the first one.
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        // Hawk has to be built before getToken or updateToken runs, since both go through it.
        Hawk.init(this).build();
        userManager = new UserManager();
        configManager = new ConfigManager();
        // The route cache must be written before ARouter.init, which reads it. In the other order,
        // ARouter would not see this run's list of tables.
        registerRoutes();
        ARouter.init(this);
        JPushInterface.init(this);
        // the reader and scan-engine helpers of the "Common" handheld need the app
        com.fenlerio.UHFHelp.initReaderHelper(this);
        com.ixletra.scan.support.ScanHelper.INSTANCE.init(this);
        // the analytics SDK, posting to the collector of pallet.collector.url; its screen
        // replay stays manual (AppInsight.startReplay), which nothing in the app calls
        com.melvotra.android.AppInsight.startWithConfiguration(new com.melvotra.android.AppInsightConfiguration.Builder("pallet")
                .setServerURL(System.getProperty("pallet.collector.url", "http://127.0.0.1:8080"))
                .setAutoTrackReplay(false).build());
    }

    /**
     * ARouter 1.5.2 reads the names of the route tables from its SharedPreferences cache when the
     * app's version has not changed since the cache was written; the cache is filled here with the
     * tables that this build holds, under the current version.
     */
    private void registerRoutes() {
        // A set, so a table named twice in ROUTE_TABLES (several Root tables are) is stored only
        // once.
        Set<String> tables = new HashSet<>();
        for (String name : ROUTE_TABLES) {
            try {
                // Class.forName loads and initializes the class only to prove it exists in this
                // build. A name that fails is left out of the cache instead of stopping start-up.
                Class.forName(name);
                tables.add(name);
            } catch (ClassNotFoundException e) {
                Logger.w("BaseApplication", "route table not in this build: " + name);
            }
        }
        PackageInfo info = packageInfo();
        SharedPreferences.Editor editor = getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", tables);
        // Without package info, the version keys keep whatever an earlier run stored, and only the
        // table set is replaced.
        if (info != null) {
            editor.putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode);
        }
        // commit, unlike apply, finishes writing before it returns, so the cache is complete by
        // the time ARouter.init runs next.
        editor.commit();
    }

    /**
     * Used by registerRoutes, getVersionName and appUpdateEvent. A NameNotFoundException becomes
     * null, which each caller checks before reading fields.
     */
    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * The token of the signed-in user, or NO_TOKEN ("0") when nobody is signed in.
     */
    public String getToken() {
        // Hawk returns the given default when the key is absent, so after updateToken(null) or
        // exit this yields "0".
        return Hawk.get(HAWK_TOKEN_KEY, NO_TOKEN);
    }

    public void updateToken(String token) {
        // Null deletes the key instead of storing null, so getToken falls back to NO_TOKEN.
        if (token == null) {
            Hawk.delete(HAWK_TOKEN_KEY);
        } else {
            Hawk.put(HAWK_TOKEN_KEY, token);
        }
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        // A missing package info and a null versionName both give "", so the update request always
        // carries a string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Signs the user out: forgets the token and the user. The screens go to login themselves.
     */
    public void exit() {
        updateToken(null);
        userManager.setUser(null);
    }

    /**
     * Checks for a new version of the app.
     *
     * @param showNoUpdateTip whether to tell the user when there is none
     */
    public void appUpdateEvent(boolean showNoUpdateTip) {
        PackageInfo info = packageInfo();
        // The request sends the platform code "2", the installed versionCode (0 when package info
        // is missing) and the version name ("" in that case).
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("platform", "2")
                .putParam("versionCode", info == null ? 0 : info.versionCode)
                .putParam("versionName", getVersionName())
                .end();
        RetroAPIFactory.create(AppService.class).getAppUpdateInfo(params)
                .compose(BaseApi.<AppUpdateBean>handleResult(ActivityLifeCycleEvent.DESTROY, null))
                .subscribe(new CommonObserver<AppUpdateBean>(null, false) {
                    @Override
                    public void onNext(AppUpdateBean bean) {
                        // A needed update opens the update screen by class name with three extras:
                        // the force flag, the description and the download URL. The extra keys
                        // must match the ones that screen reads.
                        if (bean.isNeedUpdate()) {
                            Intent intent = ReflectUtils.getIntent(BaseApplication.this, PATH_APP_UPDATE)
                                    .putExtra("intent_is_force_tag", bean.isForce())
                                    .putExtra("intent_update_desc_tag", bean.getAppUpdateDesc())
                                    .putExtra("intent_app_update_url_tag", bean.getAppDownloadUrl());
                            // The screen is started from the Application context through
                            // ReflectUtils because its class is known here only by name, so no
                            // import of it is needed.
                            ReflectUtils.startActivity(BaseApplication.this, intent);
                        } else if (showNoUpdateTip) {
                            ToastUtils.showToast("当前已是最新版本");
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable e) {
                        // Failures are shown only for checks that asked for feedback; otherwise
                        // the error ends here without any message.
                        if (showNoUpdateTip) {
                            ToastUtils.showToast(e.getMessage());
                        }
                    }
                });
    }
}
