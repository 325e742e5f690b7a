/*
 * Connects a RetrieveContract view to its presenter base; getCode and retrievePwd have empty
 * bodies, so calling them has no effect.
 */
package com.meltenex.loginmodule.presenter;

import com.meltenex.loginmodule.contract.RetrieveContract;

public class RetrievePresenter extends RetrieveContract.Presenter {
    /**
     * Passes the view to the contract's presenter base.
     */
    public RetrievePresenter(RetrieveContract.View view) {
        super(view);
    }

    @Override
    public void getCode(String username, String password, String oldPassword) {

    }

    @Override
    public void retrievePwd(String account, String password, String confirmPassword, String code, String token) {
    }
}
