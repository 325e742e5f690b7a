/*
 * Pairs a view that adds nothing to BaseView with an abstract presenter whose single request,
 * getRfidRule, passes no data back to the view.
 */
package com.meltenex.basemodule.rfid.scan;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;

public interface RfidContract {
    interface View extends BaseView {
    }
    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View presenter) {
            super(presenter);
        }
        public  abstract void getRfidRule();
    }
}
