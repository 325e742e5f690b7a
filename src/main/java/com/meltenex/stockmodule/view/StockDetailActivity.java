/*
 * Shows one outbound shipment record and lets the user start bill signing from it. Each onResume
 * asks StockDetailPresenter for the record named by the "id" extra. The presenter answers through
 * refreshUI, which fills the views and stores the record in stockDetailModel. refreshUI also uses
 * the record's state to choose which rows and whether the confirm button appear. Tapping confirm
 * asks the presenter for the agreement status, and mandatoryProtocolQuerySuccess then shows a
 * popup or opens BillSignatureActivity with fields from stockDetailModel. Photo album and camera
 * results are handed back to the presenter.
 */
package com.meltenex.stockmodule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvotra.android.AppInsight;
import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.constants.DeviceEnum;
import com.meltenex.basemodule.dialog.CommonTipsPopupWindow;
import com.meltenex.basemodule.dialog.TipsPopupWindow;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.ShowImageUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.kotlin.NumberUtils;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.view.PhotoPreview;
import com.meltenex.stockmodule.R;
import com.meltenex.stockmodule.contract.StockDetailContract;
import com.meltenex.stockmodule.model.StockDetailModel;
import com.meltenex.stockmodule.presenter.StockDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class StockDetailActivity extends BaseActivity<StockDetailPresenter> implements StockDetailContract.View {
    private TextView tv_number;
    private TextView tv_company;
    private TextView tv_send_address;
    private TextView tv_receive_name;
    private TextView tv_receive_address;
    private TextView tv_count;
    private TextView tv_type;
    private TextView tv_send_time;
    private TextView tv_arrive_time;
    /**
     * Its label switches between the arrival-time and cancellation-time strings, depending on the
     * state refreshUI receives.
     */
    private TextView tv_arrive_time_label;
    private TextView tv_leaf_tips;
    private LinearLayout ll_arrive_time;
    private LinearLayout ll_picture;
    private ImageView iv_picture;
    private Button bt_confirm;
    /**
     * Record id from the "id" intent extra; it is sent to getStockDetail on every resume.
     */
    private String id_2;
    private View mAllView;
    /**
     * After refreshUI clears and refills it, this list holds at most one image, and PhotoPreview
     * opens on it at item 0.
     */
    private ArrayList<ImageBean> images = new ArrayList<ImageBean>();
    private String number;

    /**
     * Keeps the last popup built by showCommonTipsPopupWindow. Its listener dismisses through this
     * field, which is assigned right after create returns and so before any tap can reach the
     * listener.
     */
    private CommonTipsPopupWindow commonTipsPopupWindow;
    /**
     * Starts as an empty model so it is non-null before the first response, and refreshUI replaces
     * it with each record that arrives.
     */
    private StockDetailModel stockDetailModel = new StockDetailModel();

    /**
     * 显示提示弹窗
     */
    private void showCommonTipsPopupWindow(int flag, String title, String content, String positiveText, String
            negativeText) {
        // Confirm opens member certification and then closes the popup, while cancel only closes
        // it. flag and the four texts go straight to CommonTipsPopupWindow.create.
        commonTipsPopupWindow = CommonTipsPopupWindow.create(mContext, flag, title, content, positiveText,
                negativeText, new CommonTipsPopupWindow.OnSelectListener() {
                    @Override
                    public void onConfirm() {
                        // 跳转会员认证界面
                        ARouterManagerUtils.gotoMemberCertificationActivity(mContext);
                        commonTipsPopupWindow.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        commonTipsPopupWindow.dismiss();
                    }
                }).setAnchorView(mContext.rootView)
                .apply();
        commonTipsPopupWindow.showAtLocation(mContext.rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示提示弹窗
     */
    private void showTipsPopupWindow(String title, String content) {
        // The callback is empty, so this popup only informs and closing it starts nothing else
        // here.
        TipsPopupWindow.create(mContext, title, content, () -> {
        }).setAnchorView(mContext.rootView)
                .apply()
                .showAtLocation(mContext.rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // The built-in toolbar is hidden; the layout's own iv_back view handles going back, wired
        // in initEvent.
        toolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.stockmodule_activity_stock_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created here, so onResume and the click handlers depend on initData
        // having run first.
        mPresenter = new StockDetailPresenter(this);
        id_2 = getIntent().getStringExtra("id");
        number = getIntent().getStringExtra("number");
        // tv_number must already be bound by initView, or this throws NullPointerException. A
        // missing "number" extra gives null, which TextView shows as empty text.
        tv_number.setText(number);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // throttleFirst lets only the first tap in each one-second window through, so rapid taps
        // on back or confirm act once.
        addDisposable(RxView.clicks(findViewById(R.id.iv_back))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    finish();
                }));
        addDisposable(RxView.clicks(bt_confirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Logs an analytics event keyed billSignBtn, with a display name, before the
                    // agreement query starts.
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", "票据签收按钮点击");
                    AppInsight.addEvent("billSignBtn", map);

                    // Signing opens from mandatoryProtocolQuerySuccess, which reads fields from the
                    // last record refreshUI stored. A tap before the first response uses the empty
                    // default model.
                    mPresenter.mandatoryProtocolQuery();
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mAllView = findViewById(R.id.all_view);
        tv_number = findViewById(R.id.tv_number);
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
        tv_leaf_tips = findViewById(R.id.tv_leaf_tips);
    }

    @Override
    public void mandatoryProtocolQuerySuccess(MandatoryProtocolQueryResponse data) {
        String state = data.getStatus();
        // Status "2" asks whether to sign the expired membership agreement now and can lead to
        // member certification. "3" only says the company administrator must sign. Any other
        // value, including null, opens BillSignatureActivity with the order id, delivery time and
        // category of the current stockDetailModel.
        if ("2".equals(state)) {
            showCommonTipsPopupWindow(0, "提示",
                    "会员协议已失效，是否确定现在就去签约？",
                    "确定", "取消");
        } else if ("3".equals(state)) {
            showTipsPopupWindow("提示", "请贵司管理员签约！");

        } else {
            BillSignatureActivity.startActivity(mContext, stockDetailModel.getOutboundOrderId(), stockDetailModel.getDeliveryTime(), stockDetailModel.getProductCategoryName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is dropped before resultCode is checked. Only RESULT_OK
        // results go on: code 233 to dealWithPhotoAlbum, 10010 to dealWithCamera, and any other
        // code is ignored.
        if (data == null) {
            return;
        }
        Logger.d("123===", "-requestCode---->" + requestCode);
        if (Activity.RESULT_OK == resultCode) {
            if (233 == requestCode) {
                mPresenter.dealWithPhotoAlbum(data);
            } else if (10010 == requestCode) {
                mPresenter.dealWithCamera(data);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the record whenever the screen returns to the foreground, for example after
        // BillSignatureActivity closes, and also on first show.
        mPresenter.getStockDetail(id_2);
    }

    @Override
    public void refreshUI(StockDetailModel data) {
        // Reveals the content view only once a record has arrived.
        ViewEKt.setNewVisibility(mAllView, View.VISIBLE);
        // Kept for mandatoryProtocolQuerySuccess, which reads the signing fields from the latest
        // record.
        stockDetailModel = data;
        String image_path = data.getImagePath();
        // A null or empty path hides the picture row; otherwise the image is loaded into
        // iv_picture and a one-item preview list is built.
        if (!TextUtils.isEmpty(image_path)) {
            ll_picture.setVisibility(View.VISIBLE);
            ShowImageUtils.showRoundImageWithMemoryCache(mContext, image_path, iv_picture, 4);
            ImageBean imageBean = new ImageBean(2);
            imageBean.setNetPath(image_path);
            // refreshUI runs on every resume, so drop the image added last time
            images.clear();
            images.add(imageBean);
            // Each refresh sets a new listener, which reads images at click time, so the preview
            // always shows the current picture.
            iv_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreview.builder()
                            .setPhotos(images)
                            .setCurrentItem(0)
                            .start(mContext);
                }
            });
        } else {
            ll_picture.setVisibility(View.GONE);
        }
        String f = data.getShipmentsAddressVisible();
        tv_company.setText(data.getShipmentsCompanyName());
        // Flag "2" shows province, city and area; any other value, including null, shows city,
        // area and detail address. For example province "P", city "C", area "A" gives "【P】C-A".
        if ("2".equals(f)) {
            tv_send_address.setText(String.format("【%s】%s-%s", data.getShipmentsProvinceName(), data.getShipmentsCityName(), data.getShipmentsAreaName()));
        } else {
            tv_send_address.setText(String.format("【%s】%s-%s", data.getShipmentsCityName(), data.getShipmentsAreaName(), data.getShipmentsDetailAddress()));

        }
        // The receiver follows the same flag rule; with "2" the name also goes through
        // StringUtils.getHideName with 1 and 1.
        if ("2".equals(data.getReceivingAddressVisible())) {
            tv_receive_name.setText(StringUtils.getHideName(data.getReceivingAddressName(), 1, 1));
            tv_receive_address.setText(String.format("【%s】%s-%s", data.getReceivingProvinceName(), data.getReceivingCityName(), data.getReceivingAreaName()));
        } else {
            tv_receive_name.setText((data.getReceivingAddressName()));
            tv_receive_address.setText(String.format("【%s】%s-%s", data.getReceivingCityName(), data.getReceivingAreaName(), data.getReceivingDetailAddress()));

        }
        tv_count.setText(String.format("%s : %s", getString(R.string.stock_detail_warehouse_quantity), data.getOutboundTrayCount()));
        tv_type.setText(String.format("%s", data.getProductCategoryName()));
        // Dashes become dots, so "x-y-z" shows as "x.y.z"; a null or empty time shows nothing.
        tv_send_time.setText(TextUtils.isEmpty(data.getDeliveryTime()) ? "" : data.getDeliveryTime().replace("-", "."));
        String state = data.getState();
        String canScan = data.getCanScan();
        // state must be non-null, because a String switch throws NullPointerException on null. A
        // value outside the four cases leaves these views as the layout or the previous refresh
        // set them.
        switch (state) {
            // States "0" and "1" behave alike: the tip and arrival row are hidden, and confirm
            // shows unless DeviceEnum.isHandDevice() returns true.
            case "0":
                tv_leaf_tips.setVisibility(View.GONE);
                ll_arrive_time.setVisibility(View.GONE);
                bt_confirm.setVisibility(DeviceEnum.isHandDevice() ? View.GONE : View.VISIBLE);
                break;
            case "1":
                // 移动端显示签收
                tv_leaf_tips.setVisibility(View.GONE);
                ll_arrive_time.setVisibility(View.GONE);
                bt_confirm.setVisibility(DeviceEnum.isHandDevice() ? View.GONE : View.VISIBLE);
                break;
            // State "2" shows the carbon tip, filled with what NumberUtils.mul returns for the
            // tray count and "7". It also shows the arrival time with dashes turned into dots and
            // hides confirm.
            case "2":
                tv_leaf_tips.setVisibility(View.VISIBLE);
                tv_leaf_tips.setText(String.format("对比传统木托盘，本次减少碳排放%sKG", NumberUtils.mul(data.getOutboundTrayCount(), "7")));
                ll_arrive_time.setVisibility(View.VISIBLE);
                tv_arrive_time_label.setText(getString(R.string.stock_detail_arrival_time));
                tv_arrive_time.setText(!TextUtils.isEmpty(data.getArriveTime()) ? data.getArriveTime().replace("-", ".") : "");
                bt_confirm.setVisibility(View.GONE);
                break;
            // State "-1" reuses the arrival row for the cancellation time, which is shown exactly
            // as received, without dot replacement.
            case "-1":
                tv_leaf_tips.setVisibility(View.GONE);
                ll_arrive_time.setVisibility(View.VISIBLE);
                tv_arrive_time_label.setText(getString(R.string.stock_detail_cancellation_time));
                tv_arrive_time.setText(data.getCancelTime());
                bt_confirm.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置状态栏
     */
    @Override
    protected void setStatusBar() {
        // Colours the status bar with color_title and switches its icons to dark.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_title)
                .statusBarDarkFont(true)
                .init();
    }

}
