/*
 * Shows the details of one stock-in record, whose id and screen title arrive as the "id" and
 * "title" intent extras. configToolbar stores both extras. initData creates the presenter.
 * onResume asks the presenter for the record on every resume, which relies on id having been read
 * first. The presenter answers through refreshUI, which keeps the returned model in a field and
 * fills the status, addresses, product type, counts and remark views. Two throttled click streams
 * read that field: one opens the confirm screen with the whole model, the other previews the bill
 * images.
 */
package com.meltenex.setting.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.utils.kotlin.NumberUtils;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.StockInDetailContract;
import com.meltenex.setting.model.StockInDetailModel;
import com.meltenex.setting.presenter.StockInDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public class StockInDetailActivity extends BaseActivity<StockInDetailPresenter> implements StockInDetailContract.View {

    private TextView tv_status;
    private TextView tv_send_address;
    private TextView tv_send_address_detail;
    private TextView tv_receive_address;
    private TextView tv_receive_address_detail;
    private TextView tv_type;
    private TextView tv_plan_num;
    private TextView tv_real_num;
    private TextView tv_remark;


    private LinearLayout ll_btn_content;
    private LinearLayout ll_sign;
    private String id;
    private String title;

    private View mAllView;

    private TextView tv_leaf_tips;
    /**
     * Starts as an empty model rather than null, so either click handler can run before the first
     * refreshUI without a null model.
     */
    private StockInDetailModel stockInDetailModel = new StockInDetailModel();
    private TextView tvStockInBill;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        toolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle(title);
    }

    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_stock_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new StockInDetailPresenter(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // throttleFirst lets through only the first click in each one-second window, so a double
        // tap opens one screen, not two.
        addDisposable(RxView.clicks(ll_sign)
                .throttleFirst(1, TimeUnit.SECONDS) //一秒钟之内只取一个点击事件
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Intent intent = new Intent(mContext, StockInConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes whatever model the last refreshUI stored; before any load this is the
                    // empty default instance.
                    bundle.putParcelable("stockInDetailModel", stockInDetailModel);

                    intent.putExtras(bundle);
                    mContext.navigationTo(intent);
                }));
        addDisposable(RxView.clicks(tvStockInBill)
                .throttleFirst(1, TimeUnit.SECONDS) //一秒钟之内只取一个点击事件
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // A missing bill list is treated as empty, so the map below never receives
                    // null.
                    List<UploadImageModel> billList = stockInDetailModel.getBillList();
                    if (billList == null) {
                        billList = new ArrayList<>();
                    }
                    // Keeps one source string per bill, in list order; a bill with no source still
                    // contributes an entry.
                    List<String> srcList = CollectionsKt.map(billList, new Function1<UploadImageModel, String>() {
                        @Override
                        public String invoke(UploadImageModel uploadImageModel) {
                            return uploadImageModel.getSrc();
                        }
                    });
                    // An empty list leads to a message instead of the preview screen, which is
                    // never started with nothing to show.
                    if (!srcList.isEmpty()) {
                        PreviewStockInBillActivity.startActivity(this, new ArrayList<>(srcList));
                    } else {
                        showMessage("暂无票据");
                    }
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mAllView = findViewById(R.id.all_view);
        tv_status = findViewById(R.id.tv_status);
        tv_send_address = findViewById(R.id.tv_send_address);
        tv_send_address_detail = findViewById(R.id.tv_send_address_detail);
        tv_receive_address = findViewById(R.id.tv_receive_address);
        tv_receive_address_detail = findViewById(R.id.tv_receive_address_detail);
        tv_type = findViewById(R.id.tv_type);
        tv_plan_num = findViewById(R.id.tv_plan_num);
        tv_real_num = findViewById(R.id.tv_real_num);
        tv_remark = findViewById(R.id.tv_remark);

        ll_btn_content = findViewById(R.id.ll_btn_content);
        ll_sign = findViewById(R.id.ll_sign);
        tv_leaf_tips = findViewById(R.id.tv_leaf_tips);
        tvStockInBill = findViewById(R.id.tvStockInBill);
        tvStockInBill.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //加下划线
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once at creation makes the details reload each time the screen
        // returns to the foreground, for example after coming back from the confirm screen.
        mPresenter.getStockDetail(id);
    }

    @Override
    public void refreshUI(StockInDetailModel stockInDetailModel) {
        ViewEKt.setNewVisibility(mAllView, View.VISIBLE);
        // Stored so the click handlers in initEvent act on the most recent data.
        this.stockInDetailModel = stockInDetailModel;

        String state = stockInDetailModel.getState(); //状态 1 待入库 2 部分入库 3 已入库
        List<UploadImageModel> billList = stockInDetailModel.getBillList();
        ((View) tvStockInBill.getParent()).setVisibility((billList == null || billList.isEmpty()) ? View.GONE : View.VISIBLE);

        String canScan = stockInDetailModel.getCanScan();//canScan是否能够扫码入库（1:能够）
        // State "1" means pending, "2" partly stocked in and "3" fully stocked in. Only the first
        // two show the button area; state "1" is also the only one that hides the tips line.
        if ("1".equals(state)) {
            tv_leaf_tips.setVisibility(View.GONE);
            tv_status.setText("待入库");
            ll_btn_content.setVisibility(View.VISIBLE);
            if ("1".equals(canScan)) {
                ll_sign.setVisibility(View.VISIBLE);
            } else {
                ll_sign.setVisibility(View.VISIBLE);
            }

        } else if ("2".equals(state)) {
            tv_leaf_tips.setVisibility(View.VISIBLE);
            //部分入库
            ll_btn_content.setVisibility(View.VISIBLE);
            if ("1".equals(canScan)) {
                ll_sign.setVisibility(View.VISIBLE);
            } else {
                ll_sign.setVisibility(View.VISIBLE);
            }
            tv_status.setText("部分入库");
        } else if ("3".equals(state)) {
            tv_leaf_tips.setVisibility(View.VISIBLE);
            tv_status.setText("已入库");
            // ll_sign keeps its earlier visibility here, but hiding its container ll_btn_content
            // is enough to hide it.
            ll_btn_content.setVisibility(View.GONE);
        } else {
            tv_leaf_tips.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);
            ll_btn_content.setVisibility(View.GONE);
        }

        // When visible is "2", the send address shows province-city-area and the detail line is
        // hidden; otherwise it shows only city-area next to a visible detail line. Empty parts
        // become empty segments, so province "A", an empty city and area "C" display as "A--C".
        if (("2").equals(stockInDetailModel.getVisible())) {
            tv_send_address_detail.setVisibility(View.GONE);
            tv_send_address.setText(String.format("%s-%s-%s",
                    !TextUtils.isEmpty(stockInDetailModel.getShipmentsProvinceName()) ? stockInDetailModel.getShipmentsProvinceName() : "",
                    !TextUtils.isEmpty(stockInDetailModel.getShipmentsCityName()) ? stockInDetailModel.getShipmentsCityName() : "",
                    !TextUtils.isEmpty(stockInDetailModel.getShipmentsAreaName()) ? stockInDetailModel.getShipmentsAreaName() : ""));
        } else {
            tv_send_address_detail.setVisibility(View.VISIBLE);
            tv_send_address.setText(String.format("%s-%s", !TextUtils.isEmpty(stockInDetailModel.getShipmentsCityName()) ? stockInDetailModel.getShipmentsCityName() : "", !TextUtils.isEmpty(stockInDetailModel.getShipmentsAreaName()) ? stockInDetailModel.getShipmentsAreaName() : ""));

        }

        // Always set, even when the branch above hid this view, so it is already filled if it is
        // shown later.
        tv_send_address_detail.setText(stockInDetailModel.getShipmentsDetailAddress());
        // Unlike the send address, the receiving names are formatted as returned, so a null name
        // prints as the text "null".
        tv_receive_address.setText(String.format("%s-%s", stockInDetailModel.getReceivingCityName(), stockInDetailModel.getReceivingAreaName()));
        tv_receive_address_detail.setText(stockInDetailModel.getReceivingDetailAddress());
        tv_type.setText(String.format("%s  %s", stockInDetailModel.getProductCategoryName(), stockInDetailModel.getProductCategorySecondName()));
        tv_plan_num.setText(stockInDetailModel.getEstimatedPickUpCount());
        tv_real_num.setText(stockInDetailModel.getActualInCount());

        // The figure is the actual inbound count multiplied by 7 through NumberUtils.mul, which
        // takes both values as strings. The text is set whatever the state, even when the tips
        // view is hidden.
        tv_leaf_tips.setText(String.format("对比传统木托盘，本次减少碳排放%sKG",
                NumberUtils.mul(stockInDetailModel.getActualInCount(), "7")));

        // Falls back to the "no remark" text when the remark is null or empty.
        if (!TextUtils.isEmpty(stockInDetailModel.getRemark())) {
            tv_remark.setText(stockInDetailModel.getRemark());
        } else {
            tv_remark.setText("暂无备注");
        }
    }
}
