/*
 * Sets the MVP contract for the paged logistics-demand list, filtered by state. The presenter
 * fetches a page, and the view receives it through refreshUI. dismissSwipeRefresh is a separate
 * callback that needs no page data.
 */
package com.telvivo.explorepackagingmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.explore_packing.LogisticsRecordModel;

public interface LogisticsRecordListContract {
    interface View extends BaseView {
        void dismissSwipeRefresh();
        //刷新返回的数据
        void refreshUI(int pageNum, PageInfo<LogisticsRecordModel> model);

    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * Takes an int page, while LogisticsRecordApi.searchDemandReservationList expects a
         * String.
         */
        abstract public void searchDemandReservationList(int pageNum,String state);
    }

}
