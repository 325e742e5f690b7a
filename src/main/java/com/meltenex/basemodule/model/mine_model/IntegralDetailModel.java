/*
 * Holds the details of one goods item for a points mall page, such as price and unit, coupon
 * amount, validity period and unit, image address, notes and available score, all as strings. Each
 * getter and setter passes its field through unchanged with no parsing. Callers must therefore
 * convert numeric values themselves, and any field left unset stays null.
 */
package com.meltenex.basemodule.model.mine_model;

//积分商城页面
public class IntegralDetailModel {
    //优惠券面值
    private String couponAmount;
    //商品详情
    private String goodsDetail;
    //商品 id
    private String goodsId;
    //商品图片地址
    private String goodsImageUrl;
    //商品名称
    private String goodsName;
    //商品单价
    private String goodsPrice;
    //商品单价单位
    private String goodsPriceUnit;
    //商品类型
    private String goodsType;
    //注意事项
    private String importantNotes;
    //可用积分
    private String score;
    //优惠券有效期
    private String validityDate;
    //优惠券有效期单位
    private String validityDateUnit;

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Returns the image address as given, with no check that it is a well-formed URL.
     */
    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Price and its unit are separate fields, so a display must combine getGoodsPrice with
     * getGoodsPriceUnit.
     */
    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getImportantNotes() {
        return importantNotes;
    }

    /**
     * The score is a string, so comparing it with goodsPrice needs numeric parsing by the caller,
     * and that parsing can fail on null or empty values.
     */
    public String getScore() {
        return score;
    }

    /**
     * The validity value makes sense only with getValidityDateUnit; a value of 30 alone does not
     * say which unit applies.
     */
    public String getValidityDate() {
        return validityDate;
    }

    public String getValidityDateUnit() {
        return validityDateUnit;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsPriceUnit(String goodsPriceUnit) {
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setImportantNotes(String importantNotes) {
        this.importantNotes = importantNotes;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public void setValidityDateUnit(String validityDateUnit) {
        this.validityDateUnit = validityDateUnit;
    }
}
