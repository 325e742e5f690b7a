/*
 * Builds and at once shows an inventory-check dialog that displays the stock total, the number of
 * scanned tray codes and their difference, then posts the scanned codes through RfidApi on
 * confirm. Construction stores the check data, reads the default display and runs StartDialog,
 * which fills the three count fields and shows the dialog. Confirm first asks for the phone-state
 * permission and stores the device id, then calls netInventoryConfirm with the category, codes,
 * model and warehouse ids. Both Rx subscriptions share one CompositeDisposable that cancel and
 * close dispose before dismissing.
 */
package com.zenvevan.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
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
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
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

public class RfidInventorySaveDialog {
    private AppCompatActivity activity;
    private OnDialogListener listener;
    private Dialog dialog;
    private Display display;
    /** 产品分类ID */
    private String productCategoryId;
    /** 托盘条码 */
    private ArrayList<String> productCodes;
    /** 型号id */
    private String productSpecId;
    /** 仓库id */
    private String stockWarehouseId;
    /** 库存总数 */
    private int stockTotalCount;
    /** 扫描总数 */
    private int scanCount;
    /**
     * Created by initDialog inside StartDialog; showProgress relies on it being non-null.
     */
    private TankerProgressDialog progressDialog;
    /**
     * Holds the permission request and the check call, so cancel or close can stop both with one
     * dispose.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Null until READ_PHONE_STATE is granted, then holds PhoneUtils.getDeviceId.
     */
    @SuppressLint("MissingPermission")
    public String equipmentCode;

    private MaxEditTextView et_stock_count_total;
    private MaxEditTextView et_count;
    private MaxEditTextView et_diff_count;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private ImageView iv_close;


    /**
     * The returned object is already showing, because the constructor runs init and StartDialog;
     * productCodes must be non-null, since StartDialog calls size on it.
     */
    public static RfidInventorySaveDialog createInventory(AppCompatActivity activity, String productCategoryId, ArrayList<String> productCodes, String productSpecId, String stockWarehouseId, int stockTotalCount, OnDialogListener listener) {
        return new RfidInventorySaveDialog(activity, productCategoryId, productCodes, productSpecId, stockWarehouseId, stockTotalCount, listener);
    }

    /**
     * Fields are assigned before init because StartDialog reads productCodes and stockTotalCount
     * to fill the count fields.
     */
    protected RfidInventorySaveDialog(AppCompatActivity activity, String productCategoryId, ArrayList<String> productCodes, String productSpecId, String stockWarehouseId, int stockTotalCount, OnDialogListener listener) {
        this.activity = activity;
        this.productCategoryId = productCategoryId;
        this.productCodes = productCodes;
        this.productSpecId = productSpecId;
        this.stockWarehouseId = stockWarehouseId;
        this.stockTotalCount = stockTotalCount;
        this.listener = listener;
        init(activity);
    }

    /**
     * The null check allows a call before initDialog, and only a showing dialog is dismissed.
     */
    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * The check is sent only after the permission is granted; denial shows a toast and posts
     * nothing.
     */
    private void getDeviceId() {
        mDisposable.add(new RxPermissions(activity).request(Manifest.permission.READ_PHONE_STATE)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            equipmentCode = PhoneUtils.getDeviceId();
                            // Sends the constructor's category, code list, model and warehouse
                            // ids; the stored counts are not part of the request.
                            RfidInventorySaveDialog.this.netInventoryConfirm(productCategoryId, productCodes, productSpecId, stockWarehouseId);
                        } else {
                            ToastUtils.showToast("请允许获取手机读取权限！");
                        }
                    }
                }));
    }

    /**
     * The display is read first because StartDialog sizes the dialog from its width.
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
     * 盘库确认
     *
     * @param warehouseTypeId   产品分类ID
     * @param scanQrcode        扫描码集合
     * @param productModelId    型号ID
     * @param stockWarehouseId  那个仓
     */
    private void netInventoryConfirm(String warehouseTypeId, ArrayList<String> scanQrcode, String productModelId, String stockWarehouseId) {
        // Shows progress only if it is not already showing, so a second confirm tap does not stack
        // dialogs.
        showProgress();
        // The response passes through ServerResponseFunc and HttpResponseFunc, the work is
        // subscribed on the io scheduler, and results arrive on the main thread.
        Disposable disposable = RfidApi.getInstance().trayStockCheck(warehouseTypeId, scanQrcode, productModelId, stockWarehouseId)
                .map(new ServerResponseFunc<>())
                .onErrorResumeNext(new HttpResponseFunc()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        // Notifies the listener before hiding progress; the dialog itself is not
                        // dismissed here.
                        listener.onSuccess();
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A null throwable or message shows nothing, and progress is dismissed in
                        // every case.
                        if (null != throwable && null != throwable.getMessage()) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ExceptionEngine.ResponseThrowable e = (ExceptionEngine.ResponseThrowable) throwable;
                                // Unlike the stock-in dialog, a ResponseThrowable here only shows
                                // its message as a toast.
                                ToastUtils.showToast(e.getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        dismissProgress();
                    }
                });

        // Added so cancel or close disposes a request that is still running.
        mDisposable.add(disposable);
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Each call builds a new Dialog and progress dialog and overwrites both fields; the
     * constructor already calls it once.
     */
    public void StartDialog() {
        initDialog();
        dialog = new Dialog(activity,
                R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.rfid_inventory_save_popupwindow);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // HOME and CALL are consumed and all other keys pass on; with setCancelable(false), back
        // does not dismiss.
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
        // Content width is 80% of the display, e.g. 1080 px gives 864 px.
        dia_view.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_confirm = dialog.findViewById(R.id.tv_confirm);
        // Confirm goes through the permission request rather than posting directly.
        tv_confirm.setOnClickListener(view -> {
            getDeviceId();
        });
        tv_cancel = dialog.findViewById(R.id.tv_cancel);
        // Disposing stops any pending permission result or request, so onSuccess is not called
        // after cancel.
        tv_cancel.setOnClickListener(view -> {
            if (null != mDisposable) {
                mDisposable.dispose();
            }
            dialog.dismiss();
        });
        et_stock_count_total = dialog.findViewById(R.id.et_stock_count_total);
        et_stock_count_total.setText(stockTotalCount + "");
        et_count = dialog.findViewById(R.id.et_count);
        // The scanned count is the size of the code list, so duplicate codes in the list are
        // counted each time.
        et_count.setText(productCodes.size() + "");
        et_diff_count = dialog.findViewById(R.id.et_diff_count);
        // Difference is scanned minus stock, passed through text and StringEKt.parseInt: 12
        // scanned against 10 in stock gives 2, and 8 gives -2.
        int diffCount = StringEKt.parseInt(productCodes.size() - stockTotalCount + "");
        et_diff_count.setText(diffCount + "");

        iv_close = dialog.findViewById(R.id.iv_close);
        // Same as cancel: dispose pending work, then dismiss.
        iv_close.setOnClickListener(view -> {
            if (null != mDisposable) {
                mDisposable.dispose();
            }
            dialog.dismiss();
        });
        // Shown at the end, after every field has been filled.
        dialog.show();
    }

    /**
     * Called only after a successful inventory-check response.
     */
    public interface OnDialogListener {
        void onSuccess();
    }
}
