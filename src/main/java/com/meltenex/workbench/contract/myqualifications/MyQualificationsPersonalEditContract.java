/*
 * Declares the contract between a company qualification editing screen and its presenter. The
 * presenter uploads images, submits or updates the basic company fields, and downloads a document.
 * The view is told of uploaded ImageModel results, of a confirmed submission, or that it should
 * refresh.
 */
package com.meltenex.workbench.contract.myqualifications;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageModel;

import java.util.List;

public interface MyQualificationsPersonalEditContract {

    interface View extends BaseView {
        void uploadSuccess(List<ImageModel> listImage);

        void confirmSuccess();

        void refreshView();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View mView) {
            super(mView);
        }

        /**
         * Takes ImageBean inputs, while View.uploadSuccess hands back ImageModel results, so the
         * two lists use different types.
         */
        public abstract void upload(List<ImageBean> lists);

        public abstract void submitBasicCompanyInfo(String companyName, String creditCode, String registeredAddress, String legalPersonName,
                                                    String openBank, String bankCardNo, String companyTel, String companyEmail);

        /**
         * Takes the same first six fields as submitBasicCompanyInfo but has no telephone or email
         * parameter, so those two values cannot be passed through this call.
         */
        public abstract void updateBasicCompanyInfo(String companyName, String creditCode, String registeredAddress, String legalPersonName,
                                                    String openBank, String bankCardNo);

        public abstract void downloadDoc();
    }
}
