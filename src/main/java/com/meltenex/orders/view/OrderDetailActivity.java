/*
 * Shows one sale order's details, identified by the id and code extras of the launching Intent and
 * reached through its route path. configToolbar reads those extras, initData creates the presenter
 * and requests details by id, and the presenter calls back getSaleOrderDetails. That callback
 * fills address, counts, tray type, validity and dates, and sets the visibility of the transport
 * progress steps, cancel reason, remark and divider by order status. Tapping the shipped-detail
 * text opens a transport detail dialog for the same id.
 */
package com.meltenex.orders.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.constants.OrderStateEnum;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.widget.NotchLineView;
import com.meltenex.orders.R;
import com.meltenex.orders.contract.OrderDetailContract;
import com.meltenex.orders.dialog.DFTransportDetail;
import com.meltenex.orders.model.OrderDetailModel;
import com.meltenex.orders.presenter.OrderDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

@Route(path = "/om/OrderDetailActivity")
public class OrderDetailActivity extends BaseActivity<OrderDetailPresenter> implements OrderDetailContract.View {

    /**
     * Order id read from the "id" extra; used both for the detail request and for the transport
     * dialog.
     */
    private String mId;
    /**
     * Order code read from the "code" extra and shown as the toolbar title.
     */
    private String mCode;

    private NestedScrollView mAllNsv;
    private TextView mAddressTv;
    private TextView mAddressDetailTv;
    private TextView mLeasesNumberTv;
    private TextView mInputNumberTv;
    private TextView mToBeInputNumberTv;
    private TextView mTrayTypeTv;
    private TextView mValidityStrTv;
    private TextView mValidityTv;
    private TextView mDealingTv;
    private NotchLineView mNotchLineV;
    private LinearLayout mTransportInfoStrll;
    private ConstraintLayout mTransportInfoStrCl;
    private ImageView mTransportSuccessIv;
    private TextView mTransportSuccessTv;
    private TextView mTransportSuccessHintTv;
    private View mTransportSuccessV;
    private Group mTransportSuccessG;
    private ImageView mTransportShippedIv;
    private TextView mTransportShippedTv;
    private TextView mTransportShippedHintTv;
    private View mTransportShippedV;
    private TextView mTransportShippedDetailTv;
    private Group mTransportShippedG;
    private ImageView mTransportToBeShippedIv;
    private TextView mTransportToBeShippedTv;
    private TextView mTransportToBeShippedHintTv;
    private Group mTransportToBeShippedG;
    private LinearLayout mRemarkStrll;
    private TextView mRemarkTv;
    private LinearLayout mCancelReasonStrll;
    private TextView mCancelReasonTv;

