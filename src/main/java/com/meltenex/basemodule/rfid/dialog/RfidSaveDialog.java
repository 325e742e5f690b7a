/*
 * Shows a modal confirmation dialog for saving a scanned tray list as either a stock-in or a
 * stock-out, then submits it through RfidApi. One of the two factories fills the fields and fixes
 * the direction, and the constructor builds and shows the dialog at once, also starting the
 * phone-state permission request that fills equipmentCode. Comparing the planned count with the
 * arrived count sets stockInOutType, which decides whether the count is editable and whether
 * confirm starts enabled. Confirm sends the request for the direction behind a progress dialog,
 * calling the listener on success and toasting on failure. Cancel and close dispose every
 * subscription held in mDisposable and dismiss the dialog.
 */
package com.meltenex.basemodule.rfid.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.RFIDFromEnum;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;
import com.meltenex.basemodule.rfid.RfidApi;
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

public class RfidSaveDialog {
    /**
     * Editable arrived count; on confirm its current text, not the count field, is sent as the
     * arrived or unloading total.
     */
    private MaxEditTextView et_count;
    private ImageView iv_pen;
    private TextView tv_confirm;
    private TextView tv_plan_cont;
    private TextView tv_plan_cont_label;
    private int count; // 实到列表条数
    private AppCompatActivity activity;
    private Display display;
    private Dialog dialog;
    private ImageView iv_close;
    /**
     * Planned count shown read-only; it is compared with count to pick stockInOutType and with
     * every edit of et_count to enable confirm.
     */
    private int planCount = 0;
    /**
     * Assigned from the caller's list by reference, so later changes the caller makes to that list
     * are what gets sent.
     */
    private ArrayList<String> trayCodeList = new ArrayList<>(); // 实到托盘列表
    private OnDialogListener listener;
    /**
     * Set only by the constructors, IN or OUT; it picks the labels and which request confirm
     * sends.
     */
    private RFIDFromEnum rfidFromEnum;
    private TextView tv_cancel;
    /**
     * Holds the permission request and both network calls; after dispose, any disposable added
     * later is disposed straight away, so this instance cannot send again.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable(); // 活动生命周期管理
    protected TankerProgressDialog progressDialog;
    @SuppressLint("MissingPermission")
    public String equipmentCode; // 设备编号IMEI
    private String customerOrderId;
    /**
     * Derived in StartDialog as the string form of an OutboundWayEnum id and sent with both the
     * stock-in and stock-out request.
     */
    private String stockInOutType;

    private String customerCompanyClientRelationId;
    private String customerCompanyId;
    private String customerDeliveryAddressId;
    private String customerReceivingAddressId;
    private String outboundVehicle;
    private String pickUpPeoplePhone;
    private String sinopecStockOutId;
    private String transportType;
    private String trayTypeId;
    private String type;
    private String outboundTonnage;

    /**
     * Builds a stock-in dialog, which is shown as soon as it is constructed.
     */
    public static RfidSaveDialog createStockIn(AppCompatActivity activity, String customerOrderId, int planCount, int count, ArrayList<String> trayCodeList, RfidSaveDialog.OnDialogListener listener) {
        return new RfidSaveDialog(activity, customerOrderId, planCount, count, trayCodeList, listener);
    }

    /**
     * Builds a stock-out dialog carrying every outbound order field, which is shown as soon as it
     * is constructed.
     */
    public static RfidSaveDialog createStockOut(AppCompatActivity activity, String customerCompanyClientRelationId, String customerCompanyId,
                                                String customerDeliveryAddressId, String customerReceivingAddressId, ArrayList<String> trayCodeList,
                                                int planCount, int count, String outboundVehicle, String pickUpPeoplePhone, String sinopecStockOutId,
                                                String transportType, String trayTypeId, String type, String outboundTonnage, RfidSaveDialog.OnDialogListener listener) {
        return new RfidSaveDialog(activity, customerCompanyClientRelationId, customerCompanyId, customerDeliveryAddressId,
                customerReceivingAddressId, trayCodeList, planCount, count, outboundVehicle, pickUpPeoplePhone,
                sinopecStockOutId, transportType, trayTypeId, type, outboundTonnage, listener);
    }

    /**
     * Called only after the server accepts the stock-in or stock-out; this class does not dismiss
     * its own dialog on success.
     */
    public interface OnDialogListener {
        void onSuccess();
    }

