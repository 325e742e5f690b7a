/*
 * Loads logistics bills one page at a time from LogisticsRecordApi. Each page goes to the view
 * together with the page index that was asked for, so the view knows which page arrived. A failure
 * only shows the error's message.
 */
package com.telvivo.explorepackagingmodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillModel;
import com.telvivo.explorepackagingmodule.api.LogisticsRecordApi;
import com.telvivo.explorepackagingmodule.contract.LogisticsBillListContract;

import java.util.ArrayList;
import java.util.List;

public class LogisticsBillListPresenter extends LogisticsBillListContract.Presenter {

    public LogisticsBillListPresenter(LogisticsBillListContract.View view) {
        super(view);
    }

    //=========================模拟数据开始
    private PageInfo<LogisticsBillModel> getDatas() {
        PageInfo<LogisticsBillModel> pageInfo = new PageInfo<>();
        List<LogisticsBillModel> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            LogisticsBillModel model = new LogisticsBillModel();
            model.setDemandCode("HH2002050002");
            model.setReservationTime("2019.08.06 ");
            model.setFromProvinceName("山西省");
            model.setFromCityName("运城市");
            model.setFromAreaName("永济区");
            model.setFromDetailAddress("永济区详细地址");
            model.setToProvinceName("上海");
            model.setToCityName("上海市");
            model.setToAreaName("徐汇区");
            model.setToDetailAddress("龙之梦3252号");
            list.add(model);
            if (i == 0) {
                model.setState("1");
            } else if (i == 1) {
                model.setState("3");
            } else {
                model.setState("4");
            }
        }
        pageInfo.setHasNextPage(false);
        pageInfo.setList(list);
        return pageInfo;
    }

    @Override
    public void searchDemandReservationSettleList(int pageIndex, String pageSize) {
         // The API takes strings, so the int pageIndex is turned into text by concatenation, and 2
         // becomes "2". pageSize is already a string and passes through unchanged. The observer
         // captures pageIndex and returns it with the page in refreshUI.
         subscribeSimple(LogisticsRecordApi.getInstance().searchDemandReservationSettleList(pageIndex+"",pageSize),
                 new CommonObserver<PageInfo<LogisticsBillModel>>(mView.getContext()) {
                            @Override
                            public void onError(ExceptionEngine.ResponseThrowable e) {
                                mView.showMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(PageInfo<LogisticsBillModel> bean) {
                                mView.refreshUI(pageIndex,bean);
                            }
                        });
    }
}
