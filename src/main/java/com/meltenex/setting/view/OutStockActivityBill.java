/*
 * Runs one screen for recording an outbound stock shipment: a blank form when mIsEdit is true, or
 * a mostly read-only view of an existing record loaded by mId when it is false. onCreate reads the
 * intent; the base-class hooks then find the views, install the input filters and listeners,
 * create the presenter and ask it for data. The presenter answers through the
 * AddOutStockContract.View methods. The screen keeps shared selection state: the outbound type in
 * mSelectType, the outbound way in mSelectOutboundWay, the delivery address, tray type, receiving
 * company, receiving address and shipping mode. Picker dialogs fill this state in a chain, and
 * changing an earlier choice clears the later ones that depend on it. refreshOutStockMode lays out
 * the rows for each way, and the ensure button and the confirmation dialog pass all of this state
 * to the presenter to submit.
 */
package com.meltenex.setting.view;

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
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.SearchResultMsg;
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
import com.meltenex.basemodule.model.GetYuhongCompanyResponseDto;
import com.meltenex.basemodule.model.KeyValueBean;
import com.meltenex.basemodule.model.SearchRequestParameterModel;
import com.meltenex.basemodule.model.SearchYuHongStockOutListByVehicleModel;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.customer_model.GetDeliveryInfoModel;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.KeyBoardListener;
import com.meltenex.basemodule.utils.ToastUtils;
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

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

@Route(path = "/cm/AddOutStockActivity")
public class OutStockActivityBill extends BaseActivity<AddOutStockPresenter> implements AddOutStockContract.View {
    /**
     * Read from the "isEdit" extra, which defaults to true. When true the user builds a new
     * record; when false the record named by mId is loaded and initStrTv disables most inputs.
     */
    private boolean mIsEdit;
    /**
     * Replaced from the intent only when mIsEdit is false; otherwise it stays empty. It is passed
     * to getDetail, clickEnsure and netCommit.
     */
    private String mId = "";
    /**
     * Stays null until the presenter has processed a camera or album result (request codes 10010
     * and 233) and called refreshUploadImageUi. It is then sent as the voucher on submit.
     */
    private @Nullable
    UploadImageModel mUploadImageModel;
    /**
     * Label text uses the first colour; the extra marker segment appended after required labels
     * uses the second.
     */
    private final int STR_TV_ONE_COLOR = Color.parseColor("#788299");
    private final int STR_TV_TWO_COLOR = Color.parseColor("#EF6001");
    /**
     * Resolved through the application context because field initialisers run before the activity
     * has a usable context of its own.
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
     * Appended as a second, differently coloured segment after labels; initStrTv adds it only in
     * edit mode, and setShippingMode decides it for the car-number label.
     */
    private final String X = BaseApplication.getInstance().getApplicationContext().getString(R.string.add_out_stock_activity_x_str);
    private int mSelectType = -1;//1：调拨出库 2：销售出库
    /**
     * The four selections below start null and are filled by pickers or presenter callbacks. The
     * downstream pickers refuse to open until the earlier ones are set, and the clear* helpers
     * reset them.
     */
    private DeliveryAddressResponse mSelectDeliveryAddress = null;
    private ReceiveCompanyResponse mSelectReceiveCompany = null;
    private TrayTypeResponse mSelectTrayType = null;
    private ReceiveAddressResponse mSelectReceivingAddress = null;
    /**
     * Null until setShippingMode first runs; in edit mode refreshOutboundWayUi sets it to CAR. The
     * car-number length filter treats null as CAR, but gotoDFOutStockMode reads its id directly.
     */
    private KeyValueBean mSelectShippingMode;
    /**
     * Created lazily by setCustomKeyboardView the first time it runs and then reused, so the focus
     * listener on the car-number field is bound only once.
     */
    private CustomKeyboardHelp mCustomKeyboard;
    /**
     * Starts as EASY until the presenter reports the real way through refreshNowOutboundWay or the
     * user picks one in gotoDFOutStockMode.
     */
    private OutboundWayEnum mSelectOutboundWay = OutboundWayEnum.EASY;
    private DeviceEnum mDeviceEnum = DeviceEnum.deviceType();
    /**
     * Set up in initEvent. Each scanned barcode is sent to getDeliveryInfo with type "2"; a tap on
     * the QR row or an empty result for request 30000 restarts scanning.
     */
    private Iinfrared iinfrared;
    private KeyBoardListener mKeyBoardListener;
    /**
     * Holds the last vehicle search result delivered over RxBus. setCarNumberTv resets it to null,
     * and refreshRfidCompanyStyle shows the car-number hint only while it is set.
     */
    private SearchYuHongStockOutListByVehicleModel mSearchYuHongStockOutListByVehicleModel;

    private ConstraintLayout mAllLL;

    private ConstraintLayout mOtherView;

    private LinearLayout mKeyboardParentView;

    private LinearLayout mNoEditLl;

    private TextView mNoEditNameTv;

    private LinearLayout mEditLl;

    private ImageView mUploadIv;

    private TextView mEnsureTv;

    //销售出库
    private TextView mSalesOutletTv;

    /**
     * First shipment-number field, shown for sales in RFID mode; typed entries here trigger the
     * lookup in keyBoardHide, and some presenter results lock it.
     */
    private EditText mShipmentNumberTv;

    private LinearLayout mShipmentNumberClickLl;

    //电子出库单
    private RelativeLayout mShipmentNumberClickLl2;

    private EditText mShipmentNumberTv2;

    private TextView mShipmentNumberStrTv, mShipmentNumberStrTv2;

    private LinearLayout mShipmentNumberHintLl, mShipmentNumberHintLl2;

    private TextView mShipmentNumberHintTv, mShipmentNumberHintTv2;

    private LinearLayout mUploadHintLl;

    private LinearLayout mQrCodeLl, mQrCodeLl2;

    //id card parent view
    private LinearLayout ll_idCard_content;
    private EditText et_idcard;
    private EditText et_verificationCode;
    private TextView tv_verificationCode;

    private RelativeLayout chemicalSaleOrderNo_rl;
    private TextView chemicalSaleOrderNo_str_tv;
    private EditText chemicalSaleOrderNo_et;

    private ImageView mDeliveryWarehouseAddressIv;

    private TextView mDeliveryWarehouseStrTv;

    private TextView mDeliveryWarehouseSelectStrTv;

    private EditText mDeliveryWarehouseTv;

    private EditText mDeliveryWarehouseAddressTv;

    private ConstraintLayout mDeliveryWarehouseClickLl;

    private ImageView mReceivingCustomerCompanyIv;

    private TextView mReceivingCustomerCompanyStrTv;

    private EditText mReceivingCustomerCompanyTv;

    private ConstraintLayout mReceivingCustomerCompanyClickLl;

    private TextView mReceiveGoodsWarehouseStrTv;

    private TextView mReceiveGoodsWarehouseSelectStrTv;

    private EditText mReceiveGoodsWarehouseAddressTv;

    private EditText mReceiveGoodsWarehouseTv;

    private ImageView mReceiveGoodsWarehouseIv;

    private ConstraintLayout mReceiveGoodsWarehouseClickLl;

    private ImageView mTrayTypeIv;

    private TextView mTrayTypeStrTv;

    private EditText mTrayTypeTv;

    private ConstraintLayout mTrayTypeClickLl;

    private ImageView mShippingTypeIv;

    private TextView mShippingTypeStrTv;

    private EditText mShippingTypeTv;

    private ConstraintLayout mShippingTypeClickLl;

    private TextView mCarNumberStrTv;

    private EditText mCarNumberTv;

    private RelativeLayout mPhoneNumberRl;

    private TextView mPhoneNumberStrTv;

    private EditText mPhoneNumberTv;

    private RelativeLayout mNumberRl;

    private TextView mNumberStrTv;

    /**
     * Numeric field shown only for sales in BILL or EASY mode; setModule limits it with 3 and
     * 9999.999 in initView.
     */
    private MaxEditTextView mNumberTv;

    private RelativeLayout mPlanedNumberOutboundClickLl;

    private TextView mPlanedOutboundNumberStrTv;

    private MaxEditTextView mPlanedOutboundNumberTv;

    //调拨出库
    private TextView mTransferOutStockTv;

    private RelativeLayout mOutboundWayClickLl;

    private RelativeLayout mOutboundNumberRl;

    /**
     * Actual outbound count. In RFID mode it is read-only and set by the presenter, and
     * clearActualOutboundNumber puts it back to "0" whenever an input it depends on changes.
     */
    private MaxEditTextView mOutboundNumberTv;

    private TextView mOutboundWayTv;

    private TextView mOutboundNumberStrTv;

    private TextView mOutboundWayStrTv;

    private ImageView mOutboundWayIv;

    private RelativeLayout mUploadRl;
    //填写备注
    private EditText etTips;
    private View llTipsParent;

    private TextView mCarNumberHintTv;

