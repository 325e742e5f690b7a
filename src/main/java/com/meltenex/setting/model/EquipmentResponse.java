/*
 * Parcelable holder for one equipment record with thirteen string fields, each read and written
 * through a plain getter and setter. writeToParcel and the Parcel constructor move the fields in
 * the same fixed order, which lets CREATOR rebuild an object with equal values from a parcel, for
 * example when a list of these travels in a Bundle. It does not override equals or hashCode, so
 * collections compare instances by reference.
 */
package com.meltenex.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择设备号
 */
public class EquipmentResponse implements Parcelable {
    @Override
    public String toString() {
        return "EquipmentResponse{" +
                "enabled='" + enabled + '\'' +
                ", equipmentCode='" + equipmentCode + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", equipmentType='" + equipmentType + '\'' +
                ", installTime='" + installTime + '\'' +
                ", installWarehouseId='" + installWarehouseId + '\'' +
                ", installWarehouseName='" + installWarehouseName + '\'' +
                ", modelType='" + modelType + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", warehouseDoor='" + warehouseDoor + '\'' +
                ", warehouseType='" + warehouseType + '\'' +
                '}';
    }

    /**
     * enabled : 状态
     * equipmentCode : 设备编码
     * equipmentId : 设备id
     * equipmentType : 设备类型
     * installTime : 安装时间
     * installWarehouseId : 安装仓库id
     * installWarehouseName : 仓库名
     * modelType : 型号
     * remark : 备注
     * type : 设备名称
     * userId : 用户
     * warehouseDoor : 门位
     * warehouseType : 存储类型
     */

    private String enabled;
    /**
     * Shown as the row label in DFSelectDeviceNumber.
     */
    private String equipmentCode;
    /**
     * Key that DFSelectDeviceNumber uses to match loaded entries against earlier choices.
     */
    private String equipmentId;
    private String equipmentType;
    private String installTime;
    private String installWarehouseId;
    private String installWarehouseName;
    private String modelType;
    private String remark;
    private String type;
    private String userId;
    private String warehouseDoor;
    private String warehouseType;

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getInstallWarehouseId() {
        return installWarehouseId;
    }

    public void setInstallWarehouseId(String installWarehouseId) {
        this.installWarehouseId = installWarehouseId;
    }

    public String getInstallWarehouseName() {
        return installWarehouseName;
    }

    public void setInstallWarehouseName(String installWarehouseName) {
        this.installWarehouseName = installWarehouseName;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWarehouseDoor() {
        return warehouseDoor;
    }

    public void setWarehouseDoor(String warehouseDoor) {
        this.warehouseDoor = warehouseDoor;
    }

    public String getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(String warehouseType) {
        this.warehouseType = warehouseType;
    }

    /**
     * Empty record whose fields stay null until set.
     */
    public EquipmentResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.enabled);
        dest.writeString(this.equipmentCode);
        dest.writeString(this.equipmentId);
        dest.writeString(this.equipmentType);
        dest.writeString(this.installTime);
        dest.writeString(this.installWarehouseId);
        dest.writeString(this.installWarehouseName);
        dest.writeString(this.modelType);
        dest.writeString(this.remark);
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.warehouseDoor);
        dest.writeString(this.warehouseType);
    }

    /**
     * Reads the fields back in writeToParcel's order; being protected, it is reached from outside
     * through CREATOR.
     */
    protected EquipmentResponse(Parcel in) {
        this.enabled = in.readString();
        this.equipmentCode = in.readString();
        this.equipmentId = in.readString();
        this.equipmentType = in.readString();
        this.installTime = in.readString();
        this.installWarehouseId = in.readString();
        this.installWarehouseName = in.readString();
        this.modelType = in.readString();
        this.remark = in.readString();
        this.type = in.readString();
        this.userId = in.readString();
        this.warehouseDoor = in.readString();
        this.warehouseType = in.readString();
    }

    /**
     * Parcelable requires this public static field; Android looks it up to rebuild single
     * instances and typed arrays, for example in getParcelableArrayList.
     */
    public static final Parcelable.Creator<EquipmentResponse> CREATOR = new Parcelable.Creator<EquipmentResponse>() {
        @Override
        public EquipmentResponse createFromParcel(Parcel source) {
            return new EquipmentResponse(source);
        }

        @Override
        public EquipmentResponse[] newArray(int size) {
            return new EquipmentResponse[size];
        }
    };
}
