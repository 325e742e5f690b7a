/*
 * Declares the view and presenter pair for an RFID scan screen: the presenter takes a list of
 * scanned tags through filterProductCode4Scan and offers getRfidRule, and the view shows or
 * refreshes a stock-out save dialog from a product list plus an EPC-query flag.
 */
package com.zenvevan.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;

import java.util.ArrayList;

public interface RfidContract {
    interface View extends BaseView {
        void showRfidSaveDialogWithStockOut(ArrayList<String> productList, boolean isQueryEpc);
        void refreshRfidSaveDialogWithStockOut(ArrayList<String> productList, boolean isQueryEpc);
    }

    /**
     * The presenter is bound to its view at construction through BasePresenterImpl, so the view
     * must exist before the presenter is created.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View iView) {
            super(iView);
        }

        public abstract void filterProductCode4Scan(ArrayList<String> tagList);
        public abstract void getRfidRule();
    }
}
