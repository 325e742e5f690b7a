/*
 * Holds one return application record as strings and turns its status and recyclingType codes into
 * display text, a text color resource and a background drawable resource. The status codes are
 * "0", "1", "2", "3" and "-1". For any other status getStatusText gives an empty string, while the
 * color and background methods fall back to the reject style. That fallback also covers "3" and
 * "-1". recyclingType "1" or "2" drives the return method text, the time label and
 * isReturnBySelft, and any other value, null included, yields an empty string or false.
 */
package com.meltenex.setting.model;

import com.meltenex.setting.R;

public class RetrieveApplyModel {


    private String recyclingRecordId;  // 归还申请的唯一ID
    private String recyclingType;   // 归还出去类型：取值必须为“1”或者“2”（1表示自行归还，2表示上门取货归还）
    private String createdTime;    // 申请时间
    private String clientCompanyName;    // 客户单位名称
    private String recyclingCount;  // 归还总数量
    private String planTime;  //  预计到达时间或者可提货时间

    private String customerReceivingAddressName;    //送货至

    /**
     * Must be set before calling getStatusText, getStatusTextColorId or getStatusBgId, because
     * switching on a null String throws NullPointerException.
     */
    private String status;


    /**
     * 根据【当前状态】的value 返回状态文字
     */
    public String getStatusText() {
        // Example: "3" gives 已驳回, while an unlisted code such as "5" falls to default and gives an
        // empty string.
        switch (status) {
            case "0":
                return "待审核";
            case "1":
                return "待归还";
            case "2":
                return "已入库";
            case "3":
                return "已驳回";
            case "-1":
                return "已取消";
            default:
                return "";
        }
    }

    /**
     * 根据【当前状态】的value 返回状态文字颜色的 ResId
     */
    public int getStatusTextColorId() {
        int textColorResId;

        // Codes "0" and "1" share the waiting color and "2" gets the stock-in color. Everything
        // else, such as "3", "-1" or an unknown code, gets text_return_state_reject, even though
        // getStatusText shows nothing for an unknown code.
        switch (status) {
            case "0":
                textColorResId = R.color.text_return_state_waitting;
                break;

            case "1":
                textColorResId = R.color.text_return_state_waitting;
                break;

            case "2":
                textColorResId = R.color.text_return_state_stock_in;
                break;

            default:
                textColorResId = R.color.text_return_state_reject;
                break;
        }

        return textColorResId;
    }

    public int getStatusBgId() {
        // The starting 0 is never returned, because every case, including default, assigns a
        // drawable id. The mapping mirrors getStatusTextColorId, so text color and background
        // always pair up.
        int bgResId = 0;

        switch (status) {
            case "0":
                bgResId = R.drawable.retrun_state_waitting;
                break;

            case "1":
                bgResId = R.drawable.retrun_state_waitting;
                break;

            case "2":
                bgResId = R.drawable.retrun_state_stock_in;
                break;

            default:
                bgResId = R.drawable.retrun_state_reject;
                break;
        }

        return bgResId;
    }

    public String getClientCompanyName() {
        return clientCompanyName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getCustomerReceivingAddressName() {
        return customerReceivingAddressName;
    }

    public String getPlanTime() {
        return planTime;
    }

    public String getRecyclingCount() {
        return recyclingCount;
    }

    public String getRecyclingRecordId() {
        return recyclingRecordId;
    }

    public String getRecyclingType() {
        return recyclingType;
    }

    public String getReturnMethodText() {
        // Calling equals on the constant means a null recyclingType simply falls through to the
        // empty string instead of throwing.
        if ("1".equals(recyclingType)) {
            return "自行归还";
        } else if ("2".equals(recyclingType)) {
            return "上门取货归还";
        } else
            return "";
    }

    public String getTimeLabelText() {
        // Uses the same code as getReturnMethodText, so planTime is labelled as an expected
        // arrival time for self return ("1") and as a pickup time for door pickup ("2").
        if ("1".equals(recyclingType)) {
            return "预计到达时间";
        } else if ("2".equals(recyclingType)) {
            return "可提货时间";
        } else
            return "";
    }

    public String getStatus() {
        return status;
    }

    public boolean isReturnBySelft() {
        // True only for "1". A value of "2", null or anything else gives false.
        return "1".equals(recyclingType);
    }

    public void setClientCompanyName(String clientCompanyName) {
        this.clientCompanyName = clientCompanyName;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCustomerReceivingAddressName(String customerReceivingAddressName) {
        this.customerReceivingAddressName = customerReceivingAddressName;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setRecyclingCount(String recyclingCount) {
        this.recyclingCount = recyclingCount;
    }

    public void setRecyclingRecordId(String recyclingRecordId) {
        this.recyclingRecordId = recyclingRecordId;
    }

    public void setRecyclingType(String recyclingType) {
        this.recyclingType = recyclingType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // customerReceivingAddressName is not included in this output.
        return "RetrieveApplyModel{" +
                "recyclingRecordId='" + recyclingRecordId + '\'' +
                ", recyclingType='" + recyclingType + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", clientCompanyName='" + clientCompanyName + '\'' +
                ", recyclingCount='" + recyclingCount + '\'' +
                ", planTime='" + planTime + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
