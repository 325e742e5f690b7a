/*
 * Shows one allocation record and lets the user cancel it. initData reads the "id" extra, builds
 * the presenter and requests the detail, and refreshUI receives the result and fills the views.
 * refreshUI also stores the result in mModel, which the pallet-deduction row reads later. The
 * cancel button asks for confirmation before calling cancelAllocate with the same id.
 * cancelSuccess then requests the detail again, so the screen redraws from the record's new state
 * rather than being changed locally.
 */
package com.meltenex.stockmodule.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.dialog.DFTopTextCentreEnsureBottomClose;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.stockmodule.R;
import com.meltenex.stockmodule.contract.AllocateRecordDetailContract;
import com.meltenex.stockmodule.model.AllocateRecordDetailModel;
import com.meltenex.stockmodule.presenter.AllocateRecordDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@Route(path = "/stockm/AllocateRecordDetailActivity")
public class AllocateRecordDetailActivity extends BaseActivity<AllocateRecordDetailPresenter> implements AllocateRecordDetailContract.View {


    /**
     * Root of the content; refreshUI makes it visible on every call, including a null result.
     */
    private View mAllView;
    private TextView tv_code;
    private TextView tv_company;
    private TextView tv_send_address;
    private TextView tv_receive_name;
    private TextView tv_receive_address;
    private TextView tv_count;
    private TextView tv_type;
    private TextView tv_send_time;
    private LinearLayout ll_arrive_time;
    private TextView tv_arrive_time_label;
    private TextView tv_arrive_time;
    private LinearLayout ll_picture;
    private ImageView iv_picture;
    private Button bt_confirm;
    private ArrayList<ImageBean> images = new ArrayList<>();

    /**
     * Record id from the launching intent. The detail request and the cancel request both use it,
     * so they always act on the same record.
     */
    private String id;
    /**
     * Set only by refreshUI when a non-null detail arrives; the pallet-deduction click reads its
     * order code.
     */
    private AllocateRecordDetailModel mModel;
    private LinearLayout ll_pallet_deduction;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mAllView = findViewById(R.id.all_view);
        tv_code = findViewById(R.id.tv_code);
        tv_company = findViewById(R.id.tv_company);
        tv_send_address = findViewById(R.id.tv_send_address);
        tv_receive_name = findViewById(R.id.tv_receive_name);
        tv_receive_address = findViewById(R.id.tv_receive_address);
        tv_count = findViewById(R.id.tv_count);
        tv_type = findViewById(R.id.tv_type);
        tv_send_time = findViewById(R.id.tv_send_time);
        ll_arrive_time = findViewById(R.id.ll_arrive_time);
        tv_arrive_time_label = findViewById(R.id.tv_arrive_time_label);
        tv_arrive_time = findViewById(R.id.tv_arrive_time);
        ll_picture = findViewById(R.id.ll_picture);
        iv_picture = findViewById(R.id.iv_picture);
        bt_confirm = findViewById(R.id.bt_confirm);
        ll_pallet_deduction = findViewById(R.id.ll_pallet_deduction);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter must exist before the request two lines below is made through it.
        mPresenter = new AllocateRecordDetailPresenter(this);

