/*
 * Sets the MVP contract for the paged settlement-bill list. The presenter requests a page by
 * number and state, and the view gets the resulting PageInfo.
 */
package com.telvivo.explorepackagingmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillModel;

public interface LogisticsBillListContract {
    interface View extends BaseView {
        //刷新返回的数据
        void refreshUI(int pageNum, PageInfo<LogisticsBillModel> model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * pageNum is an int here, but LogisticsRecordApi takes a String, so implementations must
         * convert it.
         */
        abstract public void searchDemandReservationSettleList(int pageNum, String state);
    }

}
