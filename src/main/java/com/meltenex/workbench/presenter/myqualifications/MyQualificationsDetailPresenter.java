/*
 * Requests the company credential record and gives it to the view, or shows the error text if the
 * request fails.
 */
package com.meltenex.workbench.presenter.myqualifications;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.CompanyCredentialModel;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.myqualifications.MyQualificationsDetailContract;

public class MyQualificationsDetailPresenter extends MyQualificationsDetailContract.Presenter {

    public MyQualificationsDetailPresenter(MyQualificationsDetailContract.View mView) {
        super(mView);
    }

    @Override
    public void getCompanyCredentialInfo() {

        // The request carries no parameters, so each call repeats the same fetch and redraws the
        // view with the newest record.
        subscribeSimple(MineApi.getInstance().getCompanyCredentialInfo(), new CommonObserver<CompanyCredentialModel>(mView.getContext()) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {

                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(CompanyCredentialModel companyCredentialModel) {

                mView.refreshUI(companyCredentialModel);
            }
        });
    }

}