    @SuppressLint("MissingPermission")
    private void getDeviceId() {
        // Asks for READ_PHONE_STATE asynchronously; a denial only shows a toast, leaving
        // equipmentCode null.
        mDisposable.add(new RxPermissions(activity)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            equipmentCode = PhoneUtils.getDeviceId();
                        } else {
                            ToastUtils.showToast("请允许获取手机读取权限！");
                        }
                    }
                }));
    }

    /**
     * Fields are assigned before init because StartDialog reads planCount, count and rfidFromEnum
     * while building the view.
     */
    protected RfidSaveDialog(AppCompatActivity activity, String customerOrderId, int planCount, int count, ArrayList<String> trayCodeList, RfidSaveDialog.OnDialogListener listener) {
        this.activity = activity;
        this.customerOrderId = customerOrderId;
        this.planCount = planCount;
        this.count = count;
        this.trayCodeList = trayCodeList;
        this.listener = listener;
        rfidFromEnum = RFIDFromEnum.IN;

        init(activity);
    }

    protected RfidSaveDialog(AppCompatActivity context, String customerCompanyClientRelationId, String customerCompanyId, String customerDeliveryAddressId,
                           String customerReceivingAddressId, ArrayList<String> trayCodeList, int planCount, int count, String outboundVehicle,
                           String pickUpPeoplePhone, String sinopecStockOutId, String transportType, String trayTypeId, String type,
                           String outboundTonnage, RfidSaveDialog.OnDialogListener listener) {
        this.activity = context;
        this.customerCompanyClientRelationId = customerCompanyClientRelationId;
        this.customerCompanyId = customerCompanyId;
        this.customerDeliveryAddressId = customerDeliveryAddressId;
        this.customerReceivingAddressId = customerReceivingAddressId;
        this.trayCodeList = trayCodeList;
        this.planCount = planCount;
        this.count = count;
        this.outboundVehicle = outboundVehicle;
        this.pickUpPeoplePhone = pickUpPeoplePhone;
        this.sinopecStockOutId = sinopecStockOutId;
        this.transportType = transportType;
        this.trayTypeId = trayTypeId;
        this.type = type;
        this.outboundTonnage = outboundTonnage;
        this.listener = listener;
        rfidFromEnum = RFIDFromEnum.OUT;

        init(context);
    }

    /**
     * The default display is stored first because StartDialog sizes the dialog from its width.
     */
    private void init(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        StartDialog();
    }

    /**
     * 出库
     */
    private void netStockOut(String customerCompanyClientRelationId, String customerCompanyId, String customerDeliveryAddressId, String customerReceivingAddressId,
                             ArrayList<String> trayCodeList, String planCount, String count, String outboundVehicle, String pickUpPeoplePhone,
                             String sinopecStockOutId, String stockInOutType, String transportType, String trayTypeId, String type,
                             String outboundTonnage, String equipmentCode) {
        // Relies on initProgressDialog having run in StartDialog; progressDialog is null before
        // that.
        showProgress();
        Disposable subscribe = RfidApi.getInstance().createCustomerOutboundOrder(customerCompanyClientRelationId,
                customerCompanyId, customerDeliveryAddressId, customerReceivingAddressId, trayCodeList, planCount, count, outboundVehicle,
                pickUpPeoplePhone, sinopecStockOutId, stockInOutType, transportType, trayTypeId, type, outboundTonnage, equipmentCode)
                .map(new ServerResponseFunc<CreateCustomerOutboundOrderSuccessModel>())
                .onErrorResumeNext(new HttpResponseFunc<CreateCustomerOutboundOrderSuccessModel>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreateCustomerOutboundOrderSuccessModel>() {
                    @Override
                    public void accept(CreateCustomerOutboundOrderSuccessModel stockOutSuccessModel) throws Exception {
                        // The listener runs before the progress dialog is hidden.
                        listener.onSuccess();
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A toast appears only when the throwable has a message; for
                        // ResponseThrowable its own message field is shown instead of getMessage,
                        // and the progress dialog is hidden either way.
                        if (null != throwable && null != throwable.getMessage()) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).message);
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        dismissProgress();
                    }
                });
        mDisposable.add(subscribe);
    }

    /**
     * 加载进度条
     */
    private void showProgress() {
        // Checks only visibility, not null, so it must not run before initProgressDialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void StartDialog() {
        // Starts the permission request before any view exists, so equipmentCode may still be null
        // when the dialog appears.
        getDeviceId();

        // Must run before any confirm click, since both requests call showProgress.
        initProgressDialog();

        dialog = new Dialog(activity, R.style.AlertDialogStyle);

        dialog.setContentView(R.layout.rfid_save_popupwindow);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Consumes HOME and CALL key events by returning true; every other key is left to default
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCoder, KeyEvent event) {
                if (keyCoder == KeyEvent.KEYCODE_HOME
                        || keyCoder == KeyEvent.KEYCODE_CALL) {
                    return true;
                }
                return false;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        // 对话框不能用返回键关闭
        dialog.setCancelable(false);

        // Width is eighty percent of the screen width, so a 1080 pixel display gives 864 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8),
                // 屏幕宽度*0.8
                FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = dialog.findViewById(R.id.dialog_view);
        layout.setLayoutParams(layoutParams);

        tv_plan_cont_label = dialog.findViewById(R.id.tv_plan_cont_label);
        tv_plan_cont = dialog.findViewById(R.id.tv_plan_cont);
        tv_plan_cont.setText("" + planCount);

        et_count = dialog.findViewById(R.id.et_count);
        et_count.setText("" + count);
        et_count.setSelection(et_count.length());

        // With planCount 10 and count 10 the RFID id is used; with 10 and 8 the EASY id is used.
        if (planCount == count) {
            stockInOutType = "" + OutboundWayEnum.RFID.getId();
        } else {
            stockInOutType = "" + OutboundWayEnum.EASY.getId();
        }

        // The callback gets the edited text; confirm is enabled only when it parses to exactly
        // planCount, so with planCount 10 typing 9 disables it and 10 enables it.
        et_count.setModule(0, planCount, new MaxEditTextView.ICall() {
            @Override
            public void call(String result) {
                if (StringEKt.parseInt(result) == planCount) {
                    tv_confirm.setTextColor(Color.parseColor("#FF3A3A3A"));
                    tv_confirm.setBackgroundResource(R.drawable.rectangle_979797_20dr);
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setTextColor(Color.parseColor("#FFDDDDDD"));
                    tv_confirm.setBackgroundResource(R.drawable.rectangle_dddddd_20dr);
                    tv_confirm.setEnabled(false);
                }
            }
        });

        iv_pen = dialog.findViewById(R.id.iv_pen);

        tv_confirm = dialog.findViewById(R.id.tv_confirm);
        // The text of et_count is read at click time, so the sent count is whatever the field
        // holds then.
        tv_confirm.setOnClickListener(v -> {
            switch (rfidFromEnum) {
                case IN:
                    netStockIn(customerOrderId, stockInOutType, et_count.getText().toString(), equipmentCode, trayCodeList);
                    break;
                case OUT:
                    // The planned count is sent as a string, next to the edited arrived count.
                    netStockOut(customerCompanyClientRelationId, customerCompanyId, customerDeliveryAddressId, customerReceivingAddressId,
                            trayCodeList, "" + planCount, et_count.getText().toString(), outboundVehicle, pickUpPeoplePhone,
                            sinopecStockOutId, stockInOutType, transportType, trayTypeId, type, outboundTonnage, equipmentCode);
                    break;
                default:
                    break;
            }
        });

        tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            // Disposing cancels the pending permission request and any in-flight request, so no
            // listener call or toast follows after dismissal.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            dialog.dismiss();
        });

        iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            dialog.dismiss();
        });

        // Labels and button state are set after show, on the views already found.
        dialog.show();

        switch (rfidFromEnum) {
            case IN:
                tv_plan_cont_label.setText("计划入库数");
                tv_confirm.setText("确认入库");
                break;
            case OUT:
                tv_plan_cont_label.setText("计划出库数");
                tv_confirm.setText("确认出库");
                break;
            default:
                break;
        }

        // Only the string forms "1" and "4" are matched; any other id leaves cancel, pen, edit
        // field and confirm as the layout inflated them.
        switch (stockInOutType) {
            case "1":
                tv_cancel.setVisibility(View.GONE);
                iv_pen.setVisibility(View.GONE);
                et_count.setEnabled(false);
                tv_confirm.setTextColor(Color.parseColor("#ffffffff"));
                tv_confirm.setBackgroundResource(R.drawable.rectangle_3a3a3a_20dr);
                tv_confirm.setEnabled(true);
                break;
            case "4":
                tv_cancel.setVisibility(View.VISIBLE);
                iv_pen.setVisibility(View.VISIBLE);
                et_count.setEnabled(true);
                // The editable case starts with confirm disabled until the count callback sees a
                // value equal to planCount.
                tv_confirm.setTextColor(Color.parseColor("#FFDDDDDD"));
                tv_confirm.setBackgroundResource(R.drawable.rectangle_dddddd_20dr);
                tv_confirm.setEnabled(false);
                break;
        }
    }

    /**
     * 关闭进度条
     */
    public void dismissProgress() {
        // Null-checked, unlike showProgress, so it can be called even if the progress dialog was
        // never built.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Exposes the underlying Dialog, which is null only before StartDialog has run.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 托盘列表入库
     */
    public void netStockIn(String customerOrderId, String stockInOutType, String unloadingTotalCount, String equipmentCode,
                           ArrayList<String> trayCodeList) {
        // The stock-in server response is mapped to a String that is not read; success only
        // triggers the listener.
        showProgress();
        Disposable subscribe = RfidApi.getInstance()
                .confirmStockIn(customerOrderId, stockInOutType, unloadingTotalCount, equipmentCode, trayCodeList)
                .map(new ServerResponseFunc<String>())
                .onErrorResumeNext(new HttpResponseFunc<String>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        listener.onSuccess();
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (null != throwable && null != throwable.getMessage()) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).message);
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        dismissProgress();
                    }
                });
        mDisposable.add(subscribe);
    }

    /**
     * 初始化加载进度条菊花
     */
    protected void initProgressDialog() {
        // Builds the loading dialog that blocks outside touches; it is created once per
        // StartDialog call and reused by both requests.
        progressDialog = new TankerProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }
}
