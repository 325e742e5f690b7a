/*
 * Defines the presenter and view for a single allocate record: the presenter takes an outbound
 * order id either to fetch its detail or to cancel it, and the view receives the detail model or a
 * cancel-success call.
 */
package com.meltenex.stockmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.stockmodule.model.AllocateRecordDetailModel;

public interface AllocateRecordDetailContract {
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getAllocateRecordDetail(String customerOutboundOrderId);

        public abstract void cancelAllocate(String customerOutboundOrderId);
    }

    interface View extends BaseView {
        void refreshUI(AllocateRecordDetailModel allocateRecordDetailModel);

        void cancelSuccess();
    }
}