    @Override
    protected void initData() {
        // The presenter is created here, after the views exist. Code that can run earlier, such as
        // getEnsureStr and the keyboard and focus listeners, checks it for null.
        mPresenter = new AddOutStockPresenter(this);
        // A new record first needs the outbound way; the reply reaches refreshNowOutboundWay,
        // which builds the form. A read-only view instead loads the record by mId.
        if (mIsEdit) {
            mPresenter.netGetOutboundWay();
        } else {
            mPresenter.getDetail(mId);
        }
        mPresenter.proceedAccountInfo(new Function1<GetYuhongCompanyResponseDto, Void>() {
            @Override
            public Void invoke(GetYuhongCompanyResponseDto responseDto) {
                boolean isYuhongCompany = false;
                // Boolean.TRUE.equals treats a null flag as false. The marker is added only when
                // editing and the account's company flag is exactly TRUE.
                if (mIsEdit && Boolean.TRUE.equals(responseDto.isYuhongCompany())) {
                    isYuhongCompany = true;
                }

                // A null second segment leaves only the plain label, so without the flag both
                // shipment labels and the chemical-sale-order label lose their marker.
                TextViewEKt.setMoreStyle(mShipmentNumberStrTv, TextMoreStyle.builder("出货单号").setTextColor(STR_TV_ONE_COLOR).build(), isYuhongCompany ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
                TextViewEKt.setMoreStyle(mShipmentNumberStrTv2, TextMoreStyle.builder("出货单号").setTextColor(STR_TV_ONE_COLOR).build(), isYuhongCompany ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);


                TextViewEKt.setMoreStyle(chemicalSaleOrderNo_str_tv, TextMoreStyle.builder("化销单号").setTextColor(STR_TV_ONE_COLOR).build(), isYuhongCompany ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
                return null;
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_add_out_stock;
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // The title is chosen by mIsEdit: one string for a new outbound record, another for the
        // read-only view.
        toolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0f)
                .setToolbarVisible(true)
                .setTitle(getString(mIsEdit ? R.string.add_out_stock_activity_add_out_stock_str : R.string.add_out_stock_activity_rfid_out_stock_str));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mAllLL = (ConstraintLayout) findViewById(R.id.all_ll);
        mOtherView = (ConstraintLayout) findViewById(R.id.other_view);
        mKeyboardParentView = (LinearLayout) findViewById(R.id.keyboard_parent_view);
        mNoEditLl = (LinearLayout) findViewById(R.id.no_edit_ll);
        mNoEditNameTv = (TextView) findViewById(R.id.no_edit_name_tv);
        mEditLl = (LinearLayout) findViewById(R.id.edit_ll);
        mSalesOutletTv = (TextView) findViewById(R.id.sales_outlet_tv);
        mTransferOutStockTv = (TextView) findViewById(R.id.transfer_out_stock_tv);
        mDeliveryWarehouseClickLl = (ConstraintLayout) findViewById(R.id.delivery_warehouse_click_ll);
        mDeliveryWarehouseStrTv = (TextView) findViewById(R.id.delivery_warehouse_str_tv);
        mDeliveryWarehouseSelectStrTv = (TextView) findViewById(R.id.delivery_warehouse_select_str_tv);
        mDeliveryWarehouseTv = (EditText) findViewById(R.id.delivery_warehouse_tv);
        mDeliveryWarehouseAddressTv = (EditText) findViewById(R.id.delivery_warehouse_address_tv);
        mDeliveryWarehouseAddressIv = (ImageView) findViewById(R.id.delivery_warehouse_iv);
        mReceivingCustomerCompanyClickLl = (ConstraintLayout) findViewById(R.id.receiving_customer_company_click_ll);
        mReceivingCustomerCompanyStrTv = (TextView) findViewById(R.id.receiving_customer_company_str_tv);
        mReceivingCustomerCompanyTv = (EditText) findViewById(R.id.receiving_customer_company_tv);
        mReceivingCustomerCompanyIv = (ImageView) findViewById(R.id.tray_type_iv);
        mReceiveGoodsWarehouseClickLl = (ConstraintLayout) findViewById(R.id.goods_warehouse_click_ll);
        mReceiveGoodsWarehouseStrTv = (TextView) findViewById(R.id.goods_warehouse_str_tv);
        mReceiveGoodsWarehouseSelectStrTv = (TextView) findViewById(R.id.goods_warehouse_select_str_tv);
        mReceiveGoodsWarehouseAddressTv = (EditText) findViewById(R.id.goods_warehouse_address_tv);
        mReceiveGoodsWarehouseTv = (EditText) findViewById(R.id.goods_warehouse_tv);
        mReceiveGoodsWarehouseIv = (ImageView) findViewById(R.id.receiving_customer_company_iv);
        mShipmentNumberClickLl = (LinearLayout) findViewById(R.id.shipment_number_click_ll);
        mShipmentNumberStrTv = (TextView) findViewById(R.id.shipment_number_str_tv);
        mShipmentNumberTv = (EditText) findViewById(R.id.shipment_number_tv);
        mShipmentNumberHintLl = (LinearLayout) findViewById(R.id.shipment_number_hint_ll);
        mShipmentNumberHintTv = (TextView) findViewById(R.id.shipment_number_hint_tv);
        mQrCodeLl = (LinearLayout) findViewById(R.id.qr_code_ll);
        mShipmentNumberClickLl2 = (RelativeLayout) findViewById(R.id.shipment_number_click_ll2);
        mShipmentNumberStrTv2 = (TextView) findViewById(R.id.shipment_number_str_tv2);
        mShipmentNumberTv2 = (EditText) findViewById(R.id.shipment_number_tv2);
        mShipmentNumberHintLl2 = (LinearLayout) findViewById(R.id.shipment_number_hint_ll2);
        mShipmentNumberHintTv2 = (TextView) findViewById(R.id.shipment_number_hint_tv2);
        mQrCodeLl2 = (LinearLayout) findViewById(R.id.qr_code_ll2);

        ll_idCard_content = (LinearLayout) findViewById(R.id.ll_idCard_content);
        et_idcard = (EditText) findViewById(R.id.et_idCard);
        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        tv_verificationCode = (TextView) findViewById(R.id.tv_verificationCode);

        chemicalSaleOrderNo_rl = (RelativeLayout) findViewById(R.id.chemicalSaleOrderNo_rl);
        chemicalSaleOrderNo_str_tv = (TextView) findViewById(R.id.chemicalSaleOrderNo_str_tv);
        chemicalSaleOrderNo_et = (EditText) findViewById(R.id.chemicalSaleOrderNo_et);

        mTrayTypeClickLl = (ConstraintLayout) findViewById(R.id.tray_type_click_ll);
        mTrayTypeStrTv = (TextView) findViewById(R.id.tray_type_str_tv);
        mTrayTypeTv = (EditText) findViewById(R.id.tray_type_tv);
        mTrayTypeIv = (ImageView) findViewById(R.id.goods_warehouse_iv);
        mShippingTypeClickLl = (ConstraintLayout) findViewById(R.id.shipping_type_click_ll);
        mShippingTypeStrTv = (TextView) findViewById(R.id.shipping_type_str_tv);
        mShippingTypeTv = (EditText) findViewById(R.id.shipping_type_tv);
        mShippingTypeIv = (ImageView) findViewById(R.id.shipping_type_iv);
        mCarNumberStrTv = (TextView) findViewById(R.id.car_number_str_tv);
        mCarNumberTv = (EditText) findViewById(R.id.car_number_tv);
        mCarNumberHintTv = (TextView) findViewById(R.id.car_number_hint_tv);
        mPhoneNumberRl = (RelativeLayout) findViewById(R.id.phone_number_rl);
        mPhoneNumberStrTv = (TextView) findViewById(R.id.phone_number_str_tv);
        mPhoneNumberTv = (EditText) findViewById(R.id.phone_number_tv);
        mNumberRl = (RelativeLayout) findViewById(R.id.number_rl);
        mNumberStrTv = (TextView) findViewById(R.id.number_str_tv);
        mNumberTv = (MaxEditTextView) findViewById(R.id.number_tv);
        // Both callbacks here are empty, so values beyond the configured limits are handled inside
        // MaxEditTextView with nothing reported back.
        mNumberTv.setModule(3, 9999.999, new MaxEditTextView.ICall() {
            @Override
            public void call(String msg) {
            }
        });
        mPlanedNumberOutboundClickLl = (RelativeLayout) findViewById(R.id.planed_number_outbound_click_ll);
        mPlanedOutboundNumberStrTv = (TextView) findViewById(R.id.planed_number_outbound_str_tv);
        mPlanedOutboundNumberTv = (MaxEditTextView) findViewById(R.id.planed_number_outbound_tv);
        // 9223372036854775807.0 is Long.MAX_VALUE as a double, so in practice this field and the
        // outbound count below have no upper limit.
        mPlanedOutboundNumberTv.setModule(0, 9223372036854775807.0, new MaxEditTextView.ICall() {
            @Override
            public void call(String msg) {
            }
        });
        mOutboundWayClickLl = (RelativeLayout) findViewById(R.id.outbound_way_click_ll);
        mOutboundWayIv = (ImageView) findViewById(R.id.outbound_way_iv);
        mOutboundWayTv = (TextView) findViewById(R.id.outbound_way_tv);
        mOutboundWayStrTv = (TextView) findViewById(R.id.outbound_way_str_tv);
        mOutboundNumberRl = (RelativeLayout) findViewById(R.id.outbound_number_rl);
        mOutboundNumberStrTv = (TextView) findViewById(R.id.outbound_number_str_tv);
        mOutboundNumberTv = (MaxEditTextView) findViewById(R.id.outbound_number_tv);
        mOutboundNumberTv.setModule(0, 9223372036854775807.0, new MaxEditTextView.ICall() {
            @Override
            public void call(String msg) {
            }
        });
        mUploadRl = (RelativeLayout) findViewById(R.id.upload_rl);
        mUploadHintLl = (LinearLayout) findViewById(R.id.upload_hint_ll);
        mUploadIv = (ImageView) findViewById(R.id.upload_iv);
        llTipsParent = findViewById(R.id.llTipsParent);
        etTips = findViewById(R.id.etTips);
        mEnsureTv = (TextView) findViewById(R.id.ensure_tv);
        // A new record starts as a sales outbound (type 2). A read-only view keeps -1 until the
        // presenter calls setSelectTypeTv.
        if (mIsEdit) {
            setSelectOutboundStyle(2);
        }
        // initStrTv must run after the views are found because it disables them in read-only mode.
        // initEt also creates the keyboard helper, which needs mKeyboardParentView and mOtherView
        // to be set already.
        initStrTv();
        initEt();
        initBus();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //销售出库
        mSalesOutletTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the type that is already selected does nothing, so the user's entries
                // are not wiped for no reason.
                if (mSelectType == 2) return;
                closeKeyboard();
                setSelectOutboundStyle(2);
                // Switching to sales drops the receiving company and warehouse, the shipment and
                // car numbers and the phone number. The phone row stays visible unless the way is
                // RFID. refreshOutStockMode(false) relays out the rows without changing whether
                // the way selector is enabled.
                clearDFReceiveGoodsWarehouse();
                clearDFReceivingCustomerCompany();
                setShipmentNumberTv(null);
                setCarNumberTv(null);
                clearPhoneNumber(mSelectOutboundWay == OutboundWayEnum.RFID ? View.GONE : View.VISIBLE);
                refreshOutStockMode(false);
            }
        });
        mTransferOutStockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectType == 1) return;
                closeKeyboard();
                // Switching to transfer clears the same choices except the shipment number, and
                // always hides the phone row because transfer never collects one.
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
                // Type 1 opens the picker on its own. The chained flow from gotoDFTrayType passes
                // 2, and the callbacks continue to the next picker only when they report type 2.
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
        iinfrared = InfraredDi.INSTANCE.inject(this, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String barcode) {
                // Scanned codes use query type "2", while codes typed into the shipment field use
                // "1" in keyBoardHide; the two empty strings are passed unchanged.
                mPresenter.getDeliveryInfo(barcode, "2", "", "");
                return Unit.INSTANCE;
            }
        });
        // The scanner must be initialised against this activity before invokeWhenReady is used by
        // the QR row or by the retry in onActivityResult.
        iinfrared.init(this);
        mQrCodeLl.setOnClickListener(v -> {
            iinfrared.invokeWhenReady();
        });

        mOutboundWayClickLl.setOnClickListener(v -> {
            closeKeyboard();
            gotoDFOutStockMode();
        });
        mUploadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image does not come back through a callback here; it arrives in
                // onActivityResult under the camera or album request codes.
                DFUploadReceiptVoucher.newInstance("请上传出库凭证").show(getSupportFragmentManager(), "123");
            }
        });
        // throttleFirst passes the first tap and drops any further taps within one second, so a
        // double tap cannot submit twice.
        addDisposable(RxView.clicks(mEnsureTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        closeKeyboard();
                        if (mPresenter == null) return;

                        String shipmentNo;
                        // Reads the shipment-number field that is visible. Sales with BILL or EASY
                        // shows the second field; every other combination reads the first. For
                        // example, transfer with BILL reads the first field, which is hidden in
                        // that layout.
                        if (mSelectType == 2 && (mSelectOutboundWay == OutboundWayEnum.BILL || mSelectOutboundWay == OutboundWayEnum.EASY)) {
                            shipmentNo = mShipmentNumberTv2.getText().toString();
                        } else {
                            shipmentNo = mShipmentNumberTv.getText().toString();
                        }

                        String tips = etTips.getText().toString();

                        // All validation and the choice between submitting directly and showing a
                        // confirmation dialog happen in the presenter. The values are sent as raw
                        // strings, with the car number trimmed.
                        mPresenter.clickEnsure(mIsEdit, mId, mSelectType,
                                mSelectDeliveryAddress, mSelectTrayType, mSelectReceiveCompany, mSelectReceivingAddress, shipmentNo,
                                getCarNumberTvStr(), mPlanedOutboundNumberTv.getText().toString(), mSelectOutboundWay,
                                mNumberTv.getText().toString(), mPhoneNumberTv.getText().toString(),
                                mSelectShippingMode, mOutboundNumberTv.getText().toString(),
                                mUploadImageModel, chemicalSaleOrderNo_et.getText().toString(), tips, "", et_idcard.getText().toString(), et_verificationCode.getText().toString());
                    }
                }));
    }

    @Override
    public void gotoScanQrcodeOutStock(int selectType, String receiveAddressId, String receiveCompanyId, String deliverAddressId, String trayType, String receivingAddressId, String outboundCount, String outboundWay, ShippingWayEnum shippingWay, String carNumber, String driverPhone, String driverName, String idCardNumber, String number, int remainNumber, int categoryCount, String productDesc, boolean hasQualityReport, String tipsTextStr, String shipmentNumber, String uploadUrl, String chemicalSaleOrderNo) {
    }

    /**
     * 设置出库方式
     */
    private void gotoDFOutStockMode() {
        ArrayList<KeyValueBean> list = new ArrayList<>();
        // Only RFID and BILL are offered here, so EASY can come from the presenter but not from
        // this picker.
        list.add(new KeyValueBean(OutboundWayEnum.RFID.getId(), getString(R.string.add_out_stock_activity_rfid_str)));
        list.add(new KeyValueBean(OutboundWayEnum.BILL.getId(), getString(R.string.add_out_stock_activity_bill_str)));
        DFKeyValueBottom dialog = DFKeyValueBottom.newInstance(getString(R.string.add_out_stock_activity_select_outbound_way_str), list);
        dialog.show(getSupportFragmentManager(), "DFKeyValueBottom");
        dialog.setCallback(new DFKeyValueBottom.Callback() {
            @Override
            public void click(KeyValueBean item) {
                // Picking the current way is a no-op and keeps all entered data.
                if (mSelectOutboundWay.getId() == item.getId()) return;

                // These resets run while mSelectOutboundWay still holds the old way, so
                // clearActualOutboundNumber writes "0" only when leaving RFID. The new way is
                // stored only after the clears, further down.
                setDeliverWarehouseTv(null);
                clearDFTrayType();
                clearDFReceivingCustomerCompany();
                clearDFReceiveGoodsWarehouse();
                clearActualOutboundNumber();

                // The shipping mode must already be set here, as refreshOutboundWayUi does in edit
                // mode. Forcing CAR also switches the car-number keyboard and restores the
                // 8-character limit.
                if (mSelectShippingMode.getId() != ShippingWayEnum.CAR.getId()) {
                    KeyValueBean shippingMode = new KeyValueBean(ShippingWayEnum.CAR.getId(), ShippingWayEnum.CAR.getValue());
                    setShippingMode(shippingMode);
                }
                setCarNumberTv(null);

                // Branches on the way being left. Leaving RFID clears the shipment number and the
                // planned count; leaving BILL clears the quantity, the planned count and the phone
                // number.
                if (mSelectOutboundWay == OutboundWayEnum.RFID) {
                    setShipmentNumberTv(null);
                    clearPlanedOutboundNumber();
                } else {
                    setNumberTv(null);
                    clearPlanedOutboundNumber();
                    setPhoneNumberTv(null);
                }
                mSelectOutboundWay = OutboundWayEnum.valueOfEnum(item.getId());
                refreshOutStockMode(false);
            }
        });
    }

    /**
     * 选择运输方式
     */
    private void gotoDFShippingType() {
        ArrayList<KeyValueBean> list = new ArrayList<>();
        list.add(new KeyValueBean(ShippingWayEnum.CAR.getId(), ShippingWayEnum.CAR.getValue()));
        list.add(new KeyValueBean(ShippingWayEnum.TRAIN.getId(), ShippingWayEnum.TRAIN.getValue()));
        list.add(new KeyValueBean(ShippingWayEnum.SHIP.getId(), ShippingWayEnum.SHIP.getValue()));
        DFKeyValueBottom dialog = DFKeyValueBottom.newInstance(getString(R.string.add_out_stock_activity_select_shipping_mode_str), list);
        dialog.show(getSupportFragmentManager(), "DFKeyValueBottom");
        dialog.setCallback(new DFKeyValueBottom.Callback() {
            @Override
            public void click(KeyValueBean item) {
                // In RFID mode a new shipping mode makes the server-set outbound count stale, so
                // it is reset to "0" before the mode is applied.
                if (mSelectOutboundWay == OutboundWayEnum.RFID) {
                    clearActualOutboundNumber();
                }
                setShippingMode(item);
            }
        });
    }

    @NotNull
    private String getCarNumberTvStr() {
        return mCarNumberTv.getText().toString().trim();
    }

    /**
     * 选择交货库房
     */
    private void gotoDFDeliverWarehouse() {
        // The picker gets type 2 only when company, receiving warehouse and tray type are all
        // empty, as on first entry, so the flow chains onward. If any of them is filled, it gets 1
        // and stops after this picker.
        DFDeliverWarehouse dfDeliverWarehouse = DFDeliverWarehouse.newInstance(mReceivingCustomerCompanyTv.getText().toString().isEmpty() && mReceiveGoodsWarehouseTv.getText().toString().isEmpty() && mTrayTypeTv.getText().toString().isEmpty() ? 2 : 1, mSelectDeliveryAddress);
        dfDeliverWarehouse.show(getSupportFragmentManager(), "dfDeliverWarehouse");
        dfDeliverWarehouse.setCallback(new AddOutStockCallback<DeliveryAddressResponse>() {
            @Override
            public void click(@NonNull List<DeliveryAddressResponse> list, int type) {
                DeliveryAddressResponse item = list.get(0);
                // Assumes the dialog returns at least one item. Only a different address id clears
                // the tray type, receiving warehouse and count that depend on it; picking the same
                // address again keeps them.
                if (mSelectDeliveryAddress == null || !item.getAddressId().equals(mSelectDeliveryAddress.getAddressId())) {
                    clearDFTrayType();
                    clearDFReceiveGoodsWarehouse();
                    clearActualOutboundNumber();
                }
                setDeliverWarehouseTv(item);
                if (2 == type) {
                    gotoDFTrayType(2);
                }
            }
        });
    }

    /**
     * 选择接收公司
     *
     * @param myType 类型
     */
    private void gotoDFReceivingCustomerCompany(int myType) {
        DFReceivingClientCompany dfReceivingClientCompany = DFReceivingClientCompany.newInstance(myType, mSelectReceiveCompany, mSelectType);
        dfReceivingClientCompany.show(getSupportFragmentManager(), "dfReceivingClientCompany");
        dfReceivingClientCompany.setCallback(new AddOutStockCallback<ReceiveCompanyResponse>() {
            @Override
            public void click(@NonNull List<ReceiveCompanyResponse> list, int type) {
                ReceiveCompanyResponse item = list.get(0);
                // The receiving warehouse is cleared when there was no company, or when both the
                // customer company id and the relation id differ. A change in only one of the two
                // ids keeps the warehouse.
                if (mSelectReceiveCompany == null || !item.getCustomerCompanyId().equals(mSelectReceiveCompany.getCustomerCompanyId()) &&
                        !item.getCustomerCompanyClientRelationId().equals(mSelectReceiveCompany.getCustomerCompanyClientRelationId())) {
                    clearDFReceiveGoodsWarehouse();
                }
                setReceiveCompanyTv(item);
                if (2 == type) {
                    gotoDFReceiveGoodsWarehouse();
                }
            }
        });
    }

    /**
     * 选择接货仓库
     */
    private void gotoDFReceiveGoodsWarehouse() {
        // Preconditions are checked in this order: company, tray type, delivery address. Only the
        // first missing one produces a toast.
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
        // Transfer passes the delivery address id to the warehouse picker; sales passes an empty
        // string.
        String addressId = mSelectType == 1 ? mSelectDeliveryAddress.getAddressId() : "";
        DFReceivingWarehouse dfReceivingWarehouse = DFReceivingWarehouse.newInstance(1, mSelectReceivingAddress, mSelectReceiveCompany, mSelectTrayType, addressId);
        dfReceivingWarehouse.show(getSupportFragmentManager(), "dfDeliverWarehouse");
        dfReceivingWarehouse.setCallback(new AddOutStockCallback<ReceiveAddressResponse>() {
            @Override
            public void click(@NonNull List<ReceiveAddressResponse> list, int type) {
                ReceiveAddressResponse item = list.get(0);
                setReceiveWarehouseTv(item);
            }
        });
    }

    /**
     * 选择托盘规格
     */
    private void gotoDFTrayType(int myType) {
        if (mSelectDeliveryAddress == null) {
            ToastUtils.showToast(getString(R.string.add_out_stock_activity_hint_select_delivery_address_str));
            return;
        }
        DFTrayType dfTrayType = DFTrayType.newInstance(myType, mSelectTrayType, mSelectDeliveryAddress, "0");
        dfTrayType.show(getSupportFragmentManager(), "dfTrayType");
        dfTrayType.setCallback(new AddOutStockCallback<TrayTypeResponse>() {
            @Override
            public void click(@NonNull List<TrayTypeResponse> list, int type) {
                TrayTypeResponse item = list.get(0);
                // A change in either the first or the second category id invalidates the receiving
                // warehouse and the RFID count.
                if (mSelectTrayType == null || !item.getProductCategoryId().equals(mSelectTrayType.getProductCategoryId()) || !item.getProductCategorySecondId().equals(mSelectTrayType.getProductCategorySecondId())) {
                    clearDFReceiveGoodsWarehouse();
                    clearActualOutboundNumber();
                }
                setTrayTypeTv(item);
                // In the chained flow, transfer goes straight to the warehouse picker because its
                // company row is hidden. Sales outside RFID opens the company picker with type 2,
                // which then chains to the warehouse. Sales in RFID stops here.
                if (2 == type) {
                    if (1 == mSelectType) {
                        gotoDFReceiveGoodsWarehouse();
                    } else if (mSelectOutboundWay != OutboundWayEnum.RFID) {
                        gotoDFReceivingCustomerCompany(2);
                    }
                }
            }
        });
    }

    /**
     * 清空出库数量
     */
    private void clearActualOutboundNumber() {
        // Only RFID counts are set by the server, so only they are reset to "0"; in BILL and EASY
        // the count is typed by the user and kept.
        if (OutboundWayEnum.RFID != mSelectOutboundWay) return;
        mOutboundNumberTv.setText("0");
    }

    /**
     * 置空接收客户公司
     */
    private void clearDFReceivingCustomerCompany() {
        mSelectReceiveCompany = null;
        mReceivingCustomerCompanyTv.setText("");
    }

    /**
     * 置空接收仓库
     */
    private void clearDFReceiveGoodsWarehouse() {
        // Puts the "please select" placeholder back in place of the name and address lines as well
        // as dropping the selection.
        mSelectReceivingAddress = null;
        ViewEKt.setNewVisibility(mReceiveGoodsWarehouseSelectStrTv, VISIBLE);
        ViewEKt.setNewVisibility(mReceiveGoodsWarehouseTv, GONE);
        ViewEKt.setNewVisibility(mReceiveGoodsWarehouseAddressTv, GONE);
        mReceiveGoodsWarehouseTv.setText("");
        mReceiveGoodsWarehouseAddressTv.setText("");
    }

    /**
     * 置空TrayType
     */
    private void clearDFTrayType() {
        mSelectTrayType = null;
        mTrayTypeTv.setText("");
    }

    /**
     * Clears the phone text and sets the row's visibility in one step; callers pass GONE for
     * transfer and RFID.
     */
    private void clearPhoneNumber(int visibility) {
        mPhoneNumberTv.setText("");
        ViewEKt.setNewVisibility(mPhoneNumberRl, visibility);
    }

    private void clearPlanedOutboundNumber() {
        mPlanedOutboundNumberTv.setText("");
    }

    /**
     * 设置 出库way
     */
    @Override
    public void refreshNowOutboundWay(OutboundWayEnum outboundWay) {
        // Entry point from the presenter: it stores the way and then builds the whole visible form
        // from it.
        this.mSelectOutboundWay = outboundWay;
        refreshOutboundWayUi();
    }

    /**
     * 获取当前 出库way
     */
    @Override
    public OutboundWayEnum getSelectOutboundWay() {
        return mSelectOutboundWay;
    }

    @Override
    public void refreshUploadImageUi(@Nullable UploadImageModel uploadImageModel) {
        // Hides the upload hint and shows the image. Loading, error and empty placeholders come
        // from the drawable resources passed to the glide helper.
        this.mUploadImageModel = uploadImageModel;
        ViewEKt.setNewVisibility(mUploadHintLl, GONE);
        ViewEKt.setNewVisibility(mUploadIv, VISIBLE);

        ImageViewEKt.glideIntoAsBitmapPath(mUploadIv, this.mUploadImageModel.getSrc(), 0,
                R.drawable.ic_rectangle_picture_loading,
                R.drawable.ic_rectangle_picture_error,
                R.drawable.ic_rectangle_picture_no);
    }

    private void refreshOutboundWayUi() {
        // The root container is revealed only here, once the outbound way is known.
        ViewEKt.setNewVisibility(mAllLL, VISIBLE);
        if (mIsEdit) {
            ViewEKt.setNewVisibility(mEditLl, VISIBLE);
            if (OutboundWayEnum.EASY == mSelectOutboundWay) {
                // In EASY mode the button text is refreshed early; refreshOutStockMode refreshes
                // it again at its end for every way.
                refreshEnsureBt();
            }
            // isSelect true lets refreshOutStockMode enable the way selector for MULTIPLE and
            // disable it for fixed ways. A new record also defaults to CAR shipping, which picks
            // the province keyboard.
            refreshOutStockMode(true);

            KeyValueBean bean = new KeyValueBean(ShippingWayEnum.CAR.getId(), ShippingWayEnum.CAR.getValue());
            setShippingMode(bean);
        } else {
            ViewEKt.setNewVisibility(mNoEditLl, VISIBLE);
            // In read-only mode the outbound count row is hidden first; refreshOutStockMode(false)
            // then lays it out again for the loaded way.
            setOutboundEtStyle(false, true);
            refreshOutStockMode(false);
        }
    }

    private void refreshOutStockMode(boolean isSelect) {
        switch (mSelectOutboundWay) {
            case MULTIPLE:
                // MULTIPLE is stored as RFID from here on, and it is the only case where the way
                // selector is enabled, so the user can switch ways only when the presenter
                // reported MULTIPLE.
                mSelectOutboundWay = OutboundWayEnum.RFID;
                ViewEKt.setNewVisibility(mOutboundWayIv, VISIBLE);
                mOutboundWayTv.setText(getString(R.string.add_out_stock_activity_rfid_str));
                if (isSelect) {
                    mOutboundWayClickLl.setEnabled(true);
                }
                // In a new RFID record the delivery warehouse is locked and its arrow hidden; on
                // handheld devices the presenter looks the address up instead.
                if (mIsEdit) {
                    mDeliveryWarehouseClickLl.setEnabled(false);
                    ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, GONE);
                    if (DeviceEnum.isHandDevice()) {
                        mPresenter.getDeliveryAddressResponse(OutStockActivityBill.this);
                    }
                }
                ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, GONE);
                // Sales shows the first shipment field and the chemical-sale-order row but no
                // receiving warehouse. Transfer shows the warehouse and fetches the company from
                // the presenter, since its company row is hidden.
                if (mSelectType == 2) {
                    ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, GONE);
                    ViewEKt.setNewVisibility(mShipmentNumberClickLl, VISIBLE);
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, VISIBLE);
                } else {
                    ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, VISIBLE);
                    ViewEKt.setNewVisibility(mShipmentNumberClickLl, GONE);
                    mPresenter.getReceiveCompany();
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, GONE);
                }
                ViewEKt.setNewVisibility(mShippingTypeClickLl, GONE);
                ViewEKt.setNewVisibility(mShipmentNumberClickLl2, GONE);

                ViewEKt.setNewVisibility(mNumberRl, GONE);
                // setPlanedNumberOutboundStyle also clears the planned count, so every relayout
                // drops it. The outbound count row is hidden in RFID.
                setPlanedNumberOutboundStyle(true);
                setOutboundEtStyle(false, false);
                ViewEKt.setNewVisibility(mUploadRl, GONE);
                ViewEKt.setNewVisibility(mPhoneNumberRl, GONE);
                break;
            // Same layout as MULTIPLE, except that the way is kept and the selector is disabled
            // rather than enabled.
            case RFID:
                mOutboundWayTv.setText(getString(R.string.add_out_stock_activity_rfid_str));
                if (isSelect) {
                    mOutboundWayClickLl.setEnabled(false);
                }
                if (mIsEdit) {
                    mDeliveryWarehouseClickLl.setEnabled(false);
                    ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, GONE);
                    if (DeviceEnum.isHandDevice()) {
                        mPresenter.getDeliveryAddressResponse(OutStockActivityBill.this);
                    }
                }
                ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, GONE);
                if (mSelectType == 2) {
                    ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, GONE);
                    ViewEKt.setNewVisibility(mShipmentNumberClickLl, VISIBLE);
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, VISIBLE);
                } else {
                    ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, VISIBLE);
                    ViewEKt.setNewVisibility(mShipmentNumberClickLl, GONE);
                    mPresenter.getReceiveCompany();
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, GONE);
                }
                ViewEKt.setNewVisibility(mShipmentNumberClickLl2, GONE);
                ViewEKt.setNewVisibility(mShippingTypeClickLl, GONE);

                ViewEKt.setNewVisibility(mNumberRl, GONE);
                setPlanedNumberOutboundStyle(true);
                setOutboundEtStyle(false, false);
                ViewEKt.setNewVisibility(mUploadRl, GONE);
                ViewEKt.setNewVisibility(mPhoneNumberRl, GONE);
                break;
            // BILL unlocks the delivery warehouse in edit mode. Sales adds the company, quantity,
            // phone and chemical-sale-order rows; the receiving warehouse and shipping type are
            // always shown. The outbound count becomes editable and empty, and the voucher upload
            // row appears with its hint.
            case BILL:
                if (isSelect) {
                    mOutboundWayClickLl.setEnabled(false);
                }
                mOutboundWayTv.setText(getString(R.string.add_out_stock_activity_bill_str));
                if (mIsEdit) {
                    mDeliveryWarehouseClickLl.setEnabled(true);
                    ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, VISIBLE);
                }
                if (mSelectType == 2) {
                    ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, VISIBLE);

                    ViewEKt.setNewVisibility(mNumberRl, VISIBLE);
                    ViewEKt.setNewVisibility(mPhoneNumberRl, VISIBLE);
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, VISIBLE);
                } else {
                    ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, GONE);

                    ViewEKt.setNewVisibility(mNumberRl, GONE);
                    ViewEKt.setNewVisibility(mPhoneNumberRl, GONE);
                    mPresenter.getReceiveCompany();
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, GONE);
                }
                ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, VISIBLE);
                // The second shipment field is used only for sales; transfer in BILL or EASY shows
                // neither shipment field.
                ViewEKt.setNewVisibility(mShipmentNumberClickLl2, mSelectType == 2 ? VISIBLE : GONE);
                ViewEKt.setNewVisibility(mShipmentNumberClickLl, GONE);

                ViewEKt.setNewVisibility(mShippingTypeClickLl, VISIBLE);
                setPlanedNumberOutboundStyle(false);
                setOutboundEtStyle(true, true);
                ViewEKt.setNewVisibility(mUploadRl, VISIBLE);
                ViewEKt.setNewVisibility(mUploadHintLl, VISIBLE);
                break;
            // EASY uses the same field layout as BILL but hides the voucher upload row and shows
            // its own way label.
            case EASY:
                if (isSelect) {
                    mOutboundWayClickLl.setEnabled(false);
                }
                mOutboundWayTv.setText(getString(R.string.add_out_stock_activity_simple_order_str));
                if (mIsEdit) {
                    mDeliveryWarehouseClickLl.setEnabled(true);
                    ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, VISIBLE);
                }
                if (mSelectType == 2) {
                    ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, VISIBLE);

                    ViewEKt.setNewVisibility(mNumberRl, VISIBLE);
                    ViewEKt.setNewVisibility(mPhoneNumberRl, VISIBLE);
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, VISIBLE);
                } else {
                    ViewEKt.setNewVisibility(mReceivingCustomerCompanyClickLl, GONE);

                    ViewEKt.setNewVisibility(mNumberRl, GONE);
                    ViewEKt.setNewVisibility(mPhoneNumberRl, GONE);
                    mPresenter.getReceiveCompany();
                    ViewEKt.setNewVisibility(chemicalSaleOrderNo_rl, GONE);
                }
                ViewEKt.setNewVisibility(mReceiveGoodsWarehouseClickLl, VISIBLE);
                ViewEKt.setNewVisibility(mShipmentNumberClickLl, GONE);
                ViewEKt.setNewVisibility(mShipmentNumberClickLl2, mSelectType == 2 ? VISIBLE : GONE);
                ViewEKt.setNewVisibility(mShippingTypeClickLl, VISIBLE);
                setPlanedNumberOutboundStyle(false);
                setOutboundEtStyle(true, true);
                ViewEKt.setNewVisibility(mUploadRl, GONE);
                break;
        }
        // After any relayout, the button text and visibility and the shipment-field enabled state
        // are brought in line with the new way.
        refreshEnsureBt();
        refreshRfidCompanyStyle();
    }

    private void refreshEnsureBt() {
        // The text is fetched before the switch below, so for MULTIPLE the presenter is asked for
        // the MULTIPLE text even though the way is then stored as RFID.
        String str = getEnsureStr();
        switch (mSelectOutboundWay) {
            case MULTIPLE:
                // Falls through on purpose: MULTIPLE is rewritten to RFID and then handled by the
                // RFID case.
                mSelectOutboundWay = OutboundWayEnum.RFID;
            case RFID:
                mEnsureTv.setText(str);
                // In RFID mode the button exists only on handheld devices; every other way always
                // shows it.
                if (DeviceEnum.isHandDevice()) {
                    ViewEKt.setNewVisibility(mEnsureTv, VISIBLE);
                } else {
                    ViewEKt.setNewVisibility(mEnsureTv, GONE);
                }
                break;
            case BILL:
            case EASY:
            case OTHER:
                ViewEKt.setNewVisibility(mEnsureTv, VISIBLE);
                mEnsureTv.setText(str);
                break;
        }

    }

    private String getEnsureStr() {
        if (mPresenter != null) {
            return mPresenter.getEnsureStr(mSelectOutboundWay);
        }
        // Returns an empty label while no presenter exists.
        return "";
    }

    @Override
    public void refreshQrCodeUi(@Nullable Boolean showQrCode) {
        // The QR scan row never appears in read-only mode; in edit mode it appears only when the
        // flag is TRUE.
        if (!mIsEdit) {
            ViewEKt.setNewVisibility(mQrCodeLl, GONE);
            return;
        }
        if (showQrCode == true) {
            ViewEKt.setNewVisibility(mQrCodeLl, VISIBLE);
        } else {
            ViewEKt.setNewVisibility(mQrCodeLl, GONE);
        }
        // After the QR row is updated, the first shipment field is enabled again for the companies
        // that allow manual entry.
        ensureZhenHaiInputEnable();
    }

    private void ensureZhenHaiInputEnable() {
        // This helper only enables the field and never disables it; other companies keep whatever
        // state earlier code set.
        if (mPresenter.isZhenhaiRefinery() || mPresenter.isZhongsha() || mPresenter.isDongxing() || mPresenter.isZhonghan()) {
            mShipmentNumberTv.setEnabled(true);
        }
    }

    @Override
    public void refreshIdCardUi(@Nullable Boolean showIdCard) {
        // The ID-card and verification-code block follows the same rule as the QR row: hidden in
        // read-only mode, and otherwise shown according to the flag.
        if (!mIsEdit) {
            ViewEKt.setNewVisibility(ll_idCard_content, GONE);
            return;
        }
        if (showIdCard) {
            ViewEKt.setNewVisibility(ll_idCard_content, VISIBLE);
        } else {
            ViewEKt.setNewVisibility(ll_idCard_content, GONE);
        }
    }

    @Override
    public void setReceiveCompanyTv(ReceiveCompanyResponse receiveCompany) {
        this.mSelectReceiveCompany = receiveCompany;
        // The company is stored even when its row is hidden, as for transfer, but its name is
        // shown only while the row is visible.
        if (ViewEKt.isEqualsVisibility(mReceivingCustomerCompanyClickLl, VISIBLE)) {
            mReceivingCustomerCompanyTv.setText(mSelectReceiveCompany.getChineseName());
        } else mReceivingCustomerCompanyTv.setText("");
    }

    @Override
    public void setDeliverWarehouseTv(DeliveryAddressResponse deliver) {
        this.mSelectDeliveryAddress = deliver;
        // A null address or one with an empty name counts as no selection and puts the placeholder
        // back.
        if (mSelectDeliveryAddress == null || TextUtils.isEmpty(mSelectDeliveryAddress.getAddressName())) {
            ViewEKt.setNewVisibility(mDeliveryWarehouseSelectStrTv, VISIBLE);
            ViewEKt.setNewVisibility(mDeliveryWarehouseTv, GONE);
            ViewEKt.setNewVisibility(mDeliveryWarehouseAddressTv, GONE);
            mDeliveryWarehouseTv.setText("");
            mDeliveryWarehouseAddressTv.setText("");
            return;
        }

        ViewEKt.setNewVisibility(mDeliveryWarehouseSelectStrTv, GONE);
        ViewEKt.setNewVisibility(mDeliveryWarehouseTv, VISIBLE);
        ViewEKt.setNewVisibility(mDeliveryWarehouseAddressTv, VISIBLE);
        mDeliveryWarehouseTv.setText(this.mSelectDeliveryAddress.getAddressName());
        // Builds the address line from the city, area and detail, for example city "A", area "B",
        // detail "C" gives "【A】B-C".
        String str = "【" + this.mSelectDeliveryAddress.getCityName() + "】" + this.mSelectDeliveryAddress.getAreaName() + "-" + this.mSelectDeliveryAddress.getDetailAddress();
        mDeliveryWarehouseAddressTv.setText(str);
    }

    @Override
    public void refreshActualOutboundNumber(String outboundNumber) {
        mOutboundNumberTv.setText(outboundNumber);
    }

    @Override
    public void setTrayTypeTv(TrayTypeResponse type) {
        this.mSelectTrayType = type;
        // Shows both category names separated by one space, for example "X" and "Y" become "X Y".
        String str = mSelectTrayType.getProductCategoryName() + " " + mSelectTrayType.getProductCategorySecondName();
        mTrayTypeTv.setText(str);
    }

    @Override
    public void setReceiveWarehouseTv(ReceiveAddressResponse warehouse) {
        this.mSelectReceivingAddress = warehouse;
        // Like setReceiveCompanyTv, the selection is stored even when the warehouse row is hidden,
        // but the text appears only while the row is visible.
        if (ViewEKt.isEqualsVisibility(mReceiveGoodsWarehouseClickLl, VISIBLE)) {
            ViewEKt.setNewVisibility(mReceiveGoodsWarehouseSelectStrTv, GONE);
            ViewEKt.setNewVisibility(mReceiveGoodsWarehouseTv, VISIBLE);
            ViewEKt.setNewVisibility(mReceiveGoodsWarehouseAddressTv, VISIBLE);
            mReceiveGoodsWarehouseTv.setText(mSelectReceivingAddress.getAddressName());
            String str = "【" + mSelectReceivingAddress.getCityName() + "】" + mSelectReceivingAddress.getAreaName() + "-" + mSelectReceivingAddress.getDetailAddress();
            mReceiveGoodsWarehouseAddressTv.setText(str);
        } else {
            mReceiveGoodsWarehouseTv.setText("");
            mReceiveGoodsWarehouseAddressTv.setText("");
        }
    }

    @Override
    public void setPhoneNumberTv(String phoneNumber) {
        if (phoneNumber == null) {
            mPhoneNumberTv.setText("");
            return;
        }
        mPhoneNumberTv.setText(phoneNumber);
    }

    @Override
    public void setShipmentNumberTv(String shipmentNumber) {
        if (shipmentNumber == null) {
            mShipmentNumberTv.setText("");
            return;
        }
        mShipmentNumberTv.setText(shipmentNumber);
    }

    @Override
    public void setCarNumberAndHintTv(String carNumber, boolean showHint) {
        // The hint asking for a correct car number is set only when showHint is true; otherwise
        // the hint is cleared to empty.
        String hint = "";
        if (showHint) {
            hint = getString(R.string.add_out_stock_activity_et_hint_input_correct_car_number);
        }
        mCarNumberTv.setHint(hint);
        setCarNumberTv(carNumber);
    }

    private void setCarNumberTv(@Nullable String carNumber) {
        // Any car number set through this method discards the previous vehicle search result, so
        // the customer and product hint under the field is hidden at the next refresh.
        mSearchYuHongStockOutListByVehicleModel = null;
        if (carNumber == null) {
            mCarNumberTv.setText("");
            return;
        }
        mCarNumberTv.setText(carNumber);
    }

    @Override
    public void setNumberTv(@Nullable String number) {
        if (number == null) {
            mNumberTv.setText("");
            return;
        }
        mNumberTv.setText(number);
    }

    @Override
    public void showShipmentNumberHint(String hintText) {
        ViewEKt.setNewVisibility(mShipmentNumberHintLl, VISIBLE);
        mShipmentNumberHintTv.setText(hintText);
    }

    @Override
    public void handleInputShipmentNumber(GetDeliveryInfoModel getDeliveryInfoModel) {
        // A successful lookup hides any earlier shipment-number warning before applying the
        // result.
        ViewEKt.setNewVisibility(mShipmentNumberHintLl, GONE);
        mShipmentNumberHintTv.setText("");
        // For a set of companies the delivery code returned by the lookup replaces what was typed
        // and locks the field against further edits.
        if (mPresenter.isGuLeiShiHua() || mPresenter.isZhenhaiRefinery() || mPresenter.isZhongsha() || mPresenter.isDongxing() || mPresenter.isZhonghan()) {
            mShipmentNumberTv.setEnabled(false);
            mShipmentNumberTv.setText(getDeliveryInfoModel.getDeliveryCode());
        }
        setCarNumberAndHintTv(getDeliveryInfoModel.getVehicleNumber(), true);
        // One company's lookup stops after the car number and does not fill the planned count.
        if (mPresenter.isDongFangYuHong()) return;
        setPlanedOutboundNumberTv(StringEKt.formatNumber(getDeliveryInfoModel.getPlanStockOutCount()));
    }

    @Override
    public void setSelectTypeTv(int selectType) {
        // In edit mode only the type is stored. In read-only mode the type's name is shown, and
        // sales re-enables the tray, car, planned-count and chemical-order inputs that initStrTv
        // disabled.
        this.mSelectType = selectType;
        if (!mIsEdit) {
            String name;
            if (selectType == 1) {
                name = getString(R.string.add_out_stock_activity_transfer_out_stock_str);
                clearPhoneNumber(GONE);
            } else if (selectType == 2) {
                name = getString(R.string.add_out_stock_activity_sales_outlet_str);
                clearPhoneNumber(mSelectOutboundWay != OutboundWayEnum.RFID ? VISIBLE : GONE);
                mTrayTypeClickLl.setEnabled(true);
                mCarNumberTv.setEnabled(true);
                mPlanedOutboundNumberTv.setEnabled(true);
                chemicalSaleOrderNo_et.setEnabled(true);
            } else {
                name = "";
            }
            mNoEditNameTv.setText(name);
        }
    }

    /**
     * 设置 出库类型 选中样式
     *
     * @param selectType 1：调拨出库 2：销售出库
     */
    private void setSelectOutboundStyle(int selectType) {
        // Only 1 and 2 are valid. Any other value deselects both tabs and stores -1.
        if (selectType == 1) {
            this.mSelectType = selectType;
            mSalesOutletTv.setSelected(false);
            TextViewEKt.setDefaultFromStyle(mSalesOutletTv, 0);
            mTransferOutStockTv.setSelected(true);
            TextViewEKt.setDefaultFromStyle(mTransferOutStockTv, 1);
        } else if (selectType == 2) {
            this.mSelectType = selectType;
            mSalesOutletTv.setSelected(true);
            TextViewEKt.setDefaultFromStyle(mSalesOutletTv, 1);
            mTransferOutStockTv.setSelected(false);
            TextViewEKt.setDefaultFromStyle(mTransferOutStockTv, 0);
        } else {
            this.mSelectType = -1;
            mSalesOutletTv.setSelected(false);
            mTransferOutStockTv.setSelected(false);
            TextViewEKt.setDefaultFromStyle(mSalesOutletTv, 0);
            TextViewEKt.setDefaultFromStyle(mTransferOutStockTv, 0);
        }
    }

    @Override
    public void setChemicalSaleOrderNoEt(String str) {
        // An empty value shows a hint in place of the chemical sale order number and clears the
        // field.
        if (str.isEmpty()) {
            chemicalSaleOrderNo_et.setHint("暂无化销单");
            chemicalSaleOrderNo_et.setText("");
        } else {
            chemicalSaleOrderNo_et.setText(str);
        }
    }

    @Override
    public void setPlanedOutboundNumberTv(String planOutboundNumber) {
        if (planOutboundNumber == null) {
            mPlanedOutboundNumberTv.setText("");
            return;
        }
        mPlanedOutboundNumberTv.setText(planOutboundNumber);
    }

    @Override
    public void setShippingMode(KeyValueBean shippingMode) {
        this.mSelectShippingMode = shippingMode;
        // The mode also drives the car-number field. SHIP uses the system keyboard and drops the
        // marker, CAR uses the province keyboard with the marker, and any other mode uses the
        // system keyboard with the marker. The length filter allows 8 characters for CAR and 100
        // otherwise.
        ShippingWayEnum shippingWayEnum = ShippingWayEnum.valueOfEnum(mSelectShippingMode.getId());
        switch (shippingWayEnum) {
            case SHIP:
                setCustomKeyboardView(KeyboardTypeEnum.SYSTEM);
                TextViewEKt.setMoreStyle(mCarNumberStrTv, TextMoreStyle.builder(STR_TV_CAR_NUMBER).setTextColor(STR_TV_ONE_COLOR).build());
                break;
            case CAR:
                setCustomKeyboardView(KeyboardTypeEnum.CAR_NUMBER_PROVINCE);
                TextViewEKt.setMoreStyle(mCarNumberStrTv, TextMoreStyle.builder(STR_TV_CAR_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(), TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build());
                break;
            default:
                setCustomKeyboardView(KeyboardTypeEnum.SYSTEM);
                TextViewEKt.setMoreStyle(mCarNumberStrTv, TextMoreStyle.builder(STR_TV_CAR_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(), TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build());
                break;
        }
        mShippingTypeTv.setText(this.mSelectShippingMode.getValue());
    }

    @Override
    public void gotoDFHintAddOutStock(boolean finish, boolean showLeft, String leftText, boolean showTitle, String title, boolean showRight, String rightText, String remark) {
        // The remark passed in is captured by the left-button callback and sent along with the
        // commit.
        DFHintAddOutStock dfHintAddOutStock = DFHintAddOutStock.newInstance(finish, showLeft, leftText, showTitle, title, showRight, rightText);
        dfHintAddOutStock.show(getSupportFragmentManager(), "dfHintAddOutStock");
        dfHintAddOutStock.setCallback(new DFHintAddOutStock.DFHintAddOutStockCallback() {
            @Override
            public void clickLeft() {
                if (mPresenter != null) {
                    String shipmentNo;
                    // As in the ensure click, the value comes from whichever shipment field is
                    // visible.
                    if (mSelectType == 2 && (mSelectOutboundWay == OutboundWayEnum.BILL || mSelectOutboundWay == OutboundWayEnum.EASY)) {
                        shipmentNo = mShipmentNumberTv2.getText().toString();
                    } else {
                        shipmentNo = mShipmentNumberTv.getText().toString();
                    }
                    // Sends the same fields as the ensure button, but through netCommit directly
                    // and with the remark supplied to this dialog.
                    mPresenter.netCommit(mSelectType, mSelectDeliveryAddress, mSelectTrayType, mSelectReceiveCompany, mSelectReceivingAddress,
                            getCarNumberTvStr(), mPlanedOutboundNumberTv.getText().toString(), mOutboundNumberTv.getText().toString(),
                            mSelectOutboundWay, mSelectShippingMode, mNumberTv.getText().toString(), mPhoneNumberTv.getText().toString(), mUploadImageModel, shipmentNo, chemicalSaleOrderNo_et.getText().toString(), remark, mId, et_idcard.getText().toString(), et_verificationCode.getText().toString());
                }
            }

            @Override
            public void clickRight() {
            }

            @Override
            public void onDismiss() {
                // The activity closes on dismiss only when the dialog was opened with finish set
                // to true.
                if (!finish) return;
                finish();
            }
        });
    }

    @Override
    public void gotoDFHintShangHaiShiHua() {
        DFHintAddOutStockShangHaiShiHua shangHaiShiHua = DFHintAddOutStockShangHaiShiHua.newInstance();
        // showNow adds the dialog synchronously rather than queuing the transaction.
        shangHaiShiHua.showNow(getSupportFragmentManager(), "DFHintAddOutStockShangHaiShiHua");
    }

    /**
     * 设置 计划出库数量 样式
     *
     * @param isShow 是否显示
     */
    private void setPlanedNumberOutboundStyle(boolean isShow) {
        if (isShow) {
            ViewEKt.setNewVisibility(mPlanedNumberOutboundClickLl, VISIBLE);
        } else {
            ViewEKt.setNewVisibility(mPlanedNumberOutboundClickLl, GONE);
        }
        // The planned count is cleared whether the row is shown or hidden, so it never carries
        // over between ways.
        clearPlanedOutboundNumber();
    }

    private void setOutboundEtStyle(boolean isShow, boolean editable) {
        // Hiding the row leaves its value unchanged. Showing it editable switches to numeric input
        // and empties it; showing it read-only blocks input and sets "0" until the presenter
        // supplies a count.
        if (!isShow) {
            ViewEKt.setNewVisibility(mOutboundNumberRl, GONE);
            return;
        }
        ViewEKt.setNewVisibility(mOutboundNumberRl, VISIBLE);
        if (editable) {
            mOutboundNumberTv.setEnabled(true);
            mOutboundNumberTv.setInputType(InputType.TYPE_CLASS_NUMBER);
            mOutboundNumberTv.setText("");
        } else {
            mOutboundNumberTv.setEnabled(false);
            mOutboundNumberTv.setInputType(InputType.TYPE_NULL);
            mOutboundNumberTv.setText("0");
        }
    }

    private void closeKeyboard() {
        // Hides the soft keyboard for these input fields; the remarks, ID-card and
        // verification-code fields are not part of the list.
        CommonUtils.closeKeyboard(this, mCarNumberTv,
                mPlanedOutboundNumberTv, mOutboundNumberTv, mPhoneNumberTv, mNumberTv, mShipmentNumberTv, mShipmentNumberTv2, chemicalSaleOrderNo_et);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK != resultCode) return;
        Logger.d("123===", "添加出库界面-requestCode---->" + requestCode);
        switch (requestCode) {
            // 红外扫描
            case 30000:
                if (null == data) {
                    // A scan that returns no data restarts the scanner rather than treating it as
                    // an error.
                    iinfrared.invokeWhenReady();
                }
                break;
            // 相机
            case 10010:
                if (null == data) return;
                mPresenter.dealWithCamera(data);
                break;
            // 相册
            case 233:
                if (null == data) return;
                mPresenter.dealWithPhotoAlbum(data);
                break;
            // 运单已发货
            case 40000:
                // Opens the hint dialog with finish set, so dismissing it closes the screen. The
                // current remarks text is passed along as the remark for a commit from its left
                // button.
                gotoDFHintAddOutStock(true, true, getString(R.string.add_out_stock_activity_waybill_delivered_str), false, "", false, "", etTips.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void getCompanyAutoConfirmStatusSuccess(CompanyAutoConfirmResponse response) {
    }

    private void initBundle() {
        Intent intent = getIntent();
        // Missing extras mean a new record; the id is read only for the read-only view and may be
        // null if the extra is absent.
        mIsEdit = intent.getBooleanExtra("isEdit", true);
        if (!mIsEdit) {
            mId = intent.getStringExtra("id");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // mIsEdit and mId are read before super.onCreate because configToolbar, initView and
        // initData all branch on mIsEdit.
        initBundle();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        initKeyListener();
    }

    private void initKeyListener() {
        mKeyBoardListener = KeyBoardListener.setListener(this, new KeyBoardListener.OnKeyBoardChangeListener() {
            @Override
            public void keyBoardShow() {
            }

            @Override
            public void keyBoardHide() {
                // Acts only when the keyboard hides while the first shipment field has focus. For
                // a set of companies the typed number is then looked up with query type "1".
                if (mShipmentNumberTv != null && mPresenter != null) {
                    if (!mShipmentNumberTv.isFocused()) return;
                    if (mPresenter.isShangHaiShiHua() || mPresenter.isGuLeiShiHua() || mPresenter.isZhongYuanShiHua() || mPresenter.isZhongsha() || mPresenter.isDongxing() || mPresenter.isZhonghan()) {
                        mPresenter.getDeliveryInfo(mShipmentNumberTv.getText().toString(), "1", "", "");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKeyBoardListener != null) {
            // The keyboard listener is removed here so it does not outlive the activity.
            mKeyBoardListener.removeListener();
        }
    }

    private void initEt() {
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The limit is 8 characters for CAR or an unset mode and 100 otherwise, minus what
                // stays after the replaced range. For example, with 6 characters kept and "ABC"
                // inserted, keep is 2 and only "AB" is accepted.
                int keep = ((mSelectShippingMode != null && mSelectShippingMode.getId() != ShippingWayEnum.CAR.getId()) ? 100 : 8) - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    return "";
                } else if (keep >= end - start) {
                    return null; // keep original
                } else {
                    keep += start;
                    // If the cut would split a surrogate pair, the high surrogate is dropped too.
                    // If nothing would remain, the insert is rejected.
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

        InputFilter charFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Every edit to the car number resets an RFID outbound count to "0", because the
                // count no longer matches the vehicle.
                clearActualOutboundNumber();

                if (source.toString().equals(" ")) {
                    return "";
                }

                boolean match = false;

                String sourceStr = "";

                // When the inserted text contains spaces, they are removed and, if lowercase
                // letters remain, the result is upper-cased with Locale.CHINA. A single space is
                // dropped outright, and text without spaces passes through unchanged.
                if (source.toString().contains(" ")) {
                    sourceStr = source.toString().replace(" ", "");
                    match = true;
                }
                if (sourceStr.matches("^.*[a-z]+.*$")) {
                    sourceStr = sourceStr.toUpperCase(Locale.CHINA);
                    match = true;
                }

                if (match) {
                    return sourceStr;
                }


                return null;
            }
        };

        // Filters run in array order, so the length cut happens before spaces are stripped and
        // letters upper-cased.
        mCarNumberTv.setFilters(new InputFilter[]{lengthFilter, charFilter});

        // Creates the keyboard helper with the system keyboard; setShippingMode switches the type
        // later.
        setCustomKeyboardView(KeyboardTypeEnum.SYSTEM);


        mPlanedOutboundNumberTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changing the planned count also invalidates an RFID outbound count.
                clearActualOutboundNumber();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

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

        // The second shipment field uses the same rules as the first.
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

    private void setCustomKeyboardView(KeyboardTypeEnum keyboardTypeEnum) {
        if (mCustomKeyboard == null) {
            mCustomKeyboard = new CustomKeyboardHelp(this, R.layout.keyboardview_car_number_layout, R.id.keyboard_view, mKeyboardParentView, mOtherView);
            mCustomKeyboard.setMKeyboardIsPreviewEnabled(true);
            // When one company's account is in RFID sales mode, focusing the car-number field
            // opens the search screen with the current text instead of allowing typing. The result
            // comes back over RxBus to initBus.
            mCustomKeyboard.bind((AppCompatEditText) mCarNumberTv, new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mPresenter == null) return;
                    if (hasFocus && mPresenter.isDongFangYuHong() && mSelectOutboundWay == OutboundWayEnum.RFID && mSelectType == 2) {
                        closeKeyboard();
                        SearchRequestParameterModel bean = new SearchRequestParameterModel("", mCarNumberTv.getText().toString(), 0);
                        ARouterManagerUtils.gotoBMSearchActivity(true, SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER, bean, KeyboardTypeEnum.CAR_NUMBER_PROVINCE);
                    }
                }
            });
        }
        // Runs on every call, so a mode change switches the keyboard type without rebinding the
        // field.
        mCustomKeyboard.setMKeyboardTypeEnum(keyboardTypeEnum);
    }

    private void initBus() {
        addDisposable(RxBus.getInstanceBus().doSubscribe(SearchResultMsg.class, new Consumer<SearchResultMsg>() {
            @Override
            public void accept(SearchResultMsg message) throws Exception {
                // Ignores search results from other search types. The value is cast to the vehicle
                // search model and used to fill the car-number area.
                if (message.getSearchTypeEnum() != SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER) return;
                mSearchYuHongStockOutListByVehicleModel = (SearchYuHongStockOutListByVehicleModel) message.getValue();
                setYuHongCarNumberHintTv();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    private void initStrTv() {
        // Each label gets the marker segment only in edit mode; the second shipment label gets an
        // empty segment instead, and the phone label never gets one.
        TextViewEKt.setMoreStyle(mDeliveryWarehouseStrTv, TextMoreStyle.builder(STR_TV_DELIVERY_WAREHOUSE).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mTrayTypeStrTv, TextMoreStyle.builder(STR_TV_TRAY_TYPE).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mReceivingCustomerCompanyStrTv, TextMoreStyle.builder(STR_TV_RECEIVING_COMPANY).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mReceiveGoodsWarehouseStrTv, TextMoreStyle.builder(STR_TV_RECEIVE_GOOD_WAREHOUSE).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mShipmentNumberStrTv2, TextMoreStyle.builder(STR_TV_SHIPMENT_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder("").setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mShipmentNumberStrTv, TextMoreStyle.builder(STR_TV_SHIPMENT_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mShippingTypeStrTv, TextMoreStyle.builder(STR_TV_SHIPPING_TYPE).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mCarNumberStrTv, TextMoreStyle.builder(STR_TV_CAR_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mPlanedOutboundNumberStrTv, TextMoreStyle.builder(STR_TV_PLAN_OUTBOUND_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mOutboundWayStrTv, TextMoreStyle.builder(STR_TV_OUTBOUND_WAY).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mOutboundNumberStrTv, TextMoreStyle.builder(STR_TV_OUTBOUND_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mNumberStrTv, TextMoreStyle.builder(STR_TV_NUMBER).setTextColor(STR_TV_ONE_COLOR).build(), mIsEdit ? TextMoreStyle.builder(X).setTextColor(STR_TV_TWO_COLOR).build() : null);
        TextViewEKt.setMoreStyle(mPhoneNumberStrTv, TextMoreStyle.builder(STR_TV_PHONE_NUMBER).setTextColor(STR_TV_ONE_COLOR).build());
        // In read-only mode every picker and input is disabled and the picker arrows are hidden;
        // setSelectTypeTv later re-enables some of them for sales.
        if (!mIsEdit) {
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
            ViewEKt.setNewVisibility(mDeliveryWarehouseAddressIv, GONE);
            ViewEKt.setNewVisibility(mReceivingCustomerCompanyIv, GONE);
            ViewEKt.setNewVisibility(mReceiveGoodsWarehouseIv, GONE);
            ViewEKt.setNewVisibility(mTrayTypeIv, GONE);
            ViewEKt.setNewVisibility(mShippingTypeIv, GONE);
        }
    }

    private void setYuHongCarNumberHintTv() {
        if (mSearchYuHongStockOutListByVehicleModel == null) return;
        // Builds three labelled lines from the member name, product name and tonnage of the
        // selected vehicle.
        TextViewEKt.setMoreStyle(mCarNumberHintTv, TextMoreStyle.builder("客户：").setTextColor(Color.parseColor("#788299")).build(),
                TextMoreStyle.builder(mSearchYuHongStockOutListByVehicleModel.getMemberName() + "\n").setTextColor(Color.parseColor("#666666")).build(),
                TextMoreStyle.builder("物料：").setTextColor(Color.parseColor("#788299")).build(),
                TextMoreStyle.builder(mSearchYuHongStockOutListByVehicleModel.getProductName() + "\n").setTextColor(Color.parseColor("#666666")).build(),
                TextMoreStyle.builder("吨数：").setTextColor(Color.parseColor("#788299")).build(),
                TextMoreStyle.builder(mSearchYuHongStockOutListByVehicleModel.getOutTonnage()).setTextColor(Color.parseColor("#666666")).build());
        // The text is set directly rather than through setCarNumberTv, so the search model is
        // kept. The car-number filters still apply to the text, and the hint is shown by
        // refreshRfidCompanyStyle.
        mCarNumberTv.setText(mSearchYuHongStockOutListByVehicleModel.getVehicle());
        mShipmentNumberTv.setText(mSearchYuHongStockOutListByVehicleModel.getTmsDeliveryCode());
        refreshRfidCompanyStyle();
    }

    @Override
    public void refreshRfidCompanyStyle() {
        if (mPresenter == null) return;
        // Only a new record changes the field; a read-only view keeps what initStrTv set.
        if (!mIsEdit) return;
        if (OutboundWayEnum.RFID != mSelectOutboundWay) {
            mShipmentNumberTv.setEnabled(true);
            // Outside RFID the first shipment field is editable and the vehicle hint hidden. The
            // hint is compared first so an identical value is not set again.
            if (!mShipmentNumberTv.getHint().equals("请输入出货单号"))
                mShipmentNumberTv.setHint("请输入出货单号");
            ViewEKt.setNewVisibility(mCarNumberHintTv, GONE);
        } else if (mPresenter.isDongFangYuHong()) {
            // For this company in RFID mode the shipment number comes from the vehicle search, so
            // the field is locked. The vehicle hint appears only once a search result exists.
            mShipmentNumberTv.setEnabled(false);
            if (!mShipmentNumberTv.getHint().equals("请先输入车船号"))
                mShipmentNumberTv.setHint("请先输入车船号");
            if (mSearchYuHongStockOutListByVehicleModel == null) {
                ViewEKt.setNewVisibility(mCarNumberHintTv, GONE);
            } else {
                ViewEKt.setNewVisibility(mCarNumberHintTv, VISIBLE);
            }
        } else if (mPresenter.isZhenhaiRefinery() || mPresenter.isZhongsha() || mPresenter.isDongxing() || mPresenter.isZhonghan()) {
            // For the other company group in RFID mode the field is enabled again. All remaining
            // RFID cases leave the field as it is.
            ensureZhenHaiInputEnable();
        }
    }
}
