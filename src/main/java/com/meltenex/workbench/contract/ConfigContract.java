/*
 * Pairs a view that shows system ConfigInfo through refreshUI with a presenter whose requestConfig
 * is left abstract; the presenter is bound to its view when it is constructed.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.login_model.ConfigInfo;

/**
 * @describe 系统配置信息
 */
public interface ConfigContract {
    interface View extends BaseView {
        void refreshUI(ConfigInfo model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * 获取配置信息
         */
        public abstract void requestConfig();
    }
}
