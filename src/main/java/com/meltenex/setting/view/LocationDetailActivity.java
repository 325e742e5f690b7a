/*
 * Shows the details of one location record: last time, geocoded address, send and receive
 * addresses, tray count and a list of tray codes. initView binds the views and sets up a
 * RecyclerView backed by plateNumList. initData sets the title and asks the presenter for the
 * record, and refreshUI fills everything in. The toolbar is hidden, so the layout's own back icon
 * closes the screen.
 */
package com.meltenex.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.customer_model.LocationDetailModel;
import com.meltenex.basemodule.model.customer_model.LonAndLatModel;
import com.meltenex.basemodule.utils.GPSUtils;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.LocationDetailContract;
import com.meltenex.setting.presenter.LocationDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName LocationDetailActivity
 * @Description 地图 地图明细
 */
public class LocationDetailActivity extends BaseActivity<LocationDetailPresenter> implements LocationDetailContract.View {
    private TextView mTvTitle;
    private TextView mTvLatestTime;
    private TextView mTvPlateCount;
    private TextView mTvLatestAddress;
    private TextView mTvSendAddName;
    private TextView mTvSendAddDetail;
    private TextView mTvReceiveAddName;
    private TextView mTvReceiveAddDetail;
    private RecyclerView mRcvPlateNumList;
    /**
     * The adapter holds this same list instance. It must be cleared and refilled in place, never
     * reassigned, or the adapter would keep showing the old rows.
     */
    private List<String> plateNumList;
    private ImageView mIvBack;
    private ImageView errorImg;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_location_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // This uses mTvTitle, so initView must have run before initData.
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mPresenter = new LocationDetailPresenter(this);
        mPresenter.getLocationDetailInfo(getIntent().getStringExtra("id"));

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // This back icon is the only way back shown on screen, because configToolbar hides the
        // toolbar.
        addDisposable(RxView.clicks(mIvBack).subscribe((unit -> finish())));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        errorImg = findViewById(R.id.iv_no_data);
        mTvTitle = findViewById(R.id.tv_card_num);
        mTvLatestTime = findViewById(R.id.tv_latest_time);
        mTvPlateCount = findViewById(R.id.tv_plate_count);
        mTvLatestAddress = findViewById(R.id.tv_latest_address);
        mTvSendAddName = findViewById(R.id.tv_send_add_name);
        mTvSendAddDetail = findViewById(R.id.tv_send_add_detail);
        mTvReceiveAddName = findViewById(R.id.tv_recieve_add_name);
        mTvReceiveAddDetail = findViewById(R.id.tv_recieve_add_detail);
        mRcvPlateNumList = findViewById(R.id.rcv_plate_num_list);
        mIvBack = findViewById(R.id.iv_back);

        plateNumList = new ArrayList<>();
        mRcvPlateNumList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRcvPlateNumList.addItemDecoration(dividerItemDecoration);
        // The adapter is created once, and convert writes each code string into its row.
        mRcvPlateNumList.setAdapter(new CommonAdapter<String>(this, R.layout.item_plate_num, plateNumList) {

            @Override
            public void convert(CustomViewHolder holder, String item, int pos) {
                holder.setText(R.id.tv_plate_num, item);
            }
        });

    }

    @Override
    public void refreshUI(LocationDetailModel model) {
        // The time is only written when it is non-empty, so otherwise the layout's default text
        // remains.
        if (!TextUtils.isEmpty(model.getLastLocationTime())) mTvLatestTime.setText(model.getLastLocationTime());
        LonAndLatModel lastLocation = model.getLastLocation();
        // Both latitude and longitude must be non-empty. Unlike the route screen there is no
        // placeholder, and a failed lookup leaves the address text unchanged.
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getLat()) && !TextUtils.isEmpty(lastLocation.getLng())) {
            //地址解析
            GPSUtils.parseAddressWithAmap(model.getLastLocation().getLatAndLng(), (regeocodeResult, i) -> {
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    mTvLatestAddress.setText(address);
                }

            });
        }

        mTvSendAddName.setText(model.getShipmentsAddressName());
        mTvSendAddDetail.setText(model.getShowSendAddress());
        mTvReceiveAddName.setText(model.getReceivingAddressName());
        mTvReceiveAddDetail.setText(model.getShowRecieveAddress());
        mTvPlateCount.setText(model.getOutboundTrayCount());

        //出仓托盘号列表

        plateNumList.clear();
        // A null code list leaves the list empty after the clear. notifyDataSetChanged then
        // redraws every row.
        if (model.getProductCodeList() != null) plateNumList.addAll(model.getProductCodeList());
        mRcvPlateNumList.getAdapter().notifyDataSetChanged();

    }

    @Override
    protected void setStatusBar() {
        // Gives the status bar the title colour with dark icons and text.
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color_title).init();
    }
}
