/*
 * Loads one page of stock-in detail records for the given id from ManageApi. On success it passes
 * the page number together with the returned PageInfo to the view; on failure it shows the error
 * message.
 */
package com.meltenex.managemodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.InLibraryDetailContract;
import com.meltenex.managemodule.model.InLibraryDetaiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 入库管理 - 入库明细
 */
public class InLibraryDetailPresenter extends InLibraryDetailContract.Presenter {

    public InLibraryDetailPresenter(InLibraryDetailContract.View view) {
        super(view);
    }

    @Override
    public void getInLibraryList(String id, int pageNum) {

        subscribeSimple(ManageApi.getInstance().getInLibraryList(id, pageNum), new CommonObserver<PageInfo<InLibraryDetaiModel>>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(PageInfo<InLibraryDetaiModel> data) {
                // The pageNum captured by the callback is handed back with the data so the view
                // can tell which page this result belongs to.
                mView.refreshUI(pageNum, data);
            }
        });
    }

    /**
     * Builds a fixed sample page locally without any request: ten records whose counts join a
     * prefix with the loop index. For example, i = 1 gives "1001", "2001" and "3001", and i = 10
     * gives "10010". The page is marked as having a next page, with 20 pages in all.
     */
    private PageInfo<InLibraryDetaiModel> getDatas() {
        PageInfo<InLibraryDetaiModel> pageInfo = new PageInfo<>();
        List<InLibraryDetaiModel> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            InLibraryDetaiModel detaiModel = new InLibraryDetaiModel();
            detaiModel.setInStockCount("100" + i);
            detaiModel.setCostCount("200" + i);
            detaiModel.setCostDays("300" + i);
            detaiModel.setArriveTime("2018.08.12");
            list.add(detaiModel);
        }

        pageInfo.setHasNextPage(true);
        pageInfo.setPages(20);
        pageInfo.setList(list);
        return pageInfo;
    }
}
