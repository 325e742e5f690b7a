/*
 * Pairs a publish view that is filled with a list of address-and-type entries with an abstract
 * presenter. The presenter declares one operation to fetch those entries and one to submit a
 * PublishRequestModel for publishing an order.
 */
package com.meltenex.orders.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.order_model.AddressesAndTypesModel;
import com.meltenex.orders.model.PublishRequestModel;

import java.util.ArrayList;

public interface PublishContract {
    interface View extends BaseView {
        void fillData(ArrayList<AddressesAndTypesModel> itemList);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getAddressesAndTypes();

        /**
         * Receives the whole request model; no field checks are declared at this level.
         */
        public abstract void publishOrder(PublishRequestModel model);
    }
}
