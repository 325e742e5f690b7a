/*
 * Presenter for the welcome screen's startup sequence. requestConfig fetches the remote config and
 * compares its city-list JSON version with the copy stored in Hawk. When the version has gone up,
 * it starts a background download of the new JSON. It then stores the new config and loads the
 * splash data through getStarTheFigure, which it also does when the config request fails.
 * gotoLoginOrMain picks the login or home screen from the stored user and token, then finishes the
 * welcome activity.
 */
package com.meltenex.mainmodule.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.constants.RouterConstants;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.app_model.WelcomeModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.ProvinceCityUtils;
import com.meltenex.mainmodule.api.AppApi;
import com.meltenex.mainmodule.contract.WelcomeContract;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class WelcomePresenterBak extends WelcomeContract.Presenter {

    private String TAG = WelcomePresenterBak.class.getName();

    public WelcomePresenterBak(WelcomeContract.View view) {
        super(view);
    }

    private WelcomeModel getStarTheFigureData() {
        WelcomeModel model = new WelcomeModel();
        model.setFigureShowTime("6");
        model.setStarTheFigure("https://ss2.bdstatic.com/" +
                "70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=527508931,873576955&fm=26&gp=0.jpg");
        model.setFigureSkipLinks("");
        return model;
    }

    @Override
    public void getStarTheFigure() {
        // On success the splash data goes to refreshUI; on failure the view is told through
        // requestFail.
        subscribeSimple(AppApi.getInstance().getStarTheFigure(), new CommonObserver<WelcomeModel>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.requestFail();
            }

            @Override
            public void onNext(WelcomeModel data) {

                mView.refreshUI(data);
            }
        });
    }

    public void gotoLoginOrMain() {
        // A missing user or a null token sends the user to login. Home is opened with 0 only when
        // both are present.
        if (BaseApplication.getInstance().getUserManager().getUser() == null
                || BaseApplication.getInstance().getToken() == null) {
            //未登录，进入登录页面
            ReflectUtils.startActivityWithName(mView.getContext(), RouterConstants.PATH_LOGIN);
        } else {
            //已经登录，直接去首页
            ReflectUtils.navigationToHome(mView.getContext(), 0);
        }
        // The welcome activity is finished after the next screen is started, in both branches, so
        // Back does not return to it.
        mView.getContext().finish();
    }

    /**
     * 下载文件
     *
     * @param fileUrl 要下载的文件
     */
    public void processDownLoad(String fileUrl) {
        // The stream is subscribed on the IO scheduler with no observeOn, so onNext and the file
        // save run on an IO thread rather than the main thread.
        AppApi.getInstance().downloadFile(fileUrl)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // This stream is subscribed directly rather than through subscribeSimple,
                        // so the Disposable is passed to addDisposable by hand.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        ProvinceCityUtils.saveFile(body);
                        Log.d(TAG, "下载城市Json成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. String.valueOf turns a null message into text,
                        // because Android's Log rejects a null message.
                        Log.d(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 请求配置文件并保存在本地，根据版本号判断是否需要下载城市列表的json，之后拉取启动页
     */
    @Override
    public void requestConfig() {
        subscribeSimple(AppApi.getInstance().requestConfig(), new CommonObserver<ConfigInfo>(mView.getContext(), false) {
            @Override
            public void onNext(ConfigInfo configInfo) {
                //1、请求到了配置文件，存在本地,这里判断版本号，是否需要下载城市列表的json
                ConfigInfo oldConfigInfo = Hawk.get("HAWK_CONFIG_KEY");
                // When no config is stored yet, a fresh ConfigInfo is used instead, so the old
                // version reads as empty and becomes 0.
                if (null == oldConfigInfo) {
                    oldConfigInfo = new ConfigInfo();
                }
                String oldVersion = oldConfigInfo.getMap().getAppJsonVersion();
                String version = "0";
                if (TextUtils.isEmpty(oldVersion)) {
                    version = "0";
                } else {
                    version = oldVersion;
                }
                // An empty version string counts as 0, on both the stored side and the received
                // side, before the comparison.
                int oldVersionInt = Integer.parseInt(version);

                version = "0";
                String temVersion = configInfo.getMap().getAppJsonVersion();
                if (TextUtils.isEmpty(temVersion)) {
                    version = "0";
                } else {
                    version = temVersion;
                }
                int newVersionInt = Integer.parseInt(version);
                // Example: stored "3" and received "5" give 3 < 5, so the city JSON is downloaded
                // from appJsonSrc. An equal or lower number, or an empty source path, skips the
                // download.
                if (oldVersionInt < newVersionInt) {
                    Log.d(TAG, "下载城市Json");
                    if (!TextUtils.isEmpty(configInfo.getMap().getAppJsonSrc())) {
                        processDownLoad(configInfo.getMap().getAppJsonSrc());
                    }
                }

                // The new config replaces the stored one whether or not a download was started,
                // and without waiting for that download to finish.
                Hawk.put("HAWK_CONFIG_KEY", configInfo);

                //2、拉取系统开启页
                getStarTheFigure();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // A failed config request still moves on to the splash request, so the welcome
                // screen goes ahead without the new config.
                getStarTheFigure();
            }
        });
    }
}
