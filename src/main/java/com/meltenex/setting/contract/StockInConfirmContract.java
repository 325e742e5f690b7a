/*
 * MVP contract for confirming a stock-in. The presenter handles camera and album intents, and
 * images come back through refreshUploadImageUi either one at a time or as a list.
 * verifyStockInEquipmentTrayType's VerifyEquipmentTrayTypeResponse, the type of the matching
 * CustomerService endpoint, reaches the view through refreshActualOutboundNumber.
 * confirmFinishCustomerStockIn reports through confirmSuccess.
 */
package com.meltenex.setting.contract;

import android.content.Intent;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.setting.model.EquipmentResponse;
import com.meltenex.setting.model.VerifyEquipmentTrayTypeResponse;

import java.util.ArrayList;
import java.util.List;

public interface StockInConfirmContract {
    interface View extends BaseView{

        void refreshNowOutboundWay(OutboundWayEnum outboundWayResponse);

        void refreshUploadImageUi(UploadImageModel uploadImageModel);

        /**
         * Overloads the single-model version, so a call with a bare null literal is ambiguous and
         * will not compile without a cast.
         */
        void refreshUploadImageUi(List<UploadImageModel> uploadImageModels);
        void refreshActualOutboundNumber(VerifyEquipmentTrayTypeResponse equipmentTrayTypeResponse);

        void confirmSuccess();

        void getCompanyAutoConfirmStatusSuccess(CompanyAutoConfirmResponse data);

    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void dealWithCamera(Intent intentTmp);

        public abstract void dealWithPhotoAlbum(Intent intentTmp);

        public abstract void netGetOutboundWay();

        /**
         * Takes file paths as plain strings rather than UploadImageModel objects, and the actual
         * received quantity as a String rather than a number.
         */
        public abstract void confirmFinishCustomerStockIn(String stockId, ArrayList<EquipmentResponse> equipmentResponse, String remark, List<String> filePathList, String receivedActualReceiveQuantity, String equipmentTrayType);

        /**
         * The int type is passed alongside the same stock-in id, equipment list and tray type that
         * confirmFinishCustomerStockIn takes.
         */
        public abstract void verifyStockInEquipmentTrayType(String stockInId, ArrayList<EquipmentResponse> equipmentResponse, int type, String equipmentTrayType);

        public abstract void getCompanyAutoConfirmStatus(String companyId);

    }
}
