/*
 * Declares a presenter that fetches one order's StockDetailModel by id, handles album and camera
 * result Intents and runs a protocol query, together with view callbacks for the detail and the
 * query response.
 */
package com.meltenex.stockmodule.contract;

import android.content.Intent;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.stockmodule.model.StockDetailModel;

public interface StockDetailContract {
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View baseView) {
            super(baseView);
        }

        public abstract void getStockDetail(String downStreamOutboundOrderId);

        public abstract void dealWithPhotoAlbum(Intent data);

        public abstract void dealWithCamera(Intent data);

        /**
         * Unlike StockContract's variant, this takes no feature code or model, and its callback
         * returns only the response.
         */
        public abstract void mandatoryProtocolQuery();
    }

    interface View extends BaseView {
        void refreshUI(StockDetailModel downStreamOutBoundDetailModel);

        void mandatoryProtocolQuerySuccess(MandatoryProtocolQueryResponse protocolQueryResponse);
    }
}
