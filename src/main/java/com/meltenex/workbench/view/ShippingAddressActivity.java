/*
 * Shows a paged, pull-to-refresh list of shipping addresses and opens a detail screen for a tapped
 * row. initData creates the presenter and asks for page 1. The refresh listener asks for page 1
 * and the load-more listener for page + 1. refreshUI receives a page number with its list, stores
 * that number, and either replaces or extends the data list that the adapter renders. The page
 * field changes only when a result reaches refreshUI, never when a request is sent.
 */
package com.meltenex.workbench.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.mine_model.ShippingAddressInfoModel;
import com.meltenex.basemodule.model.mine_model.ShippingAddressListModel;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.ShippingAddressContract;
import com.meltenex.workbench.presenter.ShippingAddressPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of shipping addresses; page is the last page that arrived and decides in refreshUI
 * whether a response replaces or extends data.
 */
public class ShippingAddressActivity extends BaseActivity<ShippingAddressPresenter> implements ShippingAddressContract.View {
    /**
     * The last page number applied by refreshUI. It starts at 1, so the request in initData
     * fetches the first page, and load-more always asks for the page after this one.
     */
    private int page = 1;
    private RecyclerView rvList;
    private RefreshLayout refreshLayout;
    private List<ShippingAddressInfoModel> data;
    private CommonAdapter adapter;
    /**
     * Copied from each result. It turns load-more on or off, so no further page is requested once
     * a result reports there is no next page.
     */
    private boolean hasNextPage;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle(getString(R.string.minemodule_title_load_address));
    }

    @Override
    public int getContentView() {
        return R.layout.minemodule_acitivity_load_address;
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created before the first request. At this point page is still 1, so the
        // first page is fetched.
        mPresenter = new ShippingAddressPresenter(this);
        mPresenter.getShippingAddressList(page);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.srl);
        // Pull-to-refresh resets page to 1, so refreshUI will clear and replace the list.
        // finishRefresh runs right away, not when the result arrives.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getShippingAddressList(page);
            refreshLayout.finishRefresh();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The next page is requested without moving the counter; refreshUI takes the page that
            // arrives.
            mPresenter.getShippingAddressList(page + 1);
            refreshLayout.finishLoadMore();
        });

        // This is the same list object the adapter is built on. refreshUI changes it in place and
        // then notifies the adapter, so reassigning the field would disconnect the adapter from
        // new data.
        data = new ArrayList<>();
        adapter = new CommonAdapter<ShippingAddressInfoModel>(this,R.layout.minemodule_item_load_address, data) {
            @Override
            public void convert(CustomViewHolder holder, ShippingAddressInfoModel model, int position) {
                TextView tvAddressName = (TextView) holder.getView(R.id.tv_address_name);
                tvAddressName.setText(model.getAddressName());

                TextView tvContactName = (TextView) holder.getView(R.id.tv_contact_name);
                tvContactName.setText(model.getContactName());

                TextView tvPhone = (TextView) holder.getView(R.id.tv_contact_phone);
                tvPhone.setText(model.getContactMobile());

                TextView tvInventory = (TextView) holder.getView(R.id.tv_inventory);
                // A literal percent sign is appended after the formatted inventory string.
                tvInventory.setText(getString(R.string.minemodule_inventory_value, model.getProductPercent()) + "%");

                TextView tvAddress = (TextView) holder.getView(R.id.tv_address);
                // For example, city A, area B and detail C render as 【A】B-C.
                tvAddress.setText("【" + model.getCityName() + "】" + model.getAreaName() + "-" + model.getDetailAddress());

                TextView tvPlateType = (TextView) holder.getView(R.id.tv_plate_type);
                tvPlateType.setText(model.getProductCategoryName() + " " + model.getProductCategorySecondName());

                ImageView ivOpen = (ImageView) holder.getView(R.id.iv_open);
                // An enabled value of "1" or "0" picks one of two badge images, and any other
                // value, including null, hides the badge. Each visible branch sets visibility
                // again because a recycled holder may have been hidden before.
                String enabled = model.getEnabled();
                if ("1".equals(enabled)){
                    ivOpen.setVisibility(View.VISIBLE);
                    ivOpen.setImageResource(R.drawable.bg_enable);
                } else if ("0".equals(enabled)){
                    ivOpen.setVisibility(View.VISIBLE);
                    ivOpen.setImageResource(R.drawable.bg_inenable);
                }else{
                    ivOpen.setVisibility(View.GONE);
                }

                TextView tvAuth = (TextView) holder.getView(R.id.tv_auth);
                String auditStatus = model.getAuditStatus();
                // The audit status values "0", "1" and "2" each show their own fixed label. Any
                // other value hides the view, and each visible branch resets visibility for
                // recycled holders.
                if ("0".equals(auditStatus)){
                    tvAuth.setVisibility(View.VISIBLE);
                    tvAuth.setText("待认证");
                }else if ("1".equals(auditStatus)){
                    tvAuth.setVisibility(View.VISIBLE);
                    tvAuth.setText("已认证");
                }else if ("2".equals(auditStatus)){
                    tvAuth.setVisibility(View.VISIBLE);
                    tvAuth.setText("已驳回");
                }else{
                    tvAuth.setVisibility(View.GONE);
                }

                // A click subscription is created each time a row is bound and is handed to
                // addDisposable to be tracked with the activity's subscriptions. The tapped row's
                // address id travels under the "addressId" key, which
                // ShippingAddressDetailActivity reads.
                addDisposable(RxView.clicks(holder.itemView).subscribe(unit -> {
                    Intent intent = new Intent(ShippingAddressActivity.this, ShippingAddressDetailActivity.class);
                    intent.putExtra("addressId", model.getAddressId());
                    navigationTo(intent);
                }));
            }
        };
        rvList.setAdapter(adapter);

    }

    @Override
    public void dismissSwipeRefresh() {

    }

    @Override
    public void refreshUI(int page, ShippingAddressListModel model) {
        // Storing the page that arrived means the next load-more asks for the page after the one
        // actually received.
        this.page = page;
        hasNextPage = model.hasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        int from = 0;
        // Page 1 always replaces the whole list. If that result's list is null or empty, the
        // screen ends up empty.
        if (page == 1) {
            data.clear();
            if (model.getList() != null && model.getList().size() > 0) {
                data.addAll(model.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Later pages are appended. For example, with 10 rows shown and 10 arriving, from is 10
        // and count is 10, so rows 10 to 19 are announced as inserted. A null or empty later page
        // changes nothing.
        if (model.getList() != null && model.getList().size() > 0 && page > 1) {
            from = data.size();
            int count = model.getList().size();
            data.addAll(model.getList());
            adapter.notifyItemRangeInserted(from, count);
        }
    }
}
