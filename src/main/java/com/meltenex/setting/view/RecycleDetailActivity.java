/*
 * Shows one pickup or recycle record fetched by the intent id. initData asks the presenter, and
 * refreshUI fills the common fields and then branches on the recycle type. Type "1" shows the
 * status, vehicle and driver sections with labelled values. Any other type hides those sections
 * and reuses the warehouse line for the planned time. configToolbar stores the toolbar so
 * refreshUI can set the title, so it must have run before the data arrives.
 */
package com.meltenex.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.customer_model.RecycleDetailModel;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.utils.kotlin.bean.TextMoreStyle;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.RecycleDetailContract;
import com.meltenex.setting.presenter.RecycleDetailPresenter;

/**
 * 取回回收详情页面
 */
public class RecycleDetailActivity extends BaseActivity<RecycleDetailPresenter> implements RecycleDetailContract.View {

    private LinearLayout mStatusLl;
    private TextView mStatusNameTv;
    private TextView mTvCompanyName;
    private TextView mTvCarNum;
    private TextView mTvReturnCount;
    private TextView mTvDriverName;
    private TextView mTvIdNum;
    private TextView mTvReturnStoreName;
    private TextView mTvArrivedTime;
    private TextView tvAddress;
    private View vDriver;
    private View vVehicle;
    /**
     * Set in configToolbar. refreshUI calls setTitle on it without a null check.
     */
    private CustomToolbar mCustomToolbar;


