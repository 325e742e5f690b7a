/*
 * Backs the personal qualification edit screen with four jobs: copying a bundled template document
 * out of the app's assets and opening it, creating the basic company information, updating it, and
 * uploading a chosen image. The template copy runs on an IO thread, and once the file exists on
 * disk it is reused. Image upload first compresses files above about 2 MB on a computation thread,
 * then sends a single file, and deletes the compressed copy when the upload ends. A successful
 * create stores the returned company id in the cached user.
 */
package com.meltenex.workbench.presenter.myqualifications;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.camera.CameraActivity;
import com.meltenex.basemodule.camera.utils.ImageCompressor;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageModel;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.CustomerCompanyModel;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.myqualifications.MyQualificationsPersonalEditContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyQualificationsPersonalEditPresenter extends MyQualificationsPersonalEditContract.Presenter {

    public MyQualificationsPersonalEditPresenter(MyQualificationsPersonalEditContract.View mView) {

        super(mView);
    }

    @Override
    public void downloadDoc() {

        // If the view is already gone, the method returns before any progress dialog opens. The
        // same null check repeats in both callbacks because they fire later, on the main thread.
        if (mView == null) {
            return;
        }
        mView.showProgress();
        // The activity is captured up front so the background step can read assets from it.
        final AppCompatActivity activity = mView.getContext();
        // observeOn(Schedulers.io()) is placed before map, so the copy work runs on an IO thread
        // rather than the caller's thread.
        addDisposable(Observable.just("personal_qualification_template.docx")
                .observeOn(Schedulers.io())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String name) throws Exception {
                        // The target folder is a fixed subfolder of the app-specific external
                        // downloads directory. It is created on first use.
                        String fileDir = mView.getContext().getExternalFilesDir(Environment.
                                DIRECTORY_DOWNLOADS)
                                .getAbsolutePath() + File.separator + "LeYiYunPan";
                        File fileDirs = new File(fileDir);
                        //判断保存目录是否存在
                        if (!fileDirs.exists()) {
                            //不存在就创建目录
                            fileDirs.mkdirs();
                        }
                        //再创建一个文件
                        File file = new File(fileDirs, name);
                        //如果文件存在，就直接执行打开的方法调用
                        if (file.exists()) {
                            // An existing file is returned as is, so the asset is copied only once
                            // and later calls open the copy already on disk.
                            return file;
                        }
                        //如果文件不存在就先创建再保存
                        file.createNewFile();
                        //保存完成之后返回文件
                        InputStream inputStream = activity.getResources().getAssets().open(name);
                        // The copy works in 4096-byte chunks. read returns -1 at end of stream,
                        // and only the len bytes actually read are written, so a final read of
                        // 1200 bytes writes exactly 1200.
                        byte[] b = new byte[4096];
                        int len;
                        FileOutputStream outputStream = null;
                        // Both streams are closed in finally so a failed read or write does not
                        // leave them open. The exception still reaches the error consumer.
                        try {
                            outputStream = new FileOutputStream(file);
                            while ((len = inputStream.read(b)) != -1) {
                                outputStream.write(b, 0, len);
                            }
                            outputStream.flush();
                        } finally {
                            inputStream.close();
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }
                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        if (mView == null) {
                            return;
                        }
                        mView.dismissProgress();
                        // The file is opened on the main thread, after the progress dialog is
                        // closed.
                        CommonUtils.openPDFInFile(mView.getContext(), file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mView == null) {
                            return;
                        }
                        mView.dismissProgress();
                        // Failures from creating the folder, copying the asset or opening the file
                        // end here. The dialog closes, the message is logged, and it is shown as a
                        // toast.
                        Logger.e("123===", throwable.getMessage());
                        ToastUtils.showToast(throwable.getMessage());
                    }
                }));

    }

    @Override
    public void submitBasicCompanyInfo(String companyName, String businessLicenseCode,
                                       String legalRepresentative, String registeredAddress,
                                       String contactMan, String contactMobile,
                                       String depositBank, String depositAccount) {

        // All eight fields are sent exactly as given, with no local checks before the request.
        subscribeSimple(MineApi.getInstance().submitBasicCompanyInfo(companyName, businessLicenseCode,
                legalRepresentative, registeredAddress, contactMan, contactMobile, depositBank, depositAccount),
                new CommonObserver<CustomerCompanyModel>(mView.getContext()) {

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {

                        mView.showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(CustomerCompanyModel customerCompanyModel) {

                        // The returned company id is saved only when the model is present and the
                        // id is non-empty. confirmSuccess runs in either case, so the view
                        // proceeds even without an id.
                        if (customerCompanyModel != null && !TextUtils.isEmpty(customerCompanyModel.getCustomerCompanyId())) {
                            //保存单位ID
                            UserInfo user = BaseApplication.getInstance().getUserManager().getUser();
                            user.setCustomerCompanyId(customerCompanyModel.getCustomerCompanyId());
                            // The changed user object is passed back through setUser so the user
                            // manager keeps the new id.
                            BaseApplication.getInstance().getUserManager().setUser(user);
                        }
                        mView.confirmSuccess();
                    }
                });
    }

    @Override
    public void updateBasicCompanyInfo(String companyName, String businessLicenseCode, String legalRepresentative, String registeredAddress, String contactMan, String contactMobile) {
        // Unlike the submit call, only six fields are sent here, without bank or account. The
        // response body is ignored, and success just calls confirmSuccess.
        subscribeSimple(MineApi.getInstance().updateBasicCompanyInfo(companyName, businessLicenseCode,
                legalRepresentative, registeredAddress, contactMan, contactMobile),
                new CommonObserver<Object>(mView.getContext()) {

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {

                        mView.showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object object) {

                        mView.confirmSuccess();
                    }
                });
    }

    @Override
    public void upload(List<ImageBean> localMedia) {

        // Only entries with a non-empty local path are collected, and only the first of them is
        // uploaded. paths.get(0) is read unconditionally, so the list must contain at least one
        // such entry.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < localMedia.size(); i++) {
            String cutPath = localMedia.get(i).getLocalPath();
            if (!TextUtils.isEmpty(cutPath)) {
                paths.add(localMedia.get(i).getLocalPath());
            }
        }
        imageCompressor(paths.get(0));
    }

    //大于2M的图片先压缩后上传
    @SuppressLint("CheckResult")
    private void imageCompressor(String cutPath) {

        // Every outcome closes the progress dialog opened here: a compression error, an upload
        // error, or an upload success.
        mView.showProgress("正在提交数据");

        // The threshold is in bytes. A 3,500,000-byte file is compressed before upload, while a
        // 1,500,000-byte file goes up unchanged.
        final long maxLength = 2000000;
        File file = new File(cutPath);
        if (file.length() > maxLength) {

            Observable.just(file)
                    .map(new Function<File, File>() {

                        @Override
                        public File apply(File file) throws Exception {
                            // The image is compressed into the camera module's directory toward
                            // the same byte limit, producing a new file. That is why this branch
                            // passes true, so the new file is deleted after the upload.
                            return new ImageCompressor(new File(CameraActivity.DIRECTORY_NAME)).compress(file, maxLength);
                        }
                    }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            commitFile(file, true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A compression failure only closes the dialog. No message is shown
                            // and nothing is uploaded.
                            mView.dismissProgress();
                        }
                    });
        } else {

            // A small file is the user's own file, so passing false keeps commitFile from deleting
            // it.
            commitFile(file, false);
        }
    }

    /**
     * Uploads one file as a one-element path array. isNeedDel marks a temporary compressed copy
     * that must be removed once the request ends.
     */
    private void commitFile(File file, boolean isNeedDel) {

        List<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(file.getAbsolutePath())) {
            paths.add(file.getAbsolutePath());
        }

        String[] files = paths.toArray(new String[paths.size()]);
        subscribeTemp(MineApi.getInstance().uploadFiles(files), new CommonObserver<List<ImageModel>>(mView.getContext(), false) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {

                mView.dismissProgress();
                mView.showMessage(throwable.getMessage());
                // The temporary copy is removed on failure as well, so a retry starts again from
                // the original image.
                if (isNeedDel && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onNext(List<ImageModel> imageModels) {

                mView.dismissProgress();
                // A null list ends the call once the dialog closes, without notifying the view.
                if (imageModels == null) {
                    return;
                }
                mView.uploadSuccess(imageModels);
                if (isNeedDel && file.exists()) {
                    file.delete();
                }
            }
        }, false);
    }

}
