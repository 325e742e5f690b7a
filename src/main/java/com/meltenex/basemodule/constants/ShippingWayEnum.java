/*
 * Maps shipping method ids to constants, with OTHER as the fallback on every path, so neither
 * lookup returns null.
 */
package com.meltenex.basemodule.constants;

import android.text.TextUtils;

public enum ShippingWayEnum {
    OTHER(-1,"未知运输方式"),CAR(1,"公路运输"),TRAIN(2,"铁路运输"),SHIP(3,"水路运输");

    private int id;
    private String value;

    ShippingWayEnum(int id,String value){
        this.id = id;
        this.value = value;
    }

    /**
     * Null, empty or non-numeric text returns OTHER without further parsing; "3" returns SHIP.
     */
    public static ShippingWayEnum valueOfEnum(String id){
        if (TextUtils.isEmpty(id)){
            return OTHER;
        }

        try {
            return valueOfEnum(Integer.parseInt(id));
        }catch (Exception e){
            return OTHER;
        }
    }

    /**
     * OTHER is not matched directly; -1 and unlisted ids reach it through the final return.
     */
    public static ShippingWayEnum valueOfEnum(int id){
        if (CAR.id == id){
            return CAR;
        }else if (TRAIN.id == id){
            return TRAIN;
        }else if (SHIP.id == id){
            return SHIP;
        }
        return OTHER;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
