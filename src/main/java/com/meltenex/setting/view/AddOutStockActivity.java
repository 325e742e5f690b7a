/*
 * Drives the screen for creating an outbound stock record, or for viewing an existing one when the
 * intent's isEdit extra is false. The presenter reports the outbound way, which lands in
 * refreshNowOutboundWay, and refreshOutStockMode then shows or hides each form row for that way
 * (MULTIPLE, RFID, BILL or EASY) and for the chosen type in mSelectType. Picker dialogs chain
 * delivery warehouse, tray type, receiving company and receiving warehouse, and each new choice
 * clears the choices that depend on it. The ensure and scan buttons hand every field to the
 * presenter's clickEnsure. The presenter then calls back into this view, for example to show the
 * confirm dialog whose left button runs netCommit, or to open the scan out-stock page.
 */
package com.meltenex.setting.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding3.view.RxView;
import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.ixletra.scan.idevice.Iinfrared;
import com.ixletra.scan.idevice.InfraredDi;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.camera.dialog.DFUploadReceiptVoucher;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.constants.DeviceEnum;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.SearchTypeEnum;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.dialog.DFKeyValueBottom;
import com.meltenex.basemodule.dialog.DFTrayType;
import com.meltenex.basemodule.dialog.callback.AddOutStockCallback;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.SearchResultMsg;
import com.meltenex.basemodule.launchcontract.AddCodeOutActivityResultLaunch;
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
import com.meltenex.basemodule.model.KeyValueBean;
import com.meltenex.basemodule.model.NfcIdCardModel;
import com.meltenex.basemodule.model.SearchRequestParameterModel;
import com.meltenex.basemodule.model.SearchYuHongStockOutListByVehicleModel;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.customer_model.GetDeliveryInfoModel;
import com.meltenex.basemodule.model.uhf_model.RfidOutRequestModel;
import com.meltenex.basemodule.resultcontract.CommonResultContractKt;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.KeyBoardListener;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.basemodule.utils.kotlin.ImageViewEKt;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.utils.kotlin.bean.TextMoreStyle;
import com.meltenex.basemodule.widget.customkeyboardview.CustomKeyboardHelp;
import com.meltenex.basemodule.widget.customkeyboardview.KeyboardTypeEnum;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.AddOutStockContract;
import com.meltenex.setting.dialog.DFDeliverWarehouse;
import com.meltenex.setting.dialog.DFHintAddOutStock;
import com.meltenex.setting.dialog.DFHintAddOutStockShangHaiShiHua;
import com.meltenex.setting.dialog.DFReceivingClientCompany;
import com.meltenex.setting.dialog.DFReceivingWarehouse;
import com.meltenex.setting.model.ReceiveAddressResponse;
import com.meltenex.setting.model.ReceiveCompanyResponse;
import com.meltenex.setting.presenter.AddOutStockPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 添加出库
 */
@Route(path = "/cm/AddOutStockActivity")
public class AddOutStockActivity extends BaseActivity<AddOutStockPresenter> implements AddOutStockContract.View {

    /**
     * The first colour is used for every label's main text and the second for the X suffix
     * appended to labels, both in initStrTv and in the later restyling methods.
     */
    private final int STR_TV_ONE_COLOR = Color.parseColor("#788299");
    private final int STR_TV_TWO_COLOR = Color.parseColor("#EF6001");

