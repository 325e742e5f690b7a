/*
 * Declares the presenter contract: start sets it up, onDestroy releases it.
 */
package com.meltenex.basemodule.base;

public interface BasePresenter {

    void start();

    void onDestroy();
}
