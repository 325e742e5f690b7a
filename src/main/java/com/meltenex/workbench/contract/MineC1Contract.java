/*
 * Pairs the personal-info view with a presenter whose getMineC1Info supplies a MineInfoModel for
 * refreshUI, the same model type that MineC1Api.getMineC1Info emits.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;

public interface MineC1Contract {
    interface View extends BaseView {
        void refreshUI(MineInfoModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getMineC1Info();
    }
}
