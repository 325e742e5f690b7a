/*
 * Fetches one page of stock-in orders for a given state through CustomerApi and passes the page,
 * together with the requested page index, to the view; errors only show the server message. A
 * private builder also assembles a nine-item page from constant values.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.StockInContract;
import com.meltenex.setting.model.StockInModel;

import java.util.ArrayList;
import java.util.List;

public class StockInPresenter extends StockInContract.Presenter {

    public StockInPresenter(StockInContract.View view) {
        super(view);
    }

    @Override
    public void getStockInList(final int pageIndex, String state) {

        // pageIndex is final so the anonymous observer can capture it; the index given to
        // refreshUI is the one requested, not one read from the response.
        subscribeSimple(CustomerApi.getInstance().getStockInList(pageIndex, state),
                new CommonObserver<PageInfo<StockInModel>>(mView.getContext(), false) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable exception) {
                        mView.showMessage(exception.getMessage());
                    }

                    @Override
                    public void onNext(PageInfo<StockInModel> stockInModelList) {
                        ((StockInContract.View) mView).refreshUI(pageIndex, stockInModelList);
                    }
                });
    }

    /**
     * Builds nine models for i = 1..9 and marks the page as having a next page. The states come
     * out as 1, 2, 3, 2, 1, 2, 1, 2, 3.
     */
    private PageInfo<StockInModel> getData() {
        PageInfo<StockInModel> info = new PageInfo<>();

        List<StockInModel> list = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            StockInModel model = new StockInModel();
            // The even check runs first, so i = 6 gets "2" even though it is also a multiple of 3;
            // only the odd multiples 3 and 9 get "3".
            if (i % 2 == 0) {
                model.setState("2");
            } else if (i % 3 == 0) {
                model.setState("3");
            } else {
                model.setState("1");
            }
            model.setVehicleNumber("沪A12341");
            model.setActualInCount("288");
            model.setCustomerCompanyName("客户");
            model.setCustomerOrderId("1");
            model.setDriverInfo("司机信息");
            model.setEstimatedPickUpCount("188");
            model.setLastModifiedBy("张三");
            model.setObjectCode("1212121");
            model.setReceivingAddressName("发货上海环球港发货仓库名称");
            model.setReceivingProvinceName("上海");
            model.setReceivingCityName("上海市");
            model.setReceivingAreaName("虹口区");
            model.setReceivingDetailAddress("发货中州路442号东营汽车城大厦鸡排号东营汽车城大厦北路1906号创意园区");
            model.setReceivingAddressName("上海浦东港收货仓库名称");
            model.setShipmentsProvinceName("上海");
            model.setShipmentsCityName("上海市");
            model.setShipmentsAreaName("杨浦区");
            model.setShipmentsDetailAddress("收货中州路442号东营汽车城大厦鸡排号东营汽车城大厦北路1906号创意园区");
            model.setProductCategoryName("塑料托盘塑料聚乙烯");
            model.setProductCategorySecondName("1200*1200*1200");
            list.add(model);
        }
        info.setHasNextPage(true);
        info.setList(list);

        return info;
    }
}
