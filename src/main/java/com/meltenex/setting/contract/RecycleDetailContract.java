/*
 * MVP contract in which getRecycleDetailInfo takes a recycle number and the view renders a
 * RecycleDetailModel, the type CustomerService.getRecycleDetailInfo returns.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.customer_model.RecycleDetailModel;

public interface RecycleDetailContract {
    interface View extends BaseView{
        void refreshUI(RecycleDetailModel recycleDetailModel);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getRecycleDetailInfo(String recycleNumber);
    }
}
