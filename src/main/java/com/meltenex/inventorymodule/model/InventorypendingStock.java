/*
 * A plain bean for one pending stock delivery: count, delivery address, delivery time and vehicle
 * number. All of them are kept as strings with no parsing or checks, and any field left unset
 * reads back as null.
 */
package com.meltenex.inventorymodule.model;

public class InventorypendingStock {
    /**
     * The count is a string, so callers must parse it before doing any arithmetic.
     */
    private String count;
    private String deliveryAddress;
    private String deliveryTime;
    private String vehicleNumber;

    public String getCount() {
        return count;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }


}
