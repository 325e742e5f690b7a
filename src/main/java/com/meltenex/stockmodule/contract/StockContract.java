/*
 * Pairs a presenter that lists downstream stock-in entries by action, keyword and tab with a view
 * that shows PageInfo pages of StockModel, ends its swipe refresh and handles protocol-query
 * results.
 */
package com.meltenex.stockmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.stockmodule.model.StockModel;

public interface StockContract {
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View baseView) {
            super(baseView);
        }

        public abstract void getDownstreamStockInList(int action, String keyword, String tabPos);

        /**
         * The success callback carries a feature int and a StockModel next to the response, so
         * both values can travel from the query to its result.
         */
        public abstract void mandatoryProtocolQuery(int feature, StockModel stockModel);
    }

    interface View extends BaseView {
        void refreshUI(int action, PageInfo<StockModel> multiDownmodel);
        void dismissSwipeRefresh();
        void mandatoryProtocolQuerySuccess(int feature, MandatoryProtocolQueryResponse protocolQueryResponse, StockModel stockModel);
    }
}
