/*
 * Pairs a view that receives warehouse details with a presenter that looks them up by warehouse
 * code.
 */
package com.meltenex.basemodule.rfid.set;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.RFIDWarehouseModel;

public interface RfidSetContract {
    interface View extends BaseView {
        /**
         * Receives the fetched model only on success; a failure shows a toast instead.
         */
        void refreshWarehouseInfo(RFIDWarehouseModel warehouseModel);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(RfidSetContract.View presenter) {
            super(presenter);
        }

        public abstract void getWarehouseInfo(String warehouseCode);
    }
}
