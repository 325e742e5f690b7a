/*
 * Pairs each purpose with the number sent as the code's type: login 1, password retrieval 2,
 * binding a phone number 3.
 */
package com.meltenex.basemodule.constants;

/**
 * What a verification code (SMS or e-mail) is asked for, sent as "type" (the register screen
 * sends 4).
 */
public enum VerificationCodeTypeEnum {

    LOGIN(1),
    PASSWORD_RETRIEVE(2),
    BIND_MOBILE_PHONE_NUMBER(3);

    private final int type;

    VerificationCodeTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
