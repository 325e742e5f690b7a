/*
 * Confirms a stock-in for one order that arrives as a StockInDetailModel intent extra, letting the
 * operator count trays either from selected devices (RFID) or by typing a number, with or without
 * an uploaded voucher. initData fills the summary fields and asks the presenter for the allowed
 * way; the presenter answers through refreshNowOutboundWay, and refreshOutStockMode then shows or
 * hides the device row, the count field and the upload area. Picking devices starts a verification
 * call whose valid count fills the count field. The confirm button checks the inputs for the
 * current way and submits through the presenter, and confirmSuccess shows a hint whose dismissal
 * closes the screen.
 */
package com.meltenex.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.camera.dialog.DFUploadReceiptVoucher;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.dialog.DFKeyValueBottom;
import com.meltenex.basemodule.model.KeyValueBean;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.basemodule.utils.kotlin.ImageViewEKt;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.StockInConfirmContract;
import com.meltenex.setting.dialog.DFHintAddOutStock;
import com.meltenex.setting.dialog.DFSelectDeviceNumber;
import com.meltenex.basemodule.dialog.callback.AddOutStockCallback;
import com.meltenex.setting.model.EquipmentResponse;
import com.meltenex.setting.model.StockInDetailModel;
import com.meltenex.setting.model.VerifyEquipmentTrayTypeResponse;
import com.meltenex.setting.presenter.StockInConfirmPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the View half of StockInConfirmContract: the presenter calls back into the refresh and
 * confirmSuccess methods below, and this class holds all screen state between those calls.
 */
