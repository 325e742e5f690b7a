/*
 * Declares the view and presenter pair for an inventory detail screen: the presenter fetches
 * detail by downstream customer id, id and keyword, and the view renders the returned model.
 */
package com.meltenex.inventorymodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.inventorymodule.model.InventoryDetailModel;

public interface InventoryDetailContract {

    interface View extends BaseView {

        void refreshUI(InventoryDetailModel model);

    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getInventoryDetail(String downstreamCustomerId, String id, String keyword);
    }
}