    /**
     * Label strings are resolved once per instance from the application context while the fields
     * are initialised, so they already exist before any view is bound and can be reused by
     * initStrTv, proceedAccountInfo and setShippingMode.
     */
    private final String STR_TV_CAR_NUMBER = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_car_number_str);
    private final String STR_TV_DELIVERY_WAREHOUSE = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_deliver_warehouse_str);
    private final String STR_TV_TRAY_TYPE = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_tray_type_str);
    private final String STR_TV_RECEIVING_COMPANY = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_receiving_company_str);
    private final String STR_TV_RECEIVE_GOOD_WAREHOUSE = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_receive_good_warehouse_str);

    private final String STR_TV_SHIPMENT_NUMBER = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_shipment_number_str);
    private final String STR_TV_SHIPPING_TYPE = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_shipping_type_str);
    private final String STR_TV_OUTBOUND_WAY = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_outbound_way_str);
    private final String STR_TV_OUTBOUND_NUMBER = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_outbound_number_str);
    private final String STR_TV_PLAN_OUTBOUND_NUMBER = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_plan_outbound_number_str);
    private final String STR_TV_NUMBER = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_number_str);
    private final String STR_TV_PHONE_NUMBER = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_phone_number_str);
    /**
     * Suffix appended in the second colour to labels; the parameter doc on proceedAccountInfo ties
     * it to whether a field is required.
     */
    private final String X = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_x_str);

    /**
     * Replaced by the presenter result in getCompanyAutoConfirmStatusSuccess. refreshEnsureBt
     * shows the scan button only when this holds exactly "1" and the way is RFID.
     */
    private String autoScanStatus = "0";

    //view b begin
    private ConstraintLayout mAllLL;
    /**
     * These two containers are handed to CustomKeyboardHelp in setCustomKeyboardView, which hosts
     * the car-number keyboard inside mKeyboardParentView.
     */
    private ConstraintLayout mOtherView;
    private LinearLayout mKeyboardParentView;

    private LinearLayout mNoEditLl;
    private TextView mNoEditNameTv;
    private LinearLayout mEditLl;
    private TextView mSalesOutletTv;
    private TextView mTransferOutStockTv;

    private ConstraintLayout mDeliveryWarehouseClickLl;
    private TextView mDeliveryWarehouseStrTv;
    private TextView mDeliveryWarehouseSelectStrTv;
    private EditText mDeliveryWarehouseTv;
    private EditText mDeliveryWarehouseAddressTv;
    private ImageView mDeliveryWarehouseAddressIv;

    private ConstraintLayout mReceivingCustomerCompanyClickLl;
    private TextView mReceivingCustomerCompanyStrTv;
    private EditText mReceivingCustomerCompanyTv;
    private ImageView mReceivingCustomerCompanyIv;

    private ConstraintLayout mReceiveGoodsWarehouseClickLl;
    private TextView mReceiveGoodsWarehouseStrTv;
    private TextView mReceiveGoodsWarehouseSelectStrTv;
    private EditText mReceiveGoodsWarehouseAddressTv;
    private EditText mReceiveGoodsWarehouseTv;
    private ImageView mReceiveGoodsWarehouseIv;

    /**
     * First shipment-number row. refreshOutStockMode shows it for the sale type under MULTIPLE or
     * RFID; its text is submitted unless the way is BILL or EASY with the sale type.
     */
    private LinearLayout mShipmentNumberClickLl;
    private TextView mShipmentNumberStrTv;
    private EditText mShipmentNumberTv;
    private LinearLayout mShipmentNumberHintLl;
    private TextView mShipmentNumberHintTv;
    private LinearLayout mQrCodeLl;
    private LinearLayout ll_hint_scan;

    /**
     * Second shipment-number row, shown only for the sale type under BILL or EASY. The ensure,
     * scan and commit paths read mShipmentNumberTv2 only in that combination.
     */
    private RelativeLayout mShipmentNumberClickLl2;
    private TextView mShipmentNumberStrTv2;
    private EditText mShipmentNumberTv2;
    private LinearLayout mShipmentNumberHintLl2;
    private TextView mShipmentNumberHintTv2;
    private LinearLayout mQrCodeLl2;
    private LinearLayout ll_hint_scan2;

    //添加收货人身份证号，验证码，扫二维码
    private LinearLayout ll_idCard_content;
    private LinearLayout ll_idcard;//收货人身份证号框
    private EditText et_idCard;//收货人身份证号输入框
    private EditText et_verificationCode;//收货人验证码输入框
    private TextView tv_verificationCode;//收货人获取验证码
    private TextView tv_idCardStr;//收货人身份证号文本
    private TextView tv_verificationCodeStr;//收货人验证码文本
    private TextView tv_scan_qrcode;//扫码出库按钮

    private View llTipsParent;//留言约束根部局
    private EditText etTips;//留言输入

    private RelativeLayout chemicalSaleOrderNo_rl;//化销单号
    private TextView chemicalSaleOrderNo_str_tv;//化销单号样式
    private EditText chemicalSaleOrderNo_et;//化销单号输入

    private ConstraintLayout mTrayTypeClickLl;
    private TextView mTrayTypeStrTv;
    private EditText mTrayTypeTv;
    private ImageView mTrayTypeIv;

    private ConstraintLayout mShippingTypeClickLl;
    private TextView mShippingTypeStrTv;
    private EditText mShippingTypeTv;
    private ImageView mShippingTypeIv;

    private TextView mCarNumberStrTv;
    private EditText mCarNumberTv;
    private TextView mCarNumberHintTv;

    private RelativeLayout mPhoneNumberRl;
    private TextView mPhoneNumberStrTv;
    private EditText mPhoneNumberTv;

    private RelativeLayout mNumberRl;
    private TextView mNumberStrTv;
    private MaxEditTextView mNumberTv;

    private RelativeLayout mPlanedNumberOutboundClickLl;
    private TextView mPlanedOutboundNumberStrTv;
    private MaxEditTextView mPlanedOutboundNumberTv;

    private RelativeLayout mOutboundWayClickLl;
    private ImageView mOutboundWayIv;
    private TextView mOutboundWayTv;
    private TextView mOutboundWayStrTv;

    private RelativeLayout mOutboundNumberRl;
    private TextView mOutboundNumberStrTv;
    private MaxEditTextView mOutboundNumberTv;

    private RelativeLayout mUploadRl;
    private LinearLayout mUploadHintLl;
    private ImageView mUploadIv;

    private TextView mEnsureTv;
    //view e

    //data b
    /**
     * 设备类型
     */
    private DeviceEnum mDeviceEnum = DeviceEnum.deviceType();

    /**
     * Registered in initEvent and launched from gotoScanQrcodeOutStock with the built request
     * model; the result callback does nothing.
     */
    private ActivityResultLauncher<RfidOutRequestModel> arrayListActivityResultLauncher;

    /**
     * Taken from the intent and defaulting to true. When false the screen shows record mId
     * read-only: views are disabled in initStrTv and the presenter loads the detail instead of the
     * outbound way.
     */
    private boolean mIsEdit;
    private CustomKeyboardHelp mCustomKeyboard;
    private KeyBoardListener mKeyBoardListener;
    /**
     * -1 means nothing selected. setSelectOutboundStyle maps 1 to the transfer button and 2 to the
     * sales button. Edit mode starts at 2 in initView, and setSelectTypeTv can overwrite it from
     * the presenter.
     */
    private int mSelectType = -1;
    private UploadImageModel mUploadImageModel;
    private DeliveryAddressResponse mSelectDeliveryAddress = null;
    private ReceiveCompanyResponse mSelectReceiveCompany = null;
    private TrayTypeResponse mSelectTrayType = null;
    private ReceiveAddressResponse mSelectReceivingAddress = null;
    /**
     * Starts at EASY until the presenter calls refreshNowOutboundWay. The refresh methods rewrite
     * MULTIPLE to RFID, so after a refresh this holds RFID, BILL or EASY.
     */
    private OutboundWayEnum mSelectOutboundWay = OutboundWayEnum.EASY;
    /**
     * Stays null until setShippingMode runs. The car-number length filter in initEt treats null
     * the same as car transport.
     */
    private KeyValueBean mSelectShippingMode;
    //data e

    /**
     * 记录id
     */
    private String mId = "";

    /**
     * Vehicle search result delivered by the bus in initBus. setCarNumberTv clears it, so any edit
     * of the plate through that method drops the shown customer, material and tonnage hint.
     */
    private SearchYuHongStockOutListByVehicleModel mSearchYuHongStockOutListByVehicleModel;

    /**
     * Launches the NFC id-card reader. The callback registered in initEvent copies the read number
     * into et_idCard.
     */
    private ActivityResultLauncher<NfcIdCardModel> NfcIdCardResultContract;
    /**
     * Injected in initEvent with a callback that sends each scanned string to the presenter's
     * getDeliveryInfo, using flag "2".
     */
    private Iinfrared iinfrared;// 扫码枪

    /**
     * Only acts in RFID mode, where it resets the actual count to "0". It is called whenever the
     * warehouse, tray type, shipping mode, planned count or car number changes, so a count from
     * earlier inputs is not kept.
     */
    private void clearActualOutboundNumber() {
        if (OutboundWayEnum.RFID != mSelectOutboundWay) {
            return;
        }
        mOutboundNumberTv.setText("0");
    }

    /**
     * Drops the receiving-warehouse choice and shows the placeholder again. Callers use it
     * whenever a choice this warehouse depends on changes.
     */
    private void clearDFReceiveGoodsWarehouse() {
        mSelectReceivingAddress = null;
        ViewEKt.setNewVisibility(mReceiveGoodsWarehouseSelectStrTv, View.VISIBLE);
        ViewEKt.setNewVisibility(mReceiveGoodsWarehouseTv, View.GONE);
        ViewEKt.setNewVisibility(mReceiveGoodsWarehouseAddressTv, View.GONE);

        mReceiveGoodsWarehouseTv.setText("");
        mReceiveGoodsWarehouseAddressTv.setText("");
    }

    private void clearDFReceivingCustomerCompany() {
        mSelectReceiveCompany = null;
        mReceivingCustomerCompanyTv.setText("");
    }

    private void clearDFTrayType() {
        mSelectTrayType = null;
        mTrayTypeTv.setText("");
    }

    /**
     * Empties the phone field and sets its row's visibility in one step. Callers pass GONE for
     * RFID or transfer and VISIBLE otherwise.
     */
    private void clearPhoneNumber(int visibility) {
        mPhoneNumberTv.setText("");
        ViewEKt.setNewVisibility(mPhoneNumberRl, visibility);
    }

    private void clearPlanedOutboundNumber() {
        mPlanedOutboundNumberTv.setText("");
    }

    /**
     * Hides the soft keyboard for every listed input. Click handlers call it before opening a
     * dialog or submitting so the keyboard does not stay over the UI.
     */
    private void closeKeyboard() {
        CommonUtils.closeKeyboard(this,
                mCarNumberTv,
                mPlanedOutboundNumberTv,
                mOutboundNumberTv,
                mPhoneNumberTv,
                mNumberTv,
                mShipmentNumberTv,
                mShipmentNumberTv2,
                et_idCard, et_verificationCode,
                chemicalSaleOrderNo_et);
    }

    /**
     * Only ever enables the shipment field and never disables it. It runs after refreshQrCodeUi
     * and from refreshRfidCompanyStyle for the listed presenter account checks.
     */
    private void ensureZhenHaiInputEnable() {
        if (mPresenter.isZhenhaiRefinery() || mPresenter.isZhongsha() || mPresenter.isDongxing() || mPresenter.isZhonghan() || mPresenter.isZhongtian()) {
            // 处理扫码枪焦点丢失的问题
            mShipmentNumberTv.setEnabled(true);
        }
    }

    /**
     * Trimmed text, so " AB123 " is submitted as "AB123"; both netCommit and clickEnsure use it.
     */
    @NotNull
    private String getCarNumberTvStr() {
        String carNumber = mCarNumberTv.getText().toString().trim();
        return carNumber;
    }

    /**
     * The label depends on the current outbound way. Before the presenter exists it falls back to
     * an empty label.
     */
    private String getEnsureStr() {
        return mPresenter != null ? mPresenter.getEnsureStr(mSelectOutboundWay) : "";
    }

    /**
     * Step is 1 when any of receiving company, receiving warehouse or tray type already has text,
     * and 2 when all three are empty. Example: on a fresh form all are empty, step is 2, and a
     * pick then chains on to the tray-type dialog.
     */
    private void gotoDFDeliverWarehouse() {
        boolean isAnyOneContentIsEmpty = !mReceivingCustomerCompanyTv.getText().toString().isEmpty() || !mReceiveGoodsWarehouseTv.getText().toString().isEmpty() || !mTrayTypeTv.getText().toString().isEmpty();
        int step = isAnyOneContentIsEmpty ? 1 : 2;
        DFDeliverWarehouse dfDeliverWarehouse = DFDeliverWarehouse.newInstance(step, mSelectDeliveryAddress);
        dfDeliverWarehouse.show(getSupportFragmentManager(), "dfDeliverWarehouse");
        dfDeliverWarehouse.setCallback(new AddOutStockCallback<DeliveryAddressResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void click(List<DeliveryAddressResponse> checkedDataList, int whichStep) {
                DeliveryAddressResponse selectInfo = checkedDataList.get(0);

                // A first pick or a different address id clears tray type, receiving warehouse and
                // the RFID actual count, because those were chosen for the old address. Re-picking
                // the same id keeps them.
                if (mSelectDeliveryAddress == null || !selectInfo.getAddressId().equals(mSelectDeliveryAddress.getAddressId())) {
                    clearDFTrayType();
                    clearDFReceiveGoodsWarehouse();
                    clearActualOutboundNumber();
                }

                setDeliverWarehouseTv(selectInfo);

                // Only step 2 chains on, which continues the guided sequence started on an empty
                // form.
                if (2 == whichStep) {
                    gotoDFTrayType(2);
                }
            }
        });
    }

    /**
     * Lists only RFID and BILL. The same-way check below makes picking the current way a no-op, so
     * a change is possible only when the current way differs from the picked one.
     */
    private void gotoDFOutStockMode() {
        ArrayList<KeyValueBean> dataList = new ArrayList<>();
        dataList.add(new KeyValueBean(OutboundWayEnum.RFID.getId(), getString(R.string.add_out_stock_activity_rfid_str)));
        dataList.add(new KeyValueBean(OutboundWayEnum.BILL.getId(), getString(R.string.add_out_stock_activity_bill_str)));

        DFKeyValueBottom dfKeyValueBottom = DFKeyValueBottom.newInstance(getString(R.string.add_out_stock_activity_select_outbound_way_str), dataList);
        dfKeyValueBottom.show(getSupportFragmentManager(), "DFKeyValueBottom");
        dfKeyValueBottom.setCallback(new DFKeyValueBottom.Callback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void click(KeyValueBean keyValueBean) {
                //出库方式选择和自己当前一样就不再流转
                if (mSelectOutboundWay.getId() == keyValueBean.getId()) {
                    return;
                }
                // Switching ways resets delivery, tray, company and warehouse choices and the RFID
                // count, because refreshOutStockMode lays out a different set of rows afterwards.
                setDeliverWarehouseTv(null);
                clearDFTrayType();
                clearDFReceivingCustomerCompany();
                clearDFReceiveGoodsWarehouse();
                clearActualOutboundNumber();

                //若当前运输方式不是货车运输，则切到货车运输
                if (mSelectShippingMode.getId() != ShippingWayEnum.CAR.getId()) {
                    KeyValueBean carWay = new KeyValueBean(ShippingWayEnum.CAR.getId(), ShippingWayEnum.CAR.getValue());
                    setShippingMode(carWay);
                }

                //清空车号
                setCarNumberTv(null);
                // The branch tests the way being left, because mSelectOutboundWay is replaced only
                // afterwards. Leaving RFID clears the shipment number and planned count. Leaving
                // another way clears the count field, the planned count and the phone.
                if (OutboundWayEnum.RFID == mSelectOutboundWay) {
                    setShipmentNumberTv(null);
                    clearPlanedOutboundNumber();
                } else {
                    setNumberTv(null);
                    clearPlanedOutboundNumber();
                    setPhoneNumberTv(null);
                }

                // Refresh with needLogicCommit false leaves the enabled state of the outbound-way
                // row as it was.
                mSelectOutboundWay = OutboundWayEnum.valueOfEnum(keyValueBean.getId());
                refreshOutStockMode(false);
            }
        });
    }

    /**
     * Requires receiving company, tray type and delivery address, checked in that order. Only the
     * first missing one is reported, and no dialog opens.
     */
    private void gotoDFReceiveGoodsWarehouse() {
        if (mSelectReceiveCompany == null) {
            ToastUtils.showToast(getString(R.string.add_out_stock_activity_hint_select_receive_company_str));
            return;
        }

        if (mSelectTrayType == null) {
            ToastUtils.showToast(getString(R.string.add_out_stock_activity_hint_select_tray_type_str));
            return;
        }

        if (mSelectDeliveryAddress == null) {
            ToastUtils.showToast(getString(R.string.add_out_stock_activity_hint_select_delivery_address_str));
            return;
        }

        int step = 1;
        String customerDeliveryAddressId = "";
        // Only the transfer type passes the delivery address id to the warehouse dialog; every
        // other type passes an empty string.
        if (mSelectType == 1) {
            customerDeliveryAddressId = mSelectDeliveryAddress.getAddressId();
        }

        DFReceivingWarehouse dfReceiveGoodsWarehouse = DFReceivingWarehouse.newInstance(step, mSelectReceivingAddress, mSelectReceiveCompany, mSelectTrayType, customerDeliveryAddressId);
        dfReceiveGoodsWarehouse.show(getSupportFragmentManager(), "dfDeliverWarehouse");
        dfReceiveGoodsWarehouse.setCallback(new AddOutStockCallback<ReceiveAddressResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void click(List<ReceiveAddressResponse> checkedDataList, int whichStep) {
                ReceiveAddressResponse selectInfo = checkedDataList.get(0);
                setReceiveWarehouseTv(selectInfo);
            }
        });
    }

    /**
     * step 1 opens the company dialog alone, and step 2 (from the tray-type chain) continues into
     * the warehouse dialog after a pick.
     */
    private void gotoDFReceivingCustomerCompany(int step) {
        DFReceivingClientCompany dfReceivingClientCompany = DFReceivingClientCompany.newInstance(step, mSelectReceiveCompany, mSelectType);
        dfReceivingClientCompany.show(getSupportFragmentManager(), "dfReceivingClientCompany");
        dfReceivingClientCompany.setCallback(new AddOutStockCallback<ReceiveCompanyResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void click(List<ReceiveCompanyResponse> checkedDataList, int whichStep) {
                ReceiveCompanyResponse selectInfo = checkedDataList.get(0);
                // The warehouse is cleared on a first pick or when both ids differ. Example: same
                // company id but a different relation id leaves the warehouse in place.
                if (mSelectReceiveCompany == null ||
                        (!selectInfo.getCustomerCompanyId().equals(mSelectReceiveCompany.getCustomerCompanyId())
                                && !selectInfo.getCustomerCompanyClientRelationId().equals(mSelectReceiveCompany.getCustomerCompanyClientRelationId()))) {
                    clearDFReceiveGoodsWarehouse();
                }

                setReceiveCompanyTv(selectInfo);

                if (2 == whichStep) {
                    gotoDFReceiveGoodsWarehouse();
                }
            }
        });
    }

    /**
     * Offers car, train and ship. The picked bean goes to setShippingMode, which also decides the
     * plate keyboard and the length limit used by the car filter.
     */
    private void gotoDFShippingType() {
        ArrayList<KeyValueBean> dataList = new ArrayList<>();
        dataList.add(new KeyValueBean(ShippingWayEnum.CAR.getId(), ShippingWayEnum.CAR.getValue()));
        dataList.add(new KeyValueBean(ShippingWayEnum.TRAIN.getId(), ShippingWayEnum.TRAIN.getValue()));
        dataList.add(new KeyValueBean(ShippingWayEnum.SHIP.getId(), ShippingWayEnum.SHIP.getValue()));

        DFKeyValueBottom dfKeyValueBottom = DFKeyValueBottom.newInstance(getString(R.string.add_out_stock_activity_select_shipping_mode_str), dataList);
        dfKeyValueBottom.show(getSupportFragmentManager(), "DFKeyValueBottom");
        dfKeyValueBottom.setCallback(new DFKeyValueBottom.Callback() {
            @Override
            public void click(KeyValueBean keyValueBean) {
                // A new shipping mode invalidates any counted RFID quantity.
                if (mSelectOutboundWay == OutboundWayEnum.RFID) {
                    clearActualOutboundNumber();
                }
                setShippingMode(keyValueBean);
            }
        });
    }

    /**
     * The tray list depends on the delivery address, so without one only a toast is shown. Step 2
     * lets the pick chain onward.
     */
    private void gotoDFTrayType(int step) {
        if (mSelectDeliveryAddress == null) {
            ToastUtils.showToast(getString(R.string.add_out_stock_activity_hint_select_delivery_address_str));
            return;
        }

        DFTrayType dfTrayType = DFTrayType.newInstance(step, mSelectTrayType, mSelectDeliveryAddress, "0");
        dfTrayType.show(getSupportFragmentManager(), "dfTrayType");
        dfTrayType.setCallback(new AddOutStockCallback<TrayTypeResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void click(List<TrayTypeResponse> checkedDataList, int whichStep) {

                TrayTypeResponse selectInfo = checkedDataList.get(0);

                // A first pick, or a change in either category id, clears the receiving warehouse
                // and the RFID count. Picking the same pair keeps both.
                if (mSelectTrayType == null
                        || !selectInfo.getProductCategoryId().equals(mSelectTrayType.getProductCategoryId())
                        || !selectInfo.getProductCategorySecondId().equals(mSelectTrayType.getProductCategorySecondId())

                ) {
                    clearDFReceiveGoodsWarehouse();
                    clearActualOutboundNumber();
                }

                setTrayTypeTv(selectInfo);

                // On step 2 the transfer type jumps straight to the warehouse dialog. Other types
                // open the company dialog at step 2, except in RFID mode where the chain stops
                // here.
                if (2 == whichStep) {
                    if (1 == mSelectType) {
                        gotoDFReceiveGoodsWarehouse();
                    } else {
                        if (mSelectOutboundWay != OutboundWayEnum.RFID) {
                            gotoDFReceivingCustomerCompany(2);
                        }
                    }
                }
            }
        });
    }

    /**
     * isEdit defaults to true, so an intent without extras opens the create form. The id is read
     * only in view mode and otherwise stays "".
     */
    private void initBundle() {
        Intent intent = getIntent();
        mIsEdit = intent.getBooleanExtra("isEdit", true);
        if (!mIsEdit) {
            mId = intent.getStringExtra("id");
        }
    }

    /**
     * 订阅
     */
    private void initBus() {
        // Only car-number search results are used; results for other search types return early.
        // The result is stored and then written into the plate, shipment and hint views.
        addDisposable(RxBus.getInstanceBus().doSubscribe(SearchResultMsg.class, new Consumer<SearchResultMsg>() {
            @Override
            public void accept(SearchResultMsg searchResultMsg) throws Exception {
                SearchTypeEnum searchTypeEnum = searchResultMsg.getSearchTypeEnum();

                if (searchTypeEnum != SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER) {
                    return;
                }
                mSearchYuHongStockOutListByVehicleModel = (SearchYuHongStockOutListByVehicleModel) searchResultMsg.getValue();

                setYuHongCarNumberHintTv();
            }
        }, new Consumer<Throwable>() {
            // Errors from this subscription are swallowed without any handling.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    /**
     * Builds the filters for the plate field and the shipment fields and sets the initial keyboard
     * type. This needs the views bound, so initView calls it after the findViewById calls.
     */
    private void initEt() {
        InputFilter maxLenghtFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Car transport, or no mode chosen yet, allows 8 characters; train or ship allow
                // 100. The mode is read each time the filter runs, so a switch applies to the next
                // edit and existing text is not trimmed.
                int maxLength = 100;
                if (mSelectShippingMode == null) {
                    maxLength = 8;
                } else {
                    if (mSelectShippingMode.getId() == ShippingWayEnum.CAR.getId()) {
                        maxLength = 8;
                    }
                }

                // Room left after the replaced range. Example: with 7 characters present, nothing
                // selected and a limit of 8, keep is 1, so typing "HI" is cut to "H". When keep is
                // 0 or less the input is dropped.
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    return "";
                } else if (keep >= end - start) {
                    return null;
                } else {
                    keep += start;
                    // If the cut would end on the high half of a surrogate pair, the pair is
                    // dropped whole. If nothing is left the result is empty.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
        };

        // Runs after the length filter, because filters apply in array order. It also resets the
        // RFID actual count on every plate edit.
        InputFilter upperCaseFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                clearActualOutboundNumber();
                // A lone space is rejected. Spaces inside longer input are stripped below.
                if (source.toString().equals(" ")) {
                    return "";
                }
                String target = source.toString();
                boolean isFilter = false;
                if (source.toString().contains(" ")) {
                    target = source.toString().replace(" ", "");
                    isFilter = true;
                }

                // Any lowercase ASCII letter makes the whole chunk uppercase. Example: "ab 1"
                // becomes "AB1" after the space is removed.
                if (target.matches("^.*[a-z]+.*$")) {
                    target = target.toUpperCase(Locale.CHINA);
                    isFilter = true;
                }
                // Null tells the framework to keep the source unchanged; a string replaces it.
                return isFilter ? target : null;
            }
        };

        mCarNumberTv.setFilters(new InputFilter[]{maxLenghtFilter, upperCaseFilter});

        // Starts with the system keyboard. setShippingMode switches to the province layout once
        // car transport is chosen.
        setCustomKeyboardView(KeyboardTypeEnum.SYSTEM);

        // A change to the planned count invalidates any RFID actual count, so it is reset on each
        // change.
        mPlanedOutboundNumberTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearActualOutboundNumber();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Limits the field to 20 characters. The checks look at each inserted chunk as a whole: a
        // chunk made only of CJK ideographs, a lone space or exactly ". " is dropped, while "A 1"
        // passes.
        mShipmentNumberTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().matches("^[\\u4e00-\\u9fa5]+$")) {
                    return "";
                }
                if (source.toString().equals(" ")) {
                    return "";
                }

                if (source.toString().equals(". ")) {
                    return "";
                }

                return null;
            }
        }});

        // Same rules as the first shipment field, applied to the second row used by BILL and EASY
        // sales.
        mShipmentNumberTv2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().matches("^[\\u4e00-\\u9fa5]+$")) {
                    return "";
                }
                if (source.toString().equals(" ")) {
                    return "";
                }

                if (source.toString().equals(". ")) {
                    return "";
                }

                return null;
            }
        }});
    }

    /**
     * When the keyboard hides while the shipment field has focus and the presenter matches one of
     * the listed account checks, the typed number is sent to getDeliveryInfo with flag "1". One of
     * those accounts also has its id card and code cleared first.
     */
    private void initKeyListener() {
        mKeyBoardListener = KeyBoardListener.setListener(this, new KeyBoardListener.OnKeyBoardChangeListener() {
            @Override
            public void keyBoardShow() {
            }

            @Override
            public void keyBoardHide() {
                // Guards for hide events that arrive before the views or the presenter exist, and
                // for focus on another field.
                if (mShipmentNumberTv == null) {
                    return;
                }

                if (mPresenter == null) {
                    return;
                }

                if (!mShipmentNumberTv.isFocused()) {
                    return;
                }
                if (mPresenter.isShangHaiShiHua() || mPresenter.isGuLeiShiHua() || mPresenter.isZhongYuanShiHua() || mPresenter.isZhongsha() || mPresenter.isDongxing() || mPresenter.isZhonghan() || mPresenter.isZhongtian()) {
                    // 需要清除身份证号和验证码。
                    if (mPresenter.isZhongtian()) {
                        et_idCard.setText("");
                        et_verificationCode.setText("");
                    }
                    // 扫码枪扫码后，焦点丢失时自动获取出货信息
                    mPresenter.getDeliveryInfo(mShipmentNumberTv.getText().toString(), "1", "", "");
                }
            }
        });
    }

    /**
     * A "stockOutSuccess" InformMsg from the bus shows a toast and closes the screen; bus errors
     * are only logged.
     */
    @SuppressLint("CheckResult")
    private void initRxBus() {
        addDisposable(
                RxBus.getInstanceBus().doSubscribe(InformMsg.class,
                        msg -> {
                            if ("stockOutSuccess".equals(msg.getType())) {
                                showMessage("运单已出库！");
                                finish();
                            }
                        },
                        e -> Logger.e(e.toString()))
        );
    }

    /**
     * Every label gets the X suffix only in edit mode. The phone label never gets it, and the
     * second shipment label gets an empty suffix. proceedAccountInfo later rewrites both shipment
     * labels and the chemical label.
     */
    private void initStrTv() {
        TextViewEKt.setMoreStyle(mDeliveryWarehouseStrTv,
                TextMoreStyle.builder(STR_TV_DELIVERY_WAREHOUSE).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mTrayTypeStrTv,
                TextMoreStyle.builder(STR_TV_TRAY_TYPE).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mReceivingCustomerCompanyStrTv,
                TextMoreStyle.builder(STR_TV_RECEIVING_COMPANY).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mReceiveGoodsWarehouseStrTv,
                TextMoreStyle.builder(STR_TV_RECEIVE_GOOD_WAREHOUSE).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mShipmentNumberStrTv2,
                TextMoreStyle.builder(STR_TV_SHIPMENT_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder("").setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mShipmentNumberStrTv,
                TextMoreStyle.builder(STR_TV_SHIPMENT_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mShippingTypeStrTv,
                TextMoreStyle.builder(STR_TV_SHIPPING_TYPE).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mCarNumberStrTv,
                TextMoreStyle.builder(STR_TV_CAR_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mPlanedOutboundNumberStrTv,
                TextMoreStyle.builder(STR_TV_PLAN_OUTBOUND_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mOutboundWayStrTv,
                TextMoreStyle.builder(STR_TV_OUTBOUND_WAY).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mOutboundNumberStrTv,
                TextMoreStyle.builder(STR_TV_OUTBOUND_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mNumberStrTv,
                TextMoreStyle.builder(STR_TV_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(),
                mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mPhoneNumberStrTv,
                TextMoreStyle.builder(STR_TV_PHONE_NUMBER).setTextColor(STR_TV_ONE_COLOR).build());

        //不可编辑时禁用相关视图
        if (!mIsEdit) {
            // setSelectTypeTv re-enables the tray row, plate, planned count and chemical order
            // fields when a viewed record has the sale type.
            mSalesOutletTv.setEnabled(false);
            mTransferOutStockTv.setEnabled(false);
            mDeliveryWarehouseClickLl.setEnabled(false);
            mReceivingCustomerCompanyClickLl.setEnabled(false);
            mReceiveGoodsWarehouseClickLl.setEnabled(false);

            mShipmentNumberTv.setEnabled(false);
            mTrayTypeClickLl.setEnabled(false);
            mShippingTypeClickLl.setEnabled(false);
            mOutboundWayClickLl.setEnabled(false);
            mCarNumberTv.setEnabled(false);
            mNumberTv.setEnabled(false);
            mPlanedOutboundNumberTv.setEnabled(false);
            chemicalSaleOrderNo_et.setEnabled(false);

            ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, View.GONE);
            ViewEKt.setNewVisibility(mReceivingCustomerCompanyIv, View.GONE);
            ViewEKt.setNewVisibility(mReceiveGoodsWarehouseIv, View.GONE);
            ViewEKt.setNewVisibility(mTrayTypeIv, View.GONE);
            ViewEKt.setNewVisibility(mShippingTypeIv, View.GONE);
            ViewEKt.setNewVisibility(ll_hint_scan, View.GONE);
        }
    }

    /**
     * Description 设置账户相关UI
     *
     * @param isRequired 化销单号是否为必填
     */
    private void proceedAccountInfo(boolean isRequired) {
        // The shipment labels get X when the field is required or the way is RFID; the chemical
        // label only when required. Example: callers pass false in RFID mode, so both shipment
        // labels still get X and the chemical label does not.
        boolean isRfid = false;
        if (isRequired) {
            isRfid = true;
        }
        if (!isRequired && mSelectOutboundWay == OutboundWayEnum.RFID)
            isRfid = true;


        // Both shipment labels are rebuilt here with literal text, replacing the style initStrTv
        // set from the string resource.
        TextViewEKt.setMoreStyle(mShipmentNumberStrTv,
                TextMoreStyle.builder("出货单号").setTextColor(STR_TV_ONE_COLOR).build(),
                isRfid ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);

        TextViewEKt.setMoreStyle(mShipmentNumberStrTv2,
                TextMoreStyle.builder("出货单号").setTextColor(STR_TV_ONE_COLOR).build(),
                isRfid ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(chemicalSaleOrderNo_str_tv,
                TextMoreStyle.builder("化销单号").setTextColor(STR_TV_ONE_COLOR).build(),
                isRequired ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
    }

    /**
     * The label is fetched before MULTIPLE is rewritten, so it matches MULTIPLE. With no break,
     * MULTIPLE then runs the RFID branch. In RFID the scan button follows autoScanStatus and the
     * ensure button shows only on a handheld device.
     */
    private void refreshEnsureBt() {
        String ensureStr = getEnsureStr();
        switch (mSelectOutboundWay) {
            case MULTIPLE:
                mSelectOutboundWay = OutboundWayEnum.RFID;
            case RFID:
                mEnsureTv.setText(ensureStr);
                if ("1".equals(autoScanStatus)) {
                    //根据配置判断扫码出库按钮的显示隐藏
                    ViewUtils.setVisibility(tv_scan_qrcode, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(tv_scan_qrcode, View.GONE);
                }
                //根据设备类型判断确认按钮的显示隐藏
                if (DeviceEnum.isHandDevice()) {
                    ViewEKt.setNewVisibility(mEnsureTv, View.VISIBLE);
                } else {
                    ViewEKt.setNewVisibility(mEnsureTv, View.GONE);
                }
                break;
            case BILL:
                ViewEKt.setNewVisibility(mEnsureTv, View.VISIBLE);
                ViewEKt.setNewVisibility(tv_scan_qrcode, View.GONE);
                mEnsureTv.setText(ensureStr);
                break;
            case EASY:
            case OTHER:
                ViewEKt.setNewVisibility(mEnsureTv, View.VISIBLE);
                ViewEKt.setNewVisibility(tv_scan_qrcode, View.GONE);
                mEnsureTv.setText(ensureStr);
                break;
            default:
                break;
        }
    }

    /**
     * When needLogicCommit is true, the outbound-way row is enabled only for MULTIPLE and disabled
     * for every other way; when false its state is kept. Each case then shows the rows its way
     * needs. The method ends by refreshing the buttons, the RFID shipment style and the
     * account-based required marks.
     */
    private void refreshOutStockMode(boolean needLogicCommit) {
        switch (mSelectOutboundWay) {
            case MULTIPLE:
                // Rewritten to RFID before anything else here, so refreshEnsureBt,
                // refreshRfidCompanyStyle and the account callback all see RFID.
                mSelectOutboundWay = OutboundWayEnum.RFID;
                ViewEKt.setNewVisibility(mOutboundWayIv, View.VISIBLE);
                mOutboundWayTv.setText(getString(R.string.add_out_stock_activity_rfid_str));
                if (needLogicCommit){
                    mOutboundWayClickLl.setEnabled(true);

                }

                // In edit mode a handheld device cannot change the delivery address and instead
                // reloads the default one from the presenter; other devices get the picker.
                if (mIsEdit) {
                    if (!DeviceEnum.isHandDevice()) {
                        //非手持机，有修改权限
                        mDeliveryWarehouseClickLl.setEnabled(true);
                        ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, View.VISIBLE);

                    } else {
                        //手持机没有独立发货客户地址修改权限
                        mDeliveryWarehouseClickLl.setEnabled(false);
                        ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, View.GONE);
                    }

                    if (DeviceEnum.isHandDevice()) {
                        //手持机，重置默认地址
                        mPresenter.getDeliveryAddressResponse(this);
                    }
                }

                // RFID-style layouts never show the company row. The sale type shows the first
                // shipment row, the id card block and the chemical field. Other types show the
                // warehouse row and ask the presenter for the receiving company, whose picker row
                // stays hidden.
                ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, View.GONE);
                if (mSelectType == 2) {
                    ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, View.GONE);
                    ViewEKt.setNewVisibility(mShipmentNumberClickLl, View.VISIBLE);
                    ViewEKt.setNewVisibility(ll_idCard_content, View.VISIBLE);
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, View.VISIBLE);

                } else {
                    ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, View.VISIBLE);
                    ViewEKt.setNewVisibility(mShipmentNumberClickLl, View.GONE);
                    ViewEKt.setNewVisibility(ll_idCard_content, View.GONE);
                    mPresenter.getReceiveCompany();
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, View.GONE);
                }
                ViewEKt.setNewVisibility(mShippingTypeClickLl, View.GONE);
                ViewEKt.setNewVisibility(mShipmentNumberClickLl2, View.GONE);

                ViewEKt.setNewVisibility(mNumberRl, View.GONE);
                // The planned count is shown empty, and the count field is hidden with no text
                // change.
                setPlanedNumberOutboundStyle(true);
                setOutboundEtStyle(false, false);
                ViewEKt.setNewVisibility(mUploadRl, View.GONE);
                ViewEKt.setNewVisibility(mPhoneNumberRl, View.GONE);
                break;
            // Same layout as MULTIPLE except that the way is already RFID, the row is disabled
            // when committing and the dropdown icon is left untouched.
            case RFID:
                mOutboundWayTv.setText(getString(R.string.add_out_stock_activity_rfid_str));
                if (needLogicCommit){
                    mOutboundWayClickLl.setEnabled(false);

                }

                if (mIsEdit) {
                    if (!DeviceEnum.isHandDevice()) {
                        //非手持机，有修改权限
                        mDeliveryWarehouseClickLl.setEnabled(true);
                        ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, View.VISIBLE);

                    } else {
                        //手持机没有独立发货客户地址修改权限
                        mDeliveryWarehouseClickLl.setEnabled(false);
                        ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, View.GONE);
                    }

                    if (DeviceEnum.isHandDevice()) {
                        //手持机，重置默认地址
                        mPresenter.getDeliveryAddressResponse(this);
                    }
                }

                ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, View.GONE);
                if (mSelectType == 2) {
                    ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, View.GONE);
                    ViewEKt.setNewVisibility(mShipmentNumberClickLl, View.VISIBLE);
                    ViewEKt.setNewVisibility(ll_idCard_content, View.VISIBLE);
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, View.VISIBLE);

                } else {
                    ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, View.VISIBLE);
                    ViewEKt.setNewVisibility(mShipmentNumberClickLl, View.GONE);
                    ViewEKt.setNewVisibility(ll_idCard_content, View.GONE);
                    mPresenter.getReceiveCompany();
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, View.GONE);
                }
                ViewEKt.setNewVisibility(mShipmentNumberClickLl2, View.GONE);
                ViewEKt.setNewVisibility(mShippingTypeClickLl, View.GONE);

                ViewEKt.setNewVisibility(mNumberRl, View.GONE);
                setPlanedNumberOutboundStyle(true);
                setOutboundEtStyle(false, false);
                ViewEKt.setNewVisibility(mUploadRl, View.GONE);
                ViewEKt.setNewVisibility(mPhoneNumberRl, View.GONE);
                break;
            // BILL and EASY let any device in edit mode pick the delivery address. The sale type
            // shows company, number, phone and chemical rows; other types hide them and fetch the
            // company from the presenter.
            case BILL:
                if (needLogicCommit){
                    mOutboundWayClickLl.setEnabled(false);

                }
                mOutboundWayTv.setText(getString(R.string.add_out_stock_activity_bill_str));

                if (mIsEdit) {
                    mDeliveryWarehouseClickLl.setEnabled(true);
                    ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, View.VISIBLE);
                }

                if (mSelectType == 2) {
                    ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, View.VISIBLE);
                    ViewEKt.setNewVisibility(mNumberRl, View.VISIBLE);
                    ViewEKt.setNewVisibility(mPhoneNumberRl, View.VISIBLE);
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, View.VISIBLE);

                } else {
                    ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, View.GONE);
                    ViewEKt.setNewVisibility(mNumberRl, View.GONE);
                    ViewEKt.setNewVisibility(mPhoneNumberRl, View.GONE);
                    mPresenter.getReceiveCompany();
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, View.GONE);
                    ViewEKt.setNewVisibility(ll_idCard_content, View.GONE);
                }

                ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, View.VISIBLE);

                // Only the sale type shows the second shipment row; the first row is always hidden
                // for BILL.
                int shipmentNumberType = (mSelectType == 2) ? View.VISIBLE : View.GONE;
                ViewEKt.setNewVisibility(mShipmentNumberClickLl2, shipmentNumberType);
                ViewEKt.setNewVisibility(mShipmentNumberClickLl, View.GONE);
                ViewEKt.setNewVisibility(mShippingTypeClickLl, View.VISIBLE);
                // The planned count is hidden and cleared. The count field is shown, writable and
                // emptied, and the upload row is shown with its hint.
                setPlanedNumberOutboundStyle(false);
                setOutboundEtStyle(true, true);
                ViewEKt.setNewVisibility(mUploadRl, View.VISIBLE);
                ViewEKt.setNewVisibility(mUploadHintLl, View.VISIBLE);

                break;

            // Same as BILL except for the label, the upload row staying hidden and the id card
            // block being left untouched in the non-sale branch.
            case EASY:
                if (needLogicCommit){
                    mOutboundWayClickLl.setEnabled(false);

                }
                mOutboundWayTv.setText(getString(R.string.add_out_stock_activity_simple_order_str));

                if (mIsEdit) {
                    mDeliveryWarehouseClickLl.setEnabled(true);
                    ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, View.VISIBLE);
                }

                if (mSelectType == 2) {
                    ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, View.VISIBLE);
                    ViewEKt.setNewVisibility(mNumberRl, View.VISIBLE);
                    ViewEKt.setNewVisibility(mPhoneNumberRl, View.VISIBLE);
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, View.VISIBLE);

                } else {
                    ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, View.GONE);
                    ViewEKt.setNewVisibility(mNumberRl, View.GONE);
                    ViewEKt.setNewVisibility(mPhoneNumberRl, View.GONE);
                    mPresenter.getReceiveCompany();
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, View.GONE);

                }
                ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, View.VISIBLE);
                ViewEKt.setNewVisibility(mShipmentNumberClickLl, View.GONE);
                int shipmentNumberType2 = (mSelectType == 2) ? View.VISIBLE : View.GONE;
                ViewEKt.setNewVisibility(mShipmentNumberClickLl2, shipmentNumberType2);

                ViewEKt.setNewVisibility(mShippingTypeClickLl, View.VISIBLE);
                setPlanedNumberOutboundStyle(false);
                setOutboundEtStyle(true, true);
                ViewEKt.setNewVisibility(mUploadRl, View.GONE);

                break;
            default:
                break;
        }

        // Runs after the layout so the buttons and the shipment field state follow the final way
        // and rows.
        refreshEnsureBt();
        refreshRfidCompanyStyle();

        ((AddOutStockPresenter) mPresenter).proceedAccountInfo(item -> {
            boolean required = false;
            if (mIsEdit) {
                if (Boolean.TRUE.equals(item.isYuhongCompany())) {
                    required = true;
                }

            }

            proceedAccountInfo(required && mSelectOutboundWay != OutboundWayEnum.RFID);
            return null;
        });
    }

    /**
     * In edit mode EASY refreshes the buttons early, then the full layout runs and car transport
     * is set. Because setShippingMode comes after refreshOutStockMode, the shipping mode may still
     * be null during that first layout. View mode hides the count row first, then lays out without
     * changing row enablement.
     */
    private void refreshOutboundWayUi() {
        ViewEKt.setNewVisibility(mAllLL, View.VISIBLE);
        if (mIsEdit) {
            ViewEKt.setNewVisibility(mEditLl, View.VISIBLE);
            if (OutboundWayEnum.EASY == mSelectOutboundWay) {
                refreshEnsureBt();
            }
            refreshOutStockMode(true);

            // Local variable; setShippingMode stores it in the field of the same name.
            KeyValueBean mSelectShippingMode = new KeyValueBean(ShippingWayEnum.CAR.getId(), ShippingWayEnum.CAR.getValue());
            setShippingMode(mSelectShippingMode);
        } else {
            ViewEKt.setNewVisibility(mNoEditLl, View.VISIBLE);
            setOutboundEtStyle(false, true);
            refreshOutStockMode(false);
        }
    }

    /**
     * Always drops the vehicle search result, so its hint cannot outlive a plate set here.
     * setYuHongCarNumberHintTv writes the plate directly and so keeps the result.
     */
    private void setCarNumberTv(String carNumber) {
        mSearchYuHongStockOutListByVehicleModel = null;
        if (carNumber == null) {
            mCarNumberTv.setText("");
        } else {
            mCarNumberTv.setText(carNumber);
        }
    }

    /**
     * The helper is created and bound to the plate field only once; later calls only change the
     * keyboard type. It needs the keyboard container views, so it must run after initView binds
     * them.
     */
    private void setCustomKeyboardView(KeyboardTypeEnum typeEnum) {
        if (mCustomKeyboard == null) {
            mCustomKeyboard = new CustomKeyboardHelp(this,
                    R.layout.keyboardview_car_number_layout,
                    R.id.keyboard_view,
                    mKeyboardParentView,
                    mOtherView);
            mCustomKeyboard.setMKeyboardIsPreviewEnabled(true);
            mCustomKeyboard.bind((AppCompatEditText) mCarNumberTv, new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mPresenter == null)
                        return;

                    // On focus, and only when the presenter's vehicle-search account check is true
                    // in RFID sale mode, the keyboard closes and the search screen opens with the
                    // current plate. Its result comes back through the bus handled in initBus.
                    if (hasFocus) {

                        if (!((AddOutStockPresenter) mPresenter).isDongFangYuHong())
                            return;
                        if (mSelectOutboundWay == OutboundWayEnum.RFID && mSelectType == 2) {
                            //获取销售出库单（能获取到焦点的就是销售出库模式）
                            closeKeyboard();
                            SearchRequestParameterModel mSearchRequestParameterModel = new SearchRequestParameterModel("", mCarNumberTv.getText().toString(), 0);
                            ARouterManagerUtils.gotoBMSearchActivity(true, SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER, mSearchRequestParameterModel, KeyboardTypeEnum.CAR_NUMBER_PROVINCE);
                        }

                    }
                }
            });

        }

        mCustomKeyboard.setMKeyboardTypeEnum(typeEnum);
    }

    /**
     * Hidden means the row is just gone and its text is left as is. Writable sets numeric input
     * and empties the field. Read-only disables input and shows "0".
     */
    private void setOutboundEtStyle(boolean isVisible, boolean isWriteAble) {
        if (!isVisible) {
            ViewEKt.setNewVisibility(mOutboundNumberRl, View.GONE);
            return;
        }

        ViewEKt.setNewVisibility(mOutboundNumberRl, View.VISIBLE);

        if (isWriteAble) {
            mOutboundNumberTv.setEnabled(true);
            mOutboundNumberTv.setInputType(InputType.TYPE_CLASS_NUMBER);
            mOutboundNumberTv.setText("");
        } else {
            mOutboundNumberTv.setEnabled(false);
            mOutboundNumberTv.setInputType(InputType.TYPE_NULL);
            mOutboundNumberTv.setText("0");
        }
    }

    /**
     * The planned count is emptied whether the row is shown or hidden.
     */
    private void setPlanedNumberOutboundStyle(boolean isVisibility) {
        if (isVisibility) {
            ViewEKt.setNewVisibility(mPlanedNumberOutboundClickLl, View.VISIBLE);
        } else {
            ViewEKt.setNewVisibility(mPlanedNumberOutboundClickLl, View.GONE);
        }

        clearPlanedOutboundNumber();
    }

    @SuppressLint("SetTextI18n")
    private void setSelectOutboundStyle(int selectStyle) {
        // default is placed before case 0, so any value other than 1 or 2 resets to -1 with both
        // buttons unselected. Example: 5 gives -1.
        switch (selectStyle) {
            default:
            case 0:
                mSelectType = -1;
                mSalesOutletTv.setSelected(false);
                mTransferOutStockTv.setSelected(false);
                TextViewEKt.setDefaultFromStyle(mSalesOutletTv, 0);
                TextViewEKt.setDefaultFromStyle(mTransferOutStockTv, 0);
                break;
            case 1:
                mSelectType = selectStyle;
                mSalesOutletTv.setSelected(false);
                TextViewEKt.setDefaultFromStyle(mSalesOutletTv, 0);
                mTransferOutStockTv.setSelected(true);
                TextViewEKt.setDefaultFromStyle(mTransferOutStockTv, 1);
                break;
            case 2:
                mSelectType = selectStyle;
                mSalesOutletTv.setSelected(true);
                TextViewEKt.setDefaultFromStyle(mSalesOutletTv, 1);
                mTransferOutStockTv.setSelected(false);
                TextViewEKt.setDefaultFromStyle(mTransferOutStockTv, 0);
                break;
        }
    }

    /**
     * Builds three label/value lines (customer, material, tonnage) from the search result. Plate
     * and shipment text are set directly so the result survives, and the RFID style refresh then
     * shows the hint.
     */
    private void setYuHongCarNumberHintTv() {
        if (mSearchYuHongStockOutListByVehicleModel == null) {
            return;
        }
        TextViewEKt.setMoreStyle(mCarNumberHintTv,
                TextMoreStyle.builder("客户：").setTextColor(Color.parseColor("#788299")).build(),
                TextMoreStyle.builder(mSearchYuHongStockOutListByVehicleModel.getMemberName() + "\n").setTextColor(Color.parseColor("#666666")).build(),
                TextMoreStyle.builder("物料：").setTextColor(Color.parseColor("#788299")).build(),
                TextMoreStyle.builder(mSearchYuHongStockOutListByVehicleModel.getProductName() + "\n").setTextColor(Color.parseColor("#666666")).build(),
                TextMoreStyle.builder("吨数：").setTextColor(Color.parseColor("#788299")).build(),
                TextMoreStyle.builder(mSearchYuHongStockOutListByVehicleModel.getOutTonnage()).setTextColor(Color.parseColor("#666666")).build()
        );

        mCarNumberTv.setText(mSearchYuHongStockOutListByVehicleModel.getVehicle());
        mShipmentNumberTv.setText(mSearchYuHongStockOutListByVehicleModel.getTmsDeliveryCode());

        refreshRfidCompanyStyle();
    }

    /**
     * The title depends on mIsEdit, which initBundle sets before super.onCreate.
     */
    @Override
    public void configToolbar(@NotNull CustomToolbar customToolbar) {


        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)

                .setToolbarVisible(true)
                .setTitle(getString(mIsEdit ? R.string.add_out_stock_activity_add_out_stock_str : R.string.add_out_stock_activity_rfid_out_stock_str));
    }

    @Override
    public void getCompanyAutoConfirmStatusSuccess(@NonNull CompanyAutoConfirmResponse model) {
        // Stored before the refresh so the RFID branch of refreshEnsureBt can decide on the scan
        // button.
        autoScanStatus = model.getAutoScanStatus();
        refreshEnsureBt();
    }

    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_add_out_stock;
    }

    @Override
    public OutboundWayEnum getSelectOutboundWay() {
        return mSelectOutboundWay;
    }

    /**
     * The left button submits the current field values through netCommit, with the plate trimmed.
     * The dialog's tips text comes from the caller. On dismiss the screen closes only when
     * isFinish is true.
     */
    @Override
    public void gotoDFHintAddOutStock(boolean isFinish, boolean isUpdate, String title, boolean hasContent, String content, boolean hasIKnow, String messageToCommit, String tips) {
        DFHintAddOutStock dfHintAddOutStock = DFHintAddOutStock.newInstance(isFinish, isUpdate, title, hasContent, content, hasIKnow, messageToCommit);
        dfHintAddOutStock.show(getSupportFragmentManager(), "dfHintAddOutStock");
        dfHintAddOutStock.setCallback(new DFHintAddOutStock.DFHintAddOutStockCallback() {
            @Override
            public void clickLeft() {
                if (mPresenter != null) {
                    // Only sales in BILL or EASY mode send the second shipment field. All other
                    // cases send an empty string.
                    String shipmentNumberStr = (mSelectType == 2 && (mSelectOutboundWay == OutboundWayEnum.BILL || mSelectOutboundWay == OutboundWayEnum.EASY)) ? mShipmentNumberTv2.getText().toString() : "";
                    mPresenter.netCommit(
                            mSelectType, mSelectDeliveryAddress, mSelectTrayType, mSelectReceiveCompany, mSelectReceivingAddress,
                            getCarNumberTvStr(), mPlanedOutboundNumberTv.getText().toString(), mOutboundNumberTv.getText().toString(), mSelectOutboundWay, mSelectShippingMode,
                            mNumberTv.getText().toString(), mPhoneNumberTv.getText().toString(), mUploadImageModel,
                            shipmentNumberStr, chemicalSaleOrderNo_et.getText().toString(), tips, mId,
                            et_idCard.getText().toString(), et_verificationCode.getText().toString()
                    );

                }
            }

            @Override
            public void clickRight() {

            }

            @Override
            public void onDismiss() {
                if (!isFinish) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    public void gotoDFHintShangHaiShiHua() {
        DFHintAddOutStockShangHaiShiHua.newInstance()
                .showNow(getSupportFragmentManager(), "DFHintAddOutStockShangHaiShiHua");
    }

    @Override
    public void gotoScanQrcodeOutStock(int selectType, String recordId, String customerDeliveryAddressId, String productCategoryId, String productSpecId, String customerCompanyId, String customerCompanyClientRelationId, String customerReceivingAddressId, ShippingWayEnum shippingWay, String shipmentNumberStr, String chemicalSaleOrderNo, String carNumber, String outboundTonnage, String phoneNumber, int planCount, int currentCount, String icguid, boolean selectNumbers, String tips, String stockInOutType, String idCard, String verificationCode) {
        // Packs the values into the request model for the scan page. Numbers become strings with
        // "" + value, for example planCount 12 becomes "12". The tray list starts empty and the
        // count starts at "0".
        RfidOutRequestModel mRfidOutRequestModel = new RfidOutRequestModel();
        mRfidOutRequestModel.setCustomerCompanyClientRelationId(customerCompanyClientRelationId);
        mRfidOutRequestModel.setCustomerCompanyId(customerCompanyId);
        mRfidOutRequestModel.setCustomerDeliveryAddressId(customerDeliveryAddressId);
        mRfidOutRequestModel.setCustomerReceivingAddressId(customerReceivingAddressId);
        mRfidOutRequestModel.setTrayCodeList(new ArrayList<>());
        mRfidOutRequestModel.setPlanCount("" + planCount);
        mRfidOutRequestModel.setCount("0");
        mRfidOutRequestModel.setShipmentNumberStr(shipmentNumberStr);
        mRfidOutRequestModel.setOutboundVehicle(carNumber);
        mRfidOutRequestModel.setPickUpPeoplePhone(phoneNumber);
        mRfidOutRequestModel.setSinopecStockOutId("");
        mRfidOutRequestModel.setTransportType("" + shippingWay.getId());
        mRfidOutRequestModel.setProductCategoryId(productCategoryId);
        mRfidOutRequestModel.setProductSpecId(productSpecId);
        mRfidOutRequestModel.setType("" + selectType);
        mRfidOutRequestModel.setOutboundTonnage(outboundTonnage);
        mRfidOutRequestModel.setCurrentCount("" + currentCount);
        mRfidOutRequestModel.setIcguid(icguid);
        mRfidOutRequestModel.setChemicalSaleOrderNo(chemicalSaleOrderNo);
        mRfidOutRequestModel.setTips(tips);
        mRfidOutRequestModel.setIdCard(idCard);
        mRfidOutRequestModel.setVerificationCode(verificationCode);
        mRfidOutRequestModel.setStockInOutType(stockInOutType);
        // 告知当前来源：出库页
        mRfidOutRequestModel.setFrom("1");
        mRfidOutRequestModel.setCustomerOutboundOrderId(mId);
        arrayListActivityResultLauncher.launch(mRfidOutRequestModel);
    }


    @Override
    public void handleInputShipmentNumber(GetDeliveryInfoModel mGetDeliveryInfoModel) {
        // The hint shown by showShipmentNumberHint is hidden again once delivery info arrives.
        ViewEKt.setNewVisibility(mShipmentNumberHintLl, View.GONE);
        mShipmentNumberHintTv.setText("");

        // For these account checks the field is filled and locked. The later check fills it but
        // keeps it editable, with the cursor at the end.
        if (mPresenter.isGuLeiShiHua() || mPresenter.isZhenhaiRefinery() || mPresenter.isZhongsha() || mPresenter.isDongxing() || mPresenter.isZhonghan()) {
            mShipmentNumberTv.setEnabled(false);
            mShipmentNumberTv.setText(mGetDeliveryInfoModel.getDeliveryCode());
        }
        if (mPresenter.isZhongtian()) {
            mShipmentNumberTv.setEnabled(true);
            mShipmentNumberTv.setText(mGetDeliveryInfoModel.getDeliveryCode());
            mShipmentNumberTv.setSelection(mShipmentNumberTv.getText().length());
        }

        // The plate always comes from the response, shown with the input hint. For the
        // vehicle-search account the planned count and chemical number are not touched.
        setCarNumberAndHintTv(mGetDeliveryInfoModel.getVehicleNumber(), true);
        if (mPresenter.isDongFangYuHong())
            return;
        // The planned count is converted with StringEKt.parseInt and turned back into a string, so
        // "12" stays "12".
        setPlanedOutboundNumberTv("" + StringEKt.parseInt(mGetDeliveryInfoModel.getPlanStockOutCount()));

        //化销单号为空时才填入返回的化销单号
        if (TextUtils.isEmpty(chemicalSaleOrderNo_et.getText().toString().trim())){
            String chemicalSaleOrderNo = mGetDeliveryInfoModel.getChemicalSaleOrderNo();
            chemicalSaleOrderNo_et.setText(chemicalSaleOrderNo);
        }
    }

    @Override
    protected void initData() {
        // The presenter is created here. The auto-scan status is fetched with the logged-in user's
        // company id, then either the outbound way (edit) or the record detail (view) is
        // requested.
        mPresenter = new AddOutStockPresenter(this);
        mPresenter.getCompanyAutoConfirmStatus(BaseApplication.getInstance().getUserManager().getUser().getCustomerCompanyId());
        if (mIsEdit) {
            mPresenter.netGetOutboundWay();
        } else {
            mPresenter.getDetail(mId);
        }

        ((AddOutStockPresenter) mPresenter).proceedAccountInfo(item -> {
            boolean required = false;
            if (mIsEdit) {
                if (Boolean.TRUE.equals(item.isYuhongCompany())) {
                    required = true;
                }

            }

            // This uses the same rule as refreshOutStockMode. At this point the way may still be
            // the default EASY until the presenter reports the real one.
            proceedAccountInfo(required && mSelectOutboundWay != OutboundWayEnum.RFID);
            return null;
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // The scan page's result is not used by this callback.
        arrayListActivityResultLauncher = registerForActivityResult(AddCodeOutActivityResultLaunch.INSTANCE, result -> {

        });

        // A null result means no card was read and nothing changes. A new card replaces the id in
        // uppercase and empties shipment, plate, planned count and chemical number.
        NfcIdCardResultContract = registerForActivityResult(CommonResultContractKt.getNfcIdCardResultContract(), nfcIdCardModel -> {
            if (nfcIdCardModel != null) {
                // 扫描身份证
                String idCard = nfcIdCardModel.getIdCard();
                et_idCard.setText(idCard.toUpperCase());
                //清空单号
                mShipmentNumberTv.setText("");
                mCarNumberTv.setText("");
                mPlanedOutboundNumberTv.setText("");
                chemicalSaleOrderNo_et.setText("");
            }
        });


        // A repeated click on the current type does nothing. Switching to sales clears the
        // receiving choices, shipment number and plate, sets the phone row by way and re-lays out
        // the form.
        mSalesOutletTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectType == 2)
                    return;

                closeKeyboard();
                setSelectOutboundStyle(2);
                clearDFReceiveGoodsWarehouse();
                clearDFReceivingCustomerCompany();
                setShipmentNumberTv(null);
                setCarNumberTv(null);
                clearPhoneNumber(mSelectOutboundWay == OutboundWayEnum.RFID ? View.GONE : View.VISIBLE);
                //刷新视图
                refreshOutStockMode(false);
            }
        });

        // Same as the sales switch but the shipment number is kept and the phone row is always
        // hidden.
        mTransferOutStockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectType == 1)
                    return;
                closeKeyboard();
                setSelectOutboundStyle(1);
                clearDFReceiveGoodsWarehouse();
                clearDFReceivingCustomerCompany();
                setCarNumberTv(null);
                clearPhoneNumber(View.GONE);
                refreshOutStockMode(false);
            }
        });

        mDeliveryWarehouseClickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                gotoDFDeliverWarehouse();
            }
        });

        mReceivingCustomerCompanyClickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                gotoDFReceivingCustomerCompany(1);
            }
        });

        mReceiveGoodsWarehouseClickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                gotoDFReceiveGoodsWarehouse();
            }
        });

        mTrayTypeClickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                gotoDFTrayType(1);
            }
        });

        mShippingTypeClickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                gotoDFShippingType();
            }
        });

        // Scanned strings go to the presenter with flag "2"; the keyboard-hide path uses "1".
        iinfrared = InfraredDi.INSTANCE.inject(this, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                mPresenter.getDeliveryInfo(s, "2", "", "");
                return Unit.INSTANCE;
            }
        });
        // The scanner must be initialised here before mQrCodeLl or onActivityResult call
        // invokeWhenReady.
        iinfrared.init(this);

        mQrCodeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iinfrared.invokeWhenReady();
            }
        });

        // The id number must pass StringEKt.validationIDNumber and the code must be non-empty,
        // each failing with its own toast. The lookup then sends an empty shipment number, the
        // uppercased id and the code.
        tv_verificationCode.setOnClickListener(v -> {
            String idCard = et_idCard.getText().toString();
            if (!StringEKt.validationIDNumber(idCard)) {
                ToastUtils.showToast(("请输入正确的身份证号！"));
                return;
            }
            String verificationCode = et_verificationCode.getText().toString();
            if (TextUtils.isEmpty(verificationCode)) {
                ToastUtils.showToast("请输入验证码！");
                return;
            }
            mPresenter.getDeliveryInfo("", "1", idCard.toUpperCase(), verificationCode);

        });
        //调起身份证扫描监听
        ll_idcard.setOnClickListener(v -> {
            NfcIdCardModel model = new NfcIdCardModel();
            model.setIdCard(et_idCard.getText().toString());
            NfcIdCardResultContract.launch(model);

        });

        mOutboundWayClickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                gotoDFOutStockMode();
            }
        });

        mUploadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back through onActivityResult and the presenter, then
                // shows in refreshUploadImageUi.
                DFUploadReceiptVoucher.newInstance("请上传出库凭证")
                        .show(getSupportFragmentManager(), "123");
            }
        });

        // throttleFirst lets through the first click in each one-second window. The shipment text
        // comes from the second row only for BILL or EASY sales. The id card is uppercased here
        // and the scan flag is "".
        addDisposable(RxView.clicks(mEnsureTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    closeKeyboard();
                    if (mPresenter == null)
                        return;

                    String shipmentNumberStr;
                    if (mSelectType == 2) {
                        if (mSelectOutboundWay == OutboundWayEnum.BILL || mSelectOutboundWay == OutboundWayEnum.EASY) {
                            shipmentNumberStr = mShipmentNumberTv2.getText().toString();
                        } else {
                            shipmentNumberStr = mShipmentNumberTv.getText().toString();
                        }
                    } else {
                        shipmentNumberStr = mShipmentNumberTv.getText().toString();
                    }
                    String Tips=etTips.getText().toString();
                    mPresenter.clickEnsure(mIsEdit, mId, mSelectType, mSelectDeliveryAddress, mSelectTrayType, mSelectReceiveCompany, mSelectReceivingAddress,
                            shipmentNumberStr, getCarNumberTvStr(), mPlanedOutboundNumberTv.getText().toString(), mSelectOutboundWay, mNumberTv.getText().toString(),
                            mPhoneNumberTv.getText().toString(), mSelectShippingMode, mOutboundNumberTv.getText().toString(), mUploadImageModel,
                            chemicalSaleOrderNo_et.getText().toString(),Tips,"", et_idCard.getText().toString().toUpperCase(), et_verificationCode.getText().toString());
                }));

        // Same submission as the ensure button but with scan flag "1", and the id card is sent as
        // typed, without uppercasing.
        addDisposable(RxView.clicks(tv_scan_qrcode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    closeKeyboard();
                    if (mPresenter == null)
                        return;

                    String shipmentNumberStr;
                    if (mSelectType == 2) {
                        if (mSelectOutboundWay == OutboundWayEnum.BILL || mSelectOutboundWay == OutboundWayEnum.EASY) {
                            shipmentNumberStr = mShipmentNumberTv2.getText().toString();
                        } else {
                            shipmentNumberStr = mShipmentNumberTv.getText().toString();
                        }
                    } else {
                        shipmentNumberStr = mShipmentNumberTv.getText().toString();
                    }
                    String Tips=etTips.getText().toString();
                    mPresenter.clickEnsure(mIsEdit, mId, mSelectType, mSelectDeliveryAddress, mSelectTrayType, mSelectReceiveCompany, mSelectReceivingAddress,
                            shipmentNumberStr, getCarNumberTvStr(), mPlanedOutboundNumberTv.getText().toString(), mSelectOutboundWay, mNumberTv.getText().toString(),
                            mPhoneNumberTv.getText().toString(), mSelectShippingMode, mOutboundNumberTv.getText().toString(), mUploadImageModel,
                            chemicalSaleOrderNo_et.getText().toString(),Tips,"1", et_idCard.getText().toString(), et_verificationCode.getText().toString());
                }));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The stock-out success subscription is registered before any view lookup.
        initRxBus();

        mAllLL = findViewById(R.id.all_ll);
        mOtherView = findViewById(R.id.other_view);
        mKeyboardParentView = findViewById(R.id.keyboard_parent_view);

        mNoEditLl = findViewById(R.id.no_edit_ll);
        mNoEditNameTv = findViewById(R.id.no_edit_name_tv);

        mEditLl = findViewById(R.id.edit_ll);
        mSalesOutletTv = findViewById(R.id.sales_outlet_tv);
        mTransferOutStockTv = findViewById(R.id.transfer_out_stock_tv);

        mDeliveryWarehouseClickLl = findViewById(R.id.delivery_warehouse_click_ll);
        mDeliveryWarehouseStrTv = findViewById(R.id.delivery_warehouse_str_tv);
        mDeliveryWarehouseSelectStrTv = findViewById(R.id.delivery_warehouse_select_str_tv);
        mDeliveryWarehouseTv = findViewById(R.id.delivery_warehouse_tv);
        mDeliveryWarehouseAddressTv = findViewById(R.id.delivery_warehouse_address_tv);
        mDeliveryWarehouseAddressIv = findViewById(R.id.delivery_warehouse_iv);

        mReceivingCustomerCompanyClickLl = findViewById(R.id.receiving_customer_company_click_ll);
        mReceivingCustomerCompanyStrTv = findViewById(R.id.receiving_customer_company_str_tv);
        mReceivingCustomerCompanyTv = findViewById(R.id.receiving_customer_company_tv);
        mReceivingCustomerCompanyIv = findViewById(R.id.tray_type_iv);

        mReceiveGoodsWarehouseClickLl = findViewById(R.id.goods_warehouse_click_ll);
        mReceiveGoodsWarehouseStrTv = findViewById(R.id.goods_warehouse_str_tv);
        mReceiveGoodsWarehouseSelectStrTv = findViewById(R.id.goods_warehouse_select_str_tv);
        mReceiveGoodsWarehouseAddressTv = findViewById(R.id.goods_warehouse_address_tv);
        mReceiveGoodsWarehouseTv = findViewById(R.id.goods_warehouse_tv);
        mReceiveGoodsWarehouseIv = findViewById(R.id.receiving_customer_company_iv);

        mShipmentNumberClickLl = findViewById(R.id.shipment_number_click_ll);

        mShipmentNumberStrTv = findViewById(R.id.shipment_number_str_tv);
        mShipmentNumberTv = findViewById(R.id.shipment_number_tv);
        mShipmentNumberTv.setSelection(mShipmentNumberTv.getText().length());
        mShipmentNumberHintLl = findViewById(R.id.shipment_number_hint_ll);
        mShipmentNumberHintTv = findViewById(R.id.shipment_number_hint_tv);
        mQrCodeLl = findViewById(R.id.qr_code_ll);
        ll_hint_scan = findViewById(R.id.ll_hint_scan);

        mShipmentNumberClickLl2 = findViewById(R.id.shipment_number_click_ll2);
        mShipmentNumberStrTv2 = findViewById(R.id.shipment_number_str_tv2);
        mShipmentNumberTv2 = findViewById(R.id.shipment_number_tv2);
        mShipmentNumberHintLl2 = findViewById(R.id.shipment_number_hint_ll2);
        mShipmentNumberHintTv2 = findViewById(R.id.shipment_number_hint_tv2);
        mQrCodeLl2 = findViewById(R.id.qr_code_ll2);
        ll_hint_scan2 = findViewById(R.id.ll_hint_scan2);

        //添加收货人身份证号，验证码，扫二维码
        ll_idCard_content = findViewById(R.id.ll_idCard_content);

        ll_idcard = findViewById(R.id.ll_idCard);
        et_idCard = findViewById(R.id.et_idCard);
        et_verificationCode = findViewById(R.id.et_verificationCode);
        tv_verificationCode = findViewById(R.id.tv_verificationCode);
        tv_idCardStr = findViewById(R.id.tv_idCardStr);
        tv_verificationCodeStr = findViewById(R.id.tv_verificationCodeStr);
        //化销单号
        chemicalSaleOrderNo_rl = findViewById(R.id.chemicalSaleOrderNo_rl);
        chemicalSaleOrderNo_str_tv = findViewById(R.id.chemicalSaleOrderNo_str_tv);
        chemicalSaleOrderNo_et = findViewById(R.id.chemicalSaleOrderNo_et);
        chemicalSaleOrderNo_et.setSelection(chemicalSaleOrderNo_et.getText().length());

        mTrayTypeClickLl = findViewById(R.id.tray_type_click_ll);
        mTrayTypeStrTv = findViewById(R.id.tray_type_str_tv);
        mTrayTypeTv = findViewById(R.id.tray_type_tv);
        mTrayTypeIv = findViewById(R.id.goods_warehouse_iv);

        mShippingTypeClickLl = findViewById(R.id.shipping_type_click_ll);
        mShippingTypeStrTv = findViewById(R.id.shipping_type_str_tv);
        mShippingTypeTv = findViewById(R.id.shipping_type_tv);
        mShippingTypeIv = findViewById(R.id.shipping_type_iv);

        mCarNumberStrTv = findViewById(R.id.car_number_str_tv);
        mCarNumberTv = findViewById(R.id.car_number_tv);
        mCarNumberTv.setSelection(mCarNumberTv.getText().length());
        mCarNumberHintTv = findViewById(R.id.car_number_hint_tv);

        mPhoneNumberRl = findViewById(R.id.phone_number_rl);
        mPhoneNumberStrTv = findViewById(R.id.phone_number_str_tv);
        mPhoneNumberTv = findViewById(R.id.phone_number_tv);
        mPhoneNumberTv.setSelection(mPhoneNumberTv.getText().length());

        mNumberRl = findViewById(R.id.number_rl);
        mNumberStrTv = findViewById(R.id.number_str_tv);
        mNumberTv = findViewById(R.id.number_tv);
        mNumberTv.setSelection(mNumberTv.getText().length());
        // The number field is configured through setModule with 3 and 9999.999 and a callback that
        // does nothing.
        mNumberTv.setModule(3, 9999.999, new MaxEditTextView.ICall() {
            @Override
            public void call(String str) {
            }
        });

        mPlanedNumberOutboundClickLl = findViewById(R.id.planed_number_outbound_click_ll);
        mPlanedOutboundNumberStrTv = findViewById(R.id.planed_number_outbound_str_tv);
        mPlanedOutboundNumberTv = findViewById(R.id.planed_number_outbound_tv);
        mPlanedOutboundNumberTv.setSelection(mPlanedOutboundNumberTv.getText().length());

        // The planned and actual count fields use 0 and the long maximum as a double for
        // setModule.
        mPlanedOutboundNumberTv.setModule(0, 9223372036854775807.0, new MaxEditTextView.ICall() {
            @Override
            public void call(String str) {
            }
        });
        mOutboundWayClickLl = findViewById(R.id.outbound_way_click_ll);
        mOutboundWayIv = findViewById(R.id.outbound_way_iv);
        mOutboundWayTv = findViewById(R.id.outbound_way_tv);
        mOutboundWayStrTv = findViewById(R.id.outbound_way_str_tv);

        mOutboundNumberRl = findViewById(R.id.outbound_number_rl);
        mOutboundNumberStrTv = findViewById(R.id.outbound_number_str_tv);
        mOutboundNumberTv = findViewById(R.id.outbound_number_tv);
        mOutboundNumberTv.setSelection(mOutboundNumberTv.getText().length());
        mOutboundNumberTv.setModule(0, 9223372036854775807.0, new MaxEditTextView.ICall() {
            @Override
            public void call(String str) {
            }
        });
        mUploadRl = findViewById(R.id.upload_rl);
        mUploadHintLl = findViewById(R.id.upload_hint_ll);
        mUploadIv = findViewById(R.id.upload_iv);

        llTipsParent=findViewById(R.id.llTipsParent);
        etTips=findViewById(R.id.etTips);
        mEnsureTv = findViewById(R.id.ensure_tv);
        tv_scan_qrcode = findViewById(R.id.tv_scan_qrcode);

        // Edit mode preselects the sales type before labels and filters are set up. View mode
        // waits for setSelectTypeTv.
        if (mIsEdit) {
            setSelectOutboundStyle(2);
        }
        // initStrTv needs mIsEdit and the bound views. initEt builds the keyboard helper from the
        // containers bound above.
        initStrTv();
        initEt();
        initBus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        Logger.d("123===", "添加出库界面-requestCode---->" + requestCode);
        switch (requestCode) {
            // The album and camera codes need data and pass it to the presenter. A missing intent
            // is ignored.
            case 233:
                if (data == null)
                    return;
                mPresenter.dealWithPhotoAlbum(data);
                break;
            case 10010:
                if (data == null)
                    return;
                mPresenter.dealWithCamera(data);
                break;
            // The scanner is re-armed only when this code returns without data.
            case 30000:
                if (data == null) {
                    iinfrared.invokeWhenReady();
                }
                break;
            case 40000:
                // Shows the hint dialog with isFinish true, so dismissing it closes the screen;
                // the current tips text is passed along.
                gotoDFHintAddOutStock(true, true, getString(R.string.add_out_stock_activity_waybill_delivered_str), false, "", false, "", etTips.getText().toString());

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Intent extras are read before super.onCreate, so mIsEdit and mId are ready for the base
        // class setup and for configToolbar. The keyboard listener is attached after the window
        // exists.
        initBundle();
        // 避免键盘遮挡布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        initKeyListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the global keyboard listener so it does not keep calling into this finished
        // activity.
        if (mKeyBoardListener != null) {
            mKeyBoardListener.removeListener();
        }
    }

    @Override
    public void refreshActualOutboundNumber(String actualOutboundNumber) {
        mOutboundNumberTv.setText(actualOutboundNumber);
    }

    @Override
    public void refreshIdCardUi(Boolean isShow) {
        // View mode always hides the id card block, whatever the presenter asks.
        if (!mIsEdit) {
            ViewEKt.setNewVisibility(ll_idCard_content, View.GONE);
            return;
        }
        if (isShow) {
            ViewEKt.setNewVisibility(ll_idCard_content, View.VISIBLE);

        } else {
            ViewEKt.setNewVisibility(ll_idCard_content, View.GONE);

        }
    }

    @Override
    public void refreshNowOutboundWay(OutboundWayEnum outboundWayEnum) {
        // Entry point from the presenter: stores the way and runs the full layout refresh.
        mSelectOutboundWay = outboundWayEnum;
        refreshOutboundWayUi();
    }

    @Override
    public void refreshQrCodeUi(Boolean isShow) {
        // View mode always hides the scan icon and hint. In edit mode they follow isShow, then the
        // shipment field may be re-enabled.
        if (!mIsEdit) {
            ViewEKt.setNewVisibility(mQrCodeLl, View.GONE);
            ViewEKt.setNewVisibility(ll_hint_scan, View.GONE);

            return;
        }
        if (isShow) {
            ViewEKt.setNewVisibility(mQrCodeLl, View.VISIBLE);
            ViewEKt.setNewVisibility(ll_hint_scan, View.VISIBLE);

        } else {
            ViewEKt.setNewVisibility(mQrCodeLl, View.GONE);
            ViewEKt.setNewVisibility(ll_hint_scan, View.GONE);

        }
        ensureZhenHaiInputEnable();
    }

    @Override
    public void refreshRfidCompanyStyle() {
        // Does nothing before the presenter exists or in view mode.
        if (mPresenter == null || !mIsEdit)
            return;

        // Outside RFID the shipment field is always editable with the standard hint, and the
        // vehicle hint is hidden. The hint is only set when it differs.
        if (OutboundWayEnum.RFID != mSelectOutboundWay) {
            mShipmentNumberTv.setEnabled(true);
            if (!mShipmentNumberTv.getHint().equals("请输入出货单号"))
                mShipmentNumberTv.setHint("请输入出货单号");

            ViewEKt.setNewVisibility(mCarNumberHintTv, View.GONE);
            return;
        }

        // For the vehicle-search account the field is locked until a plate search fills it, and
        // the vehicle hint shows only once a search result is stored. Other listed accounts either
        // lock the field for scanning or keep it enabled.
        if (((AddOutStockPresenter) mPresenter).isDongFangYuHong()) {
            mShipmentNumberTv.setEnabled(false);

            if (!mShipmentNumberTv.getHint().equals("请先输入车船号"))
                mShipmentNumberTv.setHint("请先输入车船号");

            if (mSearchYuHongStockOutListByVehicleModel == null)
                ViewEKt.setNewVisibility(mCarNumberHintTv, View.GONE);
            else ViewEKt.setNewVisibility(mCarNumberHintTv, View.VISIBLE);
        } else if (mPresenter.isZhonghan()) {
            mShipmentNumberTv.setEnabled(false);
            mShipmentNumberTv.setHint("请扫描出货单号");
        } else if (mPresenter.isZhenhaiRefinery() || mPresenter.isZhongsha() || mPresenter.isDongxing() || mPresenter.isZhongtian()) {
            ensureZhenHaiInputEnable();
        }
    }

    @Override
    public void refreshUploadImageUi(UploadImageModel uploadImageModel) {
        // The model is kept for submission. The hint row is swapped for the image, which is loaded
        // with loading, error and empty placeholders.
        mUploadImageModel = uploadImageModel;
        ViewEKt.setNewVisibility(mUploadHintLl, View.GONE);
        ViewEKt.setNewVisibility(mUploadIv, View.VISIBLE);
        ImageViewEKt.glideIntoAsBitmapPath(mUploadIv, mUploadImageModel.getSrc(), 0, R.drawable.ic_rectangle_picture_loading, R.drawable.ic_rectangle_picture_error, R.drawable.ic_rectangle_picture_no);
    }

    @Override
    public void setCarNumberAndHintTv(String carNumber, boolean showHint) {
        // The plate hint is set or cleared before the text is written. setCarNumberTv also drops
        // any vehicle search result.
        if (showHint) {
            mCarNumberTv.setHint(getString(R.string.add_out_stock_activity_et_hint_input_correct_car_number));
        } else {
            mCarNumberTv.setHint("");
        }
        setCarNumberTv(carNumber);
    }

    @Override
    public void setChemicalSaleOrderNoEt(String chemicalSaleOrderNo) {
        // An empty value shows the no-order hint and clears the text; any other value replaces it.
        if (chemicalSaleOrderNo.isEmpty()) {
            chemicalSaleOrderNo_et.setHint("暂无化销单");
            chemicalSaleOrderNo_et.setText("");
        }else {
            chemicalSaleOrderNo_et.setText(chemicalSaleOrderNo);
        }

    }

    @Override
    public void setDeliverWarehouseTv(DeliveryAddressResponse deliveryAddressResponse) {
        // The choice is stored even when null. Null or a blank name shows the placeholder.
        // Otherwise the address reads "【city】area-detail", for example "【A】B-C".
        mSelectDeliveryAddress = deliveryAddressResponse;
        if (deliveryAddressResponse == null || TextUtils.isEmpty(deliveryAddressResponse.getAddressName())) {
            ViewEKt.setNewVisibility(mDeliveryWarehouseSelectStrTv, View.VISIBLE);
            ViewEKt.setNewVisibility(mDeliveryWarehouseTv, View.GONE);
            ViewEKt.setNewVisibility(mDeliveryWarehouseAddressTv, View.GONE);

            mDeliveryWarehouseTv.setText("");
            mDeliveryWarehouseAddressTv.setText("");
        } else {
            ViewEKt.setNewVisibility(mDeliveryWarehouseSelectStrTv, View.GONE);
            ViewEKt.setNewVisibility(mDeliveryWarehouseTv, View.VISIBLE);
            ViewEKt.setNewVisibility(mDeliveryWarehouseAddressTv, View.VISIBLE);

            mDeliveryWarehouseTv.setText(mSelectDeliveryAddress.getAddressName());
            String info = "【" + mSelectDeliveryAddress.getCityName() + "】" + mSelectDeliveryAddress.getAreaName() + "-" + mSelectDeliveryAddress.getDetailAddress();

            mDeliveryWarehouseAddressTv.setText(info);
        }
    }

    @Override
    public void setNumberTv(String number) {
        // Null is shown as an empty field.
        if (number == null) {
            mNumberTv.setText("");
        } else {
            mNumberTv.setText(number);
        }
    }

    @Override
    public void setPhoneNumberTv(String number) {
        if (number == null) {
            mPhoneNumberTv.setText("");
        } else {
            mPhoneNumberTv.setText(number);
        }
    }

    @Override
    public void setPlanedOutboundNumberTv(String number) {
        if (number == null) {
            mPlanedOutboundNumberTv.setText("");
        } else {
            mPlanedOutboundNumberTv.setText(number);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setReceiveCompanyTv(ReceiveCompanyResponse response) {
        // The choice is always stored, even while its row is hidden, such as when the presenter
        // supplies the company for transfers. Text is shown only when the row is visible.
        mSelectReceiveCompany = response;
        if (ViewEKt.isEqualsVisibility(mReceivingCustomerCompanyClickLl, View.VISIBLE)) {
            mReceivingCustomerCompanyTv.setText(mSelectReceiveCompany.getChineseName());
        } else {
            mReceivingCustomerCompanyTv.setText("");
        }
    }

    @Override
    public void setReceiveWarehouseTv(ReceiveAddressResponse response) {
        // As with the company, the choice is kept while its row is hidden, and the address shows
        // as "【city】area-detail" only when the row is visible.
        mSelectReceivingAddress = response;
        if (ViewEKt.isEqualsVisibility(mReceiveGoodsWarehouseClickLl, View.VISIBLE)) {
            ViewEKt.setNewVisibility(mReceiveGoodsWarehouseSelectStrTv, View.GONE);
            ViewEKt.setNewVisibility(mReceiveGoodsWarehouseTv, View.VISIBLE);
            ViewEKt.setNewVisibility(mReceiveGoodsWarehouseAddressTv, View.VISIBLE);

            mReceiveGoodsWarehouseTv.setText(mSelectReceivingAddress.getAddressName());
            String info = "【" + mSelectReceivingAddress.getCityName() + "】" + mSelectReceivingAddress.getAreaName() + "-" + mSelectReceivingAddress.getDetailAddress();
            mReceiveGoodsWarehouseAddressTv.setText(info);
        } else {
            mReceiveGoodsWarehouseTv.setText("");
            mReceiveGoodsWarehouseAddressTv.setText("");
        }
    }

    @Override
    public void setSelectTypeTv(int selectType) {
        @SuppressLint("SetTextI18n")
        String value = "";
        // The type is always stored. Labels and re-enabled fields change only in view mode, and in
        // edit mode the two buttons' selected style is left as it is.
        mSelectType = selectType;
        if (!mIsEdit) {
            switch (selectType) {
                case 1:
                    value = getString(R.string.add_out_stock_activity_transfer_out_stock_str);
                    clearPhoneNumber(View.GONE);
                    break;
                case 2:
                    value = getString(R.string.add_out_stock_activity_sales_outlet_str);
                    clearPhoneNumber(mSelectOutboundWay == OutboundWayEnum.RFID ? View.GONE : View.VISIBLE);
                    mTrayTypeClickLl.setEnabled(true);//去除禁用

                    mCarNumberTv.setEnabled(true);//去除禁用
                    mPlanedOutboundNumberTv.setEnabled(true);
                    chemicalSaleOrderNo_et.setEnabled(true);//去除禁用

                    break;
                default:
                    break;
            }

            mNoEditNameTv.setText(value);
        }
    }

    @Override
    public void setShipmentNumberTv(String number) {
        if (number == null) {
            mShipmentNumberTv.setText("");
        } else {
            mShipmentNumberTv.setText(number);
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setShippingMode(KeyValueBean keyValueBean) {
        mSelectShippingMode = keyValueBean;

        ShippingWayEnum shippingWayEnum = ShippingWayEnum.valueOfEnum(mSelectShippingMode.getId());
        // Ship uses the system keyboard and no X. Car uses the province keyboard with X. Train
        // falls to default, with the system keyboard and X.
        switch (shippingWayEnum) {
            case SHIP:
                setCustomKeyboardView(KeyboardTypeEnum.SYSTEM);
                TextViewEKt.setMoreStyle(mCarNumberStrTv, TextMoreStyle.builder(STR_TV_CAR_NUMBER).setTextColor(STR_TV_ONE_COLOR).build());
                break;
            case CAR:
                setCustomKeyboardView(KeyboardTypeEnum.CAR_NUMBER_PROVINCE);
                TextViewEKt.setMoreStyle(mCarNumberStrTv,
                        TextMoreStyle.builder(STR_TV_CAR_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(),
                        TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build());

                break;
            default:
                setCustomKeyboardView(KeyboardTypeEnum.SYSTEM);
                TextViewEKt.setMoreStyle(mCarNumberStrTv,
                        TextMoreStyle.builder(STR_TV_CAR_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(),
                        TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build());

                break;
        }
        mShippingTypeTv.setText(mSelectShippingMode.getValue());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setTrayTypeTv(TrayTypeResponse response) {
        mSelectTrayType = response;
        // Shown as "first second" with a single space, for example "A B".
        String trayTypeStr = mSelectTrayType.getProductCategoryName() + " " + mSelectTrayType.getProductCategorySecondName();
        mTrayTypeTv.setText(trayTypeStr);
    }

    @Override
    public void showShipmentNumberHint(String hintStr) {
        // Stays visible until handleInputShipmentNumber hides it.
        ViewEKt.setNewVisibility(mShipmentNumberHintLl, View.VISIBLE);
        mShipmentNumberHintTv.setText(hintStr);
    }

}
