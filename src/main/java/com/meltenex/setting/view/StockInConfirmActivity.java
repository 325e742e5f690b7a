/*
 * Confirms the stock-in of one customer order. It reads a StockInDetailModel from the intent
 * extras, shows its transport info, product category and remaining planned quantity, and lets the
 * user pick a method and a date and, in bill mode, attach voucher photos before submitting. Setup
 * runs as a chain: initData asks the presenter for the outbound way, refreshNowOutboundWay stores
 * it and requests the company auto-confirm status, and getCompanyAutoConfirmStatusSuccess calls
 * refreshOutStockMode(true), which decides which rows are visible and editable. The confirm button
 * branches on mSelectOutboundWay. A successful submit, a result with request code 40000, or an
 * RxBus "stockInSuccess" message closes the screen.
 */
package com.meltenex.setting.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.jakewharton.rxbinding3.view.RxView;
import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.adapter.PhotoPicker3Adapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.constants.DeviceEnum;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.dialog.DFKeyValueBottom;
import com.meltenex.basemodule.dialog.callback.AddOutStockCallback;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.launchcontract.AddCodeInActivityResultLaunch;
import com.meltenex.basemodule.model.CompanyAutoConfirmResponse;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.KeyValueBean;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.DateUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.basemodule.view.PhotoPreview;
import com.meltenex.resmodule.widget.CustomTimePickerView;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.StockInConfirmContract;
import com.meltenex.setting.dialog.DFHintAddOutStock;
import com.meltenex.setting.dialog.DFSelectDeviceNumber;
import com.meltenex.setting.model.EquipmentResponse;
import com.meltenex.setting.model.StockInDetailModel;
import com.meltenex.setting.model.VerifyEquipmentTrayTypeResponse;
import com.meltenex.setting.presenter.StockInConfirmPresenter;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Serves as the View side of StockInConfirmContract. The presenter calls back into confirmSuccess,
 * refreshNowOutboundWay, getCompanyAutoConfirmStatusSuccess, refreshActualOutboundNumber and both
 * refreshUploadImageUi overloads.
 */
public class StockInConfirmActivity extends BaseActivity<StockInConfirmPresenter> implements StockInConfirmContract.View {

    /**
     * Holds the voucher photo grid. The MULTIPLE and BILL branches of refreshOutStockMode make it
     * visible; the RFID and EASY branches hide it.
     */
    private RelativeLayout mUploadRl;
    private RecyclerView rvVouchers;

    /*抬头*/
    private TextView tv_number_label;
    /**
     * Shows the vehicle number, or a transport-type fallback chosen in initData. Its text is also
     * sent to the tray verification call.
     */
    private TextView tv_number;
    private TextView tv_type;
    /**
     * Holds the remaining planned count, which is the estimated count minus the count already
     * stocked in. The confirm handler parses it as a long, and the RFID routes pass it on.
     */
    private TextView tv_plan_num;

    /*出库方式*/
    private RelativeLayout rl_choose_way;
    private TextView tv_method;
    /**
     * Arrow icon that is hidden whenever refreshOutStockMode(true) disables the method row.
     */
    private ImageView iv_choose_way;

    /*设备编号*/
    private RelativeLayout rl_choose_device;
    /**
     * Shows the comma-joined equipment codes of the selected devices. It is blanked every time the
     * mode is restyled.
     */
    private TextView tv_device_no;

    /*实际出库数量*/
    private RelativeLayout rl_real_num;
    /**
     * Real quantity input. It is editable and empty in BILL and EASY mode, locked at "0" in RFID
     * mode, and can also be filled from tray verification.
     */
    private MaxEditTextView et_real_num;

    /*出库签收时间*/
    private RelativeLayout rl_choose_time;
    /**
     * Stock-in date in yyyy-MM-dd form, preset to today. It is sent with both the RFID and the
     * confirm requests.
     */
    private TextView tv_time;

    /*确定*/
    private TextView tv_confirm;

    /**
     * RxBus subscription from initRxBus. It is disposed by hand in onDestroy rather than through
     * addDisposable.
     */
    private Disposable disposable;

