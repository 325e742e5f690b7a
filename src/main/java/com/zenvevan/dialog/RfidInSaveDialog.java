/*
 * Builds and at once shows a stock-in confirmation dialog that compares the planned stock-in count
 * with the scanned count, lets the user edit the actual count when the two differ, and posts the
 * confirmation through RfidApi. Construction stores the order data, reads the default display and
 * runs StartDialog, which wires every view and shows the dialog. Confirm first asks for the
 * phone-state permission, reads the device id, then calls netStockIn with the text of the
 * actual-count field. All Rx subscriptions share one CompositeDisposable that cancel and close
 * dispose before dismissing, and results reach the caller only through OnDialogListener.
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
import android.view.ViewGroup;
import android.view.Window;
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

public class RfidInSaveDialog {
    private AppCompatActivity activity;
    private OnDialogListener listener;
    private Dialog dialog;
    private Display display;
    /** 入库单Id */
    private String customerOrderId;
    /** 计划入库数 */
    private int planCount;
    /** 入库数 */
    private int count;
    /**
     * The empty list is replaced in the constructor by the caller's list reference, so stock-in
     * and add-code both work on the caller's own list.
     */
    private ArrayList<String> trayCodeList = new ArrayList<>();
    /**
     * Created by initDialog inside StartDialog; showProgress has no null check and relies on that
     * having run first.
     */
    private TankerProgressDialog progressDialog;
    /**
     * Holds both the permission request and the stock-in call, so one dispose from cancel or close
     * stops whichever is still pending.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Stays null until READ_PHONE_STATE is granted, then holds PhoneUtils.getDeviceId and is sent
     * with the stock-in request.
     */
    @SuppressLint("MissingPermission")
    public String equipmentCode;
    private String stockInTime;
    /**
     * String form of an OutboundWayEnum id, chosen in StartDialog from planCount versus count; it
     * is sent with the request and drives the switch at the end of StartDialog.
     */
    private String stockInOutType;
    private RFIDFromEnum rfidFromEnum;

    private TextView tv_plan_cont_label;
    private TextView tv_plan_cont;
    private MaxEditTextView et_count;
    private MaxEditTextView et_actual_count;
    private ImageView iv_actual_pen;
    private TextView tv_confirm;
    private TextView tv_add_code;
    private TextView tv_cancel;
    private ImageView iv_close;

    /**
     * The returned object is already on screen, because the constructor runs init and StartDialog.
     */
    public static RfidInSaveDialog createStockIn(AppCompatActivity activity, String customerOrderId, int planCount, int count, ArrayList<String> trayCodeList, String stockInTime, OnDialogListener listener) {
        return new RfidInSaveDialog(activity, customerOrderId, planCount, count, trayCodeList, stockInTime, listener);
    }

    /**
     * Every field must be assigned before init, since StartDialog reads planCount, count,
     * trayCodeList and listener while wiring the views.
     */
    protected RfidInSaveDialog(AppCompatActivity activity, String customerOrderId, int planCount, int count, ArrayList<String> trayCodeList, String stockInTime, OnDialogListener listener) {
        this.activity = activity;
        this.customerOrderId = customerOrderId;
        this.planCount = planCount;
        this.count = count;
        this.trayCodeList = trayCodeList;
        this.stockInTime = stockInTime;
        this.listener = listener;
        this.rfidFromEnum = RFIDFromEnum.IN;
        init(activity);
    }

    /**
     * The null check allows a call before initDialog has run, and only a dialog that is showing
     * gets dismissed.
     */
    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Confirm runs through here so the device id is read only after the permission is granted;
     * denial shows a toast and sends nothing.
     */
    private void getDeviceId() {
        mDisposable.add(new RxPermissions(activity).request(Manifest.permission.READ_PHONE_STATE)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            equipmentCode = PhoneUtils.getDeviceId();
                            // The actual count is read from the field when permission is granted,
                            // so edits made before pressing confirm are what is sent; remarks go
                            // as an empty string.
                            RfidInSaveDialog.this.netStockIn(customerOrderId, stockInOutType, et_actual_count.getText().toString(), equipmentCode, trayCodeList, stockInTime, "");
                        } else {
                            ToastUtils.showToast("请允许获取手机读取权限！");
                        }
                    }
                }));
    }

    /**
     * The display has to be read before StartDialog, because the dialog width is computed from it.
     */
    private void init(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        StartDialog();
    }

    private void initDialog() {
        progressDialog = new TankerProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    /**
     * Guards against showing the same progress dialog twice when confirm is pressed again while a
     * request is running.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Each call creates a new Dialog and progress dialog and overwrites both fields; the
     * constructor already calls it once.
     */
    public void StartDialog() {
        initDialog();
        dialog = new Dialog(activity,
                R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.rfid_save_popupwindow);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // HOME and CALL key events are consumed by returning true, and all other keys go on to
        // default handling; together with setCancelable(false), back does not close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_CALL) {
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);// 不能用“返回键”取消
        LinearLayout dia_view = dialog.findViewById(R.id.dialog_view);
        // The content is 80% of the display width, e.g. a 1080 px display gives 864 px, with
        // height wrapping the content.
        dia_view.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_confirm = dialog.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(view -> {
            getDeviceId();
        });
        tv_plan_cont_label = dialog.findViewById(R.id.tv_plan_cont_label);
        tv_plan_cont = dialog.findViewById(R.id.tv_plan_cont);
        // The add-code difference and the setModule bound are parsed back from this text rather
        // than read from planCount.
        tv_plan_cont.setText(planCount + "");
        et_count = dialog.findViewById(R.id.et_count);
        et_count.setText(count + "");
        et_count.setSelection(et_count.length());
        et_actual_count = dialog.findViewById(R.id.et_actual_count);
        et_actual_count.setText(count + "");
        et_actual_count.setSelection(et_actual_count.length());
        iv_actual_pen = dialog.findViewById(R.id.iv_actual_pen);
        tv_add_code = dialog.findViewById(R.id.tv_add_code);
        tv_add_code.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        tv_add_code.getPaint().setAntiAlias(true);// 抗锯齿
        tv_add_code.setOnClickListener(view -> {
            // Missing count is plan minus scanned, e.g. plan 10 and count 7 pass 3 to onAddCode
            // with the same tray list.
            int addCount = StringEKt.parseInt(tv_plan_cont.getText() + "") - StringEKt.parseInt(et_count.getText() + "");
            // The dialog is dismissed right after the callback without disposing mDisposable.
            listener.onAddCode(trayCodeList, addCount);
            dialog.dismiss();
        });
        // Add-code shows only when the plan exceeds the scanned count: plan 10 with count 7 shows
        // it, while count 10 or 12 hides it.
        if (StringEKt.parseInt((tv_plan_cont.getText() + "")) > StringEKt.parseInt((et_count.getText() + ""))) {
            tv_add_code.setVisibility(View.VISIBLE);
        } else {
            tv_add_code.setVisibility(View.GONE);
        }

        // An equal count selects the RFID way, locks the actual count and enables confirm;
        // otherwise the EASY way makes the count editable and disables confirm until the edit
        // callback sees a match.
        if (planCount == count) {
            stockInOutType = OutboundWayEnum.RFID.getId() + "";
            et_actual_count.setEnabled(false);
            iv_actual_pen.setVisibility(View.GONE);
            tv_confirm.setTextColor(Color.parseColor("#44557D"));
            tv_confirm.setBackgroundResource(R.drawable.rectangle_b4bac8_20dr);
            tv_confirm.setEnabled(true);
        } else {
            stockInOutType = OutboundWayEnum.EASY.getId() + "";
            et_actual_count.setEnabled(true);
            iv_actual_pen.setVisibility(View.VISIBLE);
            tv_confirm.setTextColor(Color.parseColor("#FFDDDDDD"));
            tv_confirm.setBackgroundResource(R.drawable.rectangle_dddddd_20dr);
            tv_confirm.setEnabled(false);
        }

        // Passes 0 and the plan count along with a callback on the edited text; confirm is enabled
        // only when the parsed value equals the plan, e.g. plan 10: "10" enables it, "9" disables
        // it.
        et_actual_count.setModule(0, StringEKt.parseInt(tv_plan_cont.getText() + ""), new MaxEditTextView.ICall() {
            @Override
            public void call(String content) {
                if (StringEKt.parseInt((content)) == StringEKt.parseInt((tv_plan_cont.getText() + ""))) {
                    tv_confirm.setTextColor(Color.parseColor("#44557D"));
                    tv_confirm.setBackgroundResource(R.drawable.rectangle_b4bac8_20dr);
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setTextColor(Color.parseColor("#FFDDDDDD"));
                    tv_confirm.setBackgroundResource(R.drawable.rectangle_dddddd_20dr);
                    tv_confirm.setEnabled(false);
                }
            }
        });

        tv_cancel = dialog.findViewById(R.id.tv_cancel);
        // Disposing drops a pending permission result or request, so no toast and no onSuccess
        // follow after the dialog closes.
        tv_cancel.setOnClickListener(view -> {
            if (null != mDisposable) {
                mDisposable.dispose();
            }
            dialog.dismiss();
        });
        iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view -> {
            if (null != mDisposable) {
                mDisposable.dispose();
            }
            dialog.dismiss();
        });
        dialog.show();
        // Labels are set after show, so they replace whatever text the layout supplies.
        tv_plan_cont_label.setText("计划入库数");
        tv_confirm.setText("确认入库");
        // Matches the string id stored above: "1" hides cancel and enables confirm with the orange
        // style, "4" shows cancel and disables confirm, and any other value keeps the styling from
        // the if/else.
        switch (stockInOutType) {
            case "1":
                tv_cancel.setVisibility(View.GONE);
                tv_confirm.setTextColor(Color.parseColor("#ffffffff"));
                tv_confirm.setBackgroundResource(R.drawable.rectangle_ff7721_20dr);
                tv_confirm.setEnabled(true);
                break;
            case "4":
                tv_cancel.setVisibility(View.VISIBLE);
                tv_confirm.setTextColor(Color.parseColor("#FFDDDDDD"));
                tv_confirm.setBackgroundResource(R.drawable.rectangle_dddddd_20dr);
                tv_confirm.setEnabled(false);
                break;
        }
    }

    /**
     * 入库确认
     *
     * @param customerOrderId 入库单Id
     * @param stockInOutType  入库方式
     * @param actualCount     实际入库数
     * @param equipmentCode   设备编码
     * @param trayCodeList    扫描码集合
     * @param stockInTime     入库时间
     * @param remarks         异常反馈
     */
    public void netStockIn(String customerOrderId, String stockInOutType, String actualCount, String equipmentCode, ArrayList<String> trayCodeList, String stockInTime, String remarks) {
        // The progress dialog stays up until one of the two subscribers below dismisses it.
        showProgress();
        // Two empty lists and two empty strings fill the trailing parameters; the response passes
        // through ServerResponseFunc and HttpResponseFunc, the work is subscribed on the io
        // scheduler, and results arrive on the main thread.
        Disposable disposable = RfidApi.getInstance().confirmStockIn(customerOrderId, stockInOutType, actualCount, equipmentCode, trayCodeList, stockInTime, remarks, new ArrayList<>(), new ArrayList<>(), "", "").map(new ServerResponseFunc<>())
                .onErrorResumeNext(new HttpResponseFunc()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        listener.onSuccess();
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A null throwable or message shows nothing, but the progress dialog is
                        // still dismissed.
                        if (null != throwable && null != throwable.getMessage()) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ExceptionEngine.ResponseThrowable e = (ExceptionEngine.ResponseThrowable) throwable;
                                // A ResponseThrowable passes its code and message with the
                                // activity to CommonUtils.isNeedLogin, while any other error shows
                                // its message as a toast.
                                CommonUtils.isNeedLogin(activity, e.getCode(), e.getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        dismissProgress();
                    }
                });
        // Added so that cancel or close disposes the call; on success this method does not dismiss
        // the dialog itself.
        mDisposable.add(disposable);
    }

    /**
     * onSuccess follows a successful stock-in, and onAddCode carries the tray list and the missing
     * count when add-code is tapped.
     */
    public interface OnDialogListener {
        void onSuccess();

        void onAddCode(ArrayList<String> codeList, int count);
    }
}
