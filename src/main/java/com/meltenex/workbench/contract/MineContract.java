/*
 * Pairs the mine tab's view with an abstract presenter. The concrete presenter gets its view at
 * construction through BasePresenterImpl and answers through the view's refresh methods.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;

/**
 * The mine tab: the profile with member and company status, and the member logo flag.
 */
public interface MineContract {
    /**
     * There are two refresh paths: one with the whole MineInfoModel, and one with only a message
     * string and no model.
     */
    interface View extends BaseView {
        void refreshUI(MineInfoModel model);

        void refreshUINoQualification(String message);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getMineInfo();

        public abstract void updateMemberVipLogo();
    }
}
