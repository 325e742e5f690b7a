/*
 * Builds a modal Android dialog that confirms an RFID stock-out, showing planned, scanned and
 * actual tray counts and submitting the outbound order. The static factory hands the order fields
 * to the constructor, which stores them and calls init; init reads the default display, and
 * StartDialog then builds and shows the dialog. Confirm picks which tray codes to send and sets
 * the outbound mode. It then requests the phone-state permission, reads the device id, and posts
 * the order through RfidApi, reporting success to the listener on the main thread. The permission
 * and network subscriptions share one CompositeDisposable, which the cancel and close buttons
 * dispose.
 */
package com.zenvevan.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.zenvevan.api.RfidApi;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.RFIDFromEnum;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RfidOutSaveDialog {
    private Display display;
    private Dialog dialog;

    private TextView tv_cancel, tv_confirm, tv_add_code;
    private ImageView iv_close;

    private MaxEditTextView et_plan_count, et_actual_count, et_count;
    private ImageView iv_plan_pen, iv_actual_pen;

    private AppCompatActivity activity;
    private OnDialogListener listener;
    private ArrayList<String> trayCodeList;
    private TankerProgressDialog progressDialog;
    /**
     * Holds the permission request and the network call so that cancel and close can abort them;
     * once disposed, RxJava disposes at once any subscription later added to it.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private String customerCompanyClientRelationId;
    private String customerCompanyId;
    private String customerDeliveryAddressId;
    private String customerReceivingAddressId;
    /**
     * The planned tray count; it fills et_plan_count.
     */
    private int planCount;
    /**
     * The scanned tray count; it fills both et_count and the initial value of et_actual_count.
     */
    private int count;
    private String shipmentNumberStr;
    private String outboundVehicle;
    private String pickUpPeoplePhone;
    private String sinopecStockOutId;
    private String transportType;
    private String productCategoryId;
    private String productSpecId;
    private String type;
    private String outboundTonnage;
    /**
     * Upper bound for the planned-count field, passed to its setModule call.
     */
    private int currentCount;
    private RFIDFromEnum rfidFromEnum;
    /**
     * Set by the confirm click just before submission, from either the RFID or the EASY outbound
     * way.
     */
    private String stockInOutType;
    private String icguid;
    private String chemicalSaleOrderNo;
    private final String tips;
    private String idCard;
    private String verificationCode;
    private String from;
    /**
     * "0" marks a full RFID stock-out and "1" a simple one; the confirm click overwrites it before
     * each submission.
     */
    private String ifRFIDSimple = "0";

    /**
     * Filled from PhoneUtils.getDeviceId only after READ_PHONE_STATE is granted, then sent with
     * the order.
     */
    @SuppressLint("MissingPermission")
    public String equipmentCode;

    /**
     * Forwards every argument in the same order to the constructor, so the returned instance
     * already has its dialog built and showing.
     */
    public static RfidOutSaveDialog createStockOut(AppCompatActivity activity, String customerCompanyClientRelationId, String customerCompanyId,
                                                   String customerDeliveryAddressId, String customerReceivingAddressId, ArrayList<String> trayCodeList,
                                                   int planCount, int count, String shipmentNumberStr, String outboundVehicle, String pickUpPeoplePhone,
                                                   String sinopecStockOutId, String transportType, String productCategoryId, String productSpecId,
                                                   String type, String outboundTonnage, int currentCount, String icguid
            , String chemicalSaleOrderNo, String tips, String idCard, String verificationCode, OnDialogListener listener) {
        return new RfidOutSaveDialog(activity, customerCompanyClientRelationId, customerCompanyId, customerDeliveryAddressId, customerReceivingAddressId,
                trayCodeList, planCount, count, shipmentNumberStr, outboundVehicle, pickUpPeoplePhone, sinopecStockOutId, transportType,
                productCategoryId, productSpecId, type, outboundTonnage, currentCount, icguid, chemicalSaleOrderNo, tips, idCard, verificationCode, listener);
    }

    /**
     * Stores all order fields and fixes rfidFromEnum to OUT, then calls init last. StartDialog
     * reads planCount, count, currentCount and trayCodeList while binding views, so these fields
     * must be assigned before init runs.
     */
    protected RfidOutSaveDialog(AppCompatActivity activity, String customerCompanyClientRelationId, String customerCompanyId,
                                String customerDeliveryAddressId, String customerReceivingAddressId, ArrayList<String> trayCodeList,
                                int planCount, int count, String shipmentNumberStr, String outboundVehicle, String pickUpPeoplePhone,
                                String sinopecStockOutId, String transportType, String productCategoryId, String productSpecId,
                                String type, String outboundTonnage, int currentCount, String icguid, String chemicalSaleOrderNo, String tips, String idCard,
                                String verificationCode, OnDialogListener listener) {
        this.activity = activity;
        this.customerCompanyClientRelationId = customerCompanyClientRelationId;
        this.customerCompanyId = customerCompanyId;
        this.customerDeliveryAddressId = customerDeliveryAddressId;
        this.customerReceivingAddressId = customerReceivingAddressId;
        this.trayCodeList = trayCodeList;
        this.planCount = planCount;
        this.count = count;
        this.shipmentNumberStr = shipmentNumberStr;
        this.outboundVehicle = outboundVehicle;
        this.pickUpPeoplePhone = pickUpPeoplePhone;
        this.sinopecStockOutId = sinopecStockOutId;
        this.transportType = transportType;
        this.productCategoryId = productCategoryId;
        this.productSpecId = productSpecId;
        this.type = type;
        this.outboundTonnage = outboundTonnage;
        this.currentCount = currentCount;
        this.listener = listener;
        rfidFromEnum = RFIDFromEnum.OUT;
        this.icguid = icguid;
        this.chemicalSaleOrderNo = chemicalSaleOrderNo;
        this.tips = tips;
        this.idCard = idCard;
        this.verificationCode = verificationCode;
        init(activity);
    }

    /**
     * Both request callbacks call this, so it guards against a progress dialog that is null or
     * already hidden.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Callbacks to the owner: onSuccess after the order is created, onPlanCount whenever the
     * planned-count field reports a change, and onAddCode when the user asks to scan the missing
     * trays.
     */
    public interface OnDialogListener {
        void onSuccess();

        void onPlanCount(int count);

        void onAddCode(ArrayList<String> trayCode, int count);
    }

    /**
     * The order is sent only if the permission is granted, with the result observed on the main
     * thread; on denial a toast is shown and nothing is submitted. The plan and actual counts sent
     * are read from the edit fields at that moment, not from the constructor values.
     */
    private void getDeviceId(ArrayList<String> trayCodes) {
        mDisposable.add(new RxPermissions(activity)
                .request(Manifest.permission.READ_PHONE_STATE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            equipmentCode = PhoneUtils.getDeviceId();
                            netStockOut(customerCompanyClientRelationId, customerCompanyId, customerDeliveryAddressId, customerReceivingAddressId,
                                    trayCodes, et_plan_count.getText().toString(), et_actual_count.getText().toString(), shipmentNumberStr, outboundVehicle,
                                    pickUpPeoplePhone, sinopecStockOutId, stockInOutType, transportType, productCategoryId, productSpecId, type,
                                    outboundTonnage, equipmentCode, ifRFIDSimple, icguid, tips, chemicalSaleOrderNo, from, idCard, verificationCode);
                        } else {
                            ToastUtils.showToast("请允许获取手机读取权限！");
                        }
                    }
                }));
    }

    /**
     * The display obtained here is what StartDialog uses to size the dialog width.
     */
    private void init(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        StartDialog();
    }

    /**
     * Must run before showProgress, which calls isShowing without a null check; an outside touch
     * cannot cancel the progress dialog.
     */
    private void initDialog() {
        progressDialog = new TankerProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    /**
     * RFID出库保存请求
     *
     * @param customerCompanyClientRelationId 客户客商Id
     * @param customerCompanyId               客户ID
     * @param customerDeliveryAddressId       客户发货仓库
     * @param customerReceivingAddressId      客户收货仓库
     * @param trayCode                        托盘编码
     * @param count                           数量
     * @param shipmentNumber                  报运单号
     * @param outboundVehicle                 汽车编号
     * @param pickUpPeoplePhone               提货电话
     * @param verificationCode                手机验证码
     */
    private void netStockOut(String customerCompanyClientRelationId,
                             String customerCompanyId, String customerDeliveryAddressId, String customerReceivingAddressId, ArrayList<String> trayCode,
                             String passcount, String count, String shipmentNumber, String outboundVehicle, String pickUpPeoplePhone, String sinopecStockOutId,
                             String stockInOutType, String transportType, String productCategoryId,
                             String productSpecId, String type, String outboundTonnage, String equipmentCode, String ifRFIDSimple,
                             String icguid, String tips, String chemicalSaleOrderNo, String from, String idCard, String verificationCode) {
        // passcount carries the planned-count text and count the actual-count text. Several
        // arguments to createCustomerOutboundOrder are fixed empty strings.
        showProgress();
        // The response is mapped through ServerResponseFunc, and failures are passed to
        // HttpResponseFunc. The request runs on the io scheduler, because the subscribeOn nearest
        // the source decides; results arrive on the main thread.
        Disposable disposable =
                RfidApi.getInstance()
                        .createCustomerOutboundOrder(customerCompanyClientRelationId, customerCompanyId, customerDeliveryAddressId,
                                customerReceivingAddressId, trayCode, passcount, count, shipmentNumber, outboundVehicle, pickUpPeoplePhone, sinopecStockOutId,
                                stockInOutType, transportType, productCategoryId, productSpecId, type, outboundTonnage, equipmentCode, ifRFIDSimple,
                                icguid, tips, chemicalSaleOrderNo, "", from, idCard, verificationCode, "", "")
                        .map(new ServerResponseFunc<CreateCustomerOutboundOrderSuccessModel>())
                        .onErrorResumeNext(new HttpResponseFunc<CreateCustomerOutboundOrderSuccessModel>())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<CreateCustomerOutboundOrderSuccessModel>() {
                            @Override
                            public void accept(CreateCustomerOutboundOrderSuccessModel createCompanyOutboundOrderSuccessModel) {
                                // The listener is told before the progress dialog closes, and this
                                // class does not dismiss the main dialog on success.
                                listener.onSuccess();
                                dismissProgress();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                // A ResponseThrowable passes its code and message to
                                // CommonUtils.isNeedLogin, and any other error shows its message
                                // as a toast. An error with a null message shows nothing, but the
                                // progress dialog is dismissed in every case.
                                if (e != null) {
                                    if (e.getMessage() != null) {
                                        if (e instanceof ExceptionEngine.ResponseThrowable) {
                                            ExceptionEngine.ResponseThrowable th = (ExceptionEngine.ResponseThrowable) e;
                                            CommonUtils.isNeedLogin(activity, th.getCode(), th.getMessage());
                                        } else {
                                            ToastUtils.showToast(e.getMessage());
                                        }
                                    }
                                }
                                dismissProgress();
                            }
                        });
        // Registering the call lets the cancel and close buttons abort a request still in flight.
        mDisposable.add(disposable);
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Each call recreates the progress dialog and builds a new Dialog, replacing the field.
     */
    public void StartDialog() {
        initDialog();
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.rfid_out_save_popupwindow);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // HOME and CALL key events are consumed; every other key falls through to the
                // default handling.
                if (i == KeyEvent.KEYCODE_HOME || i == KeyEvent.KEYCODE_CALL) {
                    return true;
                }
                return false;
            }
        });
        // With both flags false, neither an outside touch nor the back key closes the dialog, so
        // it closes only through cancel, close or add-code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        LinearLayout dialog_view = (LinearLayout) dialog.findViewById(R.id.dialog_view);
        // The width is 80% of the display width, truncated to int; for example, 1080 px gives 864
        // px.
        dialog_view.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        tv_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(v -> {
            // When product category is "2" and the actual count is below the scanned count, only
            // the first actualCount codes are sent. For example, 10 scanned with actual 7 sends
            // codes 0 to 6; otherwise the whole list is sent.
            ArrayList<String> dataList = new ArrayList<>();
            int actualCount = StringEKt.parseInt(et_actual_count.getText().toString());
            int nowCount = StringEKt.parseInt(et_count.getText().toString());
            if (actualCount < nowCount && "2".equals(productCategoryId)) {
                for (int i = 0; i < actualCount; i++) {
                    dataList.add(trayCodeList.get(i));
                }
            } else {
                dataList.addAll(trayCodeList);
            }
            // If the number of codes sent equals the actual count, the order is an RFID stock-out
            // with ifRFIDSimple "0"; otherwise it is EASY with "1". For example, 10 codes with
            // actual 12 gives EASY.
            if (dataList.size() == StringEKt.parseInt(et_actual_count.getText().toString())) {
                stockInOutType = OutboundWayEnum.RFID.getId() + "";
                ifRFIDSimple = "0";
            } else {
                stockInOutType = OutboundWayEnum.EASY.getId() + "";
                ifRFIDSimple = "1";
            }
            getDeviceId(dataList);
        });
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Disposes any pending permission request or order call, then closes the dialog without
        // notifying the listener.
        tv_cancel.setOnClickListener(v -> {
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            dialog.dismiss();
        });
        et_plan_count = (MaxEditTextView) dialog.findViewById(R.id.et_plan_count);
        et_plan_count.setText(planCount + "");
        // Places the cursor after the prefilled number.
        et_plan_count.setSelection(et_plan_count.length());
        iv_plan_pen = (ImageView) dialog.findViewById(R.id.iv_plan_pen);

        et_count = (MaxEditTextView) dialog.findViewById(R.id.et_count);
        et_count.setText(count + "");

        et_actual_count = (MaxEditTextView) dialog.findViewById(R.id.et_actual_count);
        // The actual count starts equal to the scanned count.
        et_actual_count.setText(count + "");
        et_actual_count.setSelection(et_actual_count.length());
        iv_actual_pen = (ImageView) dialog.findViewById(R.id.iv_actual_pen);

        tv_add_code = (TextView) dialog.findViewById(R.id.tv_add_code);
        //设置内容下划线
        tv_add_code.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //添加画笔抗锯齿
        tv_add_code.getPaint().setAntiAlias(true);
        tv_add_code.setOnClickListener(v -> {
            // The missing count is planned minus scanned; for example, plan 20 with 15 scanned
            // passes 5. The dialog closes so the owner can scan more.
            int count = StringEKt.parseInt(et_plan_count.getText() + "") - StringEKt.parseInt(et_count.getText() + "");
            listener.onAddCode(trayCodeList, count);
            dialog.dismiss();
        });

        // The add-code link is shown only while the plan exceeds the scanned count.
        if (StringEKt.parseInt(et_plan_count.getText().toString()) > StringEKt.parseInt(et_count.getText().toString())) {
            tv_add_code.setVisibility(View.VISIBLE);
        } else {
            tv_add_code.setVisibility(View.GONE);
        }

        // When scanned equals plan, both counts are locked, cancel is hidden and confirm is
        // enabled in the orange style. Otherwise both counts stay editable and confirm stays
        // disabled until the field callbacks below see actual equal to plan.
        if (count == planCount) {
            tv_cancel.setVisibility(View.GONE);
            et_plan_count.setEnabled(false);
            iv_plan_pen.setVisibility(View.GONE);
            et_actual_count.setEnabled(false);
            iv_actual_pen.setVisibility(View.GONE);

            tv_confirm.setTextColor(Color.parseColor("#ffffffff"));
            tv_confirm.setBackgroundResource(R.drawable.rectangle_ff7721_20dr);
            tv_confirm.setEnabled(true);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            et_plan_count.setEnabled(true);
            iv_plan_pen.setVisibility(View.VISIBLE);
            et_actual_count.setEnabled(true);
            iv_actual_pen.setVisibility(View.VISIBLE);

            tv_confirm.setTextColor(Color.parseColor("#FFDDDDDD"));
            tv_confirm.setBackgroundResource(R.drawable.rectangle_dddddd_20dr);
            tv_confirm.setEnabled(false);
        }

        /*设置编辑框最大值*/
        et_plan_count.setModule(0, currentCount, counts -> {
            // Runs when the planned count changes; the field itself is limited to 0..currentCount.
            // The actual field's range is narrowed to 0..new plan so the actual count cannot
            // exceed the plan, and the add-code link visibility is recomputed against the scanned
            // count.
            et_actual_count.changMaxNumber(0, StringEKt.parseInt(counts));
            if (StringEKt.parseInt(counts) > StringEKt.parseInt(et_count.getText().toString())) {
                tv_add_code.setVisibility(View.VISIBLE);
            } else {
                tv_add_code.setVisibility(View.GONE);
            }

            // Confirm is enabled only when plan equals actual, using the grey-blue style rather
            // than the initial orange one.
            if (StringEKt.parseInt(counts) == StringEKt.parseInt(et_actual_count.getText().toString())) {
                tv_confirm.setTextColor(Color.parseColor("#44557D"));
                tv_confirm.setBackgroundResource(R.drawable.rectangle_b4bac8_20dr);
                tv_confirm.setEnabled(true);
            } else {
                tv_confirm.setTextColor(Color.parseColor("#FFDDDDDD"));
                tv_confirm.setBackgroundResource(R.drawable.rectangle_dddddd_20dr);
                tv_confirm.setEnabled(false);
            }
            // Reports the value read back from the field, not the callback argument.
            listener.onPlanCount(StringEKt.parseInt(et_plan_count.getText().toString()));
        });
        // The actual count is limited to 0..plan at build time. Confirm is enabled only when it
        // equals the current plan; for example, plan 20 with actual 18 keeps confirm disabled.
        et_actual_count.setModule(0, StringEKt.parseInt(et_plan_count.getText().toString()), counts -> {
            if (StringEKt.parseInt(counts) == StringEKt.parseInt(et_plan_count.getText().toString())) {
                tv_confirm.setTextColor(Color.parseColor("#44557D"));
                tv_confirm.setBackgroundResource(R.drawable.rectangle_b4bac8_20dr);
                tv_confirm.setEnabled(true);
            } else {
                tv_confirm.setTextColor(Color.parseColor("#FFDDDDDD"));
                tv_confirm.setBackgroundResource(R.drawable.rectangle_dddddd_20dr);
                tv_confirm.setEnabled(false);
            }
        });


        iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        // Behaves like cancel, but stays visible even when the counts are locked and cancel is
        // hidden.
        iv_close.setOnClickListener(v -> {
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Returns the dialog built by StartDialog, which the constructor has already run.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