    @Override
    public void configToolbar(CustomToolbar mCustomToolbar) {
        mCustomToolbar.setToolbarVisible(true)
                .setTitleColor(getResources().getColor(R.color.color_one_level))
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setLeftIcon(R.drawable.back_arrow_blue);
        this.mCustomToolbar = mCustomToolbar;
    }

    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_pick_up_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new RecycleDetailPresenter(this);
        // The id is passed as-is and may be null when the extra is missing.
        String id = getIntent().getStringExtra("id");
        mPresenter.getRecycleDetailInfo(id);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mStatusLl = findViewById(R.id.status_ll);
        mStatusNameTv = findViewById(R.id.status_name_tv);
        mTvCompanyName = findViewById(R.id.tv_company_name);
        mTvCarNum = findViewById(R.id.tv_car_num);
        mTvReturnCount = findViewById(R.id.tv_return_count);
        mTvDriverName = findViewById(R.id.tv_driver_name);
        mTvIdNum = findViewById(R.id.tv_id_num);
        mTvReturnStoreName = findViewById(R.id.tv_return_store_name);
        mTvArrivedTime = findViewById(R.id.tv_arrived_time);
        vDriver = findViewById(R.id.cdv_driver);
        vVehicle = findViewById(R.id.cdv_vehicle);
        tvAddress = findViewById(R.id.tv_address);
    }


    @Override
    public void refreshUI(RecycleDetailModel recycleDetailModel) {

        mTvCompanyName.setText(recycleDetailModel.getClientCompanyName());
        // The "%s" format turns a null address name into the text "null".
        tvAddress.setText(String.format("%s", recycleDetailModel.getCustomerReceivingAddressName()));
        // The label is drawn at 14dp and the count value at 15dp. The other label/value pairs
        // below use the same sizing.
        TextViewEKt.setMoreStyle(mTvReturnCount, TextMoreStyle
                        .builder(getString(R.string.recycle_detail_activity_label_return_count))
                        .setTextSize(IntEKt.dp2px(14)).build()
                , TextMoreStyle.builder(recycleDetailModel.getCount()).setTextSize(IntEKt.dp2px(15)).build()
        );

        // The constant-first equals is null-safe: a null or any other type goes to the else
        // branch.
        if ("1".equals(recycleDetailModel.getRecycleType())) {

            mCustomToolbar.setTitle(getString(R.string.recycle_detail_activity_title_return_self));

            ViewEKt.setNewVisibility(mStatusLl, View.VISIBLE);
            vVehicle.setVisibility(View.VISIBLE);
            vDriver.setVisibility(View.VISIBLE);
            // Plain concatenation, so a null warehouse name shows as the label followed by "null".
            // The vehicle number below works the same way.
            String returnStore = getString(R.string.recycle_detail_activity_label_return_warehouse)
                    + recycleDetailModel.getReturnWarehouseName();
            mTvReturnStoreName.setText(returnStore);
            String carNum = getString(R.string.recycle_detail_activity_label_vehicle_number)
                    + recycleDetailModel.getVehicleNumber();
            TextViewEKt.setMoreStyle(mTvCarNum, StringEKt
                    .toZhEnSpan(carNum, IntEKt.dp2px(14), IntEKt.dp2px(15)));

            // Every "-" in the plan time is replaced with ".", so "a-b-c" becomes "a.b.c". An
            // empty or null time shows an empty value.
            TextViewEKt.setMoreStyle(mTvArrivedTime, TextMoreStyle.builder(getString(R.string.recycle_detail_activity_label_arrived_time)).setTextSize(IntEKt.dp2px(14)).build(),
                    TextMoreStyle.builder(!TextUtils.isEmpty(recycleDetailModel.getPlanTime()) ? recycleDetailModel.getPlanTime().replace("-", ".") : "")
                            .setTextSize(IntEKt.dp2px(15)).build());

            String driverName = recycleDetailModel.getDriverName();
            String driverMobile = recycleDetailModel.getDriverMobile();
            String driverIdCardNum = recycleDetailModel.getDriverIdentityNumber();

            // This is true only when both the name and the mobile are empty. Then the no-driver
            // text is shown and the ID line is hidden.
            if (!(!TextUtils.isEmpty(driverName) || !TextUtils.isEmpty(driverMobile))) {
                mTvDriverName.setText(getString(R.string.customer_detail_no_driver));
                ViewEKt.setNewVisibility(mTvIdNum, View.GONE);
            } else {
                //骑手信息
                TextViewEKt.setMoreStyle(mTvDriverName,
                        TextMoreStyle.builder(getString(R.string.recycle_detail_activity_label_contact))
                                .setTextSize(IntEKt.dp2px(14)).build(),
                        TextMoreStyle.builder(driverName + "-").setTextSize(IntEKt.dp2px(14)).build(),
                        TextMoreStyle.builder(driverMobile).setTextSize(IntEKt.dp2px(15)).build());
                // The ID line is shown only when an ID number is present, and hidden otherwise.
                if (!TextUtils.isEmpty(driverIdCardNum)) {
                    ViewEKt.setNewVisibility(mTvIdNum, View.VISIBLE);
                    TextViewEKt.setMoreStyle(mTvIdNum,
                            TextMoreStyle.builder(getString(R.string.recycle_detail_activity_label_id_card))
                                    .setTextSize(IntEKt.dp2px(14)).build(),
                            TextMoreStyle.builder(driverIdCardNum).setTextSize(IntEKt.dp2px(15)).build());
                } else {
                    ViewEKt.setNewVisibility(mTvIdNum, View.GONE);
                }
            }

            // A missing (null) status, like an unknown value, leaves the status text unchanged.
            switch (String.valueOf(recycleDetailModel.getStatus())) {
                case "0":
                    mStatusNameTv.setText(getString(R.string.recycle_detail_activity_status_no_audit));
                    break;
                case "1":
                    mStatusNameTv.setText(getString(R.string.recycle_detail_activity_status_no_return));
                    break;
                case "2":
                    mStatusNameTv.setText(getString(R.string.recycle_detail_activity_status_stock_in));
                    break;
                case "3":
                    mStatusNameTv.setText(getString(R.string.recycle_detail_activity_status_overrule));
                    break;
                default:
                    break;
            }
        } else {
            // For non-type-1 records the status, vehicle and driver sections are hidden. The
            // arrived-time view is left untouched, and the warehouse text view shows the plan-time
            // label and value instead.
            mCustomToolbar.setTitle(getString(R.string.recycle_detail_activity_title_return_collection));

            ViewEKt.setNewVisibility(mStatusLl, View.GONE);
            vVehicle.setVisibility(View.GONE);
            vDriver.setVisibility(View.GONE);
            TextViewEKt.setMoreStyle(mTvReturnStoreName,
                    TextMoreStyle.builder(getString(R.string.recycle_detail_activity_label_plan_time)).setTextSize(IntEKt.dp2px(14)).build(),
                    TextMoreStyle.builder(!TextUtils.isEmpty(recycleDetailModel.getPlanTime()) ? recycleDetailModel.getPlanTime().replace("-", ".") : "")
                            .setTextSize(IntEKt.dp2px(15)).build());
        }
    }
}
