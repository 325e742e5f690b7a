/*
 * MVP contract for a paged StockInModel list: getStockInList takes a page number and a search
 * input, and refreshUI receives the page number together with the PageInfo from
 * CustomerService.getStockInList.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.setting.model.StockInModel;

public interface StockInContract {
    interface View extends BaseView{

        void refreshUI(int pageNo, PageInfo<StockInModel> pageInfo);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getStockInList(int pageNo, String input);
    }
}
