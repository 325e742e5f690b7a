/*
 * Holds one goods line of a logistics bill or record (id, name, quantity, dispatch count and a
 * unit code, all as Strings), with getGoodsUnitText turning the unit code into a display word.
 */
package com.meltenex.basemodule.model.explore_packing;

public class logisticsGoodsItemModel {

    private String dispatchNum;
    private String goodsId;
    private String goodsName;
    /**
     * Quantity is a String, so it must be parsed before any arithmetic.
     */
    private String goodsNumber;
    private String goodsUnit;

    public String getDispatchNum() {
        return dispatchNum;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    /**
     * Maps "1" to 件, "2" to 吨 and "4" to 块; "3" or any other code gives "", and a null goodsUnit
     * throws NullPointerException at the switch.
     */
    public String getGoodsUnitText() {
        String goodsUnitText = "";
        switch (goodsUnit) {
            case "1":
                goodsUnitText = "件";
                break;
            case "2":
                goodsUnitText = "吨";
                break;
            case "4":
                goodsUnitText = "块";
                break;

        }
        return goodsUnitText;
    }

    public void setDispatchNum(String dispatchNum) {
        this.dispatchNum = dispatchNum;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }
}