    /**
     * mId is assigned only in initBundle, which runs from configToolbar, so this request depends
     * on the toolbar having been configured first; otherwise it is sent with a null id.
     */
    @Override
    protected void initData() {
        super.initData();
        this.mPresenter = new OrderDetailPresenter(this);
        this.mPresenter.getSaleOrderDetails(mId);
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // Extras are read here because the title needs mCode before the toolbar is built.
        this.initBundle();
        toolbar
                .setTitle(mCode)
                .setTitleColor(getResources().getColor(R.color.color_one_level))
                .setElevation(0)
                .setLeftIcon(R.drawable.back_arrow_blue)
                .setBackground(R.drawable.color_title);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // throttleFirst lets through only the first tap in each one-second window, so quick
        // repeated taps open a single dialog.
        addDisposable(RxView.clicks(mTransportShippedDetailTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    DFTransportDetail.newInstance(mId).show(getSupportFragmentManager(), "dfTransportDetail");
                }));
    }

    /**
     * Binds every view the detail callback touches; each id must exist in the layout returned by
     * getContentView, or the field stays null and the later setText or visibility call fails.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mAllNsv = (NestedScrollView) findViewById(R.id.all_nsv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mAddressDetailTv = (TextView) findViewById(R.id.address_detail_tv);
        mLeasesNumberTv = (TextView) findViewById(R.id.leases_number_tv);
        mInputNumberTv = (TextView) findViewById(R.id.input_number_tv);
        mToBeInputNumberTv = (TextView) findViewById(R.id.to_be_input_number_tv);
        mTrayTypeTv = (TextView) findViewById(R.id.tray_type_tv);
        mValidityStrTv = (TextView) findViewById(R.id.validity_str_tv);
        mValidityTv = (TextView) findViewById(R.id.validity_tv);
        mDealingTv = (TextView) findViewById(R.id.dealing_tv);
        mNotchLineV = (NotchLineView) findViewById(R.id.notch_line_v);
        mTransportInfoStrll = (LinearLayout) findViewById(R.id.transport_info_str_ll);
        mTransportInfoStrCl = (ConstraintLayout) findViewById(R.id.transport_info_cl);
        mTransportSuccessIv = (ImageView) findViewById(R.id.transport_success_iv);
        mTransportSuccessTv = (TextView) findViewById(R.id.transport_success_tv);
        mTransportSuccessHintTv = (TextView) findViewById(R.id.transport_success_hint_tv);
        mTransportSuccessV = findViewById(R.id.transport_success_v);
        mTransportSuccessG = (Group) findViewById(R.id.transport_success_g);
        mTransportShippedIv = (ImageView) findViewById(R.id.transport_shipped_iv);
        mTransportShippedTv = (TextView) findViewById(R.id.transport_shipped_tv);
        mTransportShippedHintTv = (TextView) findViewById(R.id.transport_shipped_hint_tv);
        mTransportShippedV = findViewById(R.id.transport_shipped_v);
        mTransportShippedDetailTv = (TextView) findViewById(R.id.transport_shipped_detail_tv);
        mTransportShippedG = (Group) findViewById(R.id.transport_shipped_g);
        mTransportToBeShippedIv = (ImageView) findViewById(R.id.transport_to_be_shipped_iv);
        mTransportToBeShippedTv = (TextView) findViewById(R.id.transport_to_be_shipped_tv);
        mTransportToBeShippedHintTv = (TextView) findViewById(R.id.transport_to_be_shipped_hint_tv);
        mTransportToBeShippedG = (Group) findViewById(R.id.transport_to_be_shipped_g);
        mRemarkStrll = (LinearLayout) findViewById(R.id.remark_str_ll);
        mRemarkTv = (TextView) findViewById(R.id.remark_tv);
        mCancelReasonStrll = (LinearLayout) findViewById(R.id.cancel_reason_str_ll);
        mCancelReasonTv = (TextView) findViewById(R.id.cancel_reason_tv);
    }

    @Override
    public int getContentView() {
        return R.layout.ordersmodule_activity_order_detail;
    }

    /**
     * A missing extra leaves the matching field null.
     */
    private void initBundle() {
        Intent intent = this.getIntent();
        this.mId = intent.getStringExtra("id");
        this.mCode = intent.getStringExtra("code");
    }

    @Override
    public void getSaleOrderDetails(OrderDetailModel model) {
        // A null model leaves the screen unchanged, including the hidden or shown state of the
        // scroll container.
        if (model == null) return;
        // The scroll container is made visible only once a model has arrived.
        ViewEKt.setNewVisibility(mAllNsv, View.VISIBLE);
        // 地址
        mAddressTv.setText(model.getCustomerAddress());
        // 详细地址
        mAddressDetailTv.setText(model.getDetailAddress());
        // 租赁数量
        mLeasesNumberTv.setText(TextUtils.isEmpty(model.getProductCount()) ? "0" : model.getProductCount());
        // 已投数量
        mInputNumberTv.setText(TextUtils.isEmpty(model.getStockInCount()) ? "0" : model.getStockInCount());
        // 待投数量
        mToBeInputNumberTv.setText(TextUtils.isEmpty(model.getWaitingStockInCount()) ? "0" : model.getWaitingStockInCount());
        // 托盘类型
        mTrayTypeTv.setText(String.format("%s  %s", model.getProductCategoryName(), model.getProductCategorySecondName()));

        if ("2".equals(model.getOrderType())) {  // 订单类型为 2 时不显示有效期
            ViewEKt.setNewVisibility(mValidityStrTv, View.GONE);
            ViewEKt.setNewVisibility(mValidityTv, View.GONE);
        } else {                                 // 显示有效期
            ViewEKt.setNewVisibility(mValidityStrTv, View.VISIBLE);
            ViewEKt.setNewVisibility(mValidityTv, View.VISIBLE);
            // Hyphens become dots in both dates, and a missing date leaves its side blank, so an
            // order with only an end time shows " ~ " followed by the end date.
            mValidityTv.setText(
                    String.format("%s ~ %s",
                            TextUtils.isEmpty(model.getContractStartTime()) ? "" : model.getContractStartTime().replace("-", "."),
                            TextUtils.isEmpty(model.getContractEndTime()) ? "" : model.getContractEndTime().replace("-", ".")));
        }
        // 订单时间
        mDealingTv.setText(TextUtils.isEmpty(model.getCreatedTime()) ? "" : model.getCreatedTime().replace("-", "."));

        // COMPLETED falls through into SHIPPED and TO_BE_SHIPPED, and SHIPPED into TO_BE_SHIPPED,
        // so a later status shows every earlier transport step too. Only the furthest step is
        // highlighted. Any status reaching default leaves the transport and cancel-reason views as
        // they were.
        switch (OrderStateEnum.valueOfEnum(model.getStatus())) {
            // Under review: neither the transport section nor the cancel reason appears.
            case TO_BE_AUDITED:
                ViewEKt.setNewVisibility(mTransportInfoStrll, View.GONE);
                ViewEKt.setNewVisibility(mTransportInfoStrCl, View.GONE);
                ViewEKt.setNewVisibility(mCancelReasonStrll, View.GONE);
                ViewEKt.setNewVisibility(mCancelReasonTv, View.GONE);
                break;
            // The cancel reason row is shown only when the server sent a non-empty reason.
            case CANCELLED:
                ViewEKt.setNewVisibility(mTransportInfoStrll, View.GONE);
                ViewEKt.setNewVisibility(mTransportInfoStrCl, View.GONE);
                String cancelReason = model.getCancelReason();
                if (TextUtils.isEmpty(cancelReason)) {
                    ViewEKt.setNewVisibility(mCancelReasonStrll, View.GONE);
                    ViewEKt.setNewVisibility(mCancelReasonTv, View.GONE);
                } else {
                    ViewEKt.setNewVisibility(mCancelReasonStrll, View.VISIBLE);
                    ViewEKt.setNewVisibility(mCancelReasonTv, View.VISIBLE);
                    mCancelReasonTv.setText(cancelReason);
                }
                break;
            // There is no break here: after marking the success step as visible, selected and
            // bold, execution runs on into the SHIPPED and TO_BE_SHIPPED cases.
            case COMPLETED:
                ViewEKt.setNewVisibility(mTransportInfoStrll, View.VISIBLE);
                ViewEKt.setNewVisibility(mTransportInfoStrCl, View.VISIBLE);
                ViewEKt.setNewVisibility(mTransportSuccessG, View.VISIBLE);
                mTransportSuccessIv.setSelected(true);
                mTransportSuccessTv.setSelected(true);
                mTransportSuccessTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTransportSuccessHintTv.setSelected(true);
            case SHIPPED:
                ViewEKt.setNewVisibility(mTransportInfoStrll, View.VISIBLE);
                ViewEKt.setNewVisibility(mTransportInfoStrCl, View.VISIBLE);
                ViewEKt.setNewVisibility(mTransportShippedG, View.VISIBLE);
                // The success group is visible only when coming from COMPLETED, so the shipped
                // step is highlighted only when it is the latest stage. For a SHIPPED order this
                // relies on the success group not already being visible from the layout.
                if (ViewEKt.isEqualsVisibility(mTransportSuccessG, View.VISIBLE)) {
                    mTransportShippedIv.setSelected(false);
                    mTransportShippedTv.setSelected(false);
                    mTransportShippedHintTv.setSelected(false);
                } else {
                    mTransportShippedIv.setSelected(true);
                    mTransportShippedTv.setSelected(true);
                    mTransportShippedTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTransportShippedHintTv.setSelected(true);
                }
                // The shipped hint is built from a string resource with the stock-out count
                // inserted.
                mTransportShippedHintTv.setText(String.format(getString(R.string.ordersmodule_send_tips), model.getStockOutCount()));
            // Reached directly for TO_BE_SHIPPED and by fall-through from the two later statuses.
            case TO_BE_SHIPPED:
                ViewEKt.setNewVisibility(mTransportInfoStrll, View.VISIBLE);
                ViewEKt.setNewVisibility(mTransportInfoStrCl, View.VISIBLE);
                ViewEKt.setNewVisibility(mTransportToBeShippedG, View.VISIBLE);
                // 待发货前两个都不是显示的状态
                if (!ViewEKt.isEqualsVisibility(mTransportSuccessG, View.VISIBLE) &&
                        !ViewEKt.isEqualsVisibility(mTransportShippedG, View.VISIBLE)) {
                    mTransportToBeShippedIv.setSelected(true);
                    mTransportToBeShippedTv.setSelected(true);
                    mTransportToBeShippedTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTransportToBeShippedHintTv.setSelected(true);
                } else {
                    mTransportToBeShippedIv.setSelected(false);
                    mTransportToBeShippedTv.setSelected(false);
                    mTransportToBeShippedHintTv.setSelected(false);
                }
                // The waiting hint shows the total product count, unlike the shipped hint, which
                // shows the stock-out count.
                mTransportToBeShippedHintTv.setText(String.format(getString(R.string.ordersmodule_total_tips), model.getProductCount()));
                break;
            default:
                break;
        }
        // The remark section is handled after the switch, so it applies to every status.
        String remark = model.getRemark();
        if (TextUtils.isEmpty(remark)) {
            ViewEKt.setNewVisibility(mRemarkStrll, View.GONE);
            ViewEKt.setNewVisibility(mRemarkTv, View.GONE);
        } else {
            ViewEKt.setNewVisibility(mRemarkStrll, View.VISIBLE);
            ViewEKt.setNewVisibility(mRemarkTv, View.VISIBLE);
            mRemarkTv.setText(remark);
        }

        // The notch divider is hidden only when all three optional sections are gone; for example,
        // an order under review with no remark hides it, while a cancelled order with a reason
        // shows it.
        if (ViewEKt.isEqualsVisibility(mTransportInfoStrll, View.GONE)
                && ViewEKt.isEqualsVisibility(mRemarkStrll, View.GONE)
                && ViewEKt.isEqualsVisibility(mCancelReasonStrll, View.GONE)) {
            ViewEKt.setNewVisibility(mNotchLineV, View.GONE);
        } else {
            ViewEKt.setNewVisibility(mNotchLineV, View.VISIBLE);
        }
    }
}
