/*
 * Pairs the member detail view with an abstract presenter. The presenter gets its view at
 * construction through BasePresenterImpl, loads the member info and hands it back through
 * refreshUI, and downloads from a URL that the caller passes.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;

/**
 * Member detail and overdue screens: the member info, and the contract file download.
 */
public interface MemberDetailContract {
    interface View extends BaseView {
        void refreshUI(MineInfoModel model);
    }

    /**
     * Abstract, so each screen supplies its own presenter that implements both calls.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getMineInfo();

        public abstract void processDownLoad(String url);
    }
}
