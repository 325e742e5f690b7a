/*
 * Pairs a view and a presenter for a paged list of replenishment requests that await audit,
 * filtered by a type string; the view also has dismissSwipeRefresh.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.managemodule.model.NoAuditReplenishmentModel;

public interface NoAuditReplenishmentContract {

    interface View extends BaseView {
        void refreshUI(int page, PageInfo<NoAuditReplenishmentModel> pageInfo);

        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<View> {


        public Presenter(View view) {
            super(view);
        }

        /**
         * type is a free String and nothing in this contract limits its values.
         */
        public abstract void getWaitAuditReplenishList(int page,String type);

    }
}
