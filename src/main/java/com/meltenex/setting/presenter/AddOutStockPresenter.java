/*
 * Drives the add-outbound-stock screen. It checks the form that the view passes to clickEnsure,
 * then takes one of two paths. The EASY and BILL ways submit an outbound order through netCommit.
 * The RFID way asks the server for the current stock count, then opens either a QR scan screen or
 * a handheld scan screen. getDeliveryAddressResponse must run first, because it loads the
 * warehouse model by device id. The warehouse flag checks read that model, and so does the type
 * code sent with delivery lookups. Two StringBuilders carry the last delivery lookup's error hint
 * and QR code into the later submit. Picked or captured images are compressed when large,
 * uploaded, and the first result is handed back to the view.
 */
package com.meltenex.setting.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.camera.CameraActivity;
import com.meltenex.basemodule.camera.utils.ImageCompressor;
import com.meltenex.basemodule.constants.DeviceEnum;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.ServerException;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
import com.meltenex.basemodule.model.GetYuhongCompanyResponseDto;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.KeyValueBean;
import com.meltenex.basemodule.model.RFIDWarehouseModel;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;
import com.meltenex.basemodule.model.customer_model.CustomerOutboundWayModel;
import com.meltenex.basemodule.model.customer_model.GetCurrentCountModel;
import com.meltenex.basemodule.model.customer_model.GetDeliveryInfoModel;
import com.meltenex.basemodule.model.customer_model.WaitStockOutDetailModel;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.view.ScanStatusActivity;
import com.meltenex.setting.R;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.AddOutStockContract;
import com.meltenex.setting.model.ReceiveAddressResponse;
import com.meltenex.setting.model.ReceiveCompanyResponse;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The presenter keeps state for one screen across several network callbacks. Most of those
 * callbacks test mView for null before they touch it.
 */
public class AddOutStockPresenter extends AddOutStockContract.Presenter {

    /**
     * Built once by getReceiveCompany from the logged-in user's tray customer company id. Later
     * calls reuse the same object.
     */
    private ReceiveCompanyResponse mCurrentUserReceiveCompanyResponse = null;
    /**
     * Delivery warehouse built from the warehouse model. While it is non-null,
     * getDeliveryAddressResponse hands it straight to the view, with no permission request and no
     * network call.
     */
    private DeliveryAddressResponse mRFIDDeliveryAddressResponse = null;
    /**
     * Set only when getWarehouseInfo succeeds. While it is null, every warehouse flag check
     * returns false, and rfidWarehouseModel2Type falls back to "1".
     */
    private RFIDWarehouseModel mRFIDWarehouseModel = null;
    /**
     * Error hint from the last delivery lookup that failed with scan source "1". It is emptied at
     * the start of every lookup result. For the three warehouses checked in clickEnsure, a
     * non-empty hint blocks submitting.
     */
    private StringBuilder showShipmentNumberHintSb = new StringBuilder();
    /**
     * Holds the shipment number only when the last successful lookup came from scan source "2". It
     * is passed unchanged to both scan screens in netValidationCount.
     */
    private StringBuilder qrCodeSb = new StringBuilder();

    /**
     * Account data saved by proceedAccountInfo. While it is null, clickEnsure skips the extra
     * shipment number and sales order number checks for the EASY and BILL ways.
     */
    private GetYuhongCompanyResponseDto getYuhongCompanyResponseDto = null;

    public AddOutStockPresenter(AddOutStockContract.View view) {
        super(view);
    }

