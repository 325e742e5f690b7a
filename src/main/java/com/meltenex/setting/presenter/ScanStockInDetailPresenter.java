/*
 * Drives a scan-based stock-in screen. getScanDetail looks up the scanned QR code and fills the
 * view, or reports the failure through refreshFail. Either of the two confirm calls sends a
 * stock-in confirmation for a carrier number and stock-in id, and on success both call the same
 * confirmUI. The view therefore cannot tell which confirmation succeeded unless it tracks that
 * itself.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.customer_model.GetDetailByQRCodeResponseDto;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.ScanStockInDetailContract;

public class ScanStockInDetailPresenter extends ScanStockInDetailContract.Presenter {

    public ScanStockInDetailPresenter(ScanStockInDetailContract.View view) {
        super(view);
    }

    @Override
    public void getScanDetail(String qrCode) {
        subscribeSimple(CustomerApi.getInstance().getDetailByQRCode(qrCode), new CommonObserver<GetDetailByQRCodeResponseDto>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // Lookup failures go to refreshFail rather than showMessage, which gives the view
                // a separate path for a scan that could not be resolved.
                mView.refreshFail(e.getMessage());
            }

            @Override
            public void onNext(GetDetailByQRCodeResponseDto getDetailByQRCodeResponseDto) {
                mView.refreshUI(getDetailByQRCodeResponseDto);
            }
        });
    }

    @Override
    public void confirmArriveDownstreamStockIn(String CarrierNo, String stockInId, int isAbnormal) {
        // The downstream confirmation goes through BaseModuleApi, with null as the second argument
        // and an empty string as the last, so only the carrier number, stock-in id and isAbnormal
        // vary between calls.
        subscribeSimple(BaseModuleApi.getInstance().confirmArriveDownstreamStockIn(CarrierNo, null, stockInId, isAbnormal, ""), new CommonObserver<String>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(String s) {
                // The returned string is ignored; any successful response counts as confirmed.
                mView.confirmUI();
            }
        });
    }

    @Override
    public void confirmCustomerStockInFinish(String CarrierNo, String stockInId) {
        // Confirms that the customer stock-in is finished through CustomerApi, passing only the
        // carrier number and stock-in id, with no abnormal flag.
        subscribeSimple(CustomerApi.getInstance().confirmCustomerStockInFinish(CarrierNo, stockInId), new CommonObserver<String>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                // Success ends in the same confirmUI callback as the downstream confirmation, and
                // the response string is not used.
                mView.confirmUI();
            }
        });
    }
}
