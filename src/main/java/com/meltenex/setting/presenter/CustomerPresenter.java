/*
 * Binds a CustomerContract view to the contract's base presenter and adds no behaviour of its own.
 */
package com.meltenex.setting.presenter;

import com.meltenex.setting.contract.CustomerContract;

public class CustomerPresenter extends CustomerContract.Presenter {

    public CustomerPresenter(CustomerContract.View view) {
        super(view);
    }
}
