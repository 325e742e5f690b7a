/*
 * Carries one total count as a String, stored and returned without parsing.
 */
package com.meltenex.basemodule.model.app_model;

/**
 * 数据总数
 */
public class StatisticalHeadModel {

    private String allTotal;

    public String getAllTotal() {
        return allTotal;
    }

    public void setAllTotal(String allTotal) {
        this.allTotal = allTotal;
    }
}
