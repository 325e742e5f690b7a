/*
 * Holds a single product code regular expression as a String; it does no compiling or matching.
 */
package com.meltenex.basemodule.model;

public class RegexBean {

    private String productCodeRegex;

    public String getProductCodeRegex() {
        return productCodeRegex;
    }

    public void setProductCodeRegex(String productCodeRegex) {
        this.productCodeRegex = productCodeRegex;
    }


}
