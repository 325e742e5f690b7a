/*
 * Pairs a goods view with a presenter that holds the goods list itself. Because refreshItem
 * carries no data, the view reads the items back through getItemList.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.AllGoodsListModel;

import java.util.List;

public interface LeIntegralContract {
    interface View extends BaseView {
        void refreshItem();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract List<AllGoodsListModel> getItemList();

        abstract public void getAllGoods();
    }
}
