/*
 * Pairs a view that receives the warehouse list with a presenter offering the list request and two
 * return submissions.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.returnmodule.model.WarehouseModel;

import java.util.List;

public interface RecoveryContract {

    interface View extends BaseView {
        void getWarehouseList(List<WarehouseModel> modules);
    }
    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View presenter) {
            super(presenter);
        }
        public  abstract void getWarehouseList();
        /**
         * Unlike takeReturn, this adds a type code plus driver and user details; all values are
         * strings passed on as given.
         */
        public  abstract void selfReturn(String wcCode,String warehouseId,String warehouseName,String typeCode,String vehicleCode,String driverName,String driverPhone,String userId,String userName,String items);
        public  abstract void takeReturn(String wcCode,String warehouseId,String warehouseName,String vehicleCode,String items);

    }
}
