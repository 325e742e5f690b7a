/*
 * Presenter for an RFID scanning screen that sends requests through RfidApi and reports results
 * back to the contract view. Each request returns early when mView is null, shows progress, then
 * subscribes the returned Observable through subscribeSimple with a CommonObserver. Its callbacks
 * check mView again, dismiss progress, and either toast the error message or pass the result on.
 * One request filters scanned product codes and chooses which save dialog call to make; the other
 * fetches the product-code regex and stores it in PreferencesConstant.
 */
package com.zenvevan.presenter;

import com.zenvevan.api.RfidApi;
import com.zenvevan.contract.RfidContract;
import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.RegexBean;
import com.meltenex.basemodule.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RfidPresenter extends RfidContract.Presenter {

    public RfidPresenter(RfidContract.View view) {
        super(view);
    }

    @Override
    public void filterProductCode4Scan(ArrayList<String> productCodes) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        // The view's context is taken here, which is why mView was checked above.
        subscribeSimple(RfidApi.getInstance().filterProductCode4Scan(productCodes), new CommonObserver<List<String>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable t) {
                if (mView == null) {
                    return;
                }
                mView.dismissProgress();
                ToastUtils.showToast(t.getMessage());
            }

            @Override
            public void onNext(@NonNull List<String> value) {
                if (mView == null) {
                    return;
                }
                // Same size means every scanned code passed the filter
                if (productCodes.size() == value.size()) {
                    mView.dismissProgress();
                    // The caller's own list is passed with false, since nothing was removed.
                    mView.showRfidSaveDialogWithStockOut(productCodes, false);
                } else {
                    mView.dismissProgress();
                    // The view gets a copy of the server's shorter list with true, e.g. 5 codes
                    // scanned and 3 returned gives a dialog refresh with those 3.
                    mView.refreshRfidSaveDialogWithStockOut(new ArrayList<>(value), true);
                }
            }
        });
    }


    @Override
    public void getRfidRule() {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        Observable<HttpResult<RegexBean>> observable = RfidApi.getInstance().getRfidRule();
        // mView is checked again before its context is read for the observer.
        if (mView == null) {
            return;
        }
        subscribeSimple(observable, new CommonObserver<RegexBean>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable t) {
                if (mView != null) {
                    mView.dismissProgress();
                    ToastUtils.showToast(t.getMessage());
                }
            }

            @Override
            public void onNext(RegexBean value) {
                if (mView != null) {
                    // All spaces are stripped before saving, so "^P [0-9]+$" is stored as
                    // "^P[0-9]+$".
                    String regex = value.getProductCodeRegex().replace(" ", "");
                    PreferencesConstant.getInstance().setRfid_regex(regex);
                    mView.dismissProgress();
                }

            }
        });
    }
}
