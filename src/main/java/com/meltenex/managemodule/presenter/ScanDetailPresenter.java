/*
 * Drives the QR-code stock-in detail screen. getScanDetail fetches the scan info for an id, then
 * either refreshes the view or reports failure through refreshFail. confirmCustomerStockInFinish
 * sends the stock-in confirmation for a QR code and then updates the view.
 */
package com.meltenex.managemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.ScanDetailModel;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.ScanDetailContract;

/**
 * Describe: 二维码入库详情
 */
public class ScanDetailPresenter extends ScanDetailContract.Presenter {

    public ScanDetailPresenter(ScanDetailContract.View view) {
        super(view);
    }

    @Override
    public void getScanDetail(String id) {

        subscribeSimple(ManageApi.getInstance().getQrCodeScanInfo(id), new CommonObserver<ScanDetailModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                // Load errors go to refreshFail rather than showMessage, so the view can treat a
                // failed load differently from a failed confirmation.
                mView.refreshFail(throwable.getMessage());
            }

            @Override
            public void onNext(ScanDetailModel data) {
                mView.refreshUI(data);
            }
        });
    }

    /**
     * Builds a fixed sample ScanDetailModel locally, with preset status, count, order ids, names
     * and times, without calling the API.
     */
    private ScanDetailModel getData() {
        ScanDetailModel model = new ScanDetailModel();
        model.setStockInStatus("1");
        model.setCount("199");
        model.setCustomerOrderId("1");
        model.setPrepareStockOutId("2");
        model.setReceiveAddressName("收货地址的仓库名称");
        model.setWareHouseName("示例发货仓库");
        model.setProductCategoryName("吹塑托盘");
        model.setProductCategorySecondName("1100*1100*1500");
        model.setVehicleNumber("沪A12345");
        model.setSendTime("2019-03-05 12:58:29");
        model.setStockInTime("2019-03-05 12:58:30");

        return model;
    }

    @Override
    public void confirmCustomerStockInFinish(String qrCode) {
        subscribeSimple(ManageApi.getInstance().confirmCustomerStockInFinish(qrCode), new CommonObserver<String>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(String data) {
                // confirmUI runs before the completion message, so the view updates its state
                // first and then shows the text.
                mView.confirmUI();
                mView.showMessage("入库完成！");
            }
        });
    }
}
