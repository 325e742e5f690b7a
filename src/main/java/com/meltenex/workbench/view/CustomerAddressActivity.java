/*
 * Shows the paged list of customer addresses with pull-to-refresh and load-more. initData creates
 * the presenter and asks for page 1. A pull asks for page 1 again, and load-more asks for the page
 * after the current one. Every answer comes back through refreshUI, which records the page number
 * and turns load-more on or off from hasNextPage. It then either replaces the list on page 1 or
 * appends to it on later pages.
 */
package com.meltenex.workbench.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.mine_model.CustomerAddressInfoModel;
import com.meltenex.basemodule.model.mine_model.CustomerAddressListModel;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.CustomerAddressContract;
import com.meltenex.workbench.presenter.CustomerAddressPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户地址列表
 */
public class CustomerAddressActivity extends BaseActivity<CustomerAddressPresenter> implements CustomerAddressContract.View {
    private RecyclerView rvList;
    private List<CustomerAddressInfoModel> data;
    private CommonAdapter adapter;

    private RefreshLayout refreshLayout;
    /**
     * Last page delivered to refreshUI; it changes only when a response arrives.
     */
    private int page = 1;
    private boolean hasNextPage;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0f)
                .setToolbarVisible(true)
                .setTitle(getString(R.string.minemodule_title_customer_address));
    }

    @Override
    public int getContentView() {
        return R.layout.minemodule_acitivity_customer_address;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new CustomerAddressPresenter(this);
        page = 1;
        mPresenter.getCustomerAddressList(1);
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
        // finishRefresh is called right after the request is sent, so the spinner stops before the
        // data arrives.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getCustomerAddressList(1);
            refreshLayout.finishRefresh();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The next page is requested without moving the counter; refreshUI takes the page that
            // arrives.
            mPresenter.getCustomerAddressList(page + 1);
            refreshLayout.finishLoadMore();
        });

        // Created here and shared with the adapter, and refreshUI clears or appends to it in
        // place.
        data = new ArrayList<>();
        adapter = new CommonAdapter<CustomerAddressInfoModel>(this, R.layout.minemodule_item_customer_address, data) {
            @Override
            public void convert(CustomViewHolder holder, CustomerAddressInfoModel customerAddressInfoModel, int position) {
                TextView tvAddress = holder.getView(R.id.tv_address);
                TextView tvAddressName = holder.getView(R.id.tv_address_name);
                TextView tvContactName = holder.getView(R.id.tv_contact_name);
                tvAddressName.setText(customerAddressInfoModel.getCustomerChineseName());
                tvAddress.setText(customerAddressInfoModel.getUIAddress());
                // Contact name and mobile are joined with two spaces.
                tvContactName.setText(customerAddressInfoModel.getContactName() + "  " + customerAddressInfoModel.getContactMobile());
            }
        };
        rvList.setAdapter(adapter);
    }

    @Override
    public void dismissSwipeRefresh() {
    }

    @Override
    public void refreshUI(int page, CustomerAddressListModel customerAddressListModel) {
        // Example: after page 2 arrives, page becomes 2 and the next load-more requests page 3.
        this.page = page;
        hasNextPage = customerAddressListModel.hasNextPage();
        // Load-more is switched off once the response reports no next page, so no request is made
        // past the last page.
        refreshLayout.setEnableLoadMore(hasNextPage);
        // Page 1 replaces the whole list, even with an empty result, which clears the screen.
        if (page == 1) {
            data.clear();
            if (customerAddressListModel.getList() != null && customerAddressListModel.getList().size() > 0) {
                data.addAll(customerAddressListModel.getList());
            }
            adapter.notifyDataSetChanged();
        }

        // Later pages are appended only when the result is non-empty; an empty later page leaves
        // the list and adapter untouched.
        if (customerAddressListModel.getList() != null && customerAddressListModel.getList().size() > 0 && page > 1) {
            data.addAll(customerAddressListModel.getList());
            adapter.notifyDataSetChanged();
        }
    }
}
