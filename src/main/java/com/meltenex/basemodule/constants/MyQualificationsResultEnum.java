/*
 * Pairs each qualification result page with its step code as text: "1" for step1 and "2" for
 * step2.
 */
package com.meltenex.basemodule.constants;

/**
 * The result pages of the qualification steps.
 */
public enum MyQualificationsResultEnum {

    step1("1"),
    step2("2");

    private final String step;

    MyQualificationsResultEnum(String step) {
        this.step = step;
    }

    public String getStep() {
        return step;
    }
}
