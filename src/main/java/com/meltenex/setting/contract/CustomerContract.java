/*
 * Empty MVP contract: the View adds nothing to BaseView, and the Presenter only binds a view
 * through BasePresenterImpl's constructor.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;

public interface CustomerContract {
    interface View extends BaseView{
        
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }
    }
}
