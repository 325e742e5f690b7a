/*
 * Sends warehouse-list and return requests through ManageApi and routes the replies. Each method
 * subscribes a CommonObserver built with the view's context. Errors go to the view's showMessage
 * and the list goes to the view's getWarehouseList. On success, either return call shows a
 * confirmation on the context and then finishes it.
 */
package com.meltenex.managemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.RecoveryContract;
import com.meltenex.returnmodule.model.WarehouseModel;

import java.util.List;

public class RecoveryPresenter extends RecoveryContract.Presenter {
    public RecoveryPresenter(RecoveryContract.View presenter) {
        super(presenter);
    }

    @Override
    public void getWarehouseList() {
        // mView is used without a null check here and in the callbacks, so a view must be attached
        // both when a request starts and when it answers.
        subscribeSimple(ManageApi.getInstance().getWarehouseList(), new CommonObserver<List<WarehouseModel>>(mView.getContext(),true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(List<WarehouseModel> result) {
                mView.getWarehouseList(result);
            }
        });
    }

    @Override
    public void selfReturn(String wcCode, String warehouseId, String warehouseName, String typeCode, String vehicleCode, String driverName, String driverPhone, String userId, String userName, String items) {
        // Arguments are forwarded to ManageApi in the same order as declared.
        subscribeSimple(ManageApi.getInstance().selfReturn(wcCode,warehouseId,warehouseName,typeCode,vehicleCode,driverName,driverPhone,userId,userName,items), new CommonObserver<String>(mView.getContext(),true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                // The confirmation is shown before finish is called on the same context;
                // takeReturn repeats this.
                mView.getContext().showMessage("归还成功");
                mView.getContext().finish();
            }
        });
    }

    @Override
    public void takeReturn(String wcCode, String warehouseId, String warehouseName, String vehicleCode, String items) {
        // Same flow as selfReturn with fewer fields; the string result is ignored.
        subscribeSimple(ManageApi.getInstance().takeReturn(wcCode,warehouseId,warehouseName,vehicleCode,items), new CommonObserver<String>(mView.getContext(),true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                mView.getContext().showMessage("归还成功");
                mView.getContext().finish();
            }
        });
    }
}
