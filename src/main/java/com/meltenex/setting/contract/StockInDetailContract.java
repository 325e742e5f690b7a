/*
 * MVP contract in which getStockDetail takes a customer stock-in number and the view renders a
 * StockInDetailModel, the type CustomerService.getStockInDetail returns.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.setting.model.StockInDetailModel;

public interface StockInDetailContract {
    interface View extends BaseView{
        void refreshUI(StockInDetailModel stockInDetailModel);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getStockDetail(String customerStockInNo);
    }
}
