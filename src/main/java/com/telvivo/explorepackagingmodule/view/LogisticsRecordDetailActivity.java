/*
 * Shows one logistics record, whose id comes from the "id" intent extra, and lets the user cancel
 * it while its state is "1000". The detail is requested on every onResume, and refreshUI fills the
 * header texts, shows or hides the remark block and cancel button, sets the toolbar title and
 * replaces the goods list. The cancel button opens a popup whose confirm calls cancelDemand with
 * the loaded record's reservation id and the entered text. cancelSuccess then posts a
 * "refreshLogisticsRecordListFragment" bus message, closes the popup and reloads the detail.
 */
package com.telvivo.explorepackagingmodule.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.dialog.CancelOrderPopupWindow;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.explore_packing.logisticsGoodsItemModel;
import com.meltenex.basemodule.model.explore_packing.logisticsRecordDetailModel;
import com.meltenex.basemodule.utils.UnitUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.telvivo.explorepackagingmodule.R;
import com.telvivo.explorepackagingmodule.contract.LogisticsRecordDetailContract;
import com.telvivo.explorepackagingmodule.presenter.LogisticsRecordDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LogisticsRecordDetailActivity extends BaseActivity<LogisticsRecordDetailPresenter> implements LogisticsRecordDetailContract.View {
    private LinearLayout ll_remark;
    private View mAllView;
    private TextView tv_code;
    private TextView tv_time;
    private TextView tv_send_info;
    private TextView tv_send_address;
    private TextView tv_send_time;
    private TextView tv_receive_info;
    private TextView tv_receive_address;
    private TextView tv_receive_time;
    private TextView tv_remark;
    private Button bt_confirm;
    private RecyclerView rv_list;
    /**
     * Captured in configToolbar so that refreshUI can put the state text in the title.
     */
    private CustomToolbar customToolbar;
    private List<logisticsGoodsItemModel> datas = new ArrayList<>();
    private CommonAdapter<logisticsGoodsItemModel> adapter;
    /**
     * Read from the intent in initData and used by onResume for each detail request. It is null if
     * the extra is absent.
     */
    private String id_2;
    /**
     * Starts as an empty model so the cancel popup has an object to read before the first
     * refreshUI, which then replaces it with each response.
     */
    private logisticsRecordDetailModel detailModel = new logisticsRecordDetailModel();
    /**
     * Holds the most recently created popup so that cancelSuccess can dismiss it.
     */
    private CancelOrderPopupWindow cancelOrderPopupWindow;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        this.customToolbar = customToolbar;
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true);
    }

    @Override
    public int getContentView() {
        return R.layout.logistics_record_detail;
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.color_title)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new LogisticsRecordDetailPresenter(this);
        // The detail request is not made here; onResume issues it, including the first one.
        id_2 = getIntent().getStringExtra("id");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //取消订单
        addDisposable(RxView.clicks(bt_confirm).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    //显示取消订单的窗口
                    showCancelOrderPopupWindow();
                }

                ));

    }

    private void showCancelOrderPopupWindow() {
        // A new popup is built on each tap and replaces the field. The listener reads detailModel
        // only at confirm time, so it uses whichever record was loaded last.
        cancelOrderPopupWindow = (CancelOrderPopupWindow) CancelOrderPopupWindow.create(this, new CancelOrderPopupWindow.OnSelectListener() {
            @Override
            public void onConfirm(String text) {
                // Cancels by the record's reservation id from the loaded model, not by id_2 from
                // the intent.
                mPresenter.cancelDemand(detailModel.getDemandReservationId(), text);
            }
        }).setDimView(rootView)//半透明背景view
                .setFocusAndOutsideEnable(true)
                .setOutsideTouchable(true)
                .setDimValue(0.5f)//半透明度
                .setBackgroundDimEnable(true)//背景半透明
                .apply();

        cancelOrderPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mAllView = findViewById(R.id.all_view);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_send_info = (TextView) findViewById(R.id.tv_send_info);
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_receive_info = (TextView) findViewById(R.id.tv_receive_info);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        tv_receive_time = (TextView) findViewById(R.id.tv_receive_time);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        adapter = new CommonAdapter<logisticsGoodsItemModel>(mContext, R.layout.logistics_recycle_record_detail_good_item, datas) {

            @Override
            public void convert(CustomViewHolder baseViewHolder, logisticsGoodsItemModel model, int i) {
                //设置货物名
                TextView tv_goods_name = baseViewHolder.getView(R.id.tv_goods_name);
                tv_goods_name.setText(model.getGoodsName());
                //设置货物数量/重量
                TextView tv_goods_num = baseViewHolder.getView(R.id.tv_goods_num);
                // An empty quantity shows "0". Otherwise the value goes through
                // StringEKt.formatNumber with the number UnitUtils.getNumberDot returns for the
                // goods unit, and the unit label from UnitUtils.getGoodUnit is appended.
                tv_goods_num.setText("委托数量：" + (TextUtils.isEmpty(model.getGoodsNumber()) ? "0" : StringEKt.formatNumber(model.getGoodsNumber(), UnitUtils.getNumberDot(model.getGoodsUnit(), false))) + UnitUtils.getGoodUnit(model.getGoodsUnit(), false));
                //安排调度
                TextView tv_dispatch_num = baseViewHolder.getView(R.id.tv_dispatch_num);
                // Uses the same formatting as the quantity and the same goods unit, applied to the
                // dispatched amount.
                tv_dispatch_num.setText("安排调度：" + (TextUtils.isEmpty(model.getDispatchNum()) ? "0" : StringEKt.formatNumber(model.getDispatchNum(), UnitUtils.getNumberDot(model.getGoodsUnit(), false))) + UnitUtils.getGoodUnit(model.getGoodsUnit(), false));
            }
        };
        rv_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the screen when the user comes back to it from
        // elsewhere.
        mPresenter.getDemandReservationDetail(id_2);
    }

    @Override
    public void refreshUI(logisticsRecordDetailModel detailModel) {
        // The content view is made visible only once a detail has arrived.
        ViewEKt.setNewVisibility(mAllView, View.VISIBLE);
        // Stored so that a later cancel confirm uses this record's reservation id.
        this.detailModel = detailModel;
        //设置预约单号
        tv_code.setText(TextUtils.isEmpty(detailModel.getDemandCode()) ? "" : "预约单号：" + detailModel.getDemandCode());
        //设置运输时间
        tv_time.setText(TextUtils.isEmpty(detailModel.getReservationTime()) ? "" : detailModel.getReservationTime().replace("-", ".").substring(0, 10));
        //发货信息（电话）
        tv_send_info.setText(String.format("%s %s", detailModel.getFromContactName(), detailModel.getFromContactMobile()));
        //设置发货地址
        tv_send_address.setText(String.format("%s %s %s%s", detailModel.getFromProvinceName(), detailModel.getFromCityName(), detailModel.getFromAreaName(), detailModel.getFromDetailAddress()));
        //设置发货时间
        tv_send_time.setText(TextUtils.isEmpty(detailModel.getExpectPickGoodsTime()) ? "" : "期望提货时间：" + detailModel.getExpectPickGoodsTime().replace("-", ".").substring(0, 10));
        //收货信息（电话）
        tv_receive_info.setText(String.format("%s %s", detailModel.getToContactName(), detailModel.getToContactMobile()));
        //设置收货地址
        tv_receive_address.setText(String.format("%s %s %s%s", detailModel.getToProvinceName(), detailModel.getToCityName(), detailModel.getToAreaName(), detailModel.getToDetailAddress()));
        //设置收货时间
        tv_receive_time.setText(TextUtils.isEmpty(detailModel.getExpectArrivalGoodsTime()) ? "" : "期望卸货时间：" + detailModel.getExpectArrivalGoodsTime().replace("-", ".").substring(0, 10));
        //取消原因显示
        String cancelReason = detailModel.getCancelReason();
        // The remark block appears only when a cancel reason is present.
        if (!TextUtils.isEmpty(cancelReason)) {
            ll_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(cancelReason);
        } else {
            ll_remark.setVisibility(View.GONE);
        }
        //仅状态1000可以取消订单
        String state = detailModel.getState();
        customToolbar.setTitle(detailModel.getStateText());
        // state must be non-null for this switch, and only "1000" shows the cancel button.
        switch (state) {
            case "1000":
                bt_confirm.setVisibility(View.VISIBLE);
                break;
            default:
                bt_confirm.setVisibility(View.GONE);
                break;
        }
        // The goods list is replaced in place, so a record with null or no goods shows an empty
        // list.
        datas.clear();
        if (detailModel.getGoods() != null && detailModel.getGoods().size() > 0) {
            datas.addAll(detailModel.getGoods());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancelSuccess(String id) {
        // Tells bus subscribers listening for this type to reload their lists before this screen
        // refreshes itself.
        RxBus.getInstanceBus().post(new InformMsg("refreshLogisticsRecordListFragment"));
        // cancelSuccess expects a popup that showCancelOrderPopupWindow has already created.
        cancelOrderPopupWindow.dismiss();
        // Reloads using the id the presenter hands back rather than id_2.
        mPresenter.getDemandReservationDetail(id);
    }
}
