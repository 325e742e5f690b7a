/*
 * MVP contract whose View declares nothing beyond BaseView, so getRfidRule has no
 * contract-specific callback and can reach the screen only through BaseView members.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;

public interface RfidContract {
    interface View extends BaseView{

    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getRfidRule();
    }
}
