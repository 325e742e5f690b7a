/*
 * Declares the view and presenter pair for a company credential screen: an implementation of
 * getCompanyCredentialInfo is expected to obtain a CompanyCredentialModel and hand it to
 * View.refreshUI.
 */
package com.meltenex.workbench.contract.myqualifications;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.CompanyCredentialModel;

public interface MyQualificationsDetailContract {
    interface View extends BaseView {
        void refreshUI(CompanyCredentialModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View mView) {
            super(mView);
        }

        public abstract void getCompanyCredentialInfo();
    }
}
