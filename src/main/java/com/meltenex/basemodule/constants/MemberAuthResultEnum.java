/*
 * Pairs each certification result page with its status code as text, "1" or "2", read through
 * getStatus().
 */
package com.meltenex.basemodule.constants;

/**
 * The result pages of a member certification: status1 signed, status2 failed.
 */
public enum MemberAuthResultEnum {

    status1("1"),
    status2("2");

    private final String status;

    MemberAuthResultEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
