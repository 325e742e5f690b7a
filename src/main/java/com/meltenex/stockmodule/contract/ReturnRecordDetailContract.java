/*
 * Follows the allocate-record detail contract for recycle records: the presenter takes an outbound
 * order id to fetch a RecycleRecordDetailResponse or to cancel, and the view gets the response or
 * cancelSuccess.
 */
package com.meltenex.stockmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.stockmodule.model.RecycleRecordDetailResponse;

public interface ReturnRecordDetailContract {
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getRecycleRecordDetail(String customerOutboundOrderId);

        public abstract void cancelAllocate(String customerOutboundOrderId);
    }

    interface View extends BaseView {
        void refreshUI(RecycleRecordDetailResponse recycleRecordDetailResponse);

        void cancelSuccess();
    }
}
