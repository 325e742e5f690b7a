/*
 * Drives the inventory list screen by turning view requests into InventoryApi or BaseModuleApi
 * calls through subscribeSimple. Each call has a CommonObserver that sends failures to showMessage
 * and results to a matching view callback. Loading the first page also fetches a downstream
 * customer stock summary count. Every callback reads mView again and does nothing if it is null.
 */
package com.meltenex.inventorymodule.presenter;

import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.InventoryModel;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.inventorymodule.api.InventoryApi;
import com.meltenex.inventorymodule.contract.InventoryContract;
import com.meltenex.inventorymodule.model.InventorySearchDownStreamCustomerStockSumCountModel;

import io.reactivex.annotations.NonNull;

public class InventoryPresenter extends InventoryContract.Presenter {
    public InventoryPresenter(InventoryContract.View view) {
        super(view);
    }

    @Override
    public void getInventoryList(int page, String keywords) {
        // Returning here keeps mView.getContext() below from being called on a null view, and no
        // request is sent.
        if (mView == null)
            return;
        // A page of 1 or less counts as a fresh load, so the summary count is requested as well as
        // the list. The two are subscribed separately and neither waits for the other, so their
        // callbacks may arrive in either order.
        if (page <= 1) {
            subscribeSimple(InventoryApi.getInstance().searchDownStreamCustomerStockSumCount(), new CommonObserver<InventorySearchDownStreamCustomerStockSumCountModel>(mView.getContext(), false) {
                @Override
                public void onError(ExceptionEngine.ResponseThrowable e) {
                    if (mView == null) {
                        return;
                    }
                    mView.showMessage(e.getMessage());
                }

                @Override
                public void onNext(@NonNull InventorySearchDownStreamCustomerStockSumCountModel countModel) {
                    if (mView == null) {
                        return;
                    }
                    mView.refreshUI(countModel);
                }
            });
        }
        // The requested page number is captured and handed back with the result, so the view can
        // match each PageInfo to the page it asked for.
        subscribeSimple(InventoryApi.getInstance().getInventoryList(page, keywords), new CommonObserver<PageInfo<InventoryModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) {
                    return;
                }
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(PageInfo<InventoryModel> data) {
                if (mView == null) {
                    return;
                }
                mView.refreshItem(page, data);
            }
        });
    }

    @Override
    public void mandatoryProtocolQuery(InventoryModel selectedData) {
        // selectedData is not sent with the request. The observer keeps it and returns it with the
        // protocol response, so the view knows which inventory item started the query.
        subscribeSimple(BaseModuleApi.getInstance().mandatoryProtocolQuery(), new CommonObserver<MandatoryProtocolQueryResponse>(mView.getContext(), true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) {
                    return;
                }
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(MandatoryProtocolQueryResponse data) {
                if (mView == null) {
                    return;
                }
                mView.mandatoryProtocolQuerySuccess(data, selectedData);
            }
        });
    }

    @Override
    public void refreshDuration() {
        // The Boolean from the duration calculation is forwarded as is to onRefreshDurationResult.
        subscribeSimple(InventoryApi.getInstance().calculateAverageUserDuration(), new CommonObserver<Boolean>(mView.getContext(), true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) {
                    return;
                }
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(Boolean data) {
                if (mView == null) {
                    return;
                }
                mView.onRefreshDurationResult(data);
            }
        });
    }
}