    /**
     * Shown only in RFID mode when autoScanStatus is "1"; every other mode hides it.
     */
    private TextView tv_scan_qrcode;

    // 扫码入库使用
    private String autoScanStatus = "0";
    public String validTrayCount;// 有效容器数
    /**
     * Set from the tray verification response in refreshActualOutboundNumber.
     */
    public String invalidTrayCount;// 无效容器数
    /**
     * Replaced in initData by the "stockInDetailModel" extra, which is null when the bundle lacks
     * that key; initData then skips filling the header.
     */
    public StockInDetailModel stockInDetailModel = new StockInDetailModel();
    /**
     * Starts as BILL until the presenter reports the company's way. refreshOutStockMode rewrites a
     * MULTIPLE value to BILL, so the confirm switch never sees MULTIPLE after setup.
     */
    private OutboundWayEnum mSelectOutboundWay = OutboundWayEnum.BILL;// 选择的出库方式
    /**
     * Current device selection. The same list object is handed to the device dialog and to the
     * presenter's verify and confirm calls, so it is mutated in place, never reassigned.
     */
    public ArrayList<EquipmentResponse> mSelectDeviceNumberList = new ArrayList<>();
    /**
     * Used only for the initial date. The picker writes back with DateUtils using the same
     * pattern, which keeps the text parseable by java.sql.Date.valueOf in showDateTime.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_stock_confirm;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Created first because initData, the click handlers and every view callback go through
        // mPresenter.
        mPresenter = new StockInConfirmPresenter(this);

        //刷新用户完成订单
        initRxBus();

        mUploadRl = findViewById(R.id.upload_rl);
        rvVouchers = findViewById(R.id.rvVouchers);

        // Must follow the rvVouchers lookup, since it installs the layout manager and adapter on
        // that view.
        initImagesRv();

        tv_number_label = findViewById(R.id.tv_number_label);
        tv_number = findViewById(R.id.tv_number);
        tv_type = findViewById(R.id.tv_type);
        tv_plan_num = findViewById(R.id.tv_plan_num);

        tv_method = findViewById(R.id.tv_method);
        iv_choose_way = findViewById(R.id.iv_choose_way);
        rl_choose_way = findViewById(R.id.rl_choose_way);
        // refreshOutStockMode(true) disables this row for RFID, BILL and EASY, and a disabled view
        // delivers no clicks. The dialog can therefore open only in MULTIPLE mode or before setup
        // finishes.
        rl_choose_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换出库方式
                gotoDFOutStockMode();
            }
        });
        tv_device_no = findViewById(R.id.tv_device_no);

        rl_real_num = findViewById(R.id.rl_real_num);
        et_real_num = findViewById(R.id.et_real_num);

        rl_choose_time = findViewById(R.id.rl_choose_time);
        tv_time = findViewById(R.id.tv_time);
        rl_choose_device = findViewById(R.id.rl_choose_device);
        // Every call to setDeviceNumberStyle passes false, so this row stays hidden. The guard
        // requires a receiving address id because the dialog is built from it.
        rl_choose_device.setOnClickListener(view -> {
            // 选择设备编号
            if (stockInDetailModel == null || TextUtils.isEmpty(stockInDetailModel.getCustomerReceivingAddressId())) {
                showMessage(getString(R.string.stock_in_confirm_activity_tips_error));
            } else {
                gotoDFDeviceNumber(stockInDetailModel.getCustomerReceivingAddressId());
            }
        });

        tv_confirm = findViewById(R.id.tv_confirm);
        // Each branch checks its own preconditions and returns early on failure, so nothing is
        // sent to the presenter until all checks pass.
        tv_confirm.setOnClickListener(view -> {

            switch (mSelectOutboundWay) {
                case RFID:
                    // RFID mode sends no request here; it forwards order id, remaining plan count,
                    // date, way id and order code to the UHF scan screen, with no quantity check.
                    ARouterManagerUtils.gotoUhfScanStockIn(this, stockInDetailModel.getCustomerOrderId(), StringEKt.parseInt(tv_plan_num.getText().toString()), tv_time.getText().toString(), mSelectOutboundWay.getId() + "", stockInDetailModel.getObjectCode());
                    break;
                case BILL:
                    // The empty check must come first because Long.parseLong("") throws
                    // NumberFormatException.
                    if (TextUtils.isEmpty(et_real_num.getText().toString())) {
                        showMessage(getString(R.string.stock_in_confirm_activity_tips_real_num));
                        return;
                    }
                    long realNum = Long.parseLong(et_real_num.getText().toString());
                    long planNum = Long.parseLong(tv_plan_num.getText().toString());
                    // With a plan of 50: an entry of 0 is rejected, 60 opens the hint dialog, and
                    // 1 to 50 go on to the photo check.
                    if (realNum <= 0) {
                        showMessage(getString(R.string.stock_in_confirm_activity_tips_real_num));
                        return;
                    } else if (realNum > planNum) {
                        // needFinalized is false, so dismissing this warning leaves the screen
                        // open for correction.
                        gotoDFHintAddOutStock(false, false, getString(R.string.stock_in_confirm_activity_dialog_tips_real_num_less_plan_num), false, "", true, getString(R.string.stock_in_confirm_activity_dialog_tips_ok));
                        return;
                    }

                    // BILL mode needs at least one uploaded voucher before submitting.
                    if (photoPickerAdapter.getImages().isEmpty()) {
                        ToastUtils.showToast(getString(R.string.stock_in_confirm_activity_dialog_tips_upload_image));
                        return;
                    }

                    // Only each image's relative path, set in refreshUploadImageUi after upload,
                    // is submitted.
                    List<String> imagePaths = CollectionsKt.map(photoPickerAdapter.getImages(), new Function1<ImageBean, String>() {
                        @Override
                        public String invoke(ImageBean imageBean) {
                            return imageBean.getRelativePath();
                        }
                    });
                    mPresenter.confirmFinishCustomerStockIn(stockInDetailModel.getCustomerOrderId(), mSelectDeviceNumberList, String.valueOf(mSelectOutboundWay.getId()), imagePaths, et_real_num.getText().toString(), tv_time.getText().toString());

                    break;
                // EASY applies the same quantity rules as BILL but requires no photos, so it
                // submits an empty image list.
                case EASY:
                    if (TextUtils.isEmpty(et_real_num.getText().toString())) {
                        showMessage(getString(R.string.stock_in_confirm_activity_tips_real_num));
                        return;
                    }
                    long easyRealNum = Long.parseLong(et_real_num.getText().toString());
                    long easyPlanNum = Long.parseLong(tv_plan_num.getText().toString());
                    if (easyRealNum <= 0) {
                        showMessage(getString(R.string.stock_in_confirm_activity_tips_real_num));
                        return;
                    } else if (easyRealNum > easyPlanNum) {
                        gotoDFHintAddOutStock(false, false, getString(R.string.stock_in_confirm_activity_dialog_tips_real_num_less_plan_num), false, "", true, getString(R.string.stock_in_confirm_activity_dialog_tips_ok));
                        return;
                    }
                    mPresenter.confirmFinishCustomerStockIn(stockInDetailModel.getCustomerOrderId(), mSelectDeviceNumberList, String.valueOf(mSelectOutboundWay.getId()), CollectionsKt.emptyList(), et_real_num.getText().toString(), tv_time.getText().toString());
                    break;
            }


        });

        // 扫码入库
        tv_scan_qrcode = findViewById(R.id.tv_scan_qrcode);
        // Builds a scan request with count "0" and an empty tray list, tagged with from "1". It
        // launches through the contract registered in initEvent, whose result callback does
        // nothing.
        tv_scan_qrcode.setOnClickListener(view -> {
            RfidInRequestModel model = new RfidInRequestModel();
            model.setCustomerOrderId("" + stockInDetailModel.getCustomerOrderId());
            model.setPlanCount("" + tv_plan_num.getText().toString());
            model.setCount("0");
            model.setTrayCodeList(new ArrayList<>());
            model.setStockInTime(tv_time.getText().toString());
            model.setStockInOutType("" + mSelectOutboundWay.getId());
            model.setOrderCode("" + stockInDetailModel.getObjectCode());
            model.setFrom("1");
            arrayListActivityResultLauncher.launch(model);
        });

    }

    @Override
    protected void initData() {
        super.initData();

        // Without extras, stockInDetailModel keeps its empty default instance, so the header is
        // still filled and the plan count becomes 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stockInDetailModel = bundle.getParcelable("stockInDetailModel");
        } else {
            showMessage(getString(R.string.stock_in_confirm_activity_tips_error));
        }

        if (stockInDetailModel != null) {
            // Starts the setup chain that ends in refreshOutStockMode(true).
            mPresenter.netGetOutboundWay();
            String numLable = "";
            String number = stockInDetailModel.getVehicleNumber();
            // With no vehicle number, the label and text come from the transport type. Types not
            // listed leave the label empty and the number blank.
            if (TextUtils.isEmpty(number)) {
                ShippingWayEnum valueOfEnum = ShippingWayEnum.valueOfEnum(stockInDetailModel.getTransportType());
                switch (valueOfEnum) {
                    case TRAIN:
                        numLable = getString(R.string.stock_in_confirm_activity_label_transport);
                        number = getString(R.string.stock_in_confirm_activity_label_railway_transportation);
                        break;
                    case SHIP:
                        numLable = getString(R.string.stock_in_confirm_activity_label_transport);
                        number = getString(R.string.stock_in_confirm_activity_label_water_transportation);
                        break;
                    case CAR:
                    case OTHER:
                        //船名 / 车牌号
                        numLable = getString(R.string.stock_in_confirm_activity_label_vessel_no);
                        number = getString(R.string.stock_in_confirm_activity_label_no_plate_number);
                        break;
                    default:
                        number = "";
                        break;
                }
            } else {
                //船名 / 车牌号
                numLable = getString(R.string.stock_in_confirm_activity_label_vessel_no);
            }

            tv_number_label.setText(numLable);
            tv_number.setText(number);

            // Joins the first and second category names with two spaces.
            tv_type.setText(String.format("%s  %s", stockInDetailModel.getProductCategoryName(), stockInDetailModel.getProductCategorySecondName()));

            // Empty counts are treated as 0. For example, estimated "100" and actual "30" give a
            // plan of 70. Non-numeric text would throw NumberFormatException.
            long estimatedCount = !(TextUtils.isEmpty(stockInDetailModel.getEstimatedPickUpCount())) ? Long.parseLong(stockInDetailModel.getEstimatedPickUpCount()) : 0;
            long actualInCount = !(TextUtils.isEmpty(stockInDetailModel.getActualInCount())) ? Long.parseLong(stockInDetailModel.getActualInCount()) : 0;
            tv_plan_num.setText(String.valueOf(estimatedCount - actualInCount));
        }

        // Runs even when the model is null, so the date is always preset to today.
        tv_time.setText(timeFormat.format(new Date()));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // registerForActivityResult must be called before the activity is started, which is why it
        // is set up here and not in the click handler.
        arrayListActivityResultLauncher = registerForActivityResult(AddCodeInActivityResultLaunch.INSTANCE, result -> {
        });
        // throttleFirst ignores further taps for one second, so a double tap opens only one date
        // picker.
        addDisposable(RxView.clicks(tv_time).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            hideSoftKeyboard();
            showDateTime(tv_time, "签收时间");
        }));
    }

    /**
     * 扫码入库
     */
    private ActivityResultLauncher<RfidInRequestModel> arrayListActivityResultLauncher;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true).setBackground(R.drawable.color_title).setElevation(0f).setToolbarVisible(true).setTitle(getString(R.string.stock_in_confirm_activity_title));
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 233:
                //相册
                if (data == null) {
                    return;
                }
                // The presenter handles the picked data; the uploaded images come back through
                // refreshUploadImageUi.
                mPresenter.dealWithPhotoAlbum(data);
                break;
            case 10010:
                //相机
                if (data == null) {
                    return;
                }
                mPresenter.dealWithCamera(data);
                break;
            // Shows the same finalizing dialog as confirmSuccess, so dismissing it closes the
            // activity.
            case 40000:
                gotoDFHintAddOutStock(true, true, getString(R.string.stock_in_confirm_activity_dialog_title_stock_in), false, "", false, "");
                break;
        }
    }


    private PhotoPicker3Adapter photoPickerAdapter = null;

    /**
     * Three-column grid. The adapter is created with a limit of 9 images.
     */
    private void initImagesRv() {
        rvVouchers.setLayoutManager(new GridLayoutManager(mContext, 3));
        photoPickerAdapter = new PhotoPicker3Adapter(mContext, 9, new PhotoPicker3Adapter.OnItemClickListener() {
            @Override
            public void onAdd(int photoCount, @NonNull List<? extends ImageBean> imageBeans) {
                // Asks for storage permissions on every add tap. requestEachCombined emits a
                // single Permission that is granted only if all requested permissions are granted.
                RxPermissions rxPermissions = new RxPermissions(StockInConfirmActivity.this);
                addDisposable(rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            // 已授权
                            if (!CommonUtils.hasCamera()) {
                                mContext.showMessage("当前设备未有摄像头！");
                                return;
                            }
                            // Opens the picker with the count supplied by the adapter and no
                            // preselected photos. The result returns to onActivityResult.
                            PhotoPicker.builder()
                                    .setPhotoCount(photoCount)
                                    .setShowCamera(true)
                                    .setPreviewEnabled(false)
                                    .setSelected(new ArrayList<>())
                                    .start(StockInConfirmActivity.this);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //拒绝接受
                            ToastUtils.showToast("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。");
                        } else {
                            // Both denial branches show the same toast; neither asks for the
                            // permission again.
                            ToastUtils.showToast("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。");
                        }
                    }
                }));
            }

            @Override
            public void onPreview(@NonNull List<? extends ImageBean> photos, int position) {
                // Copies the photos into a new ArrayList because the builder takes that type.
                PhotoPreview.builder()
                        .setPhotos(new ArrayList<>(photos))
                        .setCurrentItem(position)
                        .start(StockInConfirmActivity.this);
            }
        });
        rvVouchers.setAdapter(photoPickerAdapter);
    }

    private void initRxBus() {
        // A "stockInSuccess" message from any sender closes this screen. Other message types are
        // ignored, and stream errors are only logged.
        disposable = RxBus.getInstanceBus().doSubscribe(InformMsg.class, bean -> {
                    if ("stockInSuccess".equals(bean.getType())) {
                        showMessage("运单已入库！");
                        finish();
                    }
                },
                e -> Logger.e(e.toString()));

    }

    /**
     * A successful confirm shows a finalized dialog; its onDismiss calls finish.
     */
    @Override
    public void confirmSuccess() {
        // 入库成功
        gotoDFHintAddOutStock(true, true, getString(R.string.stock_in_confirm_activity_dialog_title_stock_in), false, "", false, "");
    }

    /**
     * Second step of the setup chain. The company id comes from the logged-in user, so a user must
     * be present.
     */
    @Override
    public void refreshNowOutboundWay(OutboundWayEnum mSelectOutboundWay) {
        // 出库方式
        this.mSelectOutboundWay = mSelectOutboundWay;
        // 获取公司自动签收信息
        mPresenter.getCompanyAutoConfirmStatus(BaseApplication.getInstance().getUserManager().getUser().getCustomerCompanyId());
    }

    @Override
    public void getCompanyAutoConfirmStatusSuccess(CompanyAutoConfirmResponse response) {
        // 扫码入库
        autoScanStatus = response.getAutoScanStatus();
        refreshInitUi();
    }

    /**
     * Passes init true, so the method row's enabled state and arrow are set on this first run
     * only.
     */
    private void refreshInitUi() {
        // 刷新界面
        refreshOutStockMode(true);
    }

    private void clearDFDeviceNumber() {
        // Clears the shared list in place, so any holder of the same list sees it empty.
        mSelectDeviceNumberList.clear();
        tv_device_no.setText("");
    }

    private void gotoDFDeviceNumber(String receivingAddressId) {
        // The dialog receives the current selection list for the chosen receiving address.
        DFSelectDeviceNumber df = DFSelectDeviceNumber.newInstance(receivingAddressId, mSelectDeviceNumberList);
        df.show(getSupportFragmentManager(), "dfSelectDeviceNumber");
        df.setCallback(new AddOutStockCallback<EquipmentResponse>() {
            @Override
            public void click(List<EquipmentResponse> dataList, int position) {
                // Replaces the contents rather than the list object, keeping every reference to
                // mSelectDeviceNumberList valid.
                mSelectDeviceNumberList.clear();
                mSelectDeviceNumberList.addAll(dataList);

                // Joins codes with commas and no trailing separator. For example, codes A1 and B2
                // give "A1,B2".
                StringBuilder nameBuilder = new StringBuilder();
                boolean first = true;
                for (EquipmentResponse response : mSelectDeviceNumberList) {
                    if (!first) nameBuilder.append(",");
                    first = false;
                    nameBuilder.append(response.getEquipmentCode());
                }
                tv_device_no.setText(nameBuilder.toString());

                // Asks the presenter to verify trays for the new selection; the result arrives in
                // refreshActualOutboundNumber.
                mPresenter.verifyStockInEquipmentTrayType(stockInDetailModel.getCustomerOrderId(), mSelectDeviceNumberList, 1, tv_number.getText().toString());
            }
        });
    }

    @Override
    public void refreshActualOutboundNumber(VerifyEquipmentTrayTypeResponse response) {
        // 刷新实际出库数量
        if (response != null) {
            // An empty valid count is shown as "0". A null response leaves the field untouched.
            et_real_num.setText(TextUtils.isEmpty(response.getValidCount()) ? "0" : response.getValidCount());
            this.invalidTrayCount = response.getInValidCount();
        }
    }

    private void gotoDFOutStockMode() {
        // Offers only RFID and BILL, so EASY cannot be picked from this dialog.
        ArrayList<KeyValueBean> dataList = new ArrayList<>();
        dataList.add(new KeyValueBean(OutboundWayEnum.RFID.getId(), "RFID"));
        dataList.add(new KeyValueBean(OutboundWayEnum.BILL.getId(), getString(R.string.stock_in_confirm_activity_label_bill)));
        DFKeyValueBottom df = DFKeyValueBottom.newInstance(getString(R.string.stock_in_confirm_activity_label_choose_stock_method), dataList);
        df.show(getSupportFragmentManager(), "DFKeyValueBottom");
        df.setCallback(new DFKeyValueBottom.Callback() {
            @Override
            public void click(KeyValueBean bean) {
                mSelectOutboundWay = OutboundWayEnum.valueOfEnum(bean.getId());
                // Passes init false, so the row's enabled state and arrow stay as they are after a
                // manual switch.
                refreshOutStockMode(false);
            }
        });
    }

    /**
     * Each branch sets the method label, the quantity field, the confirm button and the photo
     * area; init controls only whether the method row is locked.
     */
    private void refreshOutStockMode(boolean init) {
        // MULTIPLE falls back to BILL but keeps the method row enabled, so the user can switch
        // between RFID and BILL.
        if (OutboundWayEnum.MULTIPLE == mSelectOutboundWay) {
            mSelectOutboundWay = OutboundWayEnum.BILL;
            if (init) {
                rl_choose_way.setEnabled(true);
                ViewUtils.setVisibility(iv_choose_way, View.VISIBLE);
            }
            tv_method.setText(getString(R.string.stock_in_confirm_activity_label_bill));

            setDeviceNumberStyle(false);// 设备编号
            setOutboundEtStyle(true);// 出库数量
            ViewUtils.setVisibility(rl_real_num, View.VISIBLE);

            tv_confirm.setText(getString(R.string.stock_in_confirm_activity_label_confirm_stock));
            ViewUtils.setVisibility(tv_confirm, View.VISIBLE);

            ViewUtils.setVisibility(mUploadRl, View.VISIBLE);
        } else if (OutboundWayEnum.RFID == mSelectOutboundWay) {

            // RFID locks the quantity at "0". The scan button depends on autoScanStatus, and the
            // confirm button depends on the device type.
            if (init) {
                rl_choose_way.setEnabled(false);
                ViewUtils.setVisibility(iv_choose_way, View.GONE);
            }
            setDeviceNumberStyle(false);// 设备编号
            setOutboundEtStyle(false);// 出库数量
            tv_method.setText("RFID");

            // 入库
            if ("1".equals(autoScanStatus)) {
                // 自动扫码入库
                ViewUtils.setVisibility(tv_scan_qrcode, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(tv_scan_qrcode, View.GONE);
            }

            // On a handheld device the quantity row is hidden and confirm becomes a start-scan
            // button. On a phone the row stays and confirm is hidden.
            if (DeviceEnum.isHandDevice()) {
                // 手持设备
                ViewUtils.setVisibility(rl_real_num, View.GONE);
                // 开始扫描
                tv_confirm.setText(getString(R.string.stock_in_confirm_activity_label_start_scan));
                ViewUtils.setVisibility(tv_confirm, View.VISIBLE);
            } else {
                // 手机
                ViewUtils.setVisibility(rl_real_num, View.VISIBLE);
                // 隐藏
                ViewUtils.setVisibility(tv_confirm, View.GONE);
            }

            ViewUtils.setVisibility(mUploadRl, View.GONE);
        } else if (OutboundWayEnum.BILL == mSelectOutboundWay) {
            // BILL shows an editable quantity, the confirm button and the photo area, and hides
            // the scan button.
            if (init) {
                rl_choose_way.setEnabled(false);
                ViewUtils.setVisibility(iv_choose_way, View.GONE);
            }
            tv_method.setText(getString(R.string.stock_in_confirm_activity_label_bill));

            ViewUtils.setVisibility(tv_scan_qrcode, View.GONE);// 扫码入库隐藏

            setDeviceNumberStyle(false);// 设备编号
            setOutboundEtStyle(true);// 出库数量
            ViewUtils.setVisibility(rl_real_num, View.VISIBLE);

            tv_confirm.setText(getString(R.string.stock_in_confirm_activity_label_confirm_stock));
            ViewUtils.setVisibility(tv_confirm, View.VISIBLE);

            ViewUtils.setVisibility(mUploadRl, View.VISIBLE);
        } else if (OutboundWayEnum.EASY == mSelectOutboundWay) {
            // EASY matches BILL except that the photo area is hidden and the label reads as simple
            // orders.
            if (init) {
                rl_choose_way.setEnabled(false);
                ViewUtils.setVisibility(iv_choose_way, View.GONE);
            }
            tv_method.setText(getString(R.string.stock_in_confirm_activity_label_simple_orders));

            ViewUtils.setVisibility(tv_scan_qrcode, View.GONE);// 扫码入库隐藏

            setDeviceNumberStyle(false);// 设备编号
            setOutboundEtStyle(true);// 出库数量
            ViewUtils.setVisibility(rl_real_num, View.VISIBLE);

            tv_confirm.setText(getString(R.string.stock_in_confirm_activity_label_confirm_stock));
            ViewUtils.setVisibility(tv_confirm, View.VISIBLE);

            ViewUtils.setVisibility(mUploadRl, View.GONE);
        }
    }

    /**
     * Also clears the device selection, so every mode change drops any devices picked earlier.
     */
    private void setDeviceNumberStyle(boolean needChooseDeviceNumber) {
        if (needChooseDeviceNumber) {
            ViewUtils.setVisibility(rl_choose_device, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(rl_choose_device, View.GONE);
        }
        clearDFDeviceNumber();
    }

    /**
     * Editable mode empties the field so the user must type a value. Locked mode shows "0" with no
     * keyboard.
     */
    private void setOutboundEtStyle(boolean isCanEdit) {
        if (isCanEdit) {
            et_real_num.setEnabled(true);
            et_real_num.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_real_num.setText("");
        } else {
            et_real_num.setEnabled(false);
            et_real_num.setInputType(InputType.TYPE_NULL);
            et_real_num.setText("0");
        }
    }

    private void showDateTime(TextView tv, String title) {

        // 时间选择器
        PickerOptions pickerOptions = new PickerOptions(2);
        pickerOptions.context = this;
        pickerOptions.lineSpacingMultiplier = 2.4f;
        pickerOptions.label_day = "";
        pickerOptions.label_year = "";
        pickerOptions.label_month = "";
        pickerOptions.textColorCancel = 0xFF333333;
        pickerOptions.textColorConfirm = 0xFFEF6001;
        pickerOptions.textColorTitle = 0xFF333333;
        pickerOptions.bgColorTitle = 0xFFF1F1F1;
        pickerOptions.textSizeTitle = 16;
        pickerOptions.textSizeSubmitCancel = 14;
        pickerOptions.textContentTitle = title;
        pickerOptions.cancelable = false;
        // 相差一周
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, -7);
        pickerOptions.startDate = startDate;
        pickerOptions.endDate = endDate;

        CustomTimePickerView pickerView = new CustomTimePickerView(pickerOptions);
        Calendar calendar = Calendar.getInstance();
        // Preselects the current text. A "." is turned into "-" because java.sql.Date.valueOf
        // accepts only yyyy-mm-dd and throws IllegalArgumentException otherwise.
        if (!TextUtils.isEmpty(tv.getText().toString())) {
            calendar.setTime(java.sql.Date.valueOf(tv.getText().toString().replace(".", "-")));
            pickerView.setDate(calendar);
        }
        pickerOptions.timeSelectListener = (date, view) -> {
            // Writes the chosen date back in the same yyyy-MM-dd form the confirm and scan
            // requests send.
            tv.setText(DateUtils.dateToStr(date, "yyyy-MM-dd"));
        };
        pickerView.show();
    }

    /**
     * needFinalized decides whether dismissing the dialog closes this activity. The other flags
     * and strings are passed to the dialog unchanged.
     */
    public void gotoDFHintAddOutStock(boolean needFinalized, boolean needHint, String title, boolean needMessage, String message, boolean needOK, String ok) {
        DFHintAddOutStock df = DFHintAddOutStock.newInstance(needFinalized, needHint, title, needMessage, message, needOK, ok);
        df.show(getSupportFragmentManager(), "dfHintAddOutStock");
        df.setCallback(new DFHintAddOutStock.DFHintAddOutStockCallback() {
            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {

            }

            @Override
            public void onDismiss() {
                // Only finalized dialogs, used after a successful stock-in, close the activity;
                // validation warnings just dismiss.
                if (!needFinalized) return;
                finish();
            }
        });
    }

    // 上传图片成功

    @Override
    public void refreshUploadImageUi(List<UploadImageModel> images) {
        // Turns each upload result into an ImageBean of type 2 carrying its net, local and
        // relative paths. The relative path is what the BILL confirm submits.
        List<ImageBean> imageBeans = CollectionsKt.map(images, new Function1<UploadImageModel, ImageBean>() {
            @Override
            public ImageBean invoke(UploadImageModel requestBase64Model) {
                ImageBean imageBean = new ImageBean(2);
                imageBean.setNetPath(requestBase64Model.getSrc());
                imageBean.setLocalPath(requestBase64Model.get_localPath());
                imageBean.setRelativePath(requestBase64Model.getRelativePath());
                return imageBean;
            }
        });
        for (ImageBean imageBean : imageBeans) {
            photoPickerAdapter.addImages(imageBean);
        }
    }

    @Override
    public void refreshUploadImageUi(UploadImageModel uriList) {
        // Single-image version of the method above. It adds one ImageBean to the adapter the same
        // way.
        ImageBean imageBean = new ImageBean(2);
        imageBean.setNetPath(uriList.getSrc());
        imageBean.setLocalPath(uriList.get_localPath());
        imageBean.setRelativePath(uriList.getRelativePath());
        photoPickerAdapter.addImages(imageBean);
    }
}
