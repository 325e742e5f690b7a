/*
 * Pairs the welcome screen's two result callbacks with an abstract presenter bound to that view
 * through BasePresenterImpl's constructor. A subclass supplies the two requests.
 */
package com.meltenex.mainmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.app_model.WelcomeModel;

/**
 * Contract for the welcome screen: the presenter loads config and the start image, then calls
 * refreshUI or requestFail.
 */
public interface WelcomeContract {

    interface View extends BaseView {
        void refreshUI(WelcomeModel model);
        /**
         * The view's way out when a request fails; the welcome screen still moves on to login or
         * home.
         */
        void requestFail();
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void requestConfig();
        public abstract void getStarTheFigure();
    }
}