    /**
     * Looks up delivery info for a shipment number. The warehouse type code from
     * rfidWarehouseModel2Type is sent with the request, so the result depends on the loaded
     * warehouse model and on the currently selected way.
     */
    @Override
    public void getDeliveryInfo(String shipmentNumber, String scanSource, String factoryCustomerCompanyId, String companyAddressId) {
        if (mView == null) return;
        mView.showProgress();
        subscribeSimple(CustomerApi.getInstance().getDeliveryInfo(shipmentNumber
                , scanSource
                , rfidWarehouseModel2Type()
                , factoryCustomerCompanyId, companyAddressId), new CommonObserver<GetDeliveryInfoModel>(mView.getContext(), false) {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull GetDeliveryInfoModel getDeliveryInfoModel) {
                // Both builders are cleared on every response, before the null check. This stops a
                // hint or QR code from an earlier lookup from reaching clickEnsure or the scan
                // screens.
                showShipmentNumberHintSb.setLength(0);
                qrCodeSb.setLength(0);
                if (mView == null) return;
                // Only scan source "2" keeps the number as QR code text. A successful lookup with
                // source "1" leaves qrCodeSb empty.
                if ("2".equals(scanSource)) {
                    qrCodeSb.append(shipmentNumber);
                }
                mView.handleInputShipmentNumber(getDeliveryInfoModel);

                mView.dismissProgress();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // Clearing here too means a failed lookup never keeps an older QR code. The hint
                // is rebuilt below only for source "1".
                showShipmentNumberHintSb.setLength(0);
                qrCodeSb.setLength(0);
                if (mView == null) return;
                mView.dismissProgress();
                // Source "1" shows an inline hint. A ServerException message is shown as it is,
                // while any other error gets the shipment-number label in front. Every other
                // source opens ScanStatusActivity with status 5 instead, and the hint stays empty.
                if ("1".equals(scanSource)) {
                    if (e.getThrowable() instanceof ServerException) {
                        showShipmentNumberHintSb.append(e.getMessage());
                    } else {
                        showShipmentNumberHintSb.append("出货单号：").append(e.getMessage());
                    }
                    mView.showShipmentNumberHint(showShipmentNumberHintSb.toString());
                } else {
                    ScanStatusActivity.startActivity(mView.getContext(), 5);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows a toast and returns. Only
     * after all of them pass does the switch pick a path: RFID runs the server count check, EASY
     * and BILL (after BILL's image check) submit through netCommit, and MULTIPLE does nothing.
     */
    @Override
    public void clickEnsure(boolean isPlanQuantityValidationZero, String outStockNo, int outStockType
            , DeliveryAddressResponse deliveryAddressResponse
            , TrayTypeResponse trayTypeResponse
            , ReceiveCompanyResponse receiveCompanyResponse
            , ReceiveAddressResponse receiveAddressResponse
            , String shipmentNumber, String carNumber, String planCount, OutboundWayEnum outboundWayEnum
            , String weight, String remarkInfo, KeyValueBean shippingMode, String waybillNumber, UploadImageModel uploadImageModel, String customerSalesOrderNo, String remarkText, String scanType, String requestNo, String remarkNo) {
        if (mView == null) return;

        // -1 means no outbound type has been chosen yet.
        if (-1 == outStockType) {//无出库方式
            ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_select_outbound_way_str));
            return;
        }

        if (deliveryAddressResponse == null || TextUtils.isEmpty(deliveryAddressResponse.getAddressId())) {//无发货仓库
            ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_select_delivery_address_str));
            return;
        }

        if (trayTypeResponse == null) {//货物种类为空
            ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_select_tray_type_str));
            return;
        }

