/*
 * Holds the user in memory and writes every change to Hawk through setUser. The user is read from
 * storage only in the constructor, so two instances drift apart once one of them calls setUser.
 */
package com.meltenex.basemodule.common;

import android.text.TextUtils;

import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.orhanobut.hawk.Hawk;

/**
 * The signed-in user, kept across starts; null while nobody is signed in.
 */
public class UserManager {

    private static final String HAWK_USER_KEY = "HAWK_USER_KEY";

    private UserInfo user;

    public UserManager() {
        user = Hawk.get(HAWK_USER_KEY);
    }

    public UserInfo getUser() {
        return user;
    }

    /**
     * Passing null signs the user out: the stored user is deleted, not saved as null.
     */
    public void setUser(UserInfo user) {
        this.user = user;
        if (user == null) {
            Hawk.delete(HAWK_USER_KEY);
        } else {
            Hawk.put(HAWK_USER_KEY, user);
        }
    }

    public String getPhone() {
        return user == null ? "" : user.getMobilePhone();
    }

    public String getEmail() {
        return user == null ? "" : user.getEmail();
    }

    /**
     * The user's name from the mine page, else the phone or email the user signed in with.
     */
    public String getUserName() {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.getUserName())) {
            return user.getUserName();
        }
        // The phone comes before the email; for example, a user with no name and no phone gets the
        // email.
        return TextUtils.isEmpty(user.getMobilePhone()) ? user.getEmail() : user.getMobilePhone();
    }

    /**
     * Takes the company, admin flag, name and phone of the mine page's answer into the user.
     */
    public void updateUserInfo(MineInfoModel model) {
        // Only non-empty answer fields overwrite the user. The company name is taken only together
        // with a non-empty company id.
        if (user == null || model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.getCustomerCompanyId())) {
            user.setCustomerCompanyId(model.getCustomerCompanyId());
            user.setCustomerCompanyName(model.getCustomerCompanyName());
        }
        if (model.getIfAdmin() != null) {
            user.setIfAdmin(model.getIfAdmin());
        }
        if (!TextUtils.isEmpty(model.getUserName())) {
            user.setUserName(model.getUserName());
        }
        if (!TextUtils.isEmpty(model.getUserMobile())) {
            user.setMobilePhone(model.getUserMobile());
        }
        // Writes the changed user back to storage; without this call the edits would live only in
        // this instance.
        setUser(user);
    }
}
