/*
 * MVP contract for the outbound-stock entry form. The View is passive: the presenter fills each
 * field through the set methods, toggles sections through the refresh methods and moves on through
 * the goto navigation hooks, while getSelectOutboundWay lets it read the current outbound way
 * back. The Presenter is bound to its View through BasePresenterImpl. It handles camera and album
 * result intents, with refreshUploadImageUi delivering an UploadImageModel back, and it looks up
 * delivery, company and outbound-way data. There is no form object, so the whole form travels as
 * positional arguments to clickEnsure and netCommit.
 */
package com.meltenex.setting.contract;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
import com.meltenex.basemodule.model.GetYuhongCompanyResponseDto;
import com.meltenex.basemodule.model.KeyValueBean;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.customer_model.GetDeliveryInfoModel;
import com.meltenex.setting.model.ReceiveAddressResponse;
import com.meltenex.setting.model.ReceiveCompanyResponse;

import kotlin.jvm.functions.Function1;

public interface AddOutStockContract {
    interface View extends BaseView{

        void refreshNowOutboundWay(OutboundWayEnum outboundWayResponse);

        void setSelectTypeTv(int method);

        void setDeliverWarehouseTv(DeliveryAddressResponse item);

        void setTrayTypeTv(TrayTypeResponse item);

        void setReceiveCompanyTv(ReceiveCompanyResponse item);

        void setReceiveWarehouseTv(ReceiveAddressResponse item);

        void setNumberTv(String tvNumber);

        void setPhoneNumberTv(String tvPhoneNumber);

        void setCarNumberAndHintTv(String s, boolean isSetMsg);

        void refreshActualOutboundNumber(String tvNumber);

        void setPlanedOutboundNumberTv(String planedNumber);

        void setShipmentNumberTv(String shipmentNumber);

        void setChemicalSaleOrderNoEt(String chemicalSaleOrderNoTv);

        void setShippingMode(KeyValueBean o);

        void refreshUploadImageUi(UploadImageModel uploadImageModel);

        /**
         * Hands the scan screen every collected value as a long run of positional Strings, so
         * swapping two of them still compiles. Shipping mode arrives here as a ShippingWayEnum,
         * although the form holds it as a KeyValueBean through setShippingMode, so callers must
         * map between the two.
         */
        void gotoScanQrcodeOutStock(int type, String cllpp,
                                        String deliveryAddressList,
                                        String receiveAddressList,
                                        String receiveCompanyList,
                                        String warehouseId,
                                        String trayTypeId,
                                        String phoneNumber,
                                        ShippingWayEnum shippingMode,
                                    String planedNumber,
                                    String actualNumber,
                                    String chemicalSaleOrderNoTv,
                                    String remark,
                                    String shipmentNumber,
                                    int minCount,
                                    int maxCount,
                                    String tvIdCardNo,
                                    boolean isRfid,
                                    String rfidCode, String trayTypeName, String deliveryAddressName, String receiveCompanyName);

        void showShipmentNumberHint(String shipmentNumberHint);

        void handleInputShipmentNumber(GetDeliveryInfoModel deliveryInfo);

        void gotoDFHintShangHaiShiHua();
        void getCompanyAutoConfirmStatusSuccess(CompanyAutoConfirmResponse data);

        void refreshIdCardUi(Boolean isShow);
        void refreshQrCodeUi(Boolean isShow);
        void refreshRfidCompanyStyle();

        void gotoDFHintAddOutStock(boolean isShowCllpp, boolean isShowOutStockType, String serviceChargeContent, boolean isShowExpectOutStockNumber, String cz, boolean isShowActualCount, String expectOutStockNumber, String cllpp);

        /**
         * Lets the presenter read the outbound way currently chosen on screen; it is the
         * counterpart of refreshNowOutboundWay, which pushes one in.
         */
        OutboundWayEnum getSelectOutboundWay();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void dealWithCamera(Intent intentTmp);

        public abstract void dealWithPhotoAlbum(Intent intentTmp);

        /**
         * Receives the entire form plus isSao and trayNumberTv. netCommit takes the same values
         * without those two and in a different order, with shippingMode, remark and
         * expectOutStockNumber moved, so arguments must be matched by name, not by position.
         */
        public abstract void clickEnsure(boolean isSao, String trayNumberTv, int selectType, DeliveryAddressResponse deliveryAddressListBean, TrayTypeResponse trayTypeResponseDataListBean, ReceiveCompanyResponse receiveCompanyResponseDataListBean, ReceiveAddressResponse receiveAddressResponseDataListBean, String contractNumber, String phoneNumber, String tvCarNumber, OutboundWayEnum outboundWayResponse,
                                         String tvShipmentNumber, String chemicalSaleOrderNoTv, KeyValueBean shippingMode, String expectOutStockNumber, UploadImageModel uploadImageModel, String planedNumber, String idCardNo, String etRemark,String rfidCode,
                                         String tvCllpp);

        public abstract void netCommit(int selectType, DeliveryAddressResponse deliveryAddressListBean, TrayTypeResponse trayTypeResponseDataListBean, ReceiveCompanyResponse receiveCompanyResponseDataListBean, ReceiveAddressResponse receiveAddressResponseDataListBean,
                                       String contractNumber, String phoneNumber, String tvCarNumber, OutboundWayEnum OutboundWay, KeyValueBean shippingMode, String tvShipmentNumber, String chemicalSaleOrderNoTv, UploadImageModel uploadImageModel, String remark, String expectOutStockNumber, String planedNumber, String idCardNo, String tvRfidCode, String tvCllpp);

        public abstract void netGetOutboundWay();

        /**
         * Takes the shipment number, car number, plant id and plant name. The GetDeliveryInfoModel
         * accepted by handleInputShipmentNumber is the type that CustomerService.getDeliveryInfo
         * returns.
         */
        public abstract void getDeliveryInfo(String tvShipmentNumber,String tvCarNumber, String plantId,String plantName);

        /**
         * Returns its text synchronously for the given outbound way instead of reporting through
         * the View.
         */
        public abstract String getEnsureStr(OutboundWayEnum outboundWayResponse);

        /**
         * Has a matching View callback, getCompanyAutoConfirmStatusSuccess, which carries a
         * CompanyAutoConfirmResponse.
         */
        public abstract void getCompanyAutoConfirmStatus(String receiveCompanyId);

        public abstract boolean isDongFangYuHong();

        public abstract boolean isShangHaiShiHua();
        public abstract boolean isZhongYuanShiHua();
        public abstract boolean isGuLeiShiHua();
        public abstract void getDetail(String rfidCode);

        /**
         * Function1 here is Kotlin's and is typed to return Void, so a Java lambda passed in must
         * end with return null.
         */
        public abstract void proceedAccountInfo(Function1<GetYuhongCompanyResponseDto, Void> function1);

        public abstract void getReceiveCompany();

        /**
         * The only presenter method given an AppCompatActivity directly; the others reach the
         * screen only through the bound View.
         */
        public abstract void getDeliveryAddressResponse(AppCompatActivity mActivity);
    }
}
