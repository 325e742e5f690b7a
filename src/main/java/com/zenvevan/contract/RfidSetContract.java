/*
 * Declares the view and presenter pair for RFID warehouse data: the presenter receives a warehouse
 * id through getWarehouseInfo, and the view takes an RFIDWarehouseModel through
 * refreshWarehouseInfo.
 */
package com.zenvevan.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.RFIDWarehouseModel;

public interface RfidSetContract {
    interface View extends BaseView {
        void refreshWarehouseInfo(RFIDWarehouseModel rfidWarehouseModel);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View iView) {
            super(iView);
        }

        public abstract void getWarehouseInfo(String warehouseId);
    }
}
