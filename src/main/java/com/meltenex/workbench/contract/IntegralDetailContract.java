/*
 * Pairs an integral-detail view, updated through refreshUI with an IntegralDetailModel, with an
 * abstract presenter.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.IntegralDetailModel;

/**
 * @describe 积分详情
 */
public interface IntegralDetailContract {
    interface View extends BaseView {
        void refreshUI(IntegralDetailModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        /**
         * The id names the entry whose detail is loaded and is passed as a string.
         */
        public abstract void getIntegralDetail(String id);
    }
}