public class StockInConfirmActivity_bak extends BaseActivity<StockInConfirmPresenter>
        implements StockInConfirmContract.View {
    private MaxEditTextView et_real_num;
    private TextView tv_plan_num;
    private TextView tv_number_label;
    private TextView tv_number;
    private TextView tv_type;
    private TextView tv_method;
    private TextView tv_device_no;
    private RelativeLayout rl_choose_device;
    private RelativeLayout rl_choose_way;
    private ImageView iv_choose_way;
    private TextView tv_confirm;

    /**
     * Starts as an empty model so field reads do not fail before initData runs, but initData
     * replaces it with the intent extra, which may leave it null.
     */
    public StockInDetailModel stockInDetailModel = new StockInDetailModel();

    /**
     * Current counting way; it decides which views refreshOutStockMode shows and which validation
     * branch the confirm button runs.
     */
    private OutboundWayEnum mSelectOutboundWay = OutboundWayEnum.RFID;

    /**
     * Devices picked in the selection dialog. The same list instance is handed to the dialog and
     * to both presenter calls, so clearing it also empties what is submitted next.
     */
    public ArrayList<EquipmentResponse> mSelectDeviceNumberList = new ArrayList<>();

    //添加出库图片
    private RelativeLayout mUploadRl;
    private LinearLayout mUploadHintLl;
    private ImageView mUploadIv;
    /**
     * Stays null until refreshUploadImageUi receives an uploaded image; the BILL submit refuses to
     * proceed while it is null.
     */
    private UploadImageModel mUploadImageModel;

    //有效托盘数
    public String validTrayCount;
    //无效托盘数
    public String invalidTrayCount;


    /**
     * Empties both the selection list and its displayed codes so the list and the label never
     * disagree.
     */
    private void clearDFDeviceNumber() {
        mSelectDeviceNumberList.clear();
        tv_device_no.setText("");
    }


    //去添加出库选择设备号弹窗
    private void gotoDFDeviceNumber(String customerReceivingAddressId) {
        // Passing the current selection lets the dialog start from the previous choice.
        DFSelectDeviceNumber dfSelectDeviceNumber = DFSelectDeviceNumber.newInstance(customerReceivingAddressId, mSelectDeviceNumberList);
        dfSelectDeviceNumber.show(getSupportFragmentManager(), "dfSelectDeviceNumber");
        dfSelectDeviceNumber.setCallback(new AddOutStockCallback<EquipmentResponse>() {
            @Override
            public void click(List<EquipmentResponse> bean, int position) {

                //重新选择数据清空上一次选择结果
                mSelectDeviceNumberList.clear();
                // Replaces the list contents instead of reassigning the field, because the dialog
                // and later presenter calls share this list instance.
                mSelectDeviceNumberList.addAll(bean);

                // Joins the codes with commas and no trailing separator; for example, codes A1 and
                // B2 give "A1,B2".
                StringBuilder deviceCodeString = new StringBuilder();
                boolean isFirst = true;
                for (EquipmentResponse equipmentModel : mSelectDeviceNumberList) {
                    if (!isFirst) {
                        deviceCodeString.append(",");
                    }
                    isFirst = false;
                    deviceCodeString.append(equipmentModel.getEquipmentCode());
                }
                // The presenter verifies the chosen devices against the order and answers through
                // refreshActualOutboundNumber, which fills the count field. The constant 1 and the
                // vehicle or transport text from tv_number are passed along.
                tv_device_no.setText(deviceCodeString.toString());

                //调用接口加数据
                mPresenter.verifyStockInEquipmentTrayType(
                        stockInDetailModel.getCustomerOrderId(),
                        mSelectDeviceNumberList,
                        1,
                        tv_number.getText().toString());
            }
        });
    }


    //去选择出库方式
    private void gotoDFOutStockMode() {
        // The chooser offers only RFID and BILL; EASY and MULTIPLE come only from the presenter's
        // policy.
        ArrayList<KeyValueBean> modelList = new ArrayList<>();
        modelList.add(new KeyValueBean(OutboundWayEnum.RFID.getId(), "RFID"));
        modelList.add(new KeyValueBean(OutboundWayEnum.BILL.getId(), "票据"));

        DFKeyValueBottom dfWaterTypeChoose = DFKeyValueBottom.newInstance("选择出库方式", modelList);
        dfWaterTypeChoose.show(getSupportFragmentManager(), "DFKeyValueBottom");
        dfWaterTypeChoose.setCallback(new DFKeyValueBottom.Callback() {
            @Override
            public void click(KeyValueBean bean) {
                mSelectOutboundWay = OutboundWayEnum.valueOfEnum(bean.getId());
                // Passing false keeps the chooser row as it is, so after the first pick the user
                // can still switch again.
                refreshOutStockMode(false);
            }
        });
    }


    //更新切换出库方式界面
    private void refreshInitUi() {
        // Passing true lets the policy from the server decide whether the way chooser stays
        // enabled.
        refreshOutStockMode(true);
    }


    //刷新展开方式的界面
    private void refreshOutStockMode(boolean initIcon) {
        // MULTIPLE means several ways are allowed: the screen falls back to RFID and, on first
        // setup, enables the chooser so the user can switch to BILL. The upload area is left
        // untouched in this branch.
        if (OutboundWayEnum.MULTIPLE == mSelectOutboundWay) {
            mSelectOutboundWay = OutboundWayEnum.RFID;
            if (initIcon) {
                rl_choose_way.setEnabled(true);
                ViewUtils.setVisibility(iv_choose_way, View.VISIBLE);
            }
            // Device ways show the device row and lock the count field at "0" until verification
            // fills it.
            setDeviceNumberStyle(true);
            setOutboundEtStyle(false);
            tv_method.setText("RFID");
        } else if (OutboundWayEnum.RFID == mSelectOutboundWay) {
            if (initIcon) {
                rl_choose_way.setEnabled(false);
                ViewUtils.setVisibility(iv_choose_way, View.GONE);
            }
            setDeviceNumberStyle(true);
            setOutboundEtStyle(false);
            tv_method.setText("RFID");

            // RFID needs no voucher, so the upload area is hidden.
            ViewUtils.setVisibility(mUploadRl, View.GONE);
        } else if (OutboundWayEnum.BILL == mSelectOutboundWay) {
            if (initIcon) {
                rl_choose_way.setEnabled(false);
                ViewUtils.setVisibility(iv_choose_way, View.GONE);
            }
            tv_method.setText("票据");
            setDeviceNumberStyle(false);
            setOutboundEtStyle(true);

            // BILL requires a voucher, so both the upload area and its hint become visible.
            ViewUtils.setVisibility(mUploadRl, View.VISIBLE);
            ViewUtils.setVisibility(mUploadHintLl, View.VISIBLE);
        } else if (OutboundWayEnum.EASY == mSelectOutboundWay) {
            if (initIcon) {
                rl_choose_way.setEnabled(false);
                ViewUtils.setVisibility(iv_choose_way, View.GONE);
            }
            // EASY takes a typed count with no devices and no voucher.
            tv_method.setText("简易订单");
            setDeviceNumberStyle(false);
            setOutboundEtStyle(true);
            ViewUtils.setVisibility(mUploadRl, View.GONE);
            ViewUtils.setVisibility(mUploadHintLl, View.GONE);
        }
    }


    //展开/收起 设备号
    private void setDeviceNumberStyle(boolean show) {
        // Both branches clear the selection, so any change of way drops devices picked under the
        // previous way.
        if (show) {
            ViewUtils.setVisibility(rl_choose_device, View.VISIBLE);
            clearDFDeviceNumber();
        } else {
            ViewUtils.setVisibility(rl_choose_device, View.GONE);
            clearDFDeviceNumber();
        }
    }


    //设置输入框可编辑性
    private void setOutboundEtStyle(boolean editor) {
        // Editable mode starts empty so the user must type a count; the EASY and BILL submit paths
        // reject an empty value.
        if (editor) {
            et_real_num.setEnabled(true);
            et_real_num.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_real_num.setText("");
        } else {
            // TYPE_NULL blocks the soft keyboard, so under RFID only the verification result can
            // change the value; "0" makes an RFID submit without verification stop at the "no
            // pending trays" hint.
            et_real_num.setEnabled(false);
            et_real_num.setInputType(InputType.TYPE_NULL);
            et_real_num.setText("0");
        }
    }


    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true)
                .setTitleColor(getmColor(R.color.white))
                .setBackground(R.drawable.common_bg_shape)
                .setElevation(0f)
                .setToolbarVisible(true)
                .setLeftIcon(R.drawable.arrow_back_white)
                .setTitle("入库");
    }


    @Override
    public void confirmSuccess() {
        // Passing true as the first argument makes dismissing the hint close this activity.
        gotoDFHintAddOutStock(true, true, "运单已入库！", false, "", false, "");
    }


    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_stock_confirm_bak;
    }


    //显示温馨提示
    public void gotoDFHintAddOutStock(boolean isBoolean,
                                       boolean tvHintVisible,
                                       String tvHint,
                                       boolean tvLeftVisible,
                                       String tvLeft,
                                       boolean tvRightVisible,
                                       String tvRight) {
        // Only isBoolean changes behaviour here: when true, dismissing the dialog finishes the
        // activity; otherwise the dialog just closes. The left and right button callbacks do
        // nothing.
        DFHintAddOutStock dfHintAddOutStock = DFHintAddOutStock.newInstance(isBoolean,
                tvHintVisible,
                tvHint,
                tvLeftVisible,
                tvLeft,
                tvRightVisible,
                tvRight);
        dfHintAddOutStock.show(getSupportFragmentManager(), "dfHintAddOutStock");
        dfHintAddOutStock.setCallback(new DFHintAddOutStock.DFHintAddOutStockCallback() {
            @Override
            public void onDismiss() {
                if (!isBoolean) {
                    return;
                }

                StockInConfirmActivity_bak.this.finish();
            }

            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // A missing bundle only shows a message; the model keeps its empty default and the setup
        // below still runs against it.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // If the extra is absent from a non-null bundle, the model becomes null and all setup
            // below is skipped.
            stockInDetailModel = (StockInDetailModel) bundle.getParcelable("stockInDetailModel");
        } else {
            showMessage("获取参数失败！");
        }

        // The presenter is created here, so any presenter call made before initData runs would hit
        // a null field.
        mPresenter = new StockInConfirmPresenter(this);

        if (stockInDetailModel != null) {
            //请求后台出库方式策略
            mPresenter.netGetOutboundWay();

            // The label reads as a plate number when one exists and as transport type otherwise,
            // matching the text chosen below.
            if (TextUtils.isEmpty(stockInDetailModel.getVehicleNumber())) {
                tv_number_label.setText("运输方式");
            } else {
                tv_number_label.setText("车牌号");
            }

            //车牌号
            String vehicleNumberS = "";
            // With no plate number, transport type "2" or "3" gives a text label; any other type
            // leaves the field showing the empty or null plate value.
            if (TextUtils.isEmpty(stockInDetailModel.getVehicleNumber())) {
                if ("1".equals(stockInDetailModel.getTransportType())) {
                    vehicleNumberS = stockInDetailModel.getVehicleNumber();
                } else if ("2".equals(stockInDetailModel.getTransportType())) {
                    vehicleNumberS = "铁路运输";
                } else if ("3".equals(stockInDetailModel.getTransportType())) {
                    vehicleNumberS = "水路运输";
                }
            } else {
                vehicleNumberS = stockInDetailModel.getVehicleNumber();
            }
            tv_number.setText(vehicleNumberS);


            //托盘型号
            tv_type.setText(String.format("%s  %s", stockInDetailModel.getTrayTypeName(), stockInDetailModel.getTraySpecifications()));

            //计划入库数
            long estimatedPickUpCount = Long.parseLong(!TextUtils.isEmpty(stockInDetailModel.getEstimatedPickUpCount()) ? stockInDetailModel.getEstimatedPickUpCount() : "0");
            // Remaining quantity is expected minus already stocked; for example, 50 expected and
            // 20 stocked show 30. Empty values count as 0, and the confirm checks later compare
            // against this displayed text.
            long actualInCount = Long.parseLong(!TextUtils.isEmpty(stockInDetailModel.getActualInCount()) ? stockInDetailModel.getActualInCount() : "0");
            tv_plan_num.setText(String.valueOf(estimatedPickUpCount - actualInCount));
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mUploadRl = findViewById(R.id.upload_rl);
        // Opens the voucher upload dialog; the resulting image comes back through onActivityResult
        // and then refreshUploadImageUi.
        mUploadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DFUploadReceiptVoucher dfUploadReceiptVoucher = DFUploadReceiptVoucher.newInstance("请上传出库凭证");
                dfUploadReceiptVoucher.show(getSupportFragmentManager(), "123");
            }
        });

        mUploadHintLl = findViewById(R.id.upload_hint_ll);
        mUploadIv = findViewById(R.id.upload_iv);

        tv_number_label = findViewById(R.id.tv_number_label);
        tv_number = findViewById(R.id.tv_number);
        tv_type = findViewById(R.id.tv_type);
        tv_plan_num = findViewById(R.id.tv_plan_num);
        tv_method = findViewById(R.id.tv_method);

        iv_choose_way = findViewById(R.id.iv_choose_way);
        rl_choose_way = findViewById(R.id.rl_choose_way);
        // Clicks still arrive here only while refreshOutStockMode keeps this row enabled.
        rl_choose_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoDFOutStockMode();
            }
        });


        tv_device_no = findViewById(R.id.tv_device_no);
        et_real_num = findViewById(R.id.et_real_num);

        rl_choose_device = findViewById(R.id.rl_choose_device);
        // The device dialog needs the receiving address id, so a null model or an empty id stops
        // here with a message.
        rl_choose_device.setOnClickListener(view -> {
            if (stockInDetailModel == null || TextUtils.isEmpty(stockInDetailModel.getCustomerReceivingAddressId())) {
                showMessage("参数异常，请稍后重试！");
                return;
            }

            gotoDFDeviceNumber(stockInDetailModel.getCustomerReceivingAddressId());
        });

        tv_confirm = findViewById(R.id.tv_confirm);
        // Each way checks its own inputs, and all of them submit through the same presenter
        // method; success comes back through confirmSuccess.
        tv_confirm.setOnClickListener(view -> {
            //根据三种方式去判断是否符合提交条件
            switch (mSelectOutboundWay) {
                case RFID://RFID提交数据
                    // At least one device must be chosen before the verified count is looked at.
                    if (mSelectDeviceNumberList == null || mSelectDeviceNumberList.isEmpty()) {
                        showMessage("请选择设备号");
                        return;
                    }


                    // The count here is the verified valid count, or the "0" set when the field
                    // was locked.
                    long etRfidNum = Long.parseLong(et_real_num.getText().toString());
                    long tvRfidNum = Long.parseLong(tv_plan_num.getText().toString());
                    // Zero means the chosen devices have nothing pending; a count above the
                    // remaining plan (for example 35 against 30) is rejected. Neither case closes
                    // the screen.
                    if (etRfidNum <= 0) {
                        gotoDFHintAddOutStock(false, false, "该设备暂无待上传托盘！", false, "", true, "我知道了");
                        return;
                    } else if (etRfidNum > tvRfidNum) {
                        gotoDFHintAddOutStock(false, false, "实际入库数不得大于计划入库数！", false, "", true, "我知道了");
                        return;
                    }

                    // RFID sends the device list with an empty voucher path and an empty count, so
                    // the devices carry the quantity.
                    mPresenter.confirmFinishCustomerStockIn(stockInDetailModel.getCustomerOrderId(),
                            mSelectDeviceNumberList,
                            String.valueOf(mSelectOutboundWay.getId()),
                            "",
                            "");
                    break;
                case BILL://票据
                    // The typed count must be present, positive and no larger than the plan count;
                    // for example, with a plan of 30, the values 0 and 31 are rejected and 30 is
                    // accepted.
                    if (TextUtils.isEmpty(et_real_num.getText().toString())) {
                        showMessage("请填写实际入库数！");
                        return;
                    }

                    long etBillNum = Long.parseLong(et_real_num.getText().toString());
                    long tvBillNum = Long.parseLong(tv_plan_num.getText().toString());
                    if (etBillNum <= 0) {
                        showMessage("请填写实际入库数！");
                        return;
                    } else if (etBillNum > tvBillNum) {
                        gotoDFHintAddOutStock(false, false, "实际入库数不得大于计划入库数！", false, "", true, "我知道了");
                        return;
                    }

                    // A voucher must have been uploaded, and its relative path is sent with the
                    // typed count.
                    if (mUploadImageModel == null) {
                        ToastUtils.showToast("请先上传入库凭证！");
                        return;
                    }

                    // mSelectDeviceNumberList is empty at this point, because switching to BILL
                    // cleared it.
                    mPresenter.confirmFinishCustomerStockIn(stockInDetailModel.getCustomerOrderId(),
                            mSelectDeviceNumberList,
                            String.valueOf(mSelectOutboundWay.getId()),
                            mUploadImageModel.getRelativePath(),
                            et_real_num.getText().toString());
                    break;
                case EASY://简易
                    // Same count checks as BILL, but no voucher is required and an empty path is
                    // sent.
                    if (TextUtils.isEmpty(et_real_num.getText().toString())) {
                        showMessage("请填写实际入库数！");
                        return;
                    }
                    long etComplexNum = Long.parseLong(et_real_num.getText().toString());
                    long tvComplexNum = Long.parseLong(tv_plan_num.getText().toString());
                    if (etComplexNum <= 0) {
                        showMessage("请填写实际入库数！");
                        return;
                    } else if (etComplexNum > tvComplexNum) {
                        gotoDFHintAddOutStock(false, false, "实际入库数不得大于计划入库数！", false, "", true, "我知道了");
                        return;
                    }
                    mPresenter.confirmFinishCustomerStockIn(stockInDetailModel.getCustomerOrderId(),
                            mSelectDeviceNumberList,
                            String.valueOf(mSelectOutboundWay.getId()),
                            "",
                            et_real_num.getText().toString());
                    break;
                // MULTIPLE never reaches here as the current way, because refreshOutStockMode
                // always replaces it with RFID.
                default:
                    break;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns before the result code is checked, so a result without data is ignored whatever
        // its code.
        if (intent == null) {
            return;
        }

        Log.d("123===", "添加出库界面-requestCode---->" + requestCode);

        if (RESULT_OK == resultCode) {
            if (233 == requestCode) {//处理相册数据
                // Both handlers pass the picked or captured image to the presenter, which reports
                // the upload through refreshUploadImageUi.
                mPresenter.dealWithPhotoAlbum(intent);
            } else if (10010 == requestCode) {//处理相机拍照的数据
                mPresenter.dealWithCamera(intent);
            }
        }
    }

    @Override
    public void refreshActualOutboundNumber(VerifyEquipmentTrayTypeResponse data) {
        // A missing valid count shows "0", which the RFID submit then rejects with the "no pending
        // trays" hint. The invalid count is only stored, and nothing in this class reads it.
        if (data != null) {
            et_real_num.setText(!TextUtils.isEmpty(data.getValidCount()) ? data.getValidCount() : "0");
            invalidTrayCount = data.getInValidCount();
        }
    }

    @Override
    public void refreshNowOutboundWay(OutboundWayEnum outboundWayEnum) {
        // Receives the server's answer to netGetOutboundWay; a MULTIPLE answer is turned into RFID
        // inside refreshOutStockMode.
        mSelectOutboundWay = outboundWayEnum;
        refreshInitUi();
    }

    @Override
    public void refreshUploadImageUi(UploadImageModel uploadImageModel) {
        // Storing the model is what unlocks the BILL submit; the hint is swapped for a preview
        // loaded from the model's source path, with loading, error and empty placeholders.
        mUploadImageModel = uploadImageModel;
        ViewUtils.setVisibility(mUploadHintLl, View.GONE);
        ViewUtils.setVisibility(mUploadIv, View.VISIBLE);
        ImageViewEKt.glideIntoAsBitmapPath(mUploadIv,
                mUploadImageModel.getSrc(),
                R.drawable.ic_rectangle_picture_loading,
                R.drawable.ic_rectangle_picture_error,
                R.drawable.ic_rectangle_picture_no);
    }
}
