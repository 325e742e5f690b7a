/*
 * Shows customer recycle applications page by page in a pull-to-refresh list. initData and
 * pull-to-refresh request page 1, and load-more requests the page after the current one. The
 * presenter answers through refreshUI, which records the page it delivered, replaces the list for
 * page 1, appends later pages, and enables load-more only while another page exists. The manages
 * list is handed to the adapter and changed in place, with notifyDataSetChanged called after each
 * change.
 */
package com.meltenex.setting.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.model.customer_model.SearchWaitStockOutModel;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.CustomerRetrieveApplyListContract;
import com.meltenex.setting.presenter.CustomerRetrieveApplyListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户申请列表
 */
public class CustomRetrieveApplyListFragment extends BaseFragment<CustomerRetrieveApplyListPresenter> implements CustomerRetrieveApplyListContract.View {
    private RecyclerView rvList;
    private LinearLayoutManager linearLayoutManager;
    private CommonAdapter adapter;
    private List<SearchWaitStockOutModel> manages = new ArrayList<>();
    private boolean hasNextPage;
    /**
     * Number of the last page that refreshUI received; starts at 1.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private ImageView ivNoData;


    @Override
    protected int getLayoutId() {
        return R.layout.customermodule_fragment_list;
    }

    @Override
    protected void initView2(View inflate) {
        rvList = inflate.findViewById(R.id.rv_list);
        ivNoData = inflate.findViewById(R.id.iv_no_data);
        linearLayoutManager = new LinearLayoutManager(activity);
        rvList.setLayoutManager(linearLayoutManager);
        refreshLayout = inflate.findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getCustomerRetrieveApplyList(page);
            // The refresh indicator is closed as soon as the request is sent, not when refreshUI
            // runs.
            refreshLayout.finishRefresh();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The next page is requested without moving page; page takes the page that arrives.
            mPresenter.getCustomerRetrieveApplyList(page + 1);
            refreshLayout.finishLoadMore();
        });

        adapter = new CommonAdapter<SearchWaitStockOutModel>(activity, R.layout.customermodule_item_retrieve_apply, manages) {
            @Override
            public void convert(CustomViewHolder holder, SearchWaitStockOutModel item, int position) {
                holder.setText(R.id.recycling_record_number_tv, item.getRecycleCode());
                String recycleDate = item.getRecycleDate();
                // Dashes in the date become dots, for example "a-b-c" becomes "a.b.c"; a null or
                // empty date shows as an empty string.
                String s = TextUtils.isEmpty(recycleDate) ? "" : recycleDate.replace("-", ".");
                holder.setText(R.id.tv_apply_time, s);
                holder.setText(R.id.tv_start_address, item.getRecycleAddressName());
                holder.setText(R.id.tv_apply_num, item.getCount());
                holder.setText(R.id.tv_confirmed_num, item.getConfirmedCount());
                holder.setText(R.id.tv_return_num, item.getRecycleCount());
                holder.setText(R.id.tv_back_num, item.getCancelCount());
                holder.setText(R.id.tv_type, item.getProductCategoryName() + " " + item.getProductCategorySecondName());
            }
        };
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // A presenter is created only if one is not already set, and the first page is then
        // requested.
        if (mPresenter == null)
            mPresenter = new CustomerRetrieveApplyListPresenter(this);
        page = 1;
        mPresenter.getCustomerRetrieveApplyList(page);
    }

    @Override
    public void refreshUI(int pageNum, PageInfo<SearchWaitStockOutModel> pageInfo) {
        // For example, after page 1, load-more requests page 2; when page 2 arrives, page becomes
        // 2, so the next load-more asks for page 3.
        page = pageNum;
        hasNextPage = pageInfo.isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        // The check uses pageNum from the response, and the append condition below uses it too.
        if (pageNum == 1) {
            manages.clear();
            if (pageInfo.getList() != null) {
                manages.addAll(pageInfo.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Page 1 was fully handled above, and a null or empty later page leaves the list
        // unchanged; only non-empty pages after the first are appended.
        if (pageInfo.getList() == null || pageInfo.getList().isEmpty() || pageNum <= 1) {
            return;
        }
        manages.addAll(pageInfo.getList());
        adapter.notifyDataSetChanged();
    }
}
