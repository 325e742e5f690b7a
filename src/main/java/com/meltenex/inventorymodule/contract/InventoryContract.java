/*
 * Declares the view and presenter pair for the inventory list screen. The presenter loads pages by
 * index and keyword, runs a mandatory protocol query for one item and refreshes a duration. The
 * view receives summary counts, a one-position refresh with a page of items, the protocol result
 * paired with its item, and the duration flag.
 */
package com.meltenex.inventorymodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.InventoryModel;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.inventorymodule.model.InventorySearchDownStreamCustomerStockSumCountModel;

public interface InventoryContract {

    interface View extends BaseView {

        void refreshUI(InventorySearchDownStreamCustomerStockSumCountModel model);

        void refreshItem(int position, PageInfo<InventoryModel> mModel);

        void mandatoryProtocolQuerySuccess(MandatoryProtocolQueryResponse response, InventoryModel inventoryModels);

        void onRefreshDurationResult(Boolean refresh);

    }

    abstract class Presenter extends BasePresenterImpl<View> {

        /**
         * Passes the view to BasePresenterImpl, which is typed on View.
         */
        public Presenter(View view) {
            super(view);
        }

        public abstract void getInventoryList(int pageIndex, String keyword);

        public abstract void mandatoryProtocolQuery(InventoryModel inventoryModels);

        public abstract void refreshDuration();
    }
}
