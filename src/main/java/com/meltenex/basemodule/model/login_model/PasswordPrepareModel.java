/*
 * Holds a single update-password token string, which its one setter and getter store and return
 * unchanged.
 */
package com.meltenex.basemodule.model.login_model;

public class PasswordPrepareModel {
    private String updatePasswordToken;

    public String getUpdatePasswordToken() {
        return updatePasswordToken;
    }

    public void setUpdatePasswordToken(String updatePasswordToken) {
        this.updatePasswordToken = updatePasswordToken;
    }
}
