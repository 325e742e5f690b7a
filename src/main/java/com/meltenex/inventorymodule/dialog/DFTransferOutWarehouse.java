/*
 * Bottom-sheet dialog fragment for a transfer out of stock. It shows the passed
 * InventoryDetialData's address, lets the user pick a receiving address through
 * DFReceiveGoodAddress, take a count and stamp today's date, and then submits through
 * transferStockOut. The confirm button checks in order that an address was picked, that the count
 * is not empty, and that it does not exceed the item's able-return count. Only after these checks
 * does it send the request. On success it logs an analytics event, shows a toast, dismisses itself
 * and notifies the Callback.
 */
package com.meltenex.inventorymodule.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvotra.android.AppInsight;
import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.model.inventory_model.GetReceivingAddressByCompanyIdModel;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.inventorymodule.R;
import com.meltenex.inventorymodule.api.InventoryApi;
import com.meltenex.inventorymodule.model.InventoryDetialData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DFTransferOutWarehouse extends DFBase {

    private TextView mDeliveryAddressTv;
    private TextView mReceiveAddressTv;
    private MaxEditTextView mNumberEt;
    private TextView mTimeTv;
    private TextView mEnsureTv;
    /**
     * Filled from the arguments in initBundle, then read in initViews and on submit.
     */
    private InventoryDetialData mModel = null;
    private CompositeDisposable mDisposables;
    private ImageView mCloseIv;
    private LinearLayout mReceiveAddressLl;
    private TankerProgressDialog mProgressDialog;
    private Callback mCallback;
    /**
     * Stays null until an address is picked in the child dialog; the confirm handler refuses to
     * submit while it is null.
     */
    private GetReceivingAddressByCompanyIdModel mGetReceivingAddressByCompanyIdModel=null;

    public DFTransferOutWarehouse() {
        mDisposables = new CompositeDisposable();
    }

    public static DFTransferOutWarehouse newInstance(@NonNull InventoryDetialData model) {
        Bundle args = new Bundle();
        // The model travels as a Parcelable under "model", the key initBundle reads.
        args.putParcelable("model", model);
        DFTransferOutWarehouse fragment = new DFTransferOutWarehouse();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int createView() {
        initBundle();
        return R.layout.im_df_transfer_out_warehouse;
    }

    private void initBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("DFTransferOutWarehouse 界面未传递arguments");
        }
        mModel = arguments.getParcelable("model");
    }

    @Override
    protected void initViews(View view) {
        initProgressDialog(view);
        mCloseIv = view.findViewById(R.id.close_iv);
        mDeliveryAddressTv = view.findViewById(R.id.delivery_address_tv);
        mReceiveAddressLl = view.findViewById(R.id.receive_address_ll);
        mReceiveAddressTv = view.findViewById(R.id.receive_address_tv);
        mNumberEt = view.findViewById(R.id.number_et);
        mTimeTv = view.findViewById(R.id.time_tv);
        mEnsureTv = view.findViewById(R.id.ensure_tv);
        initEvent();
        // The delivery address line shows the model's receive address name.
        mDeliveryAddressTv.setText(mModel.getReceiveAddressName());
        mNumberEt.setModule(0, Integer.MAX_VALUE, new MaxEditTextView.ICall() {
            @Override
            public void call(String result) {

            }
        });
        // Today's date in the yyyy.MM.dd form. netEnSure later turns each dot into a hyphen before
        // sending, giving yyyy-MM-dd.
        String otherStyle = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
        mTimeTv.setText(otherStyle);
    }

    @Override
    protected void setWindowLayout(Window window) {
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height wraps the content, unlike the fixed 85% of the address picker.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.anim_bottom_top_250;
        window.setAttributes(params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposes a pending submit so its result does not act on a detached fragment.
        mDisposables.clear();
        mCallback = null;
    }


    private void initEvent() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mReceiveAddressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current receive address id is passed so the picker leaves that address out.
                DFReceiveGoodAddress dfReceiveGoodAddress = DFReceiveGoodAddress.newInstance(mModel.getReceiveAddressId());
                dfReceiveGoodAddress.show(getChildFragmentManager(), "DFReceiveGoodAddress");
                // Setting the callback after show works because the picker reads it only when a
                // row is tapped.
                dfReceiveGoodAddress.setCallback(new DFReceiveGoodAddress.Callback() {
                    @Override
                    public void click(GetReceivingAddressByCompanyIdModel model) {
                        // Keeps the picked address for submit and marks the label selected.
                        mGetReceivingAddressByCompanyIdModel=model;
                        mReceiveAddressTv.setText(model.getAddressName());
                        mReceiveAddressTv.setSelected(true);
                    }
                });
            }
        });
        mEnsureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("name", "确定调拨");
                // The click event is logged on every tap, before any check runs.
                AppInsight.addEvent("confirmAllotBtn", params);
                if (mGetReceivingAddressByCompanyIdModel ==null){
                    ToastUtils.showToast("请先选择收货地！");
                    return;
                }

                String number = mNumberEt.getText().toString();
                if (TextUtils.isEmpty(number)){
                    ToastUtils.showToast("请先填写调拨托盘数！");
                    return;
                }

                // Compares the entered count with the model's able-return count. For example, with
                // an able-return count of 5, an entry of 6 shows a toast and an entry of 5 is
                // submitted.
                int ableReturnCount = StringEKt.parseInt(mModel.getAbleReturnCount());
                if (Integer.parseInt(number)>ableReturnCount){
                    ToastUtils.showToast("调拨出库数不能大于当前库存可新发起回收数！");
                    return;
                }
                netEnSure();
            }
        });

    }

    /**
     * Assumes the confirm handler's checks have passed, so mGetReceivingAddressByCompanyIdModel is
     * not null here.
     */
    private void netEnSure(){
        showProgress();
        Disposable netDisposable = InventoryApi.getInstance()
                .transferStockOut(
                        mModel.getDownstreamCustomerStockId(),
                        mGetReceivingAddressByCompanyIdModel.getId(),
                        mNumberEt.getText().toString(),
                        mTimeTv.getText().toString().replace(".", "-"),
                        "",
                        new ArrayList<>()

                )
                .map(new ServerResponseFunc<String>())
                .onErrorResumeNext(new HttpResponseFunc<String>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // On success it logs the result event, shows a toast, hides the progress
                        // dialog and dismisses itself before notifying the caller.
                        Map<String, Object> params = new HashMap<>();
                        params.put("name", "调拨出库结果");
                        AppInsight.addEvent("confirmAllotBtn_Result", params);
                        ToastUtils.showToast("调拨出库成功！");
                        dismissProgress();
                        dismiss();
                        if (mCallback != null) {
                            mCallback.click();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the dialog stays open with its inputs intact. A toast appears
                        // only when the error has a message.
                        dismissProgress();
                        if (throwable != null && throwable.getMessage() != null) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ExceptionEngine.ResponseThrowable e = (ExceptionEngine.ResponseThrowable) throwable;
                                ToastUtils.showToast(e.getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                    }
                });
        mDisposables.add(netDisposable);
    }

    private void showProgress() {
        // Avoids showing the progress dialog twice if confirm is tapped again during a request.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }


    //取消调度等待
    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void initProgressDialog(View view) {
        mProgressDialog = new TankerProgressDialog(view.getContext(), R.style.CustomDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setText("加载中···");
    }

    /**
     * The callback is read only after a successful submit, and onDetach sets it back to null.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void click();
    }
}
