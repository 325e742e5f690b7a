/*
 * Fetches a bill's detail for a cost id and a start and end time through MineApi, then hands the
 * BillDetailModel to the view or shows the error message on failure. A private builder also
 * assembles a local BillDetailModel with eight item rows of fixed field values.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.BillDetailItemModel;
import com.meltenex.basemodule.model.mine_model.BillDetailModel;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.BillDetailContract;

import java.util.ArrayList;
import java.util.List;

public class BillDetailPresenter extends BillDetailContract.Presenter {
    public BillDetailPresenter(BillDetailContract.View mView) {
        super(mView);
    }

    // Local sample data for the bill detail
    private BillDetailModel getDatas() {
        BillDetailModel model = new BillDetailModel();
        model.setCostDay("29");

        List<BillDetailItemModel> datas = new ArrayList<>();
        // i runs from 1 to 8, giving eight items. The object code and the product count each
        // append i, so the product counts run from "101" to "108".
        for (int i = 1; i < 9; i++) {
            BillDetailItemModel model1 = new BillDetailItemModel();
            model1.setObjectCode("F1908230015" + i);
            model1.setArriveTime("2019.08.15");
            model1.setUpstreamCustomerCompanyName("样例客户单位");
            model1.setCostBeginDate("2019.08.20");
            model1.setCostEndDate("2019.08.22");
            model1.setProductCount("10" + i);
            model1.setStopCostReasonType("3");
            model1.setRemark("备注有的话展示,没有的话就不展示");

            datas.add(model1);
            // The list is set on the model on every pass, but it is always the same list object,
            // so after the loop the model refers to the full list of eight items.
            model.setRentSettlementDetailList(datas);

        }

        return model;
    }

    @Override
    public void getBillDetail(String custCostId, String startTime, String endTime) {
        // All three arguments are passed through unchanged, and the time range is not checked
        // here.
        subscribeSimple(MineApi.getInstance().getBillDetail(custCostId, startTime, endTime), new CommonObserver<BillDetailModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(BillDetailModel model) {
                mView.refreshUI(model);
            }
        });
    }
}
