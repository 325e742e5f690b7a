/*
 * Drives the stock-in detail screen: it loads the detail, checks the mandatory protocol, and signs
 * by photo. Signing uploads an image, confirms it against the current stock-in number with status
 * 2, and then reloads the detail. The number from the last getStockDetail call is kept in mIdSb
 * and read later by the upload and confirm callbacks, so getStockDetail must run before any photo
 * is handled. One progress indicator covers the whole signing chain: imageCompressor shows it, any
 * failure or a successful confirm dismisses it, and getStockDetail shows it again for the reload.
 */
package com.meltenex.stockmodule.presenter;

import com.meltenex.basemodule.http.api.HttpResult;
import android.annotation.SuppressLint;
import android.content.Intent;

import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.camera.CameraActivity;
import com.meltenex.basemodule.camera.utils.ImageCompressor;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.stockmodule.api.StockApi;
import com.meltenex.stockmodule.contract.StockDetailContract;
import com.meltenex.stockmodule.model.StockDetailModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StockDetailPresenter extends StockDetailContract.Presenter {
    /**
     * Holds the stock-in number of the most recent detail request. Each getStockDetail call clears
     * and refills it, and nothing else writes to it.
     */
    private StringBuilder mIdSb = new StringBuilder();

    public StockDetailPresenter(StockDetailContract.View view) {
        super(view);
    }

    /**
     * Stores the number before sending the request so later callbacks can read it. On success,
     * refreshUI runs before the progress is dismissed.
     */
    @Override
    public void getStockDetail(String downStreamStockInNo) {
        mView.showProgress("正在刷新数据...");
        mIdSb.setLength(0);
        mIdSb.append(downStreamStockInNo);
        subscribeSimple(StockApi.getInstance().getStockDetail(downStreamStockInNo), new CommonObserver<StockDetailModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.dismissProgress();
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(StockDetailModel result) {
                mView.refreshUI(result);
                mView.dismissProgress();
            }
        });
    }

    @Override
    public void mandatoryProtocolQuery() {
        subscribeSimple(BaseModuleApi.getInstance().mandatoryProtocolQuery(), new CommonObserver<MandatoryProtocolQueryResponse>(mView.getContext(), true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(MandatoryProtocolQueryResponse response) {
                mView.mandatoryProtocolQuerySuccess(response);
            }
        });
    }

    /**
     * If the IMAGE_URL extra is missing, the call does nothing.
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
     * Only the first selected photo is signed. A null or empty selection returns early without
     * showing progress.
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
        if (selectedPhotoList.isEmpty()) {
            return;
        }
        //  返回的是选中的照片的集合
        ImageBean imageBean = selectedPhotoList.get(0);
        String absoluteAddress = imageBean.getLocalPath();
        imageCompressor(absoluteAddress);
    }

    /**
     * A file over 2,000,000 bytes is compressed toward that limit on the computation scheduler,
     * then uploaded from the main thread with deletion enabled. For example, a 2,400,000-byte
     * photo is compressed and the returned file is deleted after upload, while a 900,000-byte
     * photo is uploaded as is and kept. A compression error only dismisses the progress.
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
     * Uploads one path through StockApi.uploadFiles. The success path does not dismiss the
     * progress, because confirm continues the chain and dismisses it itself.
     */
    private void commitFile(final File file, final boolean isNeedDelete) {
        List<String> list = new ArrayList<>();
        list.add(file.getAbsolutePath());
        Observable<HttpResult<List<UploadImageModel>>> model = StockApi.getInstance().uploadFiles(list);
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
                // The relative path of the first upload becomes the signature URL, sent with
                // confirmStatus 2 and the stock-in number stored in mIdSb.
                confirm(mIdSb.toString(), result.get(0).getRelativePath(), 2);
                if (isNeedDelete && file.exists()) {
                    file.delete();
                }
            }
        }, false);

    }

    /**
     * Confirms arrival with an empty refund description and null for the remaining argument. On
     * success it reloads the detail with the stored number so the view shows the updated state.
     */
    private void confirm(String downStreamStockInNo, String signatureUrl, int confirmStatus) {
        subscribeSimple(BaseModuleApi.getInstance().confirmArriveDownstreamStockIn(downStreamStockInNo, signatureUrl, null, confirmStatus, ""), new CommonObserver<String>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.dismissProgress();
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                mView.dismissProgress();
                getStockDetail(mIdSb.toString());
            }
        });
    }


}
