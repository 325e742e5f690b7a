/*
 * Pairs an abstract presenter that searches circulation orders with a view that receives pages of
 * OutCirculationListModel; the search takes an int action and no keyword, and refreshUI gets an
 * int action alongside the PageInfo.
 */
package com.meltenex.stockmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.stockmodule.model.OutCirculationListModel;

public interface OutCirculationContract {
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void searchMultiCirculationOrderList(int action);
    }

    interface View extends BaseView {
        void refreshUI(int action, PageInfo<OutCirculationListModel> pageInfo);
    }
}