        // getStringExtra yields null when the extra is absent; the value is passed on unchanged.
        id = getIntent().getStringExtra("id");
        mPresenter.getAllocateRecordDetail(id);
    }




    @Override
    protected void initEvent() {
        super.initEvent();
        // Every click stream here is throttled to one event per second, so rapid taps don't finish
        // twice or open duplicate screens and dialogs.
        addDisposable(RxView.clicks(findViewById(R.id.iv_back)).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> finish()));
        // Opens the pallet-deduction list for the customer order code of the last detail shown.
        addDisposable(RxView.clicks(ll_pallet_deduction).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //进入托板抵扣记录
                PalletDeductionListActivity.startActivity(mContext,mModel.getCustomerOrderCode());


            }
        }));

        // The cancel request is sent only from clickEnsure; choosing close leaves the record
        // untouched.
        addDisposable(RxView.clicks(bt_confirm).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {

            DFTopTextCentreEnsureBottomClose fragment = DFTopTextCentreEnsureBottomClose.newInstance("是否确定取消?", "确认");
            fragment.show(getSupportFragmentManager(), "DFTopTextCentreEnsureBottomClose");
            fragment.setCallback(new DFTopTextCentreEnsureBottomClose.Callback() {
                @Override
                public void clickEnsure() {
                    //调用取消接口
                    mPresenter.cancelAllocate(id);
                }

                @Override
                public void clickClose() {
                }
            });
        }));
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // The shared toolbar is hidden; the layout's own iv_back handles going back.
        toolbar.setToolbarVisible(false);
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.color_title).statusBarDarkFont(true).init();
    }

    @Override
    public int getContentView() {
        return R.layout.stockmodule_activity_record_detail;
    }


    @Override
    public void refreshUI(AllocateRecordDetailModel allocateRecordDetailModel) {
        // Revealed before the null check, so even an empty response shows the layout.
        ViewEKt.setNewVisibility(mAllView, View.VISIBLE);

        if (allocateRecordDetailModel != null) {
            mModel = allocateRecordDetailModel;
            tv_code.setText(allocateRecordDetailModel.getCustomerOrderCode());
            tv_count.setText(String.format("%s：%s", "数量", allocateRecordDetailModel.getCount()));
            tv_type.setText(String.format("%s", allocateRecordDetailModel.getProductCategoryName()));
            // Each '-' in the delivery time becomes '.' for display; an empty value shows nothing.
            tv_send_time.setText(TextUtils.isEmpty(allocateRecordDetailModel.getDeliveryTime()) ? "" : allocateRecordDetailModel.getDeliveryTime().replace("-", "."));

            // The pallet-deduction row is shown only when the first four characters of the
            // delivery time are numerically at least 2025. An empty delivery time hides the row.
            if(!TextUtils.isEmpty(allocateRecordDetailModel.getDeliveryTime())){
                if(StringEKt.parseDouble(allocateRecordDetailModel.getDeliveryTime().substring(0,4)) >= StringEKt.parseDouble("2025")){
                    ll_pallet_deduction.setVisibility(View.VISIBLE);
                }else {
                    ll_pallet_deduction.setVisibility(View.GONE);
                }
            }else {
                ll_pallet_deduction.setVisibility(View.GONE);
            }

            // A delivery visibility of "2" masks the sender name with getHideName(…, 1, 1). It
            // also shows province-city-area instead of city-area-detail, so the street detail is
            // withheld.
            if ("2".equals(allocateRecordDetailModel.getDeliveryVisible())) {
                tv_company.setText(StringUtils.getHideName(allocateRecordDetailModel.getDeliveryAddress(), 1, 1));
                tv_send_address.setText(String.format("【%s】%s-%s", allocateRecordDetailModel.getDeliveryAddressProvince(), allocateRecordDetailModel.getDeliveryAddressCity(), allocateRecordDetailModel.getDeliveryAddressArea()));
            } else {
                tv_company.setText(allocateRecordDetailModel.getDeliveryAddress());
                tv_send_address.setText(String.format("【%s】%s-%s", allocateRecordDetailModel.getDeliveryAddressCity(), allocateRecordDetailModel.getDeliveryAddressArea(), allocateRecordDetailModel.getDeliveryAddressDetail()));
            }
            // The receiving side follows the same rule through its own flag, independent of the
            // delivery flag.
            if ("2".equals(allocateRecordDetailModel.getReceivingVisible())) {
                tv_receive_name.setText(StringUtils.getHideName(allocateRecordDetailModel.getReceivingAddress(), 1, 1));
                tv_receive_address.setText(String.format("【%s】%s-%s", allocateRecordDetailModel.getReceivingAddressProvince(), allocateRecordDetailModel.getReceivingAddressCity(), allocateRecordDetailModel.getReceivingAddressArea()));

            } else {
                tv_receive_name.setText(allocateRecordDetailModel.getReceivingAddress());
                tv_receive_address.setText(String.format("【%s】%s-%s", allocateRecordDetailModel.getReceivingAddressCity(), allocateRecordDetailModel.getReceivingAddressArea(), allocateRecordDetailModel.getReceivingAddressDetail()));

            }

            // State "0" (cancelled) reuses the arrival-time row to show the cancel time and makes
            // the button INVISIBLE, which keeps its space. State "1" (valid) hides that row and
            // shows the button. Any other value leaves both views as they were.
            switch (allocateRecordDetailModel.getState()){
                //0 已取消 1 有效
                case "0":
                    ll_arrive_time.setVisibility(View.VISIBLE);
                    tv_arrive_time.setText(!TextUtils.isEmpty(allocateRecordDetailModel.getCancelTime()) ? allocateRecordDetailModel.getCancelTime().replace("-", ".") : "");
                    bt_confirm.setVisibility(View.INVISIBLE);
                    break;
                case "1":
                    ll_arrive_time.setVisibility(View.GONE);
                    bt_confirm.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void cancelSuccess() {
        // Re-fetching lets refreshUI apply the server's new state, which for a cancelled record
        // hides the button and shows the cancel time.
        mPresenter.getAllocateRecordDetail(id);
    }


}
