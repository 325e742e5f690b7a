/*
 * Loads the member's own info and downloads a certification PDF for display. getMineInfo fetches a
 * MineInfoModel through subscribeWithKey under the key "mineInfoKey", replaces its mobile number
 * with the phone held by the user manager, stores it back in the user manager and then refreshes
 * the view. processDownLoad subscribes to a file download by URL on the IO scheduler, writes the
 * body to a fixed path under the app's external downloads directory, and opens it as a PDF.
 */
package com.meltenex.workbench.presenter;

import android.os.Environment;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.MemberDetailContract;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

public class MemberDetailPresenter extends MemberDetailContract.Presenter {
    public MemberDetailPresenter(MemberDetailContract.View mView) {
        super(mView);
    }

    @Override
    public void getMineInfo() {
        // The same key string is given both to the observer and to subscribeWithKey, together with
        // true; what the key and flag control is decided by the base presenter.
        subscribeWithKey(MineApi.getInstance().getMineInfo(), new CommonObserver<MineInfoModel>("mineInfoKey", mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(MineInfoModel model) {
                // The user manager's phone overwrites whatever mobile number the response carried,
                // before the model is stored, so the stored and displayed info both use the
                // locally held number.
                model.setUserMobile(BaseApplication.getInstance().getUserManager().getPhone());
                BaseApplication.getInstance().getUserManager().updateUserInfo(model);
                mView.refreshUI(model);
            }
        }, "mineInfoKey", true);
    }

    @Override
    public void processDownLoad(String takedPicUrl) {
        // dismissProgress is called in onNext, onError and onComplete, so the indicator is hidden
        // whether the download succeeds or fails.
        mView.showProgress();
        //io线程下载文件
        BaseModuleApi.getInstance().downloadFile(takedPicUrl)
                .subscribeOn(Schedulers.io()) //IO线程下载文件
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is passed to addDisposable so it is tracked with the
                        // presenter's other subscriptions.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        mView.dismissProgress();
                        //写入本地
                        String filePath = FileUtils.writeResponseBodyToDisk(mView.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                        + File.separator + "XingHe"
                                , "member_certification_auth.pdf"
                                , value);

                        // The path returned by the writer is opened as a PDF without checking the
                        // downloaded content's type.
                        CommonUtils.openPDFInFile(mView.getContext(), new File(filePath));
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        mView.dismissProgress();
                    }
                });
    }
}
