/*
 * Requests a page of return records for the record view; the server reply holds summary counts
 * plus a paged item list. searchDownstreamRecycleRecord is the live path: it dismisses the view's
 * refresh and then shows either the message or the model with its page number. getDatas builds a
 * RecordModel locally with three fixed counts and a fourteen-item page that reports more pages.
 * The network call in this class does not use it.
 */
package com.meltenex.returnmodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.returnmodule.api.ReturnApi;
import com.meltenex.returnmodule.contract.ReturnRecordContract;
import com.meltenex.returnmodule.model.RecordItemModel;
import com.meltenex.returnmodule.model.RecordModel;

import java.util.ArrayList;
import java.util.List;

public class ReturnRecordPresenter extends ReturnRecordContract.Presenter {


    public ReturnRecordPresenter(ReturnRecordContract.View view) {
        super(view);
    }

    public RecordModel getDatas() {
        RecordModel model = new RecordModel();
        model.setDropReturnCount("888");
        model.setOwnerReturnCount("999");
        model.setTotalReturnCount("1000");
        PageInfo<RecordItemModel> pageInfo = new PageInfo<>();
        List<RecordItemModel> datas = new ArrayList<>();
        RecordItemModel bean = new RecordItemModel();
        // The loop runs i from 1 to 14, so fourteen items are built. Numeric fields are string
        // concatenations rather than sums: for i = 3, apply count is "103", back count "203" and
        // confirm count "303"; for i = 14, apply count is "1014".
        for (int i = 1; i < 15; i++) {
            bean = new RecordItemModel();
            bean.setRecycleOrderId("" + i);
            bean.setApplyCount("10" + i);
            bean.setApplyTime("2019-04-08");
            // Audit status: even i gives "0"; odd i divisible by 3 gives "1"; any other odd i
            // gives "2". So i = 4 → "0", i = 9 → "1", i = 5 → "2".
            if (i % 2 == 0) {
                bean.setAuditStatus("0");
            } else {
                if (i % 3 == 0) {
                    bean.setAuditStatus("1");
                } else {
                    bean.setAuditStatus("2");
                }
            }
            bean.setBackCount("20" + i);
            bean.setConfirmCount("30" + i);
            bean.setReceiveStoreAreaName("虹口区");
            bean.setReceiveStoreCityName("上海市");
            bean.setReceiveStoreDetailAddress(i + "示例路88号演示大厦");
            bean.setReceiveStoreName("虹口样板大厦南门仓库");
            bean.setReceiveStoreProvinceName("上海");
            // Recycle type follows parity only: i = 4 → "1", i = 5 → "2".
            if (i % 2 == 0) {
                bean.setRecycleType("1");
            } else {
                bean.setRecycleType("2");
            }
            bean.setReturnAddressAreaName("杨浦区");
            bean.setReturnAddressCityName("上海市");
            bean.setReturnAddressDetail(i + "示例路99号演示大厦");
            bean.setReturnAddressName("上海示例仓储有限公司");
            bean.setReturnAddressProvinceName("上海");
            bean.setReturnedCount("40" + i);
            bean.setProductCategoryName(i + "塑料托盘塑料聚乙烯");
            bean.setProductSpec("1200*1200*120" + i);
            bean.setVehicleNumber("沪A1234" + i);
            datas.add(bean);
        }
        pageInfo.setList(datas);
        // Reporting another page keeps load-more enabled in a view that calls setEnableLoadMore
        // with this flag.
        pageInfo.setHasNextPage(true);
        model.setRecycleRecordList(pageInfo);
        return model;
    }

    @Override
    public void searchDownstreamRecycleRecord(int page) {
        subscribeSimple(ReturnApi.getInstance().searchDownstreamRecycleRecord(page), new CommonObserver<RecordModel>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(RecordModel model) {
                mView.dismissSwipeRefresh();
                mView.refreshUI(page, model);
            }
        });
    }
}
