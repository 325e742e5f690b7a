/*
 * Shows the transport detail of one sale order, whose id comes from the launching intent's "id"
 * extra. initData asks the presenter for the detail, and refresh puts the four order-level counts
 * into the header views and replaces the carrier rows. Each row shows one carrier order's vehicle
 * and counts, plus a stock-in time only when one is present.
 */
package com.meltenex.orders.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.orders.R;
import com.meltenex.orders.contract.TransportDetailContract;
import com.meltenex.orders.model.CarrierDetailModel;
import com.meltenex.orders.model.TransportDetailModel;
import com.meltenex.orders.presenter.TransportDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class TransportDetailActivity extends BaseActivity<TransportDetailPresenter> implements TransportDetailContract.View {

    private String saleOrderId;
    private CommonAdapter adapter;
    private TextView tvTake;
    private TextView tvOut;
    private TextView tvSign;
    private TextView tvIn;
    private List<CarrierDetailModel> carrierDetailModels = new ArrayList<>();

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        Intent intent = getIntent();
        // Read here and used by initData, so the id has to be set before initData runs.
        saleOrderId = intent.getStringExtra("id");
        toolbar.setToolbarVisible(true).setBackground(R.drawable.color_title)
                .setElevation(0).setToolbarVisible(true).setTitle("运输详情");
    }

    @Override
    public int getContentView() {
        return R.layout.ordersmodule_activity_transport_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new TransportDetailPresenter(this);
        mPresenter.getSaleOrderTransportDetail(saleOrderId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTake = findViewById(R.id.tv_take);
        tvOut = findViewById(R.id.tv_out);
        tvSign = findViewById(R.id.tv_sign);
        tvIn = findViewById(R.id.tv_in);
        RecyclerView rvInfo = findViewById(R.id.rv_info);
        rvInfo.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the carrierDetailModels instance, so refresh changes that list in
        // place rather than assigning a new one.
        adapter = new CommonAdapter<CarrierDetailModel>(mContext, R.layout.ordersmodule_item_transport, carrierDetailModels) {
            @Override
            public void convert(CustomViewHolder holder, CarrierDetailModel bean, int position) {
                View line = holder.getView(R.id.line);
                TextView tvVehicle = holder.getView(R.id.tv_vehicle);
                tvVehicle.setText(bean.getVehicleNumber());
                TextView tvTake = holder.getView(R.id.tv_take);
                tvTake.setText(bean.getLoadingCount());
                TextView tvOut = holder.getView(R.id.tv_out);
                tvOut.setText(bean.getStockOutCount());
                TextView tvIn = holder.getView(R.id.tv_in);
                tvIn.setText(bean.getStockInCount());
                TextView tvSign = holder.getView(R.id.tv_sign);
                tvSign.setText(bean.getSignInCount());

                Group gTime = holder.getView(R.id.g_time);
                TextView tvTime = holder.getView(R.id.tv_time);
                // An empty or null stock-in time hides the whole time group, label included.
                if (TextUtils.isEmpty(bean.getStockInTime())) {
                    gTime.setVisibility(View.GONE);
                } else {
                    gTime.setVisibility(View.VISIBLE);
                    tvTime.setText(bean.getStockInTime());
                }
                // The last row hides its connector line, so the timeline ends at the final
                // carrier.
                if (position == carrierDetailModels.size() - 1) {
                    line.setVisibility(View.GONE);
                }
            }
        };
        rvInfo.setAdapter(adapter);
    }

    @Override
    public void refresh(TransportDetailModel data) {
        tvTake.setText(data.getPickUpCount());
        tvSign.setText(data.getSignInCount());
        tvIn.setText(data.getStockInCount());
        tvOut.setText(data.getStockOutCount());
        // Clearing and refilling the list the adapter holds keeps that reference valid, so
        // notifyDataSetChanged redraws the new rows; a second refresh replaces the rows rather
        // than appending to them.
        carrierDetailModels.clear();
        carrierDetailModels.addAll(data.getCarrierOrderList());
        adapter.notifyDataSetChanged();
    }
}
