/*
 * Drives the stock-in confirmation screen: each public method sends one request through
 * CustomerApi or BaseModuleApi using the inherited subscribe helpers, then passes the result or
 * the error message to mView. Photos arrive in camera or album Intents. Files over 2,000,000 bytes
 * are compressed on a computation thread, then uploaded, and the returned upload models go back to
 * the view tagged with a local path. A progress dialog opens before any compression and is closed
 * by the upload observers or the compression error handlers. The outbound-way lookup turns the
 * server's comma-separated type code into an OutboundWayEnum, and finishes the activity when it
 * cannot.
 */
package com.meltenex.setting.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.camera.CameraActivity;
import com.meltenex.basemodule.camera.utils.ImageCompressor;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.customer_model.CustomerOutboundWayModel;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.StockInConfirmContract;
import com.meltenex.setting.model.EquipmentResponse;
import com.meltenex.setting.model.StockInDetailModel;
import com.meltenex.setting.model.VerifyEquipmentTrayTypeResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public class StockInConfirmPresenter extends StockInConfirmContract.Presenter {

    public StockInConfirmPresenter(StockInConfirmContract.View view) {
        super(view);
    }

    @Override
    public void verifyStockInEquipmentTrayType(String customerLoadOrderId, ArrayList<EquipmentResponse> list, int isRFIDEditable, String objectCode) {
        // The verification response goes straight to refreshActualOutboundNumber, and a failure
        // only shows the server message.
        subscribeSimple(CustomerApi.getInstance().verifyStockInEquipmentTrayType(customerLoadOrderId, list, objectCode),
                new CommonObserver<VerifyEquipmentTrayTypeResponse>(mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable exception) {
                        mView.showMessage(exception.getMessage());
                    }

                    @Override
                    public void onNext(VerifyEquipmentTrayTypeResponse response) {
                        mView.refreshActualOutboundNumber(response);
                    }
                });
    }

    @Override
    public void confirmFinishCustomerStockIn(String customerLoadOrderId,
                                             ArrayList<EquipmentResponse> list,
                                             String remarks,
                                             List<String> imageList,
                                             String clientTime,
                                             String gpsTime) {
        // The String body of a successful confirmation is ignored, so reaching onNext is the only
        // signal the view gets.
        subscribeSimple(CustomerApi.getInstance().confirmStockIn(customerLoadOrderId, list, remarks, imageList, clientTime, gpsTime),
                new CommonObserver<String>(mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable exception) {
                        mView.showMessage(exception.getMessage());
                    }

                    @Override
                    public void onNext(String value) {
                        mView.confirmSuccess();
                    }
                });
    }

    @Override
    public void dealWithCamera(Intent data) {
        // A camera result without the IMAGE_URL extra is dropped here, before any progress dialog
        // is shown.
        if (!data.hasExtra("IMAGE_URL")) return;
        String filePath = data.getStringExtra("IMAGE_URL");
        imageCompressor(filePath);
    }

    @Override
    public void dealWithPhotoAlbum(Intent data) {
        ArrayList<ImageBean> list = null;
        if (data.hasExtra("SELECTED_PHOTOS")) {
            list = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
        }
        // A missing extra and an empty selection both return here, so no progress dialog opens
        // when there is nothing to upload.
        if (list == null || list.isEmpty()) return;

        imageCompressor(list);
    }

    @SuppressLint("CheckResult")
    private void imageCompressor(final String filePath) {
        // The dialog opens before the size check so that both branches can rely on commitFile's
        // observer to close it.
        mView.showProgress("正在提交数据");

        final File srcImage = new File(filePath);
        // The threshold is 2,000,000 bytes, so a 2,500,000-byte photo is compressed first and a
        // 1,500,000-byte photo is uploaded as it is.
        if (srcImage.length() > 2 * 1000 * 1000) {
            Observable.just(srcImage).map(new Function<File, File>() {
                @Override
                public File apply(File srcImage) throws Exception {
                    // Runs on the computation scheduler. ImageCompressor writes into
                    // CameraActivity.DIRECTORY_NAME and gets the same 2,000,000-byte figure as its
                    // size argument.
                    return new ImageCompressor(new File(CameraActivity.DIRECTORY_NAME)).compress(srcImage, 2 * 1000 * 1000);
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File compressImage) {
                            // Passing true marks the compressed copy as temporary so commitFile
                            // deletes it after the upload, while filePath still carries the user's
                            // original path to the UI.
                            commitFile(compressImage, filePath, true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A compression failure only closes the dialog; no message is shown
                            // and nothing is uploaded.
                            mView.dismissProgress();
                        }
                    });

        } else {
            // A small file is uploaded directly on the calling thread, and false ensures the
            // user's own file is never deleted afterwards.
            commitFile(srcImage, filePath, false);
        }
    }

    private void imageCompressor(List<ImageBean> imageBeanList) {
        mView.showProgress("正在提交数据");

        // Each bean becomes a File at its local path, keeping selection order; commitFile later
        // pairs upload results with files by this same order.
        Observable.just(CollectionsKt.map(imageBeanList, new Function1<ImageBean, File>() {
            @Override
            public File invoke(ImageBean imageBean) {
                return new File(imageBean.getLocalPath());
            }
        })).map(new Function<List<File>, List<Pair<File, Boolean>>>() {
            @Override
            public List<Pair<File, Boolean>> apply(List<File> fileList) {
                return CollectionsKt.map(fileList, new Function1<File, Pair<File, Boolean>>() {
                    @Override
                    public Pair<File, Boolean> invoke(File file) {
                        // The flag becomes true only when a compressed copy replaces the file. For
                        // example, a 3,000,000-byte file yields (compressed copy, true) and a
                        // 1,000,000-byte file yields (same file, false).
                        boolean isDeleteSrcImage = false;
                        try {
                            if (file.length() > 2 * 1000 * 1000) {
                                file = new ImageCompressor(
                                        new File(CameraActivity.DIRECTORY_NAME)).compress(file, 2 * 1000 * 1000);
                                isDeleteSrcImage = true;
                            }
                        } catch (IOException e) {
                            // When compression throws IOException, this pair carries a null file
                            // and its flag stays false.
                            file = null;
                            e.printStackTrace();
                        }
                        return new Pair<>(file, isDeleteSrcImage);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Pair<File, Boolean>>>() {
                    @Override
                    public void accept(List<Pair<File, Boolean>> pairList) {
                        commitFile(pairList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any exception thrown while mapping the list ends here: the dialog closes
                        // and nothing is uploaded.
                        mView.dismissProgress();
                    }
                });
    }

    /**
     * Uploads one file as a one-element list, so only the first returned model is used.
     */
    private void commitFile(final File file, final String localPath, final boolean isNeedDeleteSrcImage) {
        List<String> list = new ArrayList<>();
        list.add(file.getAbsolutePath());
        subscribeTemp(CustomerApi.getInstance().uploadFiles(list),
                new CommonObserver<List<UploadImageModel>>(mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable exception) {
                        // The compressed copy is removed on failure as well, so temporary files do
                        // not pile up; a file uploaded uncompressed has the flag false and is
                        // kept.
                        if (isNeedDeleteSrcImage) if (file.exists()) file.delete();
                        mView.dismissProgress();
                        mView.showMessage(exception.getMessage());
                    }

                    @Override
                    public void onNext(List<UploadImageModel> list) {
                        mView.dismissProgress();
                        if (mView != null) {
                            UploadImageModel uploadImageModel = list.get(0);
                            // The model gets the path the user picked, not the compressed file's
                            // path, so the view still has a valid path after the copy is deleted
                            // below.
                            uploadImageModel.set_localPath(localPath);
                            mView.refreshUploadImageUi(uploadImageModel);
                        }

                        if (isNeedDeleteSrcImage) {
                            // Deletion happens only after the view has been refreshed with the
                            // upload result.
                            if (file.exists()) file.delete();
                        }
                    }
                }, false);
    }

    private void commitFile(final List<Pair<File, Boolean>> pairList) {
        // Request paths follow pairList order, and the response handler relies on that order.
        List<String> list = CollectionsKt.map(pairList, new Function1<Pair<File, Boolean>, String>() {

            @Override
            public String invoke(Pair<File, Boolean> pair) {
                return pair.component1().getAbsolutePath();
            }
        });

        subscribeTemp(CustomerApi.getInstance().uploadFiles(list),
                new CommonObserver<List<UploadImageModel>>(mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable exception) {
                        mView.dismissProgress();
                        mView.showMessage(exception.getMessage());
                    }

                    @Override
                    public void onNext(List<UploadImageModel> list) {
                        mView.dismissProgress();
                        if (mView != null) {
                            for (int i = 0; i < list.size(); i++) {
                                UploadImageModel uploadImageModel = list.get(i);
                                // The i-th result is matched with the i-th file sent, so the
                                // server must answer in request order. Here the local path is the
                                // uploaded file's own path, which for a compressed entry is the
                                // compressed copy.
                                uploadImageModel.set_localPath(pairList.get(i).component1().getAbsolutePath());
                            }
                            mView.refreshUploadImageUi(list);
                        }
                    }
                }, false);
    }

    @Override
    public void netGetOutboundWay() {
        subscribeSimple(CustomerApi.getInstance().getCustomerStockOutInType(),
                new CommonObserver<CustomerOutboundWayModel>(mView.getContext(), true) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable exception) {
                        dismissProgress();
                        if (mView != null) {
                            mView.showMessage(exception.getMessage());
                            // Without a stock-in type the screen cannot continue, so an error
                            // closes the activity after showing the message.
                            mView.getContext().finish();
                        }
                    }

                    @Override
                    public void onNext(CustomerOutboundWayModel customerOutboundWayModel) {
                        if (mView == null) return;
                        String inboundWay = customerOutboundWayModel.getStockOutInType();
                        // A null or empty type defaults to "1", which the mapping below turns into
                        // EASY.
                        if (TextUtils.isEmpty(inboundWay)) {
                            customerOutboundWayModel.setStockOutInType("1");
                            inboundWay = customerOutboundWayModel.getStockOutInType();
                        }
                        OutboundWayEnum outboundWay;
                        // "3" splits into one entry and maps to BILL; "1,2" splits into two
                        // entries and goes to MULTIPLE; a single unknown code such as "5" also
                        // maps to MULTIPLE's id.
                        String[] inboundWays = inboundWay.split(",");
                        if (inboundWays.length == 1) {
                            outboundWay = OutboundWayEnum.valueOfEnum("1".equals(inboundWays[0])
                                    ? String.valueOf(OutboundWayEnum.EASY.getId()) :
                                    "2".equals(inboundWays[0]) ? String.valueOf(OutboundWayEnum.RFID.getId()) :
                                            "3".equals(inboundWays[0]) ? String.valueOf(OutboundWayEnum.BILL.getId()) :
                                                    String.valueOf(OutboundWayEnum.MULTIPLE.getId()));


                            // This covers the case where valueOfEnum finds no enum for the chosen
                            // id; the message is shown and the activity closes.
                            if (outboundWay == null) {
                                mView.showMessage("未知入库方式，请联系客服！");
                                mView.getContext().finish();
                                return;
                            }

                            mView.refreshNowOutboundWay(outboundWay);
                        } else {
                            mView.refreshNowOutboundWay(OutboundWayEnum.MULTIPLE);
                        }

                        // The progress dialog is closed only after the view has been updated; the
                        // branch for an unknown type returns before reaching this line.
                        dismissProgress();
                    }
                });

    }

    /**
     * Adds up every model's validCount. A null or empty count counts as 0, and a count that fails
     * to parse is skipped, so ["3", "", "x"] sums to 3. An empty list gives 0.
     */
    private long getAllValidTrayCount(List<VerifyEquipmentTrayTypeResponse> list) {
        long count = 0;

        for (VerifyEquipmentTrayTypeResponse model : list) {
            try {
                long temp = Long.parseLong(TextUtils.isEmpty(model.getValidCount()) ? "0" : model.getValidCount());
                count += temp;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Follows the same rules as the valid total, but reads inValidCount.
     */
    private long getAllInvalidTrayCount(List<VerifyEquipmentTrayTypeResponse> list) {
        long count = 0;

        for (VerifyEquipmentTrayTypeResponse model : list) {
            try {
                long temp = Long.parseLong(TextUtils.isEmpty(model.getInValidCount()) ? "0" : model.getInValidCount());
                count += temp;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Builds four responses for i = 1..4, each with equal valid and invalid counts, so each of the
     * two totals above comes to 10.
     */
    private List<VerifyEquipmentTrayTypeResponse> getDatas() {
        List<VerifyEquipmentTrayTypeResponse> list = new ArrayList<>();

        for (int i = 1; i < 5; i++) {
            VerifyEquipmentTrayTypeResponse response = new VerifyEquipmentTrayTypeResponse();
            response.setValidCount("" + i);
            response.setInValidCount("" + i);
            list.add(response);
        }

        return list;
    }

    /**
     * Fills every field of a new StockInDetailModel with literals, for example state "1", an
     * actual count of 288 and an estimated pickup count of 188.
     */
    private StockInDetailModel getData() {
        StockInDetailModel model = new StockInDetailModel();
        model.setState("1");
        model.setActualInCount("288");
        model.setCustomerCompanyName("客户");
        model.setCustomerOrderId("1");
        model.setDriverInfo("司机信息");
        model.setEstimatedPickUpCount("188");
        model.setLastModifiedBy("张三");
        model.setObjectCode("1212121");
        model.setReceivingAddressName("发货上海环球港收货仓库名称");
        model.setReceivingProvinceName("上海");
        model.setReceivingCityName("上海市");
        model.setReceivingAreaName("虹口区");
        model.setReceivingDetailAddress("发货中州路442号东营汽车城大厦鸡排号东营汽车城大厦北路1906号创意园区");
        model.setShipmentAddressName("上海浦东港发货仓库名称");
        model.setShipmentsProvinceName("上海");
        model.setShipmentsCityName("上海市");
        model.setShipmentsAreaName("杨浦区");
        model.setShipmentsDetailAddress("收货中州路442号东营汽车城大厦鸡排号东营汽车城大厦北路1906号创意园区");
        model.setProductCategoryName("塑料托盘塑料聚乙烯");
        model.setProductCategorySecondName("1200*1200*1200");
        model.setRemark("自測每日上线/更新/删除应用数量、榜单更新时间、审核时长。这是一个很长的备注,很长的备注信息。榜单更新时间、审核时长。这是一个很长的备注,很长的备注信息。榜单更新时间、审核时长。这是一个很长的备注,很长的备注信息。");
        return model;
    }

    @Override
    public void getCompanyAutoConfirmStatus(String customerOrderId) {
        // This call goes through BaseModuleApi, not CustomerApi, and the response reaches the view
        // unchanged.
        subscribeSimple(BaseModuleApi.getInstance().getCompanyAutoConfirmStatus(customerOrderId),
                new CommonObserver<CompanyAutoConfirmResponse>(mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable exception) {
                        mView.showMessage(exception.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull CompanyAutoConfirmResponse response) {
                        mView.getCompanyAutoConfirmStatusSuccess(response);
                    }
                });
    }
}
