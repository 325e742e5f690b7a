/*
 * MVP contract for a scanned stock-in. getScanDetail's result reaches the view through refreshUI
 * as a GetDetailByQRCodeResponseDto, or through refreshFail as a message string. confirmUI is the
 * single success callback both confirmation methods can report through.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.customer_model.GetDetailByQRCodeResponseDto;

public interface ScanStockInDetailContract {
    interface View extends BaseView{

        void refreshUI(GetDetailByQRCodeResponseDto getDetailByQRCodeResponseDto);

        void confirmUI();

        void refreshFail(String message);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getScanDetail(String tv);

        /**
         * Takes an id, a remark and an int type, while confirmCustomerStockInFinish takes an
         * equipment tray type and a remark instead.
         */
        public abstract void confirmArriveDownstreamStockIn(String id, String mRemark, int type);

        public abstract void confirmCustomerStockInFinish(String equipmentTrayType, String mRemark);
    }
}
