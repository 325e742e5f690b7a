/*
 * Wraps a current count held as a String, so callers must parse it before doing arithmetic.
 */
package com.meltenex.basemodule.model.customer_model;

public class GetCurrentCountModel {

    private String currentCount;

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }
}