        // Type 2 with the RFID way needs a shipment number, and the receive company and receive
        // warehouse are not checked. Every other combination needs a receive company and receive
        // warehouse instead, and the shipment number is optional here.
        if (2 == outStockType && outboundWayEnum == OutboundWayEnum.RFID) {//外出物流的出库方式rfid才有出货单号
            if (shipmentNumber.trim().isEmpty()) {
                ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_input_shipment_number));
                return;
            }
            // A hint left over from a failed manual lookup blocks submitting for these three
            // warehouses only. All three checks return false unless the warehouse model is loaded
            // and the view currently has RFID selected.
            if ((isShangHaiShiHua() || isGuLeiShiHua() || isZhongYuanShiHua()) && !showShipmentNumberHintSb.toString().isEmpty()) {
                ToastUtils.showToast(showShipmentNumberHintSb.toString());
                return;
            }
        } else {
            if (receiveCompanyResponse == null) {//无收货公司
                ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_select_receive_company_str));
                return;
            }

            if (receiveAddressResponse == null) {//无收货仓库
                ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_select_good_warehouse));
                return;
            }
        }

        // Train shipping needs a non-empty car number. Car shipping needs a number that passes
        // validationCardNumber. Any other shipping mode skips both checks. shippingMode is
        // dereferenced here, so it must not be null.
        if (ShippingWayEnum.TRAIN.getId() == shippingMode.getId()) {//无车次号
            if (carNumber.isEmpty()) {
                ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_input_car_number));
                return;
            }
        }

        if (ShippingWayEnum.CAR.getId() == shippingMode.getId()) {//无车牌号
            if (!StringEKt.validationCardNumber(carNumber)) {
                ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_input_correct_car_number));
                return;
            }
        }

        // Weight is required only for type 2 ways other than RFID. A parsed weight of exactly
        // zero, such as "0" or "0.0", counts as missing.
        if (2 == outStockType && OutboundWayEnum.RFID != outboundWayEnum && StringEKt.parseDouble(weight) == 0) {//无货物重量
            ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_input_goods_weight));
            return;
        }

        switch (outboundWayEnum) {
            case RFID://RFID
                // On a phone-type device the RFID path goes on only when scanType is "1". Any
                // other value returns with no toast and no request.
                if (DeviceEnum.deviceType() == DeviceEnum.PHONE && !"1".equals(scanType)) {
                    return;
                }
                // A plan count that parses to zero is rejected here. netValidationCount then
                // compares the plan count with the server's current count.
                if (StringEKt.parseInt(planCount) == 0) {//无计划出库托数
                    ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_input_plan_out_stock_number));
                    return;
                }
                netValidationCount(isPlanQuantityValidationZero, outStockNo, outStockType
                        , deliveryAddressResponse
                        , trayTypeResponse
                        , receiveCompanyResponse
                        , receiveAddressResponse
                        , shipmentNumber
                        , customerSalesOrderNo, carNumber, planCount, outboundWayEnum
                        , weight, remarkInfo, shippingMode, waybillNumber, uploadImageModel, remarkText, scanType, requestNo, remarkNo);
                break;
            // MULTIPLE ends here, with no request and no navigation.
            case MULTIPLE://多种
                break;
            case BILL://票据
                if (uploadImageModel == null) {
                    ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_upload_out_stock_img));
                    return;
                }
                // a bill also needs the checks of the easy code way
            case EASY://易拉码
                // The replity count is parsed as an int. Zero blocks submitting for both EASY and
                // BILL, because BILL falls through to this case.
                if (StringEKt.parseInt(waybillNumber) == 0) {
                    ToastUtils.showToast(mView.getContext().getString(R.string.add_out_stock_activity_hint_input_replity_out_stock_number));
                    return;
                }

                // Boolean.TRUE.equals lets a null flag on the account data count as false.
                boolean isYuhong = getYuhongCompanyResponseDto != null && Boolean.TRUE.equals(getYuhongCompanyResponseDto.isYuhongCompany());

                // The extra checks apply only to type 2, and only when the account data was loaded
                // and flagged. TextUtils.isEmpty treats null and "" alike.
                if (isYuhong && 2 == outStockType && (outboundWayEnum == OutboundWayEnum.EASY || outboundWayEnum == OutboundWayEnum.BILL)) {
                    if (TextUtils.isEmpty(shipmentNumber)) {
                        ToastUtils.showToast("请填写出货单号！");
                        return;
                    }

                    if (TextUtils.isEmpty(customerSalesOrderNo)) {
                        ToastUtils.showToast("请填写化销单号！");
                        return;
                    }
                }
                // Arguments are passed in netCommit's order. requestNo becomes stockOutRequestNo,
                // and remarkNo becomes customerRemark.
                netCommit(outStockType
                        , deliveryAddressResponse
                        , trayTypeResponse
                        , receiveCompanyResponse
                        , receiveAddressResponse
                        , carNumber
                        , planCount
                        , waybillNumber
                        , outboundWayEnum
                        , shippingMode
                        , weight
                        , remarkInfo
                        , uploadImageModel
                        , shipmentNumber,
                        customerSalesOrderNo
                        , remarkText
                        , outStockNo
                        , requestNo
                        , remarkNo
                );
                break;
        }
    }

    /**
     * Takes the IMAGE_URL extra from the camera result. Without that extra nothing is uploaded.
     */
    @Override
    public void dealWithCamera(Intent data) {
        if (!data.hasExtra("IMAGE_URL")) {
            return;
        }
        imageCompressor(data.getStringExtra("IMAGE_URL"));
    }

    /**
     * Uses only the first selected photo. If SELECTED_PHOTOS is missing, null or empty, nothing is
     * uploaded.
     */
    @Override
    public void dealWithPhotoAlbum(Intent data) {
        ArrayList<ImageBean> photos = null;
        if (data.hasExtra("SELECTED_PHOTOS")) {
            photos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
        }
        if (photos == null || photos.isEmpty()) {
            return;
        }
        imageCompressor(photos.get(0).getLocalPath());
    }

    /**
     * Fetches the auto-confirm status for one customer company and passes it to the view
     * unchanged. Errors go to the view's showMessage.
     */
    @Override
    public void getCompanyAutoConfirmStatus(String customerCompanyId) {
        subscribeSimple(BaseModuleApi.getInstance().getCompanyAutoConfirmStatus(customerCompanyId), new CommonObserver<CompanyAutoConfirmResponse>(mView.getContext()) {

            @Override
            public void onNext(@NonNull CompanyAutoConfirmResponse companyAutoConfirmResponse) {
                mView.getCompanyAutoConfirmStatusSuccess(companyAutoConfirmResponse);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }
        });
    }

    /**
     * On the first call, READ_PHONE_STATE is requested through RxPermissions. If it is granted,
     * the device id is used to load the warehouse with getWarehouseInfo; if it is denied, only a
     * toast is shown. The subscription is registered with addDisposable.
     */
    @Override
    public void getDeliveryAddressResponse(AppCompatActivity context) {
        if (mRFIDDeliveryAddressResponse == null) {
            addDisposable(new RxPermissions(context).request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        String deviceId = PhoneUtils.getDeviceId();
                        getWarehouseInfo(deviceId);
                    } else {
                        ToastUtils.showToast("请允许获取手机读取权限！");
                    }
                }
            }));
        } else {
            // The cached path refreshes only the delivery warehouse. It does not repeat the tray
            // type lookup that getWarehouseInfo started.
            mView.setDeliverWarehouseTv(mRFIDDeliveryAddressResponse);
        }
    }

    /**
     * Fills the whole form from a pending outbound record. The record's flat fields are copied
     * into new response objects of the same types the pickers supply, and the outbound way is
     * fixed to RFID.
     */
    @Override
    public void getDetail(String id) {
        if (mView == null) return;
        mView.showProgress();
        subscribeSimple(CustomerApi.getInstance().getWaitStockOutDetail(id), new CommonObserver<WaitStockOutDetailModel>(mView.getContext()) {
            @Override
            public void onNext(WaitStockOutDetailModel waitStockOutDetailModel) {
                if (mView == null) return;
                // A server type of 1 stays 1, and any other value becomes 2. For example, 3 shows
                // as type 2.
                int outStockInt = waitStockOutDetailModel.getType() == 1 ? 1 : 2;
                mView.setSelectTypeTv(outStockInt);
                OutboundWayEnum outboundWayEnum = OutboundWayEnum.RFID;//待出库明细里面就是RFID的明细
                mView.refreshNowOutboundWay(outboundWayEnum);

                DeliveryAddressResponse deliveryAddressResponse = new DeliveryAddressResponse();
                deliveryAddressResponse.setAddressId(waitStockOutDetailModel.getCustomerDeliveryAddressId());
                deliveryAddressResponse.setAddressName(waitStockOutDetailModel.getShipmentsAddressName());
                deliveryAddressResponse.setAreaName(waitStockOutDetailModel.getShipmentsAreaName());
                deliveryAddressResponse.setCityName(waitStockOutDetailModel.getShipmentsCityName());
                deliveryAddressResponse.setDetailAddress(waitStockOutDetailModel.getShipmentsDetailAddress());
                deliveryAddressResponse.setErrorCode("0");
                deliveryAddressResponse.setProvinceName(waitStockOutDetailModel.getShipmentsProvinceName());
                mView.setDeliverWarehouseTv(deliveryAddressResponse);

                TrayTypeResponse trayTypeResponse = new TrayTypeResponse();
                trayTypeResponse.setCustomerStockId(waitStockOutDetailModel.getCustomerStockId());
                trayTypeResponse.setErrorCode("0");
                trayTypeResponse.setProductCategorySecondName(waitStockOutDetailModel.getProductCategorySecondName());
                trayTypeResponse.setProductCategoryId(waitStockOutDetailModel.getProductCategoryId());
                trayTypeResponse.setProductCategorySecondId(waitStockOutDetailModel.getProductCategorySecondId());
                trayTypeResponse.setProductCategoryName(waitStockOutDetailModel.getProductCategoryName());
                mView.setTrayTypeTv(trayTypeResponse);

                ReceiveCompanyResponse receiveCompanyResponse = new ReceiveCompanyResponse();
                receiveCompanyResponse.setChineseName(waitStockOutDetailModel.getReceivingCompanyName());
                receiveCompanyResponse.setCustomerCompanyClientRelationId(waitStockOutDetailModel.getCustomerCompanyClientRelationId());
                receiveCompanyResponse.setCustomerCompanyId(waitStockOutDetailModel.getCustomerCompanyId());
                receiveCompanyResponse.setEnglishName("后台未给");
                mView.setReceiveCompanyTv(receiveCompanyResponse);

                ReceiveAddressResponse receiveAddressResponse = new ReceiveAddressResponse();
                receiveAddressResponse.setAddressId(waitStockOutDetailModel.getCustomerReceivingAddressId());
                receiveAddressResponse.setAddressName(waitStockOutDetailModel.getReceivingAddressName());
                receiveAddressResponse.setAreaName(waitStockOutDetailModel.getReceivingAreaName());
                receiveAddressResponse.setCityName(waitStockOutDetailModel.getReceivingCityName());
                receiveAddressResponse.setDetailAddress(waitStockOutDetailModel.getReceivingDetailAddress());
                receiveAddressResponse.setErrorCode("0");
                receiveAddressResponse.setProvinceName(waitStockOutDetailModel.getReceivingProvinceName());
                mView.setReceiveWarehouseTv(receiveAddressResponse);

                mView.setShipmentNumberTv(waitStockOutDetailModel.getDeliveryCode());


                // The server's transport type goes through ShippingWayEnum.valueOfEnum and is
                // rebuilt as a KeyValueBean with the enum's id and value. clickEnsure compares
                // shipping modes by that id.
                ShippingWayEnum shippingWayEnum = ShippingWayEnum.valueOfEnum(waitStockOutDetailModel.getTransportType());
                KeyValueBean shippingMode = new KeyValueBean(shippingWayEnum.getId(), shippingWayEnum.getValue());
                mView.setShippingMode(shippingMode);

                // The vehicle number is set with false as the second argument. The number and
                // phone fields below are emptied rather than filled from the record.
                mView.setCarNumberAndHintTv(waitStockOutDetailModel.getVehicleNumber(), false);
                mView.setPlanedOutboundNumberTv(waitStockOutDetailModel.getOutboundPlanTrayCount());
                mView.setChemicalSaleOrderNoEt(waitStockOutDetailModel.getChemicalSaleOrderNo());
                mView.setNumberTv("");
                mView.setPhoneNumberTv("");

                dismissProgress();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                AddOutStockPresenter.this.dismissProgress(e);
            }
        });
    }

    /**
     * Asks the server which outbound ways this customer may use, then sets the screen's way. Any
     * failure, including an unknown way, shows a message and finishes the activity.
     */
    @Override
    public void netGetOutboundWay() {
        if (mView == null) return;
        mView.showProgress();
        subscribeSimple(CustomerApi.getInstance().getCustomerStockOutInType(), new CommonObserver<CustomerOutboundWayModel>(mView.getContext()) {
            @Override
            public void onNext(@NonNull CustomerOutboundWayModel customerOutboundWayModel) {
                if (mView == null) return;
                String stockOutInType = customerOutboundWayModel.getStockOutInType();
                // A missing or empty value is written back into the model as "1". That is then
                // handled like a single "1" and maps to EASY.
                if (TextUtils.isEmpty(stockOutInType)) {
                    customerOutboundWayModel.setStockOutInType("1");
                    stockOutInType = customerOutboundWayModel.getStockOutInType();
                }
                // A single value picks a way: "1" is EASY, "2" is RFID, "3" is BILL, and anything
                // else is MULTIPLE. More than one value, such as "1,2", always gives MULTIPLE.
                String[] split = stockOutInType.split(",");
                if (split.length == 1) {
                    OutboundWayEnum outboundWayEnum;
                    String s = split[0];
                    if ("1".equals(s)) {
                        s = String.valueOf(OutboundWayEnum.EASY.getId());
                    } else if ("2".equals(s)) {
                        s = String.valueOf(OutboundWayEnum.RFID.getId());//RFID
                    } else if ("3".equals(s)) {
                        s = String.valueOf(OutboundWayEnum.BILL.getId());
                    } else {
                        s = String.valueOf(OutboundWayEnum.MULTIPLE.getId());
                    }
                    //获取后台返回的数据，以判断当前订单的出库方式
                    outboundWayEnum = OutboundWayEnum.valueOfEnum(s);
                    // valueOfEnum returns null when the mapped id matches no enum constant. The
                    // screen then closes instead of running with no way.
                    if (outboundWayEnum == null) {
                        mView.showMessage(mView.getContext().getString(R.string.add_out_stock_activity_hint_unknown_outbound_way));
                        mView.getContext().finish();
                        return;
                    }

                    mView.refreshNowOutboundWay(outboundWayEnum);
                } else {
                    mView.refreshNowOutboundWay(OutboundWayEnum.MULTIPLE);
                }
                dismissProgress();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                dismissProgress();
                if (mView != null) {
                    mView.showMessage(e.getMessage());
                    mView.getContext().finish();
                }
            }
        });
    }

    /**
     * Each warehouse flag check returns true only when three things hold: the model is loaded, the
     * view currently has RFID selected, and the model's own flag is set. The result can therefore
     * change when the user switches ways.
     */
    @Override
    public boolean isShangHaiShiHua() {
        if (mRFIDWarehouseModel == null || !isRfidOutboundWay()) return false;
        return mRFIDWarehouseModel.isShangHaiShiHua();
    }


    @Override
    public boolean isGuLeiShiHua() {
        if (mRFIDWarehouseModel == null || !isRfidOutboundWay()) return false;
        return mRFIDWarehouseModel.isGuLeiShiHua();
    }

    @Override
    public boolean isZhongYuanShiHua() {
        if (mRFIDWarehouseModel == null || !isRfidOutboundWay()) return false;
        return mRFIDWarehouseModel.isZhongYuanShiHua();
    }
    @Override
    public boolean isDongFangYuHong() {
        if (mRFIDWarehouseModel == null || !isRfidOutboundWay()) return false;
        return mRFIDWarehouseModel.isDongFangYuHong();
    }
    /**
     * This and the following checks use the same rule, written as one expression.
     */
    public boolean isZhenhaiRefinery() {
        return mRFIDWarehouseModel != null && isRfidOutboundWay() && mRFIDWarehouseModel.isZhenhaiRefinery();
    }

    public boolean isZhongsha() {
        return mRFIDWarehouseModel != null && isRfidOutboundWay() && mRFIDWarehouseModel.isZhongsha();
    }

    public boolean isDongxing() {
        return mRFIDWarehouseModel != null && isRfidOutboundWay() && mRFIDWarehouseModel.isDongxing();
    }
    public boolean isZhonghan(){
        return mRFIDWarehouseModel != null && isRfidOutboundWay() && mRFIDWarehouseModel.isZhonghan();
    }
    public boolean isZhongtian(){
        return mRFIDWarehouseModel != null && isRfidOutboundWay() && mRFIDWarehouseModel.isZhongtian();
    }

    /**
     * Checks run in a fixed order and the first match wins. A model flagged by both the first and
     * second checks returns "9". The default "1" also covers a missing model, a non-RFID way, and
     * the two flag checks not consulted here.
     */
    public String  rfidWarehouseModel2Type(){
        if (isZhongtian()){
            return "9";
        } else  if (isZhonghan()){
            return "8";
        }else if (isDongxing()){
            return "7";
        } else if (isZhongsha()) {
            return "6";
        }else if (isZhenhaiRefinery()) {
            return "4";
        } else if (isZhongYuanShiHua()) {
            return "3";
        } else if (isGuLeiShiHua()) {
            return "2";
        } else {
            return "1";
        }
    }

    /**
     * 是不是RFID出库方式
     */
    private boolean isRfidOutboundWay() {
        // A null view counts as not RFID, so every flag check then returns false.
        return mView != null && OutboundWayEnum.RFID == mView.getSelectOutboundWay();
    }

    /**
     * Hand-held devices get a scan label for the MULTIPLE and RFID ways. Every other case uses the
     * ensure-out-stock string resource. A null view gives "".
     */
    @Override
    public String getEnsureStr(OutboundWayEnum outboundWayEnum) {
        if (mView == null) return "";
        if (outboundWayEnum == OutboundWayEnum.MULTIPLE || outboundWayEnum == OutboundWayEnum.RFID) {
            if (DeviceEnum.isHandDevice()) {
                return "扫 RFID编码出库";
            }
        }
        return mView.getContext().getString(R.string.add_out_stock_activity_ensure_out_stock);
    }

    @Override
    public void getReceiveCompany() {
        // The object is built even when the view is null, so a later call with a view reuses it.
        // The company id comes from the logged-in user.
        if (mCurrentUserReceiveCompanyResponse == null) {
            mCurrentUserReceiveCompanyResponse = new ReceiveCompanyResponse();
            mCurrentUserReceiveCompanyResponse.setChineseName("登陆接口未给");
            mCurrentUserReceiveCompanyResponse.setCustomerCompanyClientRelationId("");
            mCurrentUserReceiveCompanyResponse.setCustomerCompanyId(BaseApplication.getInstance().getUserManager().getUser().getTrayCustomerCompanyId());
            mCurrentUserReceiveCompanyResponse.setEnglishName("登陆接口未给");
        }
        if (mView == null) return;
        mView.setReceiveCompanyTv(mCurrentUserReceiveCompanyResponse);
    }

    /**
     * Loads the account data, calls the callback, and only then saves the result in the field.
     * While the callback runs, the field still holds its earlier value. On error only a toast is
     * shown and the field is left as it was.
     */
    @Override
    public void proceedAccountInfo(Function1<GetYuhongCompanyResponseDto, Void> callback) {
        subscribeSimple(BaseModuleApi.getInstance().getYuhongCompany(), new CommonObserver<GetYuhongCompanyResponseDto>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onNext(GetYuhongCompanyResponseDto it) {
                callback.invoke(it);
                getYuhongCompanyResponseDto = it;
            }
        });
    }

    /**
     * Files larger than 2,000,000 bytes are compressed on the computation scheduler into
     * CameraActivity.DIRECTORY_NAME, with 2,000,000 passed to compress, and the copy is uploaded
     * on the main thread. For example, a 3,500,000-byte photo is uploaded as a compressed copy
     * that is deleted afterwards. A 1,500,000-byte photo is uploaded as it is and kept.
     */
    @SuppressLint("CheckResult")
    private void imageCompressor(String localPath) {
        mView.showProgress(mView.getContext().getString(R.string.add_out_stock_activity_uploading));
        File file = new File(localPath);
        if (file.length() > 2 * 1000 * 1000) {
            addDisposable(Observable.just(file)
                    .map(new Function<File, File>() {
                        @Override
                        public File apply(File file) throws Exception {
                            return new ImageCompressor(new File(CameraActivity.DIRECTORY_NAME)).compress(file, 2 * 1000 * 1000);
                        }
                    }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            commitFile(file, true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // If compression fails, only the progress indicator is dismissed. No
                            // upload happens and no message is shown.
                            mView.dismissProgress();
                        }
                    }));
        } else {
            commitFile(file, false);
        }
    }

    /**
     * Uploads one file and shows the first returned image. The isDeleteFile flag is true only for
     * compressed copies, so the caller's source file is never deleted here.
     */
    private void commitFile(File file, boolean isDeleteFile) {
        List<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        subscribeTemp(CustomerApi.getInstance().uploadFiles(paths)
                , new CommonObserver<List<UploadImageModel>>(mView.getContext()) {
                    @Override
                    public void onNext(@NonNull List<UploadImageModel> uploadImageModels) {
                        if (mView != null) {
                            mView.dismissProgress();
                            mView.refreshUploadImageUi(uploadImageModels.get(0));
                        }
                        // The compressed copy is deleted after the upload, whether it succeeded or
                        // failed.
                        if (isDeleteFile && file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable e) {
                        if (isDeleteFile && file.exists()) {
                            file.delete();
                        }
                        mView.dismissProgress();
                        mView.showMessage(e.getMessage());
                    }
                }, false);
    }

    /**
     * Fetches the tray types for a warehouse, with "0" as the second argument. The tray type is
     * filled in automatically only when exactly one type comes back; otherwise the user must
     * choose. This callback also dismisses the progress shown by getWarehouseInfo.
     */
    private void getTrayType(String warehouseId) {

        Observable<HttpResult<List<TrayTypeResponse>>> trayTypeList = BaseModuleApi.getInstance().getTrayTypeList(warehouseId, "0");

        if (mView == null) return;
        subscribeSimple(trayTypeList, new CommonObserver<List<TrayTypeResponse>>(mView.getContext(), false) {
            @Override
            public void onNext(@NonNull List<TrayTypeResponse> trayTypeResponses) {
                if (mView == null) return;
                mView.dismissProgress();
                // size() != 1 already covers the empty list, so an empty list and a list of two or
                // more both leave the field unset.
                if (trayTypeResponses == null || trayTypeResponses.isEmpty() || trayTypeResponses.size() != 1) {
                    return;
                }
                TrayTypeResponse trayTypeResponse = trayTypeResponses.get(0);

                // A single result whose error code is "001" is not shown.
                if ("001".equals(trayTypeResponse.getErrorCode())) {
                    return;
                }
                mView.setTrayTypeTv(trayTypeResponse);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) return;
                mView.dismissProgress();
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Loads the warehouse bound to this device, with "1" as the second argument. On success it
     * saves the model, builds the delivery warehouse from it, and goes on to the tray type lookup.
     * The progress shown here stays up until getTrayType's callback or the empty-id branch
     * dismisses it.
     */
    private void getWarehouseInfo(String deviceId) {
        if (mView == null) return;
        mView.showProgress();
        Observable<HttpResult<RFIDWarehouseModel>> warehouseInfo = BaseModuleApi.getInstance().getWarehouseInfo(deviceId, "1");
        if (mView == null) return;
        subscribeSimple(warehouseInfo, new CommonObserver<RFIDWarehouseModel>(mView.getContext()) {
            @Override
            public void onNext(RFIDWarehouseModel warehouseInfoModel) {
                if (mView == null) return;
                mRFIDWarehouseModel = warehouseInfoModel;
                // These checks read the model directly, not through the flag check methods. The QR
                // code and ID card parts of the view therefore follow the warehouse itself,
                // whatever way is selected.
                mView.refreshQrCodeUi(mRFIDWarehouseModel.isGuLeiShiHua()
                        || mRFIDWarehouseModel.isZhenhaiRefinery()
                        || mRFIDWarehouseModel.isZhongsha()
                        || mRFIDWarehouseModel.isDongxing()
                        || mRFIDWarehouseModel.isZhonghan());
                //中天需要身份证
                mView.refreshIdCardUi(mRFIDWarehouseModel.isZhongtian());
                mView.refreshRfidCompanyStyle();
                mRFIDDeliveryAddressResponse = DeliveryAddressResponse.warehouseInfo2Model(warehouseInfoModel);
                mView.setDeliverWarehouseTv(mRFIDDeliveryAddressResponse);
                //获取托类型信息
                String warehouseId = mRFIDDeliveryAddressResponse.getAddressId();
                // An empty warehouse id skips the tray type request. The progress has to be
                // dismissed here, because no later callback would do it.
                if ("".equals(warehouseId)) {
                    mView.dismissProgress();
                    return;
                }
                getTrayType(warehouseId);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) return;
                mView.dismissProgress();
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Shared error path: hides the progress and shows the error text as a toast. It does nothing
     * when the view is gone.
     */
    private void dismissProgress(ExceptionEngine.ResponseThrowable e) {
        if (mView != null) {
            mView.dismissProgress();
            ToastUtils.showToast(e.getMessage());
        }
    }

    /**
     * Asks the server for the current stock count of the selected tray's customer stock id. If the
     * plan count is within that count, it opens a scan screen; otherwise it shows a hint dialog.
     * It depends on clickEnsure having already checked the tray type and delivery address.
     */
    private void netValidationCount(Boolean isPlanQuantityValidationZero, String outStockNo, int outStockType,
                                    DeliveryAddressResponse deliveryAddressResponse,
                                    TrayTypeResponse trayTypeResponse,
                                    ReceiveCompanyResponse receiveCompanyResponse,
                                    ReceiveAddressResponse receiveAddressResponse,
                                    String shipmentNumber, String customerSalesOrderNo, String carNumber, String planCount, OutboundWayEnum outboundWayEnum, String weight, String remarkInfo, KeyValueBean shippingMode, String replityNo, UploadImageModel uploadImageModel, String remarkText, String scanType, String requestNo, String remarkNo) {
        if (mView == null) return;
        mView.showProgress();
        subscribeSimple(CustomerApi.getInstance().getCustomerStockCurrentCount(trayTypeResponse.getCustomerStockId()), new CommonObserver<GetCurrentCountModel>(mView.getContext(), false) {
            @Override
            public void onNext(@NonNull GetCurrentCountModel getPlanStockOutIdModel) {
                if (mView == null) return;
                mView.dismissProgress();
                int currentCount = StringEKt.parseInt(getPlanStockOutIdModel.getCurrentCount());
                int planCountInt = StringEKt.parseInt(planCount);

                // When the flag is false, the plan count is added to the current count before the
                // comparison. Example with current 3 and plan 5: with the flag true, 5 > 3, so the
                // hint is shown. With the flag false, current becomes 8, 5 passes, and 8 is passed
                // on as currentCount.
                if (!isPlanQuantityValidationZero) {
                    currentCount += StringEKt.parseInt(planCount);
                }

                if (planCountInt > currentCount) {
                    // Any flagged warehouse gets one dedicated hint screen. All others get the
                    // generic plan-exceeds-stock dialog with an acknowledge button.
                    if (isShangHaiShiHua()||isGuLeiShiHua()||isZhongYuanShiHua()||isZhenhaiRefinery()||isZhongsha()||isDongxing()||isZhonghan()||isZhongtian()) {
                        mView.gotoDFHintShangHaiShiHua();
                    } else {
                        mView.gotoDFHintAddOutStock(false
                                , false
                                , mView.getContext().getString(R.string.add_out_stock_activity_plan_no_than_now)
                                , false, ""
                                , true, mView.getContext().getString(R.string.add_out_stock_activity_i_know), remarkText);
                    }
                } else {//进入到rfid
                    // Scan type "1" opens the view's QR scan screen. Any other value opens the
                    // hand-held UHF scan screen. Both get the same arguments, and a null receive
                    // company or address is sent as "". The boolean argument is true only for two
                    // of the warehouse flags.
                    if ("1".equals(scanType)) {
                        mView.gotoScanQrcodeOutStock(outStockType
                                , outStockNo
                                , deliveryAddressResponse.getAddressId()
                                , trayTypeResponse.getProductCategoryId()
                                , trayTypeResponse.getProductCategorySecondId()
                                , receiveCompanyResponse == null ? "" : receiveCompanyResponse.getCustomerCompanyId()
                                , receiveCompanyResponse == null ? "" : receiveCompanyResponse.getCustomerCompanyClientRelationId()
                                , receiveAddressResponse == null ? "" : receiveAddressResponse.getAddressId()
                                , ShippingWayEnum.valueOfEnum(shippingMode.getId())
                                , shipmentNumber
                                , customerSalesOrderNo
                                , carNumber
                                , weight
                                , remarkInfo
                                , planCountInt
                                , currentCount
                                , qrCodeSb.toString()
                                , isShangHaiShiHua() || isZhongYuanShiHua()
                                , remarkText
                                , "" + outboundWayEnum.getId(), requestNo, remarkNo);
                    } else {
                        //跳转手持rfid界面
                        ARouterManagerUtils.gotoUhfScanStockOut(mView.getContext()
                                , outStockType
                                , outStockNo
                                , deliveryAddressResponse.getAddressId()
                                , trayTypeResponse.getProductCategoryId()
                                , trayTypeResponse.getProductCategorySecondId()
                                , receiveCompanyResponse == null ? "" : receiveCompanyResponse.getCustomerCompanyId()
                                , receiveCompanyResponse == null ? "" : receiveCompanyResponse.getCustomerCompanyClientRelationId()
                                , receiveAddressResponse == null ? "" : receiveAddressResponse.getAddressId()
                                , ShippingWayEnum.valueOfEnum(shippingMode.getId())
                                , shipmentNumber
                                , customerSalesOrderNo
                                , carNumber
                                , weight
                                , remarkInfo
                                , planCountInt
                                , currentCount
                                , qrCodeSb.toString()
                                , isShangHaiShiHua() || isZhongYuanShiHua()
                                , remarkText
                                , "" + outboundWayEnum.getId(), requestNo, remarkNo);
                    }

                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                AddOutStockPresenter.this.dismissProgress(e);
            }
        });
    }

    /**
     * Builds the create-order request from the form values and submits it. On success the view
     * shows the delivered dialog. Error code 20112 shows the server message in a dialog with an
     * acknowledge button; every other error is only a toast.
     */
    @Override
    public void netCommit(int outStockType
            , DeliveryAddressResponse deliveryAddressResponse
            , TrayTypeResponse trayTypeResponse
            , ReceiveCompanyResponse receiveCompanyResponse
            , ReceiveAddressResponse receiveAddressResponse
            , String carNumber, String planCount, String waybillNumber, OutboundWayEnum outboundWayEnum, KeyValueBean shippingMode, String weight, String remarkInfo, UploadImageModel uploadImageModel, String shipmentNumber, String customerSalesOrderNo, String remarkText, String outStockNo, String stockOutRequestNo, String customerRemark) {

        Observable<HttpResult<CreateCustomerOutboundOrderSuccessModel>> createCustomerOutboundOrder = CustomerApi.getInstance().createCustomerOutboundOrder(outStockType
                , deliveryAddressResponse
                , trayTypeResponse
                , receiveCompanyResponse
                , receiveAddressResponse
                , carNumber, planCount, waybillNumber, weight, remarkInfo, outboundWayEnum, shippingMode, uploadImageModel, shipmentNumber, customerSalesOrderNo, remarkText, outStockNo, stockOutRequestNo, customerRemark);


        if (mView == null) {
            return;
        }
        subscribeSimple(createCustomerOutboundOrder, new CommonObserver<CreateCustomerOutboundOrderSuccessModel>(mView.getContext()) {
            @Override
            public void onNext(@NonNull CreateCustomerOutboundOrderSuccessModel createCustomerOutboundOrderModel) {
                dismissProgress();

                if (mView != null) {
                    mView.gotoDFHintAddOutStock(true, true, mView.getContext().getString(R.string.add_out_stock_activity_waybill_delivered_str), false, "", false, "", remarkText);
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // Unlike the other callbacks, this error path uses mView without a null check.
                if (e.getCode() == 20112) {
                    mView.gotoDFHintAddOutStock(false, false, e.getMessage(), false, "", true, mView.getContext().getString(R.string.add_out_stock_activity_i_know), remarkText);
                } else {
                    ToastUtils.showToast(e.getMessage());
                }
                dismissProgress();
            }
        });
    }
}
