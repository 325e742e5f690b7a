/*
 * Loads one stock-in order's detail by customer order id through CustomerApi and passes the model
 * to the view, or shows the error message. A private builder also fills a StockInDetailModel with
 * constant values, including a vehicle number and a receiving address id.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.StockInDetailContract;
import com.meltenex.setting.model.StockInDetailModel;

public class StockInDetailPresenter extends StockInDetailContract.Presenter {

    public StockInDetailPresenter(StockInDetailContract.View view) {
        super(view);
    }

    @Override
    public void getStockDetail(String customerOrderId) {
        // The observer adds no progress or empty-result handling of its own; whatever it delivers
        // goes straight to refreshUI.
        subscribeSimple(CustomerApi.getInstance().getStockInDetail(customerOrderId),
                new CommonObserver<StockInDetailModel>(mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable exception) {
                        mView.showMessage(exception.getMessage());
                    }

                    @Override
                    public void onNext(StockInDetailModel model) {
                        mView.refreshUI(model);
                    }
                });
    }

    /**
     * Every field is a literal: state "1", an actual count of 288 against an estimated 188, and
     * receiving address id "11".
     */
    private StockInDetailModel getData() {
        StockInDetailModel model = new StockInDetailModel();
        model.setState("1");
        model.setActualInCount("288");
        model.setCustomerCompanyName("客户");
        model.setCustomerOrderId("1");
        model.setDriverInfo("司机信息");
        model.setVehicleNumber("沪A12357");
        model.setEstimatedPickUpCount("188");
        model.setLastModifiedBy("张三");
        model.setObjectCode("1212121");
        model.setReceivingAddressName("发货上海环球港收货仓库名称");
        model.setCustomerReceivingAddressId("11");
        model.setReceivingProvinceName("上海");
        model.setReceivingCityName("上海市");
        model.setReceivingAreaName("虹口区");
        model.setReceivingDetailAddress("发货中州路442号东营汽车城大厦鸡排号东营汽车城大厦北路1906号创意园区");
        model.setShipmentAddressName("上海浦东港发货仓库名称");
        model.setShipmentsProvinceName("上海");
        model.setShipmentsCityName("上海市");
        model.setShipmentsAreaName("杨浦区");
        model.setShipmentsDetailAddress("收货中州路442号东营汽车城大厦鸡排号东营汽车城大厦北路1906号创意园区");
        model.setProductCategoryName("塑料托盘塑料聚乙烯");
        model.setProductCategorySecondName("1200*1200*1200");
        model.setRemark("自測每日上线/更新/删除应用数量、榜单更新时间、审核时长。这是一个很长的备注,很长的备注信息。榜单更新时间、审核时长。这是一个很长的备注,很长的备注信息。榜单更新时间、审核时长。这是一个很长的备注,很长的备注信息。");
        return model;
    }

}
