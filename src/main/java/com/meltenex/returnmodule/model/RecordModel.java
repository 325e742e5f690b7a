/*
 * Wraps one page of return records together with three return totals (drop, owner and total
 * counts), the totals held as Strings. It is the payload that ReturnRecordContract's View receives
 * along with the page index.
 */
package com.meltenex.returnmodule.model;

import com.meltenex.basemodule.base.PageInfo;

public class RecordModel {
    private String dropReturnCount;
    private String ownerReturnCount;
    /**
     * Starts as an empty PageInfo, so a freshly built object returns a non-null page holder even
     * before any data is set.
     */
    private PageInfo<RecordItemModel> recycleRecordList = new PageInfo<>();
    private String totalReturnCount;

    public String getDropReturnCount() {
        return dropReturnCount;
    }

    public String getOwnerReturnCount() {
        return ownerReturnCount;
    }

    public PageInfo<RecordItemModel> getRecycleRecordList() {
        return recycleRecordList;
    }

    public String getTotalReturnCount() {
        return totalReturnCount;
    }

    public void setDropReturnCount(String dropReturnCount) {
        this.dropReturnCount = dropReturnCount;
    }

    public void setOwnerReturnCount(String ownerReturnCount) {
        this.ownerReturnCount = ownerReturnCount;
    }

    /**
     * Replaces the initial empty page outright; the argument is stored as given, including null.
     */
    public void setRecycleRecordList(PageInfo<RecordItemModel> recycleRecordList) {
        this.recycleRecordList = recycleRecordList;
    }

    public void setTotalReturnCount(String totalReturnCount) {
        this.totalReturnCount = totalReturnCount;
    }
}
