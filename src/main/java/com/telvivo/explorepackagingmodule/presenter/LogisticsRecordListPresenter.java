/*
 * Loads pages of logistics reservation records from LogisticsRecordApi for a list view that uses
 * swipe refresh. Every response, success or failure, first ends the swipe refresh. It then either
 * hands the page and its requested index to refreshUI or shows the error's message.
 */
package com.telvivo.explorepackagingmodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.explore_packing.LogisticsRecordModel;
import com.telvivo.explorepackagingmodule.api.LogisticsRecordApi;
import com.telvivo.explorepackagingmodule.contract.LogisticsRecordListContract;

import java.util.ArrayList;
import java.util.List;

public class LogisticsRecordListPresenter extends LogisticsRecordListContract.Presenter {

    public LogisticsRecordListPresenter(LogisticsRecordListContract.View view) {
        super(view);
    }

    //=========================模拟数据开始
    private PageInfo<LogisticsRecordModel> getDatas() {
        PageInfo<LogisticsRecordModel> pageInfo = new PageInfo<>();
        List<LogisticsRecordModel> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            LogisticsRecordModel model = new LogisticsRecordModel();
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
        }
        pageInfo.setHasNextPage(false);
        pageInfo.setList(list);
        return pageInfo;
    }

    @Override
    public void searchDemandReservationList(int pageIndex, String pageSize) {
        // The int pageIndex is sent as text, so 1 becomes "1", alongside the string pageSize. The
        // observer captures pageIndex, so refreshUI receives the index that was requested rather
        // than anything read from the response.
        subscribeSimple(LogisticsRecordApi.getInstance().searchDemandReservationList(pageIndex+"",pageSize),
                    new CommonObserver<PageInfo<LogisticsRecordModel>>(mView.getContext()) {
                        @Override
                        public void onError(ExceptionEngine.ResponseThrowable e) {
                            mView.dismissSwipeRefresh();
                            mView.showMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(PageInfo<LogisticsRecordModel> bean) {
                            // dismissSwipeRefresh runs before refreshUI here, as it runs before
                            // showMessage in onError. This way the refresh indicator stops
                            // whichever way the request ends.
                            mView.dismissSwipeRefresh();
                            mView.refreshUI(pageIndex,bean);
                        }
                    });
    }
}
