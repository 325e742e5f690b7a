/*
 * Holds an inventory detail made of one detail record plus lists of overdue stock and pending
 * stock. The list getters never return null: a null or empty list yields a new empty ArrayList.
 * The detail getter substitutes a fresh InventoryDetialData when EmptyUtils reports the field as
 * null.
 */
package com.meltenex.inventorymodule.model;

import com.meltenex.basemodule.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class InventoryDetailModel {
    private InventoryDetialData detailData;
    private List<InventoryOverdueStock> overdueStockDataList = new ArrayList<>();
    private List<InventorypendingStock> pendingStockDataList = new ArrayList<>();

    public InventoryDetialData getDetailData() {
        if (!EmptyUtils.isNull(detailData)) {
            return detailData;
        } else {
            // The new object is returned but not stored, so changes made to it are lost, and
            // setDetailData must be used to keep one.
            return new InventoryDetialData();
        }
    }

    public List<InventoryOverdueStock> getOverdueStockDataList() {
        // An empty list is also replaced by a new one. Adding to the list returned for an empty
        // model therefore does not change the model.
        if (overdueStockDataList != null && overdueStockDataList.size() != 0) {
            return overdueStockDataList;
        } else {
            return new ArrayList<>();
        }
    }

    public List<InventorypendingStock> getPendingStockDataList() {
        if (pendingStockDataList != null && pendingStockDataList.size() != 0) {
            return pendingStockDataList;
        } else {
            return new ArrayList<>();
        }
    }

    public void setDetailData(InventoryDetialData detailData) {
        this.detailData = detailData;
    }

    public void setOverdueStockDataList(List<InventoryOverdueStock> overdueStockDataList) {
        this.overdueStockDataList = overdueStockDataList;
    }

    public void setPendingStockDataList(List<InventorypendingStock> pendingStockDataList) {
        this.pendingStockDataList = pendingStockDataList;
    }
}
