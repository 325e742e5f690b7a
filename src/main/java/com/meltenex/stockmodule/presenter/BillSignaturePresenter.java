/*
 * Handles bill signing. The camera and album handlers both pass one local image path to
 * imageCompressor, which either compresses the image first or uploads it directly, and commitFile
 * does the upload and gives the view the upload result. confirmArriveDownstreamStockIn then
 * submits the signature and closes the screen. The progress shown when imageCompressor starts is
 * dismissed on every exit from the upload chain, including a compression failure.
 */
package com.meltenex.stockmodule.presenter;

import com.meltenex.basemodule.http.api.HttpResult;
import android.annotation.SuppressLint;
import android.content.Intent;

import com.melvotra.android.AppInsight;
import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.camera.CameraActivity;
import com.meltenex.basemodule.camera.utils.ImageCompressor;
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.stockmodule.contract.BillSignatureContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillSignaturePresenter extends BillSignatureContract.Presenter {
    public BillSignaturePresenter(BillSignatureContract.View view) {
        super(view);
    }

    /**
     * The camera result carries one path under the IMAGE_URL extra. Without that extra the call
     * does nothing and no progress is shown.
     */
    @Override
    public void dealWithCamera(Intent data) {
        if (!data.hasExtra("IMAGE_URL")) {
            return;
        }
        String onlyImageUrl = data.getStringExtra("IMAGE_URL");
        imageCompressor(onlyImageUrl);
    }

    /**
     * Only the first selected photo is used. A missing extra, a null list or an empty list each
     * end the call before any progress appears.
     */
    @Override
    public void dealWithPhotoAlbum(Intent data) {
        ArrayList<ImageBean> selectedPhotoList = null;
        if (data.hasExtra("SELECTED_PHOTOS")) {
            selectedPhotoList = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
        }
        if (selectedPhotoList == null) {
            return;
        }
        if(selectedPhotoList.isEmpty()){
            return;
        }
        //  返回的是选中的照片的集合
        ImageBean imageBean = selectedPhotoList.get(0);
        String absoluteAddress = imageBean.getLocalPath();
        imageCompressor(absoluteAddress);
    }

    /**
     * Files over 2,000,000 bytes are compressed toward that limit on the computation scheduler and
     * delivered back on the main thread before upload. For example, a 3,500,000-byte photo goes
     * through the compressor and then commitFile with isNeedDelete true. A 1,500,000-byte photo is
     * uploaded directly with isNeedDelete false, so the picked file itself is never deleted here.
     */
    @SuppressLint("CheckResult")
    private void imageCompressor(String absoluteAddress) {
        mView.showProgress("正在提交数据");
        File file = new File(absoluteAddress);
        if (file.length() > 2000000) {
            Observable.just(file).map(new Function<File, File>() {
                @Override
                public File apply(File file) throws Exception {
                    return new ImageCompressor(new File(CameraActivity.DIRECTORY_NAME))
                            .compress(file, 2000000);
                }
            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            commitFile(file, true);
                        }
                    }, new Consumer<Throwable>() {
                        // A compression failure only hides the progress; the view gets no message.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mView.dismissProgress();
                        }
                    });
        } else {
            commitFile(file, false);
        }
    }


    /**
     * Uploads exactly one path. When isNeedDelete is true, the file is removed after both success
     * and error, so the compressor's output is not left behind.
     */
    private void commitFile(final File file, final boolean isNeedDelete) {
        List<String> list = new ArrayList<>();
        list.add(file.getAbsolutePath());
        Observable<HttpResult<List<UploadImageModel>>> model = BaseModuleApi.getInstance().uploadFiles(list);
        subscribeTemp(model, new CommonObserver<List<UploadImageModel>>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (isNeedDelete && file.exists()) {
                    file.delete();
                }
                mView.dismissProgress();
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(List<UploadImageModel> result) {
                mView.dismissProgress();
                if (mView != null) {
                    // Only the first entry is read, because exactly one path was uploaded.
                    mView.refreshUploadImageUi(result.get(0));
                }
                if (isNeedDelete && file.exists()) {
                    file.delete();
                }
            }
        }, false);

    }

    /**
     * Sends the signature URL, confirmStatus and refundDesc, with null for the remaining argument.
     * On success it records a billSign_Result analytics event, opens the signed-success result
     * page and finishes the current screen, so going back does not return to the signing form.
     */
    @Override
    public void confirmArriveDownstreamStockIn(String orderNo, String signatureUrl, int confirmStatus, String refundDesc) {
        subscribeSimple(BaseModuleApi.getInstance().confirmArriveDownstreamStockIn(orderNo, signatureUrl, null, confirmStatus, refundDesc), new CommonObserver<String>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                HashMap hashMap = new HashMap();
                hashMap.put("name", "票据签收结果");
                AppInsight.addEvent("billSign_Result", hashMap);
                // 返回签收结果页面
                ARouterManagerUtils.gotoBMTopImageCenterTextAndCenterHintActivity(TopImageCenterTextAndCenterHintEnum.SIGNED_SUCCESS);
                mView.getContext().finish();
            }
        });
    }
}
