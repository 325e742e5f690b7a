/*
 * Shows customers' recyclable counts page by page in a pull-to-refresh list, with the same paging
 * flow as the application list: page 1 from initData and refresh, page + 1 from load-more. Pages
 * arrive through refreshUI, which replaces the shared manages list for page 1 and appends later
 * pages. Load-more is enabled only while the response reports a next page.
 */
package com.meltenex.setting.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.CustomerRetrieveListContract;
import com.meltenex.setting.model.RetrieveModel;
import com.meltenex.setting.presenter.CustomerRetrieveListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户回收列表
 */
public class CustomRetrieveListFragment extends BaseFragment<CustomerRetrieveListPresenter> implements CustomerRetrieveListContract.View {
    private RecyclerView rvList;
    private LinearLayoutManager linearLayoutManager;
    private CommonAdapter adapter;
    private List<RetrieveModel> manages = new ArrayList<>();
    private boolean hasNextPage;
    /**
     * Number of the last page that refreshUI received; starts at 1.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.customermodule_fragment_list;
    }

    @Override
    protected void initView2(View inflate) {
        rvList = inflate.findViewById(R.id.rv_list);
        linearLayoutManager = new LinearLayoutManager(activity);
        rvList.setLayoutManager(linearLayoutManager);
        refreshLayout = inflate.findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getCustomerRetrieveList(page);
            // The indicator closes right after the request is sent, independent of the response.
            refreshLayout.finishRefresh();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The next page is requested without moving page; page takes the page that arrives.
            mPresenter.getCustomerRetrieveList(page + 1);
            refreshLayout.finishLoadMore();
        });

        adapter = new CommonAdapter<RetrieveModel>(activity, R.layout.customermodule_item_retrieve, manages) {
            @Override
            public void convert(CustomViewHolder holder, RetrieveModel item, int position) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                tvName.setText(item.getClientCompanyName());
                TextView tvCanNum = (TextView) holder.getView(R.id.tv_can_num);
                tvCanNum.setText(item.getCanRecycleCount());
                TextView tvOverdueNumber = (TextView) holder.getView(R.id.tv_overdue_number);
                // The overdue count is parsed to a number, and a zero count leaves the field
                // blank; for example "5" shows the label text followed by "5 ）".
                int num = StringEKt.parseInt(item.getOverdueCount());
                if (num != 0)
                    tvOverdueNumber.setText(getString(R.string.customermodule_custom_retrieve_list_label_num) + num + " ）");
                else
                    tvOverdueNumber.setText("");
                TextView tvType = (TextView) holder.getView(R.id.tv_type);
                // Joins the category name and product spec with two spaces.
                tvType.setText(item.getProductCategoryName() + "  " + item.getProductSpec());

            }
        };
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mPresenter == null)
            mPresenter = new CustomerRetrieveListPresenter(this);
        page = 1;
        mPresenter.getCustomerRetrieveList(page);
    }

    @Override
    public void refreshUI(int pageNum, PageInfo<RetrieveModel> pageInfo) {
        // page is set from the response before the checks below, so the later test on page is a
        // test on the delivered page number.
        page = pageNum;
        hasNextPage = pageInfo.isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        if (pageNum == 1) {
            manages.clear();
            if (pageInfo.getList() != null) {
                manages.addAll(pageInfo.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Page 1 is already handled above; a null or empty later page adds nothing, and only
        // non-empty pages after the first are appended.
        if (pageInfo.getList() == null || pageInfo.getList().isEmpty() || page <= 1) {
            return;
        }
        manages.addAll(pageInfo.getList());
        adapter.notifyDataSetChanged();
    }
}
