/*
 * Pairs a view that receives a BalanceListModel through refreshUI with a presenter whose
 * getBalanceList is left abstract for a subclass to supply.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.BalanceListModel;

public interface BalanceContract {
    interface View extends BaseView {
        void refreshUI(BalanceListModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getBalanceList();
    }
}
