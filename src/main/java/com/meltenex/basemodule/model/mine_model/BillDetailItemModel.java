/*
 * Holds one settlement detail row as strings: arrival and billing dates, delivery and receiver
 * addresses, object code, count, remark, upstream company name and a stop reason code. Apart from
 * plain getters and setters, getStopCostReasonTypeText turns the stop reason code into a display
 * label.
 */
package com.meltenex.basemodule.model.mine_model;

public class BillDetailItemModel {
    //实到时间
    private String arriveTime;
    //开始计费日期
    private String costBeginDate;
    //结束计费日期
    private String costEndDate;
    //    发货地
    private String deliveryAddress;
    //    物料号
    private String objectCode;
    //    使用托盘数
    private String productCount;
    //    收货地
    private String receiverAddress;
    //    上报备注
    private String remark;
    //    暂停计费原因类别（为null为当前计费）（1.还盘 2.向下游发货  3.月底对账截止  4.抵扣）
    private String stopCostReasonType;
    // 上游客户公司
    private String upstreamCustomerCompanyName;

    public String getArriveTime() {
        return arriveTime;
    }

    public String getCostBeginDate() {
        return costBeginDate;
    }

    public String getCostEndDate() {
        return costEndDate;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the raw code. Per the field comment, null means billing is still running.
     */
    public String getStopCostReasonType() {
        return stopCostReasonType;
    }

    /**
     * Maps codes 1 to 4 to fixed labels. Null, an empty string or any other value returns an empty
     * string, so callers cannot tell a running bill from an unknown code.
     */
    public String getStopCostReasonTypeText() {
        String txt = "";
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (null != stopCostReasonType) {
            // Cases match by exact string equality, so a value such as "01" or " 1" falls through
            // and gives the empty label.
            switch (stopCostReasonType) {
                case "1":
                    txt = "还盘";
                    break;
                case "2":
                    txt = "向下游发货";
                    break;
                case "3":
                    txt = "月底对账截止";
                    break;
                case "4":
                    txt = "抵扣";
                    break;
            }
        }
        return txt;
    }

    public String getUpstreamCustomerCompanyName() {
        return upstreamCustomerCompanyName;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setCostBeginDate(String costBeginDate) {
        this.costBeginDate = costBeginDate;
    }

    public void setCostEndDate(String costEndDate) {
        this.costEndDate = costEndDate;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStopCostReasonType(String stopCostReasonType) {
        this.stopCostReasonType = stopCostReasonType;
    }

    public void setUpstreamCustomerCompanyName(String upstreamCustomerCompanyName) {
        this.upstreamCustomerCompanyName = upstreamCustomerCompanyName;
    }
}
