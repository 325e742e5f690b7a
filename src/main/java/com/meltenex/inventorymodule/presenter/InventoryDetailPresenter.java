/*
 * Loads one inventory item's detail for the view. getInventoryDetail sends the inventory, product
 * and receiving-address ids to InventoryApi, subscribes through subscribeSimple, and passes the
 * outcome back to the contract's view, either as an error message or as a whole
 * InventoryDetailModel. getData builds a fixed, in-memory model of the same shape without any
 * request.
 */
package com.meltenex.inventorymodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.inventorymodule.api.InventoryApi;
import com.meltenex.inventorymodule.contract.InventoryDetailContract;
import com.meltenex.inventorymodule.model.InventoryDetailModel;
import com.meltenex.inventorymodule.model.InventoryDetialData;
import com.meltenex.inventorymodule.model.InventoryOverdueStock;
import com.meltenex.inventorymodule.model.InventoryOverdueStockItem;
import com.meltenex.inventorymodule.model.InventorypendingStock;

import java.util.ArrayList;
import java.util.List;

public class InventoryDetailPresenter extends InventoryDetailContract.Presenter {
    public InventoryDetailPresenter(InventoryDetailContract.View view) {
        super(view);
    }

    /**
     * Fills every part of the model from literals: one detail record, then the overdue groups,
     * then the pending list. Each part is attached through its setter before the model is
     * returned.
     */
    private InventoryDetailModel getData(){
        InventoryDetailModel data = new InventoryDetailModel();
        InventoryDetialData detailData = new InventoryDetialData();
        detailData.setAbleReturnCount("101");
        detailData.setCostCount("111");
        detailData.setProvinceName("上海");
        detailData.setAreaName("虹口区");
        detailData.setCityName("上海市");
        detailData.setDetailAddress("某某路1号");
        detailData.setReceiveAddressId("10");
        detailData.setReceiveAddressName("10某某物流集团仓库地址名称展示两行展示信息");
        detailData.setProductSpec("101*102*103");
        detailData.setProductCategoryId("12");
        detailData.setProductCategoryName("塑料托盘");
        data.setDetailData(detailData);


        // Two outer passes (i = 1, 2) each create one company group holding nine items (j = 1..9),
        // so there are 18 overdue items in all. Numbers are joined as text, so for i = 2 and j = 3
        // the cost count is "103" and the overdue day is "13".
        List<InventoryOverdueStock> overduData = new ArrayList<>();
        for (int i=1;i<=2;i++){
            InventoryOverdueStock overdue = new InventoryOverdueStock();
            overdue.setCompanyName(i+"某某物流集团");
            List<InventoryOverdueStockItem> overdueStockList = new ArrayList<>();
            for (int j=1;j<=9;j++){
                InventoryOverdueStockItem item = new InventoryOverdueStockItem();
                item.setArriveTime("2019-03-2"+j);
                item.setCompanyName(i+"某某物流集团");
                item.setCostCount("10"+j);
                item.setOverdueDay("1"+j);
                overdueStockList.add(item);
            }
            overdue.setOverdueList(overdueStockList);
            overduData.add(overdue);
        }
        data.setOverdueStockDataList(overduData);
        List<InventorypendingStock> pendingData = new ArrayList<>();
        // The bound is inclusive, so i = 0..9 gives ten pending entries. i = 0 yields count "40"
        // and i = 9 yields count "49".
        for (int i=0;i<=9;i++){
            InventorypendingStock pending = new InventorypendingStock();
            pending.setCount("4"+i);
            pending.setDeliveryAddress(i+"南京");
            pending.setDeliveryTime("2019-04-1"+i);
            pending.setVehicleNumber("沪A1234"+i);
            pendingData.add(pending);
        }
        data.setPendingStockDataList(pendingData);
        return data;
    }

    @Override
    public void getInventoryDetail(String inventoryId, String productId, String receiveAddressId) {
       // The observer gets the view's context. A failure reaches the view only as its message, and
       // a successful response goes to refreshUI unchanged.
       subscribeSimple(InventoryApi.getInstance().getInventoryDetail(inventoryId,productId,receiveAddressId), new CommonObserver<InventoryDetailModel>(mView.getContext()) {
          @Override
          public void onError(ExceptionEngine.ResponseThrowable e) {
              mView.showMessage(e.getMessage());
          }

          @Override
          public void onNext(InventoryDetailModel data) {
              mView.refreshUI(data);
          }
       });
    }
}
