/*
 * Shows a bottom dialog with the transport detail of one sale order: four counters (pick-up,
 * stock-out, sign-in, stock-in) and a list of carrier rows. The order id must arrive through
 * newInstance, which stores it in the arguments that f reads first. f then binds the views,
 * prepares the progress dialog, close button and adapter, and only then starts the load. initData
 * fetches on the io scheduler, clears and refills the list the adapter shares, and updates views
 * on the main thread; onDetach disposes the pending load.
 */
package com.meltenex.orders.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.orders.adapter.TransportDetailAdapter;
import com.meltenex.orders.api.OrdersApi;
import com.meltenex.orders.model.CarrierDetailModel;
import com.meltenex.orders.model.TransportDetailModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DFTransportDetail extends DFBase {
    /**
     * Cast host activity, used as the progress dialog's context and set to null in onDetach.
     */
    private AppCompatActivity mActivity;

    private ImageView mCloseIv;
    private TextView mPickUpNumberTv, mOutboundNumberTv, mReceiptsNumberTv, mStockInNumberTv;
    private RecyclerView mRv;

    private String mId;
    private TankerProgressDialog mProgressDialog;
    private TransportDetailAdapter mAdapter;
    /**
     * Holds the load subscription so onDetach can dispose it before a late result reaches released
     * fields.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The adapter holds this same list, so initData clears and refills it in place rather than
     * replacing it; notifyDataSetChanged then shows the new rows.
     */
    private List<CarrierDetailModel> mItemList = new ArrayList<>();

    @Override
    public int createView() {
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) getActivity();
        return com.meltenex.orders.R.layout.om_df_transport_detail;
    }

    @Override
    protected void f(View v) {
        // Must come first: initData reads mId, and initBundle throws when the dialog was created
        // without arguments.
        initBundle();
        mCloseIv = v.findViewById(com.meltenex.orders.R.id.close_iv);
        mPickUpNumberTv = v.findViewById(com.meltenex.orders.R.id.pick_up_number_tv);
        mOutboundNumberTv = v.findViewById(com.meltenex.orders.R.id.outbound_number_tv);
        mReceiptsNumberTv = v.findViewById(com.meltenex.orders.R.id.receipts_number_tv);
        mStockInNumberTv = v.findViewById(com.meltenex.orders.R.id.stock_in_number_tv);
        mRv = v.findViewById(com.meltenex.orders.R.id.rv);

        // initDialog and initRv must precede initData, because showProgress uses mProgressDialog
        // without a null check and the success callback calls mAdapter.
        initDialog();
        initEvent();
        initRv();

        initData();
    }

    private void initRv() {
        mAdapter = new TransportDetailAdapter(mItemList);
        mRv.setAdapter(mAdapter);
    }

    private void initDialog() {
        mProgressDialog = new TankerProgressDialog(mActivity, R.style.CustomDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setText("加载中···");
    }

    private void initEvent() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) throw new IllegalArgumentException("请使用newInstance方法进来df");
        // Bundle.getString with a default returns "" both when the key is missing and when a null
        // id was stored.
        mId = bundle.getString("id", "");
    }

    /**
     * The only way to supply the order id; constructing the dialog directly leaves no arguments
     * and makes initBundle throw.
     */
    public static DFTransportDetail newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        DFTransportDetail df = new DFTransportDetail();
        df.setArguments(args);
        return df;
    }

    private void initData() {
        showProgress();

        // Maps the response with ServerResponseFunc, turns errors into the error path with
        // HttpResponseFunc, and runs the request on the io scheduler; results are delivered on the
        // main thread.
        Disposable disposable = OrdersApi.getInstance().getSaleOrderTransportDetail(mId).map(new ServerResponseFunc<TransportDetailModel>())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs at subscription, before any result, so the previous rows are
                        // dropped; placed below subscribeOn, it runs on the thread that calls
                        // subscribe.
                        mItemList.clear();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TransportDetailModel>() {
                    @Override
                    public void accept(TransportDetailModel transportDetailModel) throws Exception {

                        // Counts are shown as the raw strings; a null count leaves the text empty.
                        mPickUpNumberTv.setText(transportDetailModel.getPickUpCount());
                        mOutboundNumberTv.setText(transportDetailModel.getStockOutCount());
                        mReceiptsNumberTv.setText(transportDetailModel.getSignInCount());
                        mStockInNumberTv.setText(transportDetailModel.getStockInCount());

                        List<CarrierDetailModel> itemList = transportDetailModel.getCarrierOrderList();
                        // A null or empty carrier list leaves mItemList empty, but the adapter is
                        // still notified so the cleared list is shown.
                        if (null != itemList && !itemList.isEmpty()) {
                            mItemList.addAll(itemList);
                        }
                        mAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A throwable without a message shows no toast, but the progress dialog is
                        // dismissed in every case.
                        if (null != throwable && null != throwable.getMessage()) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        dismissProgress();
                    }
                });

        // Tracked so that clearing in onDetach stops a pending result from touching views after
        // detach.
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void h(Window window) {
        // Worked example: a display height of 2000 pixels gives a window height of 1700 pixels.
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The int cast truncates: a height of 1921 gives 1632.85, stored as 1632.
        p.height = (int) (point.y * 0.85); // 高度设置为屏幕的0.85
        p.gravity = Gravity.BOTTOM;
        p.windowAnimations = com.meltenex.orders.R.style.anim_bottom_top_250;
        window.setAttributes(p);
    }

    private void showProgress() {
        // No null check, so this is valid only after initDialog and before onDetach sets the
        // dialog to null.
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    private void dismissProgress() {
        // The null check lets calls made after onDetach do nothing.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != mActivity) mActivity = null;
        dismissProgress();
        mProgressDialog = null;
        mCompositeDisposable.clear();
    }
}
